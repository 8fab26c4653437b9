/*
 * Tests the risk object (rm0102) and public parameter (rm0103) maintenance: their page scripts,
 * insert followed by list, and a shared set of rules that rules() runs against both tables. The
 * rules are: list and total are filtered by subsystem, a duplicate insert is refused, update and
 * delete of a missing ID fail, and delete touches only the caller's subsystem.
 */
package jes.ioc.web.c.eagles;

import static java.util.Arrays.asList;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.equalTo;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import jes.WebTestBase;

import org.junit.Test;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class RiskObjectParamsTest extends WebTestBase {

    /**
     * Posts with f and ssId EAGLES, then reads kv as name/value pairs. An odd number of kv entries
     * throws ArrayIndexOutOfBoundsException.
     */
    private ResultActions ajax(String url, String f, String... kv) throws Exception {
        MockHttpServletRequestBuilder r = post("/" + url).param("f", f).param("ssId", "EAGLES");
        for (int i = 0; i < kv.length; i += 2) {
            r.param(kv[i], kv[i + 1]);
        }
        return mvc.perform(r);
    }

    @Test
    public void objectAddedOnItsPageIsListed() throws Exception {
        mvc.perform(get("/riskObject.do").param("f", "*.rm0102").param("ssId", "EAGLES"))
                .andExpect(view().name("nojsp4jsDownload"))
                .andExpect(model().attribute("jsContent", containsString("'EAGLES'")));
        // Insert is called with f "rm.0102", while the page and list use "*.rm0102".
        ajax("insertObject.ajax", "rm.0102", "objectId", "O1", "objectName", "客户", "membersSql", "select 1 from dual")
                .andExpect(jsonPath("$.success").value(true)).andExpect(jsonPath("$.msg").value("保存成功"));
        ajax("riskObject.ajax", "*.rm0102", "start", "0", "limit", "20").andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.datas[0].membersSql").value("select 1 from dual"));
    }

    @Test
    public void paramsPageRenders() throws Exception {
        mvc.perform(get("/riskParams.do").param("f", "*.rm0103").param("ssId", "EAGLES"))
                .andExpect(model().attribute("jsContent", containsString("insertParam.ajax")));
        // A quote in ssId must come back escaped as \' inside the generated script's string.
        mvc.perform(get("/riskParams.do").param("f", "*.rm0103").param("ssId", "O'K"))
                .andExpect(model().attribute("jsContent", containsString("ssId: 'O\\'K'")));
    }

    @Test
    public void objectRules() throws Exception {
        rules("eagles_object", "OBJECT", "riskObject.ajax", "*.rm0102", "Object", "rm.0102", "objectId");
    }

    @Test
    public void paramRules() throws Exception {
        rules("eagles_params", "PARAM", "riskParams.ajax", "*.rm0103", "Param", "rm.0103", "paramId");
    }

    /**
     * Takes the table and column prefix, the list URL and its f, the suffix of the
     * insert/update/delete URLs and their f, and the name of the ID parameter.
     */
    private void rules(String table, String col, String list, String lf, String x, String f, String id) throws Exception {
        String ins = "insert into " + table + " (SS_ID, " + col + "_ID, " + col + "_NAME) values ";
        // IDs A and B under EAGLES, and A under OTHER with name o.
        jdbc.update(ins + "('EAGLES', 'A', 'a'), ('EAGLES', 'B', 'b'), ('OTHER', 'A', 'o')");
        // 总数与列表同样按ssId过滤
        ajax(list, lf, "start", "0", "limit", "20").andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.datas[*].ssId", equalTo(asList("EAGLES", "EAGLES"))));
        // Inserting A again under EAGLES is refused with "id重复".
        ajax("insert" + x + ".ajax", f, id, "A", col.toLowerCase() + "Name", "n").andExpect(jsonPath("$.msg").value("id重复"));
        // Update and delete of the missing ID Z both fail.
        ajax("update" + x + ".ajax", f, id, "Z").andExpect(jsonPath("$.success").value(false))
                .andExpect(jsonPath("$.msg").value("修改失败"));
        ajax("delete" + x + ".ajax", f, id, "Z").andExpect(jsonPath("$.msg").value("删除失败"));
        ajax("delete" + x + ".ajax", f, id, "A").andExpect(jsonPath("$.msg").value("删除成功"));
        // After A is deleted under EAGLES, only OTHER's A is left. queryForObject would throw if
        // two rows still matched, and returns o.
        assertEquals("o", jdbc.queryForObject("select " + col + "_NAME from " + table + " where " + col + "_ID = 'A'", String.class));
    }
}
