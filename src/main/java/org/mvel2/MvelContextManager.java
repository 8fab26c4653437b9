/*
 * Keeps one MvelContext per thread. getContext returns null on a thread that has not called
 * setContext.
 */
package org.mvel2;

/**
 * 当前线程的表达式计算上下文
 */
public class MvelContextManager {

    private static final ThreadLocal<MvelContext> CONTEXT = new ThreadLocal<MvelContext>();

    private MvelContextManager() {
    }

    public static void setContext(MvelContext context) {
        CONTEXT.set(context);
    }

    public static MvelContext getContext() {
        return CONTEXT.get();
    }
}
