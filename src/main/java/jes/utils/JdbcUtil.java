/*
 * Builds SQL text: one and-condition per request parameter, paging and count wrappers, and a
 * rewrite of ${name} placeholders into bound parameters. makeSqlCondition emits #{key} markers for
 * a later layer to bind, while makePreparedSql fills the caller's args list in the order the ?
 * markers appear.
 */
package jes.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jes.subsystem.s.JdbcSupportDAO.DbType;

/**
 * SQL拼装工具
 */
public class JdbcUtil {

    /** 分页及路由参数，不作为查询条件 */
    private static final Set<String> SKIPPED = new HashSet<String>(Arrays.asList("f", "start", "limit", "page", "_dc"));

    /** ${name} 占位符；整个字符串常量 '${name}' 一并匹配 */
    private static final Pattern PLACEHOLDER = Pattern.compile("'\\$\\{([^}]+)\\}'|\\$\\{([^}]+)\\}");

    private JdbcUtil() {
    }

    public static String makeSqlCondition(Map<String, String> params, String sql) {
        return makeSqlCondition(params, sql, true);
    }

    /**
     * 每个非空的请求参数生成条件 and COLUMN = #{key}（驼峰键名转为大写下划线列名），
     * 放在sql的 ${condition} 处，没有则加在末尾；hasWhere为false时以 where 1=1 开头
     */
    public static String makeSqlCondition(Map<String, String> params, String sql, boolean hasWhere) {
        // With hasWhere false, the leading where 1=1 lets every condition start with and.
        StringBuilder cond = new StringBuilder(hasWhere ? "" : " where 1=1");
        for (Map.Entry<String, String> e : params.entrySet()) {
            String key = e.getKey();
            // Only keys that look like identifiers become column names, and a blank value adds no
            // condition.
            if (!SKIPPED.contains(key) && key.matches("[A-Za-z]\\w*") && StringUtil.isNotBlank(e.getValue())) {
                // Inserts an underscore before each capital that follows a lowercase letter or
                // digit, then uppercases: userId becomes USER_ID, and instId2X becomes INST_ID2_X.
                cond.append(" and ").append(key.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase())
                        .append(" = #{").append(key).append("}");
            }
        }
        // Every ${condition} is replaced; without one, the conditions are appended to the end.
        if (sql.contains("${condition}")) {
            return sql.replace("${condition}", cond);
        }
        return sql + cond;
    }

    /**
     * 分页语句（SQL:2008 offset/fetch，各支持的数据库通用），start与limit写入语句文本
     */
    public static String getPagingSQL(DbType dbType, String sql, int start, int limit) {
        // dbType is not read, so every type gets the same suffix.
        return sql + " offset " + start + " rows fetch next " + limit + " rows only";
    }

    public static String getCountSql(String sql) {
        // Wraps the statement as a derived table named t_count and counts its rows.
        return "select count(*) from (" + sql + ") t_count";
    }

    /**
     * 将sql中values里有的每个 ${name} 换为绑定参数，其值依次加入args：'${name}' 与字符串常量外的 ${name}
     * 换为 cast(? as varchar(4000))（有类型，可作为子查询的列），字符串常量中的换为 ' || ? || '；values里没有的占位符保持原样
     */
    public static String makePreparedSql(String sql, Map<String, ?> values, List<Object> args) {
        Matcher m = PLACEHOLDER.matcher(sql);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String name = m.group(1) != null ? m.group(1) : m.group(2);
            // Arguments are added in match order, which is the order of the ? markers left in the
            // text; names not in values add no argument.
            if (values.containsKey(name)) {
                args.add(values.get(name));
                // Counts the quote characters before the match, and an odd count means the match
                // sits inside a string literal. E.g. in select 'a${x}' one quote precedes ${x}, so
                // it becomes ' || ? ||', splicing the value into the literal.
                int quotes = m.start() - sql.substring(0, m.start()).replace("'", "").length();
                // A whole quoted '${name}' matches group 1 and becomes a typed cast, dropping its
                // quotes.
                m.appendReplacement(sb, m.group(2) != null && quotes % 2 == 1 ? "' || ? || '" : "cast(? as varchar(4000))");
            }
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
