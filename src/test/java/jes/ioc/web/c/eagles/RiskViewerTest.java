/*
 * Integration tests for the eagles risk pages. Each test seeds rows through the inherited jdbc
 * template, sends GET requests through the inherited mvc and checks the view name, page text or
 * JSON fields that come back. The @Before method gives every test one object and two models. sig
 * adds statistics rows, rq builds each request, and concat appends part and paging parameters to a
 * reused array of key/value pairs.
 */
package jes.ioc.web.c.eagles;

import static org.hamcrest.CoreMatchers.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import java.time.LocalDate;

import jes.WebTestBase;
import jes.utils.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class RiskViewerTest extends WebTestBase {

    @Before
    public void models() {
        // The doubled quote is SQL escaping, so the stored object name holds one single quote;
        // refreshNamesKeysWithFallbacks expects it back escaped as \' inside the chart script.
        jdbc.update("insert into eagles_object (SS_ID, OBJECT_ID, OBJECT_NAME) values ('EAGLES', 'O1', '对象''1')");
        // M1 has a type, a level, a department and a VIEW_SQL of semicolon-separated parts, some
        // prefixed with a name and a colon, whose ${...} placeholders the detail tests fill from
        // request parameters. M2 has an unknown type and level and no department or VIEW_SQL, so
        // its signals exercise the fallback names.
        jdbc.update("insert into eagles_model (SS_ID, MODEL_ID, MODEL_TYPE, MODEL_LV, DEPT_ID, OBJECT_ID, VIEW_SQL) values "
                + "('EAGLES', 'M1', '01', '1', 'D01', 'O1', ?), ('EAGLES', 'M2', '99', '9', null, 'O1', null)",
                "select 1 from dual;信号:select BANK_ID from eagles_statistics where SIGNAL_ID='${SIGNAL_ID}';"
                + "select SIGNAL_ID from eagles_statistics where MODEL_ID='${MODEL_ID}';概要_form:select MODEL_ID from eagles_model");
    }

    /**
     * Adds one statistics row per bank for the given model and date. The signal id is the bank id
     * followed by the date string, so bank 110000 gives 110000 and then the date, which is the
     * SIGNAL_ID the detail tests send.
     */
    private void sig(String model, String date, String... banks) {
        for (String b : banks) {
            jdbc.update("insert into eagles_statistics (BANK_ID, DATA_DATE, SIGNAL_ID, OBJECT_ID, SS_ID, MODEL_ID) values (?, ?, ?, 'O1', 'EAGLES', ?)",
                    b, date, b + date, model);
        }
    }

    private MockHttpServletRequestBuilder rq(String url, String... kv) {
        // The f value depends only on whether the URL starts with /riskDetail. kv must hold
        // key/value pairs: an odd count makes kv[i + 1] run past the end of the array.
        MockHttpServletRequestBuilder r = get(url).param("f", url.startsWith("/riskDetail") ? "*.rm0101" : "*.rm0201").param("ssId", "EAGLES");
        for (int i = 0; i < kv.length; i += 2) r.param(kv[i], kv[i + 1]);
        return r;
    }

    @Test
    public void dashboardDrawsChartsOfAuthorisedSignals() throws Exception {
        // No dataDate is sent, so the page is expected to select the DateUtil.getLastMonthDay
        // date. The signals are seeded on that date for the chart to have data. Three banks get
        // signals but the high-risk slice expects 2, so one bank must be left out.
        String d = DateUtil.getLastMonthDay();
        sig("M1", d, "100000", "110000", "130000");
        mvc.perform(rq("/riskViewer.do")).andExpect(view().name("nojsp4jsWithEcharts"))
                .andExpect(model().attribute("jsContent", allOf(containsString("value:'" + d + "'"),
                        containsString("modelLv:{"), containsString("name:'高风险',value:2"),
                        containsString("type:'funnel'"), containsString("dataZoom"))));
    }

    @Test
    public void refreshNamesKeysWithFallbacks() throws Exception {
        // M2's unknown type and level and its missing department are expected to come back as the
        // fallback names.
        sig("M2", "2026-10-31", "100000");
        mvc.perform(rq("/refreshViewer.ajax", "dataDate", "2026-10-31"))
                .andExpect(jsonPath("$.modelLv", containsString("name:'其他',value:1")))
                .andExpect(jsonPath("$.deptId", containsString("'无部门'")))
                .andExpect(jsonPath("$.modelType", containsString("xAxis:{type:'category',data:['其他']}")))
                .andExpect(jsonPath("$.objectId", containsString("yAxis:{type:'category',data:['对象\\'1']}")));
    }

    @Test
    public void totalsMergeThisAndPreviousMonth() throws Exception {
        // Three banks this month and one the month before. The department total expects 2 now, and
        // sqv 1 with sqd naming the earlier month.
        sig("M1", "2026-10-31", "100000", "110000", "130000");
        sig("M1", "2026-09-30", "100000");
        mvc.perform(rq("/getRiskTotalData.ajax", "dataDate", "2026-10-31", "type", "deptId"))
                .andExpect(jsonPath("$[0].name").value("风险管理部")).andExpect(jsonPath("$[0].value").value(2))
                .andExpect(jsonPath("$[0].sqv").value(1)).andExpect(jsonPath("$[0].sqd").value("2026-09-30"));
    }

    @Test
    public void datesChartSpansFromJanuaryOfTheYearBefore() throws Exception {
        // Fourteen monthly signals, the first in the December before the earlier query's year. The
        // first query must show that first date with the zoom starting at 0, while the later query
        // must leave it out.
        for (int m = 0; m <= 13; m++) {
            sig("M1", LocalDate.of(2024, 12, 28).plusMonths(m).toString(), "100000");
        }
        mvc.perform(rq("/refreshViewer.ajax", "dataDate", "2025-11-30"))
                .andExpect(jsonPath("$.dates", allOf(containsString("start:0,"), containsString("'2024-12-28'"))));
        mvc.perform(rq("/refreshViewer.ajax", "dataDate", "2026-01-31"))
                .andExpect(jsonPath("$.dates", allOf(containsString("start:50,"), not(containsString("2024-12-28")))));
    }

    @Test
    public void listPagesAuthorisedSignalsWithNames() throws Exception {
        sig("M1", "2026-10-31", "100000", "110000", "130000");
        sig("M1", "2026-09-30", "120000");
        mvc.perform(rq("/riskStatisticsList.do")).andExpect(content().string(containsString("getRiskStatistics.ajax")));
        // Four rows exist but total expects 3. The limit of 2 leaves no third entry, and the name
        // fields combine the bank id and name or map codes to labels.
        mvc.perform(rq("/getRiskStatistics.ajax", "modelId", "1", "start", "0", "limit", "2"))
                .andExpect(jsonPath("$.total").value(3)).andExpect(jsonPath("$.datas[2]").doesNotExist())
                .andExpect(jsonPath("$.datas[0].BANK_NAME").value("[100000]总行"))
                .andExpect(jsonPath("$.datas[0].TYPE_NAME").value("信用风险"))
                .andExpect(jsonPath("$.datas[0].LV_NAME").value("高风险"));
    }

    @Test
    public void detailsShowEachPartAndPageItsRows() throws Exception {
        sig("M1", "2026-10-31", "100000", "110000");
        String[] row = {"SS_ID", "EAGLES", "MODEL_ID", "M1", "DATA_DATE", "2026-10-31", "SIGNAL_ID", "1100002026-10-31"};
        // Parts are expected to be numbered from 1 in VIEW_SQL order. The unnamed third part shows
        // as '风险信号', and the _form suffix turns into the true flag.
        mvc.perform(rq("/riskDetail.do", row)).andExpect(content().string(allOf(containsString("})(1,'信号',false)"),
                containsString("})(2,'风险信号',false)"), containsString("})(3,'概要',true)"))));
        // Part 1 filters by the row's SIGNAL_ID and matches only bank 110000.
        mvc.perform(rq("/riskDetail.ajax", concat(row, "n", "1", "start", "0", "limit", "5")))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.datas[0].BANK_ID").value("110000"));
        // Part 2 selects every M1 signal, so total is 2. start 1 with limit 1 returns a single
        // row.
        mvc.perform(rq("/riskDetail.ajax", concat(row, "n", "2", "start", "1", "limit", "1")))
                .andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.datas[1]").doesNotExist());
    }

    @Test
    public void detailsTakeRowValuesWithQuotesAsValues() throws Exception {
        // Bank ids with a quote, so SIGNAL_ID and BANK_ID carry a quote into the placeholders.
        sig("M1", "2026-09-30", "1'1", "2'2");
        jdbc.update("update eagles_model set VIEW_SQL=? where MODEL_ID='M1'", "信号:select BANK_ID from eagles_statistics"
                + " where SIGNAL_ID='${SIGNAL_ID}';同行:select BANK_ID from eagles_statistics where SIGNAL_ID like '${BANK_ID}%';"
                + "取值:select BANK_ID, '${SIGNAL_ID}' SIG from eagles_statistics where BANK_ID='${BANK_ID}'");
        String[] row = {"SS_ID", "EAGLES", "MODEL_ID", "M1", "DATA_DATE", "2026-09-30", "SIGNAL_ID", "1'12026-09-30", "BANK_ID", "1'1"};
        mvc.perform(rq("/riskDetail.do", row)).andExpect(content().string(containsString("})(1,'同行',false)")));
        // Each of the three parts must treat the quoted values as plain values and return exactly
        // the one matching row.
        for (String n : new String[] {"0", "1", "2"}) {
            mvc.perform(rq("/riskDetail.ajax", concat(row, "n", n, "start", "0", "limit", "5")))
                    .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.datas[0].BANK_ID").value("1'1"));
        }
    }

    /**
     * Returns a new array, leaving both inputs unchanged, so the same row can be reused across
     * requests.
     */
    private static String[] concat(String[] a, String... b) {
        String[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
