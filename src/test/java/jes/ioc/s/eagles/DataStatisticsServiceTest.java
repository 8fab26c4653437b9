/*
 * Tests the service that runs one risk model for a subsystem and date and writes the signals it
 * finds into eagles_statistics, and also tests how that service resolves model parameters. Each
 * test seeds object, model, parameter or dictionary rows through jdbc. It then runs the model
 * through the service or through the task endpoint, and compares the T5-prefixed statistics rows
 * with the expected text. T5_LOAN is created before each test transaction starts and dropped after
 * it ends.
 */
package jes.ioc.s.eagles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import jes.WebTestBase;
import jes.eagles.mvel.engine.ExpressEngine;
import jes.eagles.mvel.engine.ExpressModel;
import jes.subsystem.s.JdbcSupportDAO;
import jes.utils.DateUtil;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;
import org.springframework.test.context.transaction.AfterTransaction;
import org.springframework.test.context.transaction.BeforeTransaction;

public class DataStatisticsServiceTest extends WebTestBase {

    /**
     * DATE is the run date for every test. ROW is a one-row data SQL for bank 110000, whose
     * ${dataDate} placeholder is expected to come back filled with the run date.
     */
    private static final String DATE = "2026-11-30";
    private static final String ROW = "select '110000' BANK_ID, '${dataDate}' DATA_DATE, 'S' SIGNAL_ID, 'T5O' OBJECT_ID from dual";

    @Autowired
    private DataStatisticsService service;

    @BeforeTransaction
    public void createTable() {
        // "if not exists" lets the create succeed even when an earlier drop did not happen.
        JdbcSupportDAO.getJdbcTemplate().execute("create table if not exists T5_LOAN (BANK_ID varchar(32), AMT int)");
    }

    @AfterTransaction
    public void dropTable() {
        JdbcSupportDAO.getJdbcTemplate().execute("drop table T5_LOAN");
    }

    /**
     * Inserts one model row. flag goes to RELEASE_FLAG, and ds goes to DATA_SOURCES as a bean name
     * or null.
     */
    private void model(String ssId, String id, String lv, String obj, String flag, String dataSql, String ds) {
        jdbc.update("insert into eagles_model (SS_ID, MODEL_ID, MODEL_LV, OBJECT_ID, RELEASE_FLAG, DATA_SQL, DATA_SOURCES)"
                + " values (?, ?, ?, ?, ?, ?, ?)", ssId, id, lv, obj, flag, dataSql, ds);
    }

    private String rows(JdbcTemplate jt, String cols) {
        // Returns the list-of-maps toString of the matching rows, ordered by the first column, so
        // that assertions compare whole rows as text. The 'T5%' filter keeps other models' rows
        // out of the result.
        return jt.queryForList("select " + cols + " from eagles_statistics where MODEL_ID like 'T5%' order by 1").toString();
    }

    /**
     * Asserts that the run throws with exactly msg as its message. fail() throws an
     * AssertionError, which the catch of Exception does not take, so a run that does not throw
     * still fails the test.
     */
    private void fails(String ssId, String id, String msg) {
        try {
            service.run(ssId, id, DATE);
            fail();
        } catch (Exception e) {
            assertEquals(msg, e.getMessage());
        }
    }

    @Test
    public void releasedModelsTaskFillsSignals() throws Exception {
        jdbc.update("insert into eagles_object (SS_ID, OBJECT_ID, OBJECT_NAME) values ('EAGLES', 'T5O', '客户')");
        jdbc.update("insert into eagles_model (SS_ID, MODEL_ID) values ('EAGLES', 'T5-M1')");
        // Releases the model with two pre-SQL statements separated by ';' that fill T5_LOAN. The
        // data SQL keeps rows with AMT above ${min}, and the params JSON sets min to 5. Bank
        // 110000 (AMT 9) passes and bank 120000 (AMT 1) is dropped.
        mvc.perform(post("/releaseRiskModel.ajax").param("f", "*.rm0101").param("ssId", "EAGLES").param("modelId", "T5-M1")
                .param("modelLv", "1").param("objectId", "T5O").param("tableNames", "T5_LOAN").param("releaseFlag", "Y")
                .param("preSql", "insert into T5_LOAN values ('110000', 9); insert into T5_LOAN values ('120000', 1)")
                .param("dataSql", "select BANK_ID, '${dataDate}' DATA_DATE, 'S' || BANK_ID SIGNAL_ID, 'T5O' OBJECT_ID from T5_LOAN where AMT > ${min}")
                .param("params", "[{\"paramId\": \"${min}\", \"paramType\": \"x\", \"paramVal\": \"5\"}]"))
                .andExpect(jsonPath("$.success").value(true));
        // The task ID is "RISK_" plus the model ID with '-' turned into '_', so T5-M1 gives
        // RISK_T5_M1.
        mvc.perform(get("/runTask.ajax").param("taskId", "RISK_T5_M1").param("date", DATE)).andExpect(jsonPath("$.success").value(true));
        // OBJECT_NAME is taken from eagles_object, SIGNAL_ID is 'S' joined to BANK_ID, the row
        // starts at step S1 of RISK_FLOW with status 机构处理, and MEMO stays null.
        assertEquals("[{BANK_ID=110000, DATA_DATE=2026-11-30, SIGNAL_ID=S110000, OBJECT_ID=T5O, OBJECT_NAME=客户, SS_ID=EAGLES,"
                + " MODEL_ID=T5-M1, STEP_ID=S1, FLOW_ID=RISK_FLOW, STATUS=机构处理, MEMO=null}]", rows(jdbc, "*"));
    }

