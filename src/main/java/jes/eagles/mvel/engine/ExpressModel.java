/*
 * Copies the type, name, description and usage of a JesFunction annotation into an immutable
 * object, so those values can be passed around as plain data.
 */
package jes.eagles.mvel.engine;

import jes.pub.annotation.JesFunction;

/**
 * 表达式函数描述，由函数注册注解生成
 */
public class ExpressModel {

    /** 函数类型 */
    private final String type;
    /** 函数名称 */
    private final String name;
    /** 描述 */
    private final String description;
    /** 用法 */
    private final String usage;

    /**
     * Reads the four values once; the annotation's usingTypes array is not copied.
     */
    public ExpressModel(JesFunction function) {
        this.type = function.type();
        this.name = function.name();
        this.description = function.description();
        this.usage = function.usage();
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUsage() {
        return usage;
    }
}
