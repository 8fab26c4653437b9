/*
 * Builds a form reply as an insertion-ordered map, so success comes first, then msg, then any
 * entries callers add.
 */
package jes.pub.model;

import java.util.LinkedHashMap;

/**
 * 表单提交结果：序列化为一个JSON对象 {success, msg, 其他附加项}
 */
public class EasyResult4FormSubmit extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to success true, with no msg entry.
     */
    public EasyResult4FormSubmit() {
        this(true);
    }

    public EasyResult4FormSubmit(boolean success) {
        setSuccess(success);
    }

    public EasyResult4FormSubmit(boolean success, String msg) {
        setSuccess(success);
        setMsg(msg);
    }

    public void setSuccess(boolean success) {
        put("success", success);
    }

    /**
     * A null msg is still stored, as a key with a null value.
     */
    public void setMsg(String msg) {
        put("msg", msg);
    }
}
