/*
 * Lists the actions a flow step offers and moves a risk signal to the step an action leads to.
 * Both methods use FlowService to load the flow with its steps. processSwitch then reads the
 * action row and updates the signal's row in eagles_statistics inside one transaction, reporting
 * the outcome as a ResultMsg instead of throwing.
 */
package jes.ioc.s.vine;

import java.text.MessageFormat;
import java.util.List;

import jes.pub.model.ResultMsg;
import jes.pub.runtime.JesDebugException;
import jes.subsystem.s.JdbcSupportDAO;
import jes.vine.context.ActionContext;
import jes.vine.entity.Action;
import jes.vine.entity.Flow;
import jes.vine.entity.Step;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 流程动作：环节可做的动作，以及按动作把风险信号流转到下一环节
 */
@Service
public class ActionService {

    @Autowired
    private FlowService flowService;

    /**
     * Throws rather than returning an empty list when the flow is missing or lacks the step, so an
     * empty result means the step exists but has no actions.
     */
    public List<Action> getActionList(String flowId, String stepId) throws JesDebugException {
        Flow flow = flowService.getFlow(flowId);
        if (flow == null || !flow.getSteps().containsKey(stepId)) {
            throw new JesDebugException(MessageFormat.format("流程[{0}]没有环节[{1}]", flowId, stepId));
        }
        return JdbcSupportDAO.getJdbcTemplate().query(
                "select * from vine_action where FLOW_ID=? and STEP_ID=? order by ACTION_ID",
                new BeanPropertyRowMapper<Action>(Action.class), flowId, stepId);
    }

    /**
     * 把上下文所指的风险信号从当前环节移到动作的下一环节，并保存意见
     */
    @Transactional(rollbackFor = Exception.class)
    public ResultMsg processSwitch(ActionContext context) {
        String flowId = context.getString("flowId");
        String stepId = context.getString("stepId");
        String actionId = context.getString("actionId");
        // Flow, step and action ID together select the action; only the first row is used.
        List<Action> actions = JdbcSupportDAO.getJdbcTemplate().query(
                "select * from vine_action where FLOW_ID=? and STEP_ID=? and ACTION_ID=?",
                new BeanPropertyRowMapper<Action>(Action.class), flowId, stepId, actionId);
        if (actions.isEmpty()) {
            return new ResultMsg(false, MessageFormat.format("环节[{0}]没有动作[{1}]", stepId, actionId));
        }
        // The action's nextStep picks the target step, whose ID and name become the row's new
        // STEP_ID and STATUS.
        Step next = flowService.getFlow(flowId).getSteps().get(actions.get(0).getNextStep());
        // The where clause includes the current STEP_ID, so a signal that has already moved to
        // another step matches no row and rows is 0.
        int rows = JdbcSupportDAO.getJdbcTemplate().update(
                "update eagles_statistics set STEP_ID=?, STATUS=?, MEMO=? where SIGNAL_ID=? and MODEL_ID=? and DATA_DATE=? and FLOW_ID=? and STEP_ID=?",
                next.getStepId(), next.getStepName(), context.getString("memo"), context.getString("signalId"),
                context.getString("modelId"), context.getString("dataDate"), flowId, stepId);
        // Zero rows is reported as a failure message, not an exception, so the transaction still
        // ends normally.
        if (rows == 0) {
            return new ResultMsg(false, MessageFormat.format("信号不在环节[{0}]", stepId));
        }
        return new ResultMsg(true, null);
    }
}
