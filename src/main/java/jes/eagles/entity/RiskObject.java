/*
 * Describes one risk object of a system as a mutable bean holding its ID and name, a script path
 * and a statement text for its members. The class has no logic, so values, null included, are
 * stored and returned as given.
 */
package jes.eagles.entity;

/**
 * 风险对象
 */
public class RiskObject {

    /** 所属系统：SS_ID */
    private String ssId;

    /** 对象ID：OBJECT_ID */
    private String objectId;

    /** 对象名称：OBJECT_NAME */
    private String objectName;

    /** 脚本路径：JS_PATH */
    private String jsPath;

    /** 成员语句：MEMBERS_SQL */
    private String membersSql;

    public String getSsId() {
        return ssId;
    }

    public void setSsId(String ssId) {
        this.ssId = ssId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getJsPath() {
        return jsPath;
    }

    public void setJsPath(String jsPath) {
        this.jsPath = jsPath;
    }

    public String getMembersSql() {
        return membersSql;
    }

    /**
     * Kept as plain text; this class neither checks nor runs it.
     */
    public void setMembersSql(String membersSql) {
        this.membersSql = membersSql;
    }
}
