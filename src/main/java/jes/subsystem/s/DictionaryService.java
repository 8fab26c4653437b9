/*
 * Loads dictionary items from jes_dictionary by dictionary ID, maps each row to a map of four
 * keys, and keeps the list in a concurrent map so later calls skip the query. The keyed variant
 * builds a fresh map from the cached list on every call.
 */
package jes.subsystem.s;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/**
 * 数据字典，从字典表读取后缓存；每项为含 key、value、v1、v2 的Map
 */
@Service
public class DictionaryService {

    /**
     * Nothing in this class removes entries, so later changes to the table are not seen.
     */
    private final Map<String, List<Map<String, String>>> cache = new ConcurrentHashMap<String, List<Map<String, String>>>();

    /**
     * 字典项列表，按字典顺序
     */
    public List<Map<String, String>> getDictListFromCache(String dictId) {
        List<Map<String, String>> items = cache.get(dictId);
        // Check then put: two threads that miss at once both query, and the later put wins. An
        // unknown ID caches an empty list.
        if (items == null) {
            items = JdbcSupportDAO.getJdbcTemplate().query(
                    "select DICT_KEY, DICT_VALUE, V1, V2 from jes_dictionary where DICT_ID=? order by SORT_NO",
                    (rs, i) -> {
                        Map<String, String> item = new LinkedHashMap<String, String>();
                        item.put("key", rs.getString("DICT_KEY"));
                        item.put("value", rs.getString("DICT_VALUE"));
                        item.put("v1", rs.getString("V1"));
                        item.put("v2", rs.getString("V2"));
                        return item;
                    }, dictId);
            cache.put(dictId, items);
        }
        return items;
    }

    /**
     * 字典项按key索引，没有字典时为空Map
     */
    public Map<String, Map<String, String>> getDictMapFromCache(String dictId) {
        Map<String, Map<String, String>> map = new LinkedHashMap<String, Map<String, String>>();
        for (Map<String, String> item : getDictListFromCache(dictId)) {
            // A repeated key keeps the later item, which with SORT_NO order is the one sorted
            // last.
            map.put(item.get("key"), item);
        }
        return map;
    }
}
