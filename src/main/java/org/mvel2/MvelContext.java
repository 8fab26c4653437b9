/*
 * MVEL variable resolver factory that keeps its variables in its own HashMap and reads and writes
 * them by name.
 */
package org.mvel2;

import java.util.HashMap;

import org.mvel2.integration.impl.MapVariableResolverFactory;

/**
 * 表达式计算上下文：以Map保存变量的变量解析工厂
 */
public class MvelContext extends MapVariableResolverFactory {

    public MvelContext() {
        super(new HashMap<String, Object>());
    }

    public void putValue(String name, Object value) {
        // Replaces any earlier value stored under the same name.
        variables.put(name, value);
    }

    public Object get(String name) {
        return variables.get(name);
    }
}