    @Test
    public void levelWithoutFlowMembersAndClear() throws Exception {
        // Object T5O has no members SQL. T5B's members come from jes_inst, with INST_ID as RO_ID
        // and INST_SMP_NAME as RO_NAME.
        jdbc.update("insert into eagles_object (SS_ID, OBJECT_ID, OBJECT_NAME, MEMBERS_SQL) values ('EAGLES', 'T5O', '客户', null),"
                + " ('EAGLES', 'T5B', '机构', 'select INST_ID RO_ID, INST_SMP_NAME RO_NAME from jes_inst')");
        model("EAGLES", "T5-L3", "3", "T5O", "Y", ROW, null);
        model("EAGLES", "T5-B", "1", "T5B", "Y", "select INST_ID BANK_ID, '${dataDate}' DATA_DATE, 'S' SIGNAL_ID, INST_ID RO_ID"
                + " from jes_inst where INST_ID in ('120000', '130000')", null);
        // Two earlier rows for T5-L3, one on the run date and one on an earlier date. Only the
        // run-date row is expected to be cleared by the run.
        jdbc.update("insert into eagles_statistics (MODEL_ID, SS_ID, DATA_DATE, BANK_ID) values ('T5-L3', 'EAGLES', ?, '1OLD'),"
                + " ('T5-L3', 'EAGLES', '2026-10-31', '1KEPT')", DATE);
        service.run("EAGLES", "T5-L3", DATE);
        service.run("EAGLES", "T5-B", DATE);
        // The level-3 row gets no step, flow or status. The T5-B rows take their OBJECT_NAME from
        // the members' RO_NAME and are placed in the flow. 1OLD is gone and 1KEPT remains.
        assertEquals("[{BANK_ID=110000, OBJECT_NAME=客户, STEP_ID=null, FLOW_ID=null, STATUS=null},"
                + " {BANK_ID=120000, OBJECT_NAME=上海分行, STEP_ID=S1, FLOW_ID=RISK_FLOW, STATUS=机构处理},"
                + " {BANK_ID=130000, OBJECT_NAME=深圳分行, STEP_ID=S1, FLOW_ID=RISK_FLOW, STATUS=机构处理},"
                + " {BANK_ID=1KEPT, OBJECT_NAME=null, STEP_ID=null, FLOW_ID=null, STATUS=null}]",
                rows(jdbc, "BANK_ID, OBJECT_NAME, STEP_ID, FLOW_ID, STATUS"));
    }

    @Test
    public void unreleasedMissingAndFlowlessModels() throws Exception {
        jdbc.update("insert into eagles_object (SS_ID, OBJECT_ID, OBJECT_NAME) values ('EAGLES', 'T5O', '客户'), ('T5', 'T5O', '客户')");
        jdbc.update("insert into jes_dictionary (DICT_ID, DICT_KEY, DICT_VALUE, V1, SORT_NO) values ('T5_RISK_LV', '1', '高', 'Y', 1)");
        model("EAGLES", "T5-N", "1", "T5O", "N", ROW, null);
        model("T5", "T5-F", "1", "T5O", "Y", ROW, null);
        // An unreleased model (flag N) runs without error and writes no rows.
        service.run("EAGLES", "T5-N", DATE);
        assertEquals("[]", rows(jdbc, "*"));
        // An unknown model ID throws a "不存在" message naming the subsystem and the model.
        fails("EAGLES", "T5-X", "风险统计失败：ssId[EAGLES],modelId[T5-X]不存在!");
        // A released model in subsystem T5 throws because no flow is set up for it.
        fails("T5", "T5-F", "风险统计失败：ssId[T5],modelId[T5-F]没有配置流程！");
    }

