package jes.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jes.subsystem.s.JdbcSupportDAO.DbType;

/**
 * SQL拼装工具
 */
public class JdbcUtil {

    /** 分页及路由参数，不作为查询条件 */
    private static final Set<String> SKIPPED = new HashSet<String>(Arrays.asList("f", "start", "limit", "page", "_dc"));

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
        StringBuilder cond = new StringBuilder(hasWhere ? "" : " where 1=1");
        for (Map.Entry<String, String> e : params.entrySet()) {
            String key = e.getKey();
            if (!SKIPPED.contains(key) && key.matches("[A-Za-z]\\w*") && StringUtil.isNotBlank(e.getValue())) {
                cond.append(" and ").append(key.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase())
                        .append(" = #{").append(key).append("}");
            }
        }
        if (sql.contains("${condition}")) {
            return sql.replace("${condition}", cond);
        }
        return sql + cond;
    }

    /**
     * 分页语句（SQL:2008 offset/fetch，各支持的数据库通用），start与limit写入语句文本
     */
    public static String getPagingSQL(DbType dbType, String sql, int start, int limit) {
        return sql + " offset " + start + " rows fetch next " + limit + " rows only";
    }

    public static String getCountSql(String sql) {
        return "select count(*) from (" + sql + ") t_count";
    }
}
