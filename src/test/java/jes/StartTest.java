/*
 * Smoke test through the web layer. It adds a risk model over HTTP, then lists the models of the
 * same subsystem and model ID and expects exactly the one it added, with its description.
 */
package jes;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.Test;

public class StartTest extends WebTestBase {

    @Test
    public void addedRiskModelIsListed() throws Exception {
        mvc.perform(post("/addRiskModel.ajax").param("f", "*.rm0101").param("ssId", "EAGLES").param("modelId", "M_START")
                .param("modelDesc", "启动测试").param("tableNames", "X").param("dataSql", "select 1 from dual"))
                .andExpect(jsonPath("$.success").value(true));
        // The total of 1 relies on each test's changes being rolled back, so that model rows from
        // other tests don't show up in the list.
        mvc.perform(get("/riskModelDatas.ajax").param("f", "*.rm0101").param("ssId", "EAGLES").param("modelId", "M_START")
                .param("start", "0").param("limit", "20"))
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.datas[0].modelDesc").value("启动测试"));
    }
}
