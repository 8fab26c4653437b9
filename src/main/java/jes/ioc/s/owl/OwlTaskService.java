/*
 * Reads and writes rows of the owl_task table through the shared JdbcTemplate held by
 * JdbcSupportDAO. A lookup maps columns to OwlTask by property name, and insert and update share
 * one argument array whose order matches both statements, with TASK_ID last.
 */
package jes.ioc.s.owl;

import java.util.List;

import jes.subsystem.s.JdbcSupportDAO;
import jes.sys.entity.owl.OwlTask;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Service;

/**
 * 调度任务
 */
@Service
public class OwlTaskService {

    /**
     * Returns the first matching row, or null when none matches.
     */
    public OwlTask selectByPrimaryKey(String taskId) {
        List<OwlTask> tasks = JdbcSupportDAO.getJdbcTemplate().query("select * from owl_task where TASK_ID=?",
                new BeanPropertyRowMapper<OwlTask>(OwlTask.class), taskId);
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    public int insert(OwlTask task) {
        return JdbcSupportDAO.getJdbcTemplate().update(
                "insert into owl_task (TASK_NAME, TASK_TYPE, CHECK_FLAG_TYPE, CONFIG_INFO, TIME_OUT, RETRY_TIMES, TASK_ID) values (?,?,?,?,?,?,?)",
                args(task));
    }

    public int update(OwlTask task) {
        return JdbcSupportDAO.getJdbcTemplate().update(
                "update owl_task set TASK_NAME=?, TASK_TYPE=?, CHECK_FLAG_TYPE=?, CONFIG_INFO=?, TIME_OUT=?, RETRY_TIMES=? where TASK_ID=?",
                args(task));
    }

    /**
     * The order must match the placeholders of both insert and update; TASK_ID is last, so in the
     * update it fills the where clause. retryTimes is boxed from an int and so is never null.
     */
    private Object[] args(OwlTask task) {
        return new Object[] { task.getTaskName(), task.getTaskType(), task.getCheckFlagType(), task.getConfigInfo(),
                task.getTimeOut(), task.getRetryTimes(), task.getTaskId() };
    }
}