    @Test
    public void modelRunsOnItsDataSource() throws Exception {
        // A second in-memory H2 database. The true argument makes close() on its single connection
        // do nothing, so the database lives until destroy().
        SingleConnectionDataSource ds = new SingleConnectionDataSource("jdbc:h2:mem:t5ds;MODE=Oracle", true);
        DefaultListableBeanFactory beans = (DefaultListableBeanFactory) ((ConfigurableApplicationContext) context).getBeanFactory();
        // Registered under the name that the model's DATA_SOURCES column gives, so the run can
        // find it.
        beans.registerSingleton("t5ds", ds);
        try {
            JdbcTemplate other = new JdbcTemplate(ds);
            // The run writes its statistics into this database, so it needs its own
            // eagles_statistics table.
            other.execute("create table eagles_statistics (BANK_ID varchar, DATA_DATE varchar, SIGNAL_ID varchar, OBJECT_ID varchar,"
                    + " OBJECT_NAME varchar, SS_ID varchar, MODEL_ID varchar, STEP_ID varchar, FLOW_ID varchar, STATUS varchar)");
            jdbc.update("insert into eagles_object (SS_ID, OBJECT_ID, OBJECT_NAME) values ('EAGLES', 'T5O', '客户')");
            model("EAGLES", "T5-D", "3", "T5O", "Y", ROW, "t5ds");
            service.run("EAGLES", "T5-D", DATE);
            // The other database holds no eagles_object table, so OBJECT_NAME 客户 must have been
            // read from the main database while the row was written to t5ds.
            assertEquals("[{BANK_ID=110000, OBJECT_NAME=客户}]", rows(other, "BANK_ID, OBJECT_NAME"));
            assertEquals("[]", rows(jdbc, "*"));
        } finally {
            // Removes the bean and closes the connection so that later tests neither see nor keep
            // t5ds.
            beans.destroySingleton("t5ds");
            ds.destroy();
        }
    }

    @Test
    public void paramsOfEachKind() {
        // Public parameter PUB = 42, read by parameters of type p.
        jdbc.update("insert into eagles_params (SS_ID, PARAM_ID, PARAM_VAL) values ('EAGLES', 'PUB', '42')");
        // Each triple is PARAM_ID, PARAM_TYPE, PARAM_VAL. For run date 2026-11-30, type s maps
        // date8→20261130, date10→2026-11-30, startDate→2026-11-01 and keeps any other value (x).
        // Type h evaluates sq, giving one month back from the run date (2026-10-31) or from
        // 2026-08-31 (2026-07-31). Type p looks the value up in eagles_params (PUB→42) and keeps a
        // missing one (NONE). Type x keeps its value. "${a}" comes back as key a.
        String[][] params = { { "${a}", "s", "date8" }, { "b", "s", "date10" }, { "c", "s", "startDate" }, { "d", "s", "x" },
                { "e", "h", "sq(\"month\", 1)" }, { "f", "h", "sq(\"2026-08-31\", \"month\", 1)" }, { "g", "p", "PUB" },
                { "h", "p", "NONE" }, { "i", "x", "v" }, { "j", "s", "today" }, { "k", "s", "now" } };
        for (String[] p : params) {
            jdbc.update("insert into eagles_model_params (SS_ID, MODEL_ID, PARAM_ID, PARAM_TYPE, PARAM_VAL) values ('EAGLES', 'T5-P', ?, ?, ?)",
                    (Object[]) p);
        }
        // The TreeMap sorts the keys so that the toString order is fixed. The result also carries
        // dataDate, modelId and ssId.
        Map<String, Object> values = new TreeMap<String, Object>(service.getParams("EAGLES", "T5-P", DATE));
        // today and now depend on the clock, so they are removed and checked on their own. now
        // must be today's date, then a space, then more text.
        assertEquals(DateUtil.getToday(), values.remove("j"));
        assertTrue(((String) values.remove("k")).startsWith(DateUtil.getToday() + " "));
        assertEquals("{a=20261130, b=2026-11-30, c=2026-11-01, d=x, dataDate=2026-11-30, e=2026-10-31, f=2026-07-31, g=42, h=NONE,"
                + " i=v, modelId=T5-P, ssId=EAGLES}", values.toString());
        Set<String> usages = new TreeSet<String>();
        // Both registered forms of sq must be listed with their usages.
        for (ExpressModel m : ExpressEngine.getFunctionList()) {
            usages.add(m.getName() + ": " + m.getUsage());
        }
        assertEquals("[sq: sq(\"date\", \"freq\", n), sq: sq(\"freq\", n)]", usages.toString());
    }
}
