/*
 * Looks up a DataSource bean by name in the Spring context and wraps it in a new JdbcTemplate on
 * every call.
 */
package jes.subsystem.s;

import javax.sql.DataSource;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 多数据源：按数据源bean名称取JdbcTemplate
 */
@Service
public class MuliDatasourceService implements ApplicationContextAware {

    private ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        this.context = context;
    }

    /**
     * @return 该名称数据源的JdbcTemplate，没有该数据源时为null
     */
    public JdbcTemplate getJdbcTemplate(String name) {
        // Checks that the bean exists and is a DataSource first, so an unknown name or a bean of
        // another type gives null instead of an exception.
        if (!context.containsBean(name) || !context.isTypeMatch(name, DataSource.class)) {
            return null;
        }
        return new JdbcTemplate(context.getBean(name, DataSource.class));
    }
}
