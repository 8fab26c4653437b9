/*
 * Plain bean for a flow: its ID, its name, the ID of its first step and its steps in a map. The
 * setter keeps the map it is given and the getter returns that same map, so a change made through
 * either reference shows in both.
 */
package jes.vine.entity;

import java.util.Map;

/**
 * 流程
 */
public class Flow {

    /** 流程ID：FLOW_ID */
    private String flowId;

    /** 流程名称：FLOW_NAME */
    private String flowName;

    /** 首环节ID：FIRST_STEP */
    private String firstStep;

    /** 环节，按环节ID */
    private Map<String, Step> steps;

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getFlowName() {
        return flowName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public String getFirstStep() {
        return firstStep;
    }

    public void setFirstStep(String firstStep) {
        this.firstStep = firstStep;
    }

    public Map<String, Step> getSteps() {
        return steps;
    }

    public void setSteps(Map<String, Step> steps) {
        this.steps = steps;
    }
}
