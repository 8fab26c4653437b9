/*
 * Loads one flow row from vine_flow, then its steps from vine_step, and returns the flow with its
 * steps keyed by step ID. Nothing is cached, so each call queries again.
 */
package jes.ioc.s.vine;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jes.subsystem.s.JdbcSupportDAO;
import jes.vine.entity.Flow;
import jes.vine.entity.Step;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Service;

/**
 * 流程定义
 */
@Service
public class FlowService {

    /**
     * @return 流程及其环节，流程不存在时为null
     */
    public Flow getFlow(String flowId) {
        List<Flow> flows = JdbcSupportDAO.getJdbcTemplate().query("select * from vine_flow where FLOW_ID=?",
                new BeanPropertyRowMapper<Flow>(Flow.class), flowId);
        if (flows.isEmpty()) {
            return null;
        }
        Flow flow = flows.get(0);
        // LinkedHashMap keeps the STEP_ID order of the query; a repeated step ID keeps the later
        // row.
        Map<String, Step> steps = new LinkedHashMap<String, Step>();
        for (Step step : JdbcSupportDAO.getJdbcTemplate().query("select * from vine_step where FLOW_ID=? order by STEP_ID",
                new BeanPropertyRowMapper<Step>(Step.class), flowId)) {
            steps.put(step.getStepId(), step);
        }
        // Steps are set even when the query finds none, so callers get an empty map, not null.
        flow.setSteps(steps);
        return flow;
    }
}
