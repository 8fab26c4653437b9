/*
 * Carries one parameter row of a risk model as a mutable bean keyed by system, model and parameter
 * ID, with its value, name, an optional link to a public parameter and a type code. The class
 * holds no logic: getters return and setters replace fields as given, with no checks, so null or
 * blank values pass through unchanged.
 */
package jes.eagles.entity;

/**
 * 风险模型参数
 */
public class RiskModelParams {

    /** 所属系统：SS_ID */
    private String ssId;

    /** 模型ID：MODEL_ID */
    private String modelId;

    /** 参数ID：PARAM_ID */
    private String paramId;

    /** 参数值：PARAM_VAL */
    private String paramVal;

    /** 参数名称：PARAM_NAME */
    private String paramName;

    /** 公共参数ID：PARAM_PUB_ID */
    private String paramPubId;

    /** 参数类型：PARAM_TYPE，s系统/h表达式/p公共参数 */
    private String paramType;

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

    public String getParamId() {
        return paramId;
    }

    public void setParamId(String paramId) {
        this.paramId = paramId;
    }

    public String getParamVal() {
        return paramVal;
    }

    public void setParamVal(String paramVal) {
        this.paramVal = paramVal;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    /**
     * Nothing in this class ties this ID to the type code; the two are set independently.
     */
    public String getParamPubId() {
        return paramPubId;
    }

    public void setParamPubId(String paramPubId) {
        this.paramPubId = paramPubId;
    }

    public String getParamType() {
        return paramType;
    }

    /**
     * Stored as given, with no check that the code is one of the letters in the field comment.
     */
    public void setParamType(String paramType) {
        this.paramType = paramType;
    }
}
