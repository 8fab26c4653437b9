/*
 * Turns every FrequenceType into a key/value map for a dropdown, using the constant name as key
 * and the display text as value.
 */
package jes.tools.frequence;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 频度下拉框数据
 */
public class FrequenceModel {

    private FrequenceModel() {
    }

    /**
     * 模块可选的频度，每项含 key、value；各模块可选频度相同
     */
    public static List<Map<String, String>> getFreqs(String module) {
        List<Map<String, String>> freqs = new ArrayList<Map<String, String>>();
        for (FrequenceType type : FrequenceType.values()) {
            Map<String, String> freq = new LinkedHashMap<String, String>();
            freq.put("key", type.name());
            freq.put("value", type.getText());
            freqs.add(freq);
        }
        return freqs;
    }
}
