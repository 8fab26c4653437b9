/*
 * Bean for one scheduled task row, mapped by property name to the owl_task columns in the field
 * comments. OwlTaskService reads rows into it and writes its fields back in a fixed order.
 */
package jes.sys.entity.owl;

/**
 * 调度任务
 */
public class OwlTask {

    /** 任务ID：TASK_ID */
    private String taskId;

    /** 任务名称：TASK_NAME */
    private String taskName;

    /** 任务类型：TASK_TYPE */
    private String taskType;

    /** 检查标志类型：CHECK_FLAG_TYPE */
    private String checkFlagType;

    /** 任务内容：CONFIG_INFO */
    private String configInfo;

    /** 超时：TIME_OUT */
    private String timeOut;

    /** 重试次数：RETRY_TIMES */
    private int retryTimes;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getCheckFlagType() {
        return checkFlagType;
    }

    public void setCheckFlagType(String checkFlagType) {
        this.checkFlagType = checkFlagType;
    }

    public String getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
    }

    /**
     * The timeout is kept as text; this class does not parse or check it.
     */
    public String getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }

    /**
     * A primitive int, so a missing value reads as 0, while the String fields stay null.
     */
    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }
}
