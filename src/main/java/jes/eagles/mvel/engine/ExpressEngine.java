/*
 * Compiles MVEL expression strings once and caches the compiled form keyed by the exact text, then
 * runs them against a variable resolver factory or a variable map. All compilation uses one shared
 * ParserContext, into which the static initializer imports each public method of Function carrying
 * @JesFunction, so expressions can call those functions by annotation name. Functions registered
 * later reach only expressions compiled afterwards, since cached entries are not recompiled.
 */
package jes.eagles.mvel.engine;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jes.eagles.mvel.function.Function;
import jes.pub.annotation.JesFunction;

import org.mvel2.MVEL;
import org.mvel2.ParserContext;
import org.mvel2.integration.VariableResolverFactory;

/**
 * 表达式引擎，编译过的表达式按表达式内容缓存
 */
public class ExpressEngine {

    /**
     * Shared by every compilation; its imports make names like sq resolvable inside expressions.
     */
    private static final ParserContext PARSER_CONTEXT = new ParserContext();
    /** 编译过的表达式 */
    private static Map<String, Object> compiledExpress = new ConcurrentHashMap<String, Object>();
    /** 函数列表 */
    private static final List<ExpressModel> functionList = new ArrayList<ExpressModel>();

    static {
        // 默认注册函数类，所有自定义函数在这里写入
        registClass(Function.class);
    }

    /** 私有化构造器 */
    private ExpressEngine() {
    }

    /**
     * 编译表达式方法
     *
     * @param expression 字符串表达式
     */
    public static void compileExpress(String expression) {
        // The key is the raw string, so "a+b" and "a + b" are compiled and cached separately.
        Serializable serializable = MVEL.compileExpression(expression, PARSER_CONTEXT);
        compiledExpress.put(expression, serializable);
    }

    /**
     * 将具体的方法注册到解析器中
     * @param name 方法名
     * @param method 方法
     */
    private static void registMethod(String name, Method method) {
        PARSER_CONTEXT.addImport(name, method);
    }

    /**
     * 配置注册类
     *
     * @param clazz 需要注册的类
     */
    @SuppressWarnings("rawtypes")
    public static void registClass(Class clazz) {
        // getMethods returns only public methods, inherited ones included, so a non-public
        // annotated method is never imported.
        Method[] methods = clazz.getMethods();
        for (int i = 0; i < methods.length; i++) {
            JesFunction annotation = methods[i].getAnnotation(JesFunction.class);
            if (annotation != null) {
                // Both sq overloads in Function reach addImport under the same name "sq", and each
                // adds its own entry to functionList.
                registMethod(annotation.name(), methods[i]);
                functionList.add(new ExpressModel(annotation));
            }
        }
    }

    /**
     * 使用变量解析工厂执行计算，返回具体的结果
     * 
     * @param expression
     *            字符表达式
     * @param factory
     *            变量解析工厂
     * @return 返回具体的结果
     */
    public static Object calc(String expression, VariableResolverFactory factory) {
        // The check and the compile are separate steps, so two threads with a new expression may
        // both compile it and the later put replaces the earlier result.
        if (!compiledExpress.containsKey(expression)) {
            compileExpress(expression);
        }
        return MVEL.executeExpression(compiledExpress.get(expression), factory);
    }

    /**
     * 执行计算，返回具体的结果
     * 
     * @param expression
     *            字符表达式
     * @param map
     *            表达公式中使用到的变量的Map
     * @return 返回具体的结果
     */
    public static Object calc(String expression, Map<String, String> map) {
        // Shares the cache with the factory overload, so an expression compiled by either is
        // reused by the other.
        if (!compiledExpress.containsKey(expression)) {
            compileExpress(expression);
        }
        return MVEL.executeExpression(compiledExpress.get(expression), map);
    }

    /**
     * 获得所有表达式函数
     *
     * @return 返回所有的函数列表
     */
    public static final List<ExpressModel> getFunctionList() {
        // Returns the list the engine appends to, not a copy, so later registrations show up in
        // it.
        return functionList;
    }

}
