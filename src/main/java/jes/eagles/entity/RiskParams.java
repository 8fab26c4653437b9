/*
 * Holds one public parameter of a system as a mutable bean of ID, name and value strings; the
 * setters store values, null included, without checks.
 */
package jes.eagles.entity;

/**
 * 公共参数
 */
public class RiskParams {

    /** 所属系统：SS_ID */
    private String ssId;

    /** 参数ID：PARAM_ID */
    private String paramId;

    /** 参数名称：PARAM_NAME */
    private String paramName;

    /** 参数值：PARAM_VAL */
    private String paramVal;

    public String getSsId() {
        return ssId;
    }

    public void setSsId(String ssId) {
        this.ssId = ssId;
    }

    public String getParamId() {
        return paramId;
    }

    public void setParamId(String paramId) {
        this.paramId = paramId;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamVal() {
        return paramVal;
    }

    /**
     * The value is kept as a string whatever it means.
     */
    public void setParamVal(String paramVal) {
        this.paramVal = paramVal;
    }
}
