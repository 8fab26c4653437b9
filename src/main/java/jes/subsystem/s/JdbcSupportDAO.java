/*
 * Keeps the platform data source as a static JdbcTemplate so that code outside Spring can query
 * through static methods. Spring calls the setter at startup, and getJdbcTemplate returns null
 * until then. The database type is read lazily from the connection metadata and cached, and
 * getFieldName runs a query only to read its column labels.
 */
package jes.subsystem.s;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Repository;

/**
 * 保存平台数据源，供静态调用
 */
@Repository
public class JdbcSupportDAO {

    /** 数据库类型，常量名即druid的数据库类型名 */
    public enum DbType {
        h2, oracle, mysql, postgresql, sqlserver, db2
    }

    private static JdbcTemplate jdbcTemplate;

    private static DbType dbType;

    @Autowired
    public void setDataSource(@Qualifier("dataSource") DataSource dataSource) {
        jdbcTemplate = new JdbcTemplate(dataSource);
        // Clears the cached type so it is read again from the new data source.
        dbType = null;
    }

    public static JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    /**
     * 从连接读取数据库类型
     */
    public static DbType getDbType() {
        // Compares the product name, lowercased and with spaces removed, against each constant;
        // e.g. "Microsoft SQL Server" becomes "microsoftsqlserver" and matches sqlserver. If
        // several constants match, the last in declaration order wins; if none match, the type
        // stays null and is looked up again on the next call.
        if (dbType == null) {
            String product = jdbcTemplate.execute((ConnectionCallback<String>) con -> con.getMetaData().getDatabaseProductName());
            for (DbType type : DbType.values()) {
                if (product.toLowerCase(Locale.ROOT).replace(" ", "").contains(type.name())) {
                    dbType = type;
                }
            }
        }
        return dbType;
    }

    /**
     * 查询语句的列标签，args为语句的绑定参数
     */
    public static List<String> getFieldName(String sql, Object... args) {
        return jdbcTemplate.query(sql, args, (ResultSetExtractor<List<String>>) rs -> {
            ResultSetMetaData meta = rs.getMetaData();
            List<String> names = new ArrayList<String>();
            // Column indexes start at 1, and labels reflect aliases, e.g. select a as b gives b.
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                names.add(meta.getColumnLabel(i));
            }
            return names;
        });
    }
}
