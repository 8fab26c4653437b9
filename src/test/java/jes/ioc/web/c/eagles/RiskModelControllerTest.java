/*
 * Tests the risk model maintenance endpoints under function rm0101: the list and edit pages; add,
 * modify, delete, release, revoke and batch release; the model parameter endpoints; list filters;
 * and the SQL condition builder. Models are posted with type 01, a fixed data SQL and a params
 * JSON list that is saved to eagles_model_params. One test runs outside the test transaction to
 * check that a failed parameter save leaves the model as it was.
 */
package jes.ioc.web.c.eagles;

import static org.hamcrest.CoreMatchers.allOf;
import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import java.util.LinkedHashMap;
import java.util.Map;

import jes.WebTestBase;
import jes.utils.JdbcUtil;

import org.junit.Test;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class RiskModelControllerTest extends WebTestBase {

    /**
     * One parameter, d8, of type s with value date8.
     */
    private static final String P1 = "[{\"paramId\":\"d8\",\"paramName\":\"日期\",\"paramVal\":\"date8\",\"paramType\":\"s\"}]";

    private MockHttpServletRequestBuilder req(String url, String modelId) {
        return post("/" + url).param("f", "*.rm0101").param("ssId", "EAGLES").param("modelId", modelId);
    }

    /**
     * The data SQL reads eagles_statistics_b and jes_user, and add derives tableNames from those
     * tables.
     */
    private ResultActions send(String url, String modelId, String desc, String params) throws Exception {
        return mvc.perform(req(url, modelId).param("modelDesc", desc).param("modelType", "01")
                .param("dataSql", "select * from eagles_statistics_b s, jes_user u").param("params", params));
    }

    private int count(String sql) {
        return jdbc.queryForObject(sql, Integer.class);
    }

    @Test
    public void listPageAndEditWindowAreScripts() throws Exception {
        // The list page script holds the data URL, the model type choices and the department
        // choices, which end with an empty option.
        mvc.perform(get("/riskModelList.do").param("f", "*.rm0101").param("ssId", "EAGLES"))
                .andExpect(model().attribute("jsContent", allOf(containsString("riskModelDatas.ajax"),
                        containsString("['01', '信用风险']"), containsString("['D03', '计划财务部'], ['', '']"))));
        // The edit window is script that carries the model ID.
        mvc.perform(req("riskModel.do", "M_T")).andExpect(content().string(containsString("var mid = 'M_T'")));
    }

    @Test
    public void addFillsTableNamesAndSavesParamsModifyReplacesThem() throws Exception {
        // add fills tableNames from the data SQL, and the result must contain both 风险信号 and
        // JES_USER.
        send("addRiskModel.ajax", "M_T", "模型", P1).andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.tableNames", allOf(containsString("风险信号"), containsString("JES_USER"))));
        mvc.perform(req("modelParams.ajax", "M_T")).andExpect(jsonPath("$[0].paramVal").value("date8"));
        // Modify with two parameters replaces the one saved by add, so the count is 2, not 3.
        send("modifyRiskModel.ajax", "M_T", "模型2", "[{\"paramId\":\"a\"},{\"paramId\":\"b\"}]")
                .andExpect(jsonPath("$.success").value(true));
        assertEquals(2, count("select count(*) from eagles_model_params where MODEL_ID='M_T'"));
        assertEquals(1, count("select count(*) from eagles_model where MODEL_ID='M_T' and MODEL_DESC='模型2'"));
    }

    @Test
    public void duplicateKeyFailsAndKeepsTheModelsParams() throws Exception {
        send("addRiskModel.ajax", "M_T", "模型", P1);
        // A second add with the same key fails with "已经存在" and leaves the first model's single
        // parameter in place.
        send("addRiskModel.ajax", "M_T", "另一个", "[]").andExpect(jsonPath("$.success").value(false))
                .andExpect(jsonPath("$.msg", containsString("已经存在")));
        assertEquals(1, count("select count(*) from eagles_model_params where MODEL_ID='M_T'"));
    }

    /**
     * With NOT_SUPPORTED, the test has no transaction of its own, so only the endpoint's own
     * rollback can undo a failed save. Its rows persist, which is why the finally block deletes
     * them.
     */
    @Test
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public void failedSaveOfParamsLeavesModelAsItWas() throws Exception {
        // "%065d" of 0 gives 65 zeros, used as a parameter ID that the saves are expected to
        // reject.
        String tooLong = "[{\"paramId\":\"" + String.format("%065d", 0) + "\"}]";
        try {
            send("addRiskModel.ajax", "M_RB", "模型", P1);
            send("modifyRiskModel.ajax", "M_RB", "模型2", tooLong).andExpect(jsonPath("$.success").value(false));
            // Release with the bad parameters also fails.
            send("releaseRiskModel.ajax?releaseFlag=Y", "M_RB", "模型2", tooLong).andExpect(jsonPath("$.success").value(false));
            // The parameter saved by add is still there, the model keeps its description and null
            // release flag, and no task was written.
            assertEquals(1, count("select count(*) from eagles_model_params where MODEL_ID='M_RB'"));
            assertEquals(1, count("select count(*) from eagles_model where MODEL_ID='M_RB' and MODEL_DESC='模型' and RELEASE_FLAG is null"));
            assertEquals(0, count("select count(*) from owl_task where TASK_ID='RISK_M_RB'"));
        } finally {
            // Cleans up through the delete endpoint, then removes any task row directly.
            mvc.perform(req("deleteRiskModel.ajax", "M_RB"));
            jdbc.update("delete from owl_task where TASK_ID='RISK_M_RB'");
        }
    }

    @Test
    public void deleteRemovesParamsAndMissingModelFails() throws Exception {
        send("addRiskModel.ajax", "M_T", "模型", P1);
        // Delete also removes the model's parameters. A second delete finds nothing and fails with
        // "不存在".
        mvc.perform(req("deleteRiskModel.ajax", "M_T")).andExpect(jsonPath("$.success").value(true));
        assertEquals(0, count("select count(*) from eagles_model_params where MODEL_ID='M_T'"));
        mvc.perform(req("deleteRiskModel.ajax", "M_T")).andExpect(jsonPath("$.success").value(false))
                .andExpect(jsonPath("$.msg", containsString("不存在")));
    }

    @Test
    public void releaseWritesTaskAndParamsRevokeDoesNot() throws Exception {
        send("addRiskModel.ajax", "M_T", "模型", "[]");
        // Release with monthly frequency returns the releasing user's name and the release date.
        send("releaseRiskModel.ajax?releaseFlag=Y&modelFreq=month", "M_T", "已发布", P1)
                .andExpect(jsonPath("$.userName").value("管理员")).andExpect(jsonPath("$.releaseDate").exists());
        // Releasing again under a new description updates the existing task, so its name follows
        // the latest description.
        send("releaseRiskModel.ajax?releaseFlag=Y&modelFreq=month", "M_T", "改名", P1);
        assertEquals("改名", jdbc.queryForObject("select TASK_NAME from owl_task where TASK_ID='RISK_M_T'", String.class));
        // Revoking (flag N) with an empty params list keeps the saved parameter and records flag N
        // with user admin.
        send("releaseRiskModel.ajax?releaseFlag=N", "M_T", "撤销", "[]").andExpect(jsonPath("$.success").value(true));
        assertEquals(1, count("select count(*) from eagles_model_params where MODEL_ID='M_T'"));
        assertEquals(1, count("select count(*) from eagles_model where MODEL_ID='M_T' and RELEASE_FLAG='N' and RELEASE_USER='admin'"));
    }

    @Test
    public void batchReleaseAndListFilter() throws Exception {
        send("addRiskModel.ajax", "M_A", "A", "[]");
        send("addRiskModel.ajax", "M_B", "B", "[]");
        // mids and mdesces are parallel lists. Batch release with daily frequency creates a task
        // for each model.
        mvc.perform(post("/batchReleaseRiskModel.ajax").param("f", "*.rm0101").param("ssId", "EAGLES").param("freq", "day")
                .param("mids", "M_A", "M_B").param("mdesces", "A", "B")).andExpect(jsonPath("$.success").value(true));
        assertEquals(2, count("select count(*) from owl_task where TASK_ID in ('RISK_M_A','RISK_M_B')"));
        // Filters on released, type 01 and a blank deptId. With start 1 and limit 1 over two
        // models, the page holds only the second model, M_B, while total stays 2.
        mvc.perform(get("/riskModelDatas.ajax").param("f", "*.rm0101").param("ssId", "EAGLES").param("releaseFlag", "Y")
                .param("modelType", "01").param("deptId", "").param("_dc", "1").param("page", "1")
                .param("start", "1").param("limit", "1"))
                .andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.datas[0].modelId").value("M_B"));
    }

    @Test
    public void makeSqlConditionSkipsRoutingAndBlankParams() {
        // f, start, limit, page and _dc are set to skip, and deptId is blank. modelType holds a
        // value full of quotes.
        Map<String, String> p = new LinkedHashMap<String, String>();
        for (String k : new String[] { "f", "start", "limit", "page", "_dc", "deptId" }) {
            p.put(k, k.equals("deptId") ? " " : "1");
        }
        p.put("modelType", "01' or '1'='1");
        // Only modelType becomes a condition, as the named placeholder #{modelType}, so the quoted
        // value never enters the SQL text. ${condition} is replaced by " and ...", and the
        // template's own space before it gives the double space.
        assertEquals("select 1 where (1=1)  and MODEL_TYPE = #{modelType} order by 1",
                JdbcUtil.makeSqlCondition(p, "select 1 where (1=1) ${condition} order by 1"));
        // Without a template, the false form appends " where 1=1" and the conditions to the bare
        // SQL.
        assertEquals("select 1 t where 1=1 and MODEL_TYPE = #{modelType}", JdbcUtil.makeSqlCondition(p, "select 1 t", false));
    }

    @Test
    public void publicParamsArePaged() throws Exception {
        jdbc.update("insert into eagles_params (SS_ID, PARAM_ID, PARAM_NAME, PARAM_VAL) values ('EAGLES','T1','a','1'),('EAGLES','T2','b','2')");
        // Two public parameters with limit 1: total is 2 and the page holds one row.
        mvc.perform(get("/publicRiskParams.ajax").param("f", "*.rm0101").param("ssId", "EAGLES").param("start", "0").param("limit", "1"))
                .andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.datas[1]").doesNotExist());
    }
}
