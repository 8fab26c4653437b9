/*
 * Plain bean for one flow step: its ID, its name and the ID of the page shown for it, each stored
 * and returned as given.
 */
package jes.vine.entity;

/**
 * 流程环节
 */
public class Step {

    /** 环节ID：STEP_ID */
    private String stepId;

    /** 环节名称：STEP_NAME */
    private String stepName;

    /** 环节页面：PAGE_ID */
    private String pageId;

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public String getStepName() {
        return stepName;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
