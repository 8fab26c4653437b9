/*
 * Holds one risk-indicator model as plain String properties, most of them mirroring a column of
 * the eagles_model table plus a user display name, so the MyBatis mapper can read and write it by
 * property name. Every field starts null and is filled only through the setters or by the mapper's
 * result maps. No field is validated or converted here. Dates, flags and frequencies stay raw
 * strings, so any parsing or comparison falls to callers. The class is Serializable so instances
 * can be passed or stored in serialized form.
 */
package jes.eagles.entity;

import java.io.Serializable;

/**
 * 风险指标实体类
 * 
 */
public class RiskModel implements Serializable {
    
    /**
     * Kept fixed so serialized instances stay readable after the class is recompiled; changing it
     * makes older serialized streams fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 3560745984768281203L;
    
    /**
     * 所属系统：SS_ID
     */
    private String ssId;
    
    /**
     * 模型ID：MODEL_ID
     */
    private String modelId;
    
    /**
     * 模型名称：MODEL_DESC
     */
    private String modelDesc;
    
    /**
     * 指标类型：MODEL_TYPE
     */
    private String modelType;
    
    /**
     * 指标层级：MODEL_LV
     */
    private String modelLv;
    
    /**
     * 部门ID：DEPT_ID
     */
    private String deptId;
    
    /**
     * 模型用途：MODEL_GIST
     */
    private String modelGist;
    
    /**
     * 模型备注：MODEL_REMARK
     */
    private String modelRemark;
    
    /**
     * 执行预存语句：PRE_SQL
     */
    private String preSql;
    
    /**
     * 执行计算语句：DATA_SQL
     */
    private String dataSql;
    
    /**
     * OBJECT_ID
     */
    private String objectId;
    
    /**
     * DATA_SOURCES
     */
    private String dataSources;
    
    /**
     * TABLE_NAMES
     */
    private String tableNames;
    
    /**
     * 展示语句：VIEW_SQL
     */
    private String viewSql;
    /**
     * 发布用户
     */
    private String releaseUser;
    
    /**
     * 用户名称
     */
    private String userName;
    
    /**
     * 发布日期
     */
    private String releaseDate;
    
    /**
     * 状态
     */
    private String releaseFlag;
    
    /**
     * 模型参数
     */
    private String params;
    
    /**
     * 频度
     */
    private String modelFreq;
    
    public String getSsId() {
        return ssId;
    }
    
    public void setSsId(String ssId) {
        this.ssId = ssId;
    }
    
    public String getModelId() {
        return modelId;
    }
    
    public void setModelId(String modelId) {
        this.modelId = modelId;
    }
    
    public String getModelDesc() {
        return modelDesc;
    }
    
    public void setModelDesc(String modelDesc) {
        this.modelDesc = modelDesc;
    }
    
    public String getModelType() {
        return modelType;
    }
    
    public void setModelType(String modelType) {
        this.modelType = modelType;
    }
    
    public String getModelLv() {
        return modelLv;
    }
    
    public void setModelLv(String modelLv) {
        this.modelLv = modelLv;
    }
    
    public String getDeptId() {
        return deptId;
    }
    
    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }
    
    public String getModelGist() {
        return modelGist;
    }
    
    public void setModelGist(String modelGist) {
        this.modelGist = modelGist;
    }
    
    public String getModelRemark() {
        return modelRemark;
    }
    
    public void setModelRemark(String modelRemark) {
        this.modelRemark = modelRemark;
    }
    
    public String getPreSql() {
        return preSql;
    }
    
    public void setPreSql(String preSql) {
        this.preSql = preSql;
    }
    
    public String getDataSql() {
        return dataSql;
    }
    
    public void setDataSql(String dataSql) {
        this.dataSql = dataSql;
    }
    
    /**
     * Also readable on its own through the mapper's selectViewSql, which fetches just this column
     * by the SS_ID and MODEL_ID pair.
     */
    public String getViewSql() {
        return viewSql;
    }
    
    public void setViewSql(String viewSql) {
        this.viewSql = viewSql;
    }
    
    public String getReleaseUser() {
        return releaseUser;
    }
    
    public void setReleaseUser(String releaseUser) {
        this.releaseUser = releaseUser;
    }
    
    /**
     * Stored as a VARCHAR string; insertRiskModel does not write it, and only releaseRiskModel and
     * releaseRiskModel2 set the column.
     */
    public String getReleaseDate() {
        return releaseDate;
    }
    
    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }
    
    /**
     * Mapped to a CHAR column; insertRiskModel writes it, updateRiskModel leaves it as stored, and
     * afterwards only the two release statements change it.
     */
    public String getReleaseFlag() {
        return releaseFlag;
    }
    
    public void setReleaseFlag(String releaseFlag) {
        this.releaseFlag = releaseFlag;
    }
    
    public String getObjectId() {
        return objectId;
    }
    
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
    
    public String getDataSources() {
        return dataSources;
    }
    
    public void setDataSources(String dataSources) {
        this.dataSources = dataSources;
    }
    
    /**
     * Read back as VARCHAR but written as CLOB by the mapper's insert and update statements.
     */
    public String getTableNames() {
        return tableNames;
    }
    
    public void setTableNames(String tableNames) {
        this.tableNames = tableNames;
    }
    
    /**
     * Filled from USER_CNAME through the left join on RELEASE_USER in the mapper's selects, so it
     * is null when no user row matches; no mapper statement writes it back.
     */
    public String getUserName() {
        return userName;
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    public String getParams() {
        return params;
    }
    
    public void setParams(String params) {
        this.params = params;
    }
    
    /**
     * Written only by releaseRiskModel and releaseRiskModel2; insert and plain update leave the
     * column as it was.
     */
    public String getModelFreq() {
        return modelFreq;
    }
    
    public void setModelFreq(String modelFreq) {
        this.modelFreq = modelFreq;
    }
    
}
