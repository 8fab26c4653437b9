/*
 * Tests the risk disposal pages and endpoints under function rm0301. Before each test it seeds one
 * model MD and three signals dated 2026-10-31 in RISK_FLOW: G1 at S1 for bank 100000, G2 at S2 for
 * bank 120000 and G3 at S1 for bank 130000. The tests check the step page script, moving signals
 * by actions, and the bank tree and totals, which include only authorised banks.
 */
package jes.ioc.web.c.eagles;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.CoreMatchers.nullValue;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.Map;

import jes.WebTestBase;

import org.junit.Before;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

public class RiskDisposeTest extends WebTestBase {

    @Before
    public void signals() {
        jdbc.update("insert into eagles_model (SS_ID, MODEL_ID, MODEL_DESC, MODEL_TYPE, MODEL_LV) values ('EAGLES', 'MD', '处置', '01', '1')");
        String sql = "insert into eagles_statistics (BANK_ID, DATA_DATE, SIGNAL_ID, SS_ID, MODEL_ID, STEP_ID, FLOW_ID, STATUS)"
                + " values (?, '2026-10-31', ?, 'EAGLES', 'MD', ?, 'RISK_FLOW', ?)";
        jdbc.update(sql, "100000", "G1", "S1", "机构处理");
        jdbc.update(sql, "120000", "G2", "S2", "业务审批");
        jdbc.update(sql, "130000", "G3", "S1", "机构处理");
    }

    /**
     * Posts a JSON array of action contexts. Single quotes are swapped for double quotes so the
     * JSON can sit inside Java strings. The reply is a JSON array of error messages, empty when
     * every action succeeds.
     */
    private ResultActions flow(String json) throws Exception {
        return mvc.perform(post("/riskDisposeFlow.ajax").param("f", "*.rm0301").contentType(MediaType.APPLICATION_JSON)
                .content(json.replace('\'', '"')));
    }

    /**
     * Builds one context with fixed model, date, flow and memo, and the signal, step and action
     * given.
     */
    private String ctx(String signalId, String stepId, String actionId) {
        return "{'signalId':'" + signalId + "','modelId':'MD','dataDate':'2026-10-31','flowId':'RISK_FLOW','stepId':'"
                + stepId + "','actionId':'" + actionId + "','memo':'已核实'}";
    }

    @Test
    public void stepPageShowsActionsAndGridOfStep() throws Exception {
        // The step page comes back as generated script through the nojsp4jsDownload view. It holds
        // the grid's data URL and the name of an action on step S2.
        mvc.perform(get("/riskDispose.do").param("f", "*.rm0301").param("ssId", "EAGLES").param("flowId", "RISK_FLOW")
                .param("stepId", "S2").param("flag", "2"))
                .andExpect(view().name("nojsp4jsDownload"))
                .andExpect(model().attribute("jsContent", containsString("getRiskStatistics.ajax")))
                .andExpect(model().attribute("jsContent", containsString("否决")));
    }

    @Test
    public void actionMovesSignalAndKeepsMemo() throws Exception {
        // Action A1 on G1 at S1 gives an empty error list.
        flow("[" + ctx("G1", "S1", "A1") + "]").andExpect(content().string("[]"));
        Map<String, Object> row = jdbc.queryForMap("select * from eagles_statistics where SIGNAL_ID='G1'");
        // A1 moves the signal to S2 with status 业务审批, and the memo from the context is stored.
        assertEquals("S2", row.get("STEP_ID"));
        assertEquals("业务审批", row.get("STATUS"));
        assertEquals("已核实", row.get("MEMO"));
    }

    @Test
    public void unknownActionAndWrongStepFailWithMessages() throws Exception {
        // G1 names the unknown action A9, and G2 is sent as if it were at S1 while it sits at S2.
        // Exactly two messages come back, in the order sent, each naming its own signal.
        flow("[" + ctx("G1", "S1", "A9") + "," + ctx("G2", "S1", "A1") + "]")
                .andExpect(jsonPath("$[2]").doesNotExist())
                .andExpect(jsonPath("$[0]", containsString("G1")))
                .andExpect(jsonPath("$[1]", containsString("G2")));
        // The failed action leaves G2 where it was.
        assertEquals("S2", jdbc.queryForObject("select STEP_ID from eagles_statistics where SIGNAL_ID='G2'", String.class));
    }

    @Test
    public void bankTreeHoldsOnlyAuthorisedInstitutions() throws Exception {
        // Bank 100000 is the first child of the root, with 120000 as its second child. 130000
        // appears nowhere in the tree, even though it has a signal.
        mvc.perform(get("/getBankTree.ajax").param("f", "*.rm0301").param("ssId", "EAGLES"))
                .andExpect(jsonPath("$.children[0].id").value("100000"))
                .andExpect(jsonPath("$.children[0].children[1].id").value("120000"))
                .andExpect(jsonPath("$..id", not(hasItem("130000"))));
    }

    @Test
    public void totalsPageCountsAuthorisedSignalsByStatus() throws Exception {
        // dataDate is a month. The page script must hold the URL of the by-bank totals, and the
        // counts are read from the model attribute "totals".
        Object totals = mvc.perform(get("/riskDisposeTotal.do").param("f", "*.rm0301").param("ssId", "EAGLES")
                .param("dataDate", "2026-10")).andExpect(model().attribute("jsContent", containsString("riskDisposeTotalByBank.ajax")))
                .andReturn().getModelAndView().getModel().get("totals");
        // Three signals give only two counts of 1, so the signal of bank 130000, which is not in
        // the tree, is left out. The rows are ordered by status.
        assertEquals("[{CT=1, STATUS=业务审批}, {CT=1, STATUS=机构处理}]", totals.toString());
    }

    @Test
    public void byBankPivotLeavesMissingStatusEmpty() throws Exception {
        // One row for each authorised bank, so a third row must not exist. Bank 100000 has 1 under
        // 机构处理 and null under 业务审批, because it has no signal with that status.
        mvc.perform(get("/riskDisposeTotalByBank.ajax").param("f", "*.rm0301").param("ssId", "EAGLES").param("dataDate", "2026-10"))
                .andExpect(jsonPath("$[2]").doesNotExist())
                .andExpect(jsonPath("$[?(@.bankId=='100000')].机构处理", hasItem(1)))
                .andExpect(jsonPath("$[?(@.bankId=='100000')].业务审批", hasItem(nullValue())));
    }
}
