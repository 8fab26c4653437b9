/*
 * Plain bean for one institution: its ID, its short name and its parent's ID.
 */
package jes.pub.entity;

/**
 * 机构
 */
public class Inst {

    /** 机构ID：INST_ID */
    private String instId;

    /** 机构简称：INST_SMP_NAME */
    private String instSmpName;

    /** 上级机构ID：PARENT_INST_ID */
    private String parentInstId;

    public String getInstId() {
        return instId;
    }

    public void setInstId(String instId) {
        this.instId = instId;
    }

    public String getInstSmpName() {
        return instSmpName;
    }

    public void setInstSmpName(String instSmpName) {
        this.instSmpName = instSmpName;
    }

    /**
     * InstTreeService nests nodes by this value; a parent ID that is not among the loaded
     * institutions puts the node under the root.
     */
    public String getParentInstId() {
        return parentInstId;
    }

    public void setParentInstId(String parentInstId) {
        this.parentInstId = parentInstId;
    }
}
