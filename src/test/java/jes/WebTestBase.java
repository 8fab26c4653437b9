/*
 * Base for the web tests. It loads the program's Spring context from applicationContext.xml, with
 * the JDBC URL pointed at an in-memory H2 database in Oracle mode, and builds a fresh MockMvc over
 * that context before each test. DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its
 * last connection closes, for as long as the JVM runs.
 */
package jes;

import jes.subsystem.s.JdbcSupportDAO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.WebApplicationContext;

/**
 * The program's own Spring configuration on an in-memory database; each test's changes are rolled back.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:applicationContext.xml")
@TestPropertySource(properties = "jdbc.url=jdbc:h2:mem:eagles;MODE=Oracle;DB_CLOSE_DELAY=-1")
@Transactional
public abstract class WebTestBase {

    @Autowired
    protected WebApplicationContext context;

    /**
     * Taken from JdbcSupportDAO's static accessor rather than injected. It is null until setUpMvc
     * has run.
     */
    protected JdbcTemplate jdbc;

    protected MockMvc mvc;

    @Before
    public void setUpMvc() {
        // Built before each test, so every test starts from a new MockMvc over the same context.
        mvc = MockMvcBuilders.webAppContextSetup(context).build();
        jdbc = JdbcSupportDAO.getJdbcTemplate();
    }
}
