/*
 * Holds one department record as a plain bean with an ID, a display name and two flag strings,
 * each mapped to the column named in its field comment.
 */
package jes.eagles.entity;

/**
 * 部门
 */
public class Department {

    /** 部门ID：DEPART_ID */
    private String departId;

    /** 部门名称：DEPART_NAME */
    private String departName;

    /** 仅总行：HEADQUARTERS_ONLY */
    private String headquartersOnly;

    /** 仅管理员：MANAGER_ONLY */
    private String managerOnly;

    /**
     * Leaves every field null, so the bean can be built empty and filled through the setters.
     */
    public Department() {
    }

    /**
     * Sets only the ID and name; the two flag fields stay null until their setters run.
     */
    public Department(String departId, String departName) {
        this.departId = departId;
        this.departName = departName;
    }

    public String getDepartId() {
        return departId;
    }

    public void setDepartId(String departId) {
        this.departId = departId;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getHeadquartersOnly() {
        return headquartersOnly;
    }

    public void setHeadquartersOnly(String headquartersOnly) {
        this.headquartersOnly = headquartersOnly;
    }

    public String getManagerOnly() {
        return managerOnly;
    }

    public void setManagerOnly(String managerOnly) {
        this.managerOnly = managerOnly;
    }
}
