package jes.utils;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 字符串工具
 */
public class StringUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /** ${name} 形式的占位符 */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{(.+?)\\}");

    private StringUtil() {
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean isY(String str) {
        return "Y".equals(str);
    }

    public static String collectionToDelimitedString(Collection<?> coll, String delim) {
        StringBuilder sb = new StringBuilder();
        for (Object o : coll) {
            if (sb.length() > 0) {
                sb.append(delim);
            }
            sb.append(o);
        }
        return sb.toString();
    }

    /**
     * JSON文本转为对象
     */
    public static <T> T objectFormJson(String json, Class<T> clazz) {
        try {
            return MAPPER.readValue(json, clazz);
        } catch (IOException e) {
            throw new IllegalArgumentException("JSON解析失败：" + json, e);
        }
    }

    /**
     * 将文本中的每个 ${name} 替换为map中name的值，map中没有的占位符保持原样
     */
    public static String makeTruthString(String text, Map<String, ?> values) {
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String name = m.group(1);
            String value = values.containsKey(name) ? String.valueOf(values.get(name)) : m.group();
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public static String makeSqlLike(String value) {
        return "%" + value + "%";
    }

    /**
     * 编号与名称组成的显示文本
     */
    public static String idNameText(String id, String name) {
        return "[" + id + "]" + name;
    }

    /**
     * 两部分组成一个Map键，允许null
     */
    public static String safeJoin(String first, String second) {
        return String.valueOf(first) + '\u0001' + String.valueOf(second);
    }
}
