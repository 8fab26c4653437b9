/*
 * Plain bean for one user: its ID, its display name and its institution ID.
 */
package jes.pub.entity;

/**
 * 用户
 */
public class User {

    /** 用户ID：USER_ID */
    private String userId;

    /** 用户名称：USER_CNAME */
    private String userCname;

    /** 所属机构：INST_ID */
    private String instId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserCname() {
        return userCname;
    }

    public void setUserCname(String userCname) {
        this.userCname = userCname;
    }

    /**
     * Login.getInstId returns this value, so it serves as the logged-in user's institution.
     */
    public String getInstId() {
        return instId;
    }

    public void setInstId(String instId) {
        this.instId = instId;
    }
}
