/*
 * Plain bean for one action on a flow step: its ID, its name and the ID of the step it leads to,
 * each stored and returned as given.
 */
package jes.vine.entity;

/**
 * 环节动作
 */
public class Action {

    /** 动作ID：ACTION_ID */
    private String actionId;

    /** 动作名称：ACTION_NAME */
    private String actionName;

    /** 下一环节ID：NEXT_STEP */
    private String nextStep;

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getNextStep() {
        return nextStep;
    }

    public void setNextStep(String nextStep) {
        this.nextStep = nextStep;
    }
}
