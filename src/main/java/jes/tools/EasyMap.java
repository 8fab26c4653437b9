/*
 * String map that keeps insertion order; putValue returns the map so that calls can chain.
 */
package jes.tools;

import java.util.LinkedHashMap;

/**
 * 可链式赋值的字符串Map
 */
public class EasyMap extends LinkedHashMap<String, String> {

    private static final long serialVersionUID = 1L;

    public EasyMap putValue(String key, String value) {
        put(key, value);
        return this;
    }
}
