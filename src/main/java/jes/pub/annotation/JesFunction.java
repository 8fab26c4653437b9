package jes.pub.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 函数注册注解
 */
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface JesFunction {
    /**
     * 函数类型
     */
    public String type();

    /**
     * 函数的名称
     */
    public String name();

    /** 适用类型 */
    public String[] usingTypes() default {};

    /** 描述 */
    public String description();

    /**
     * 用法
     */
    public String usage();

}
