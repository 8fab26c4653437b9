/*
 * Holds the values of one flow action as a string-keyed map, with a reader that returns any stored
 * value as text.
 */
package jes.vine.context;

import java.util.HashMap;

/**
 * 流程动作上下文（JSON对象）：signalId、modelId、dataDate、flowId、stepId、actionId、memo
 */
public class ActionContext extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public String getString(String key) {
        Object value = get(key);
        // Returns null for a missing key or a null value, and otherwise the value's toString().
        return value == null ? null : value.toString();
    }
}
