/*
 * Declares statistics queries without annotation SQL: a paged list with a long count over one
 * String filter map, and two grouped counts that take an Object map.
 */
package jes.ioc.dao.eagles;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.RowBounds;

public interface RiskStatisticsMapper
{
	List<Map<String,Object>> selectRiskStatistics(Map<String, String> params,RowBounds rowBounds);
	long selectRiskStatisticsCount(Map<String, String> params);
	List<Map<String,Object>> selectDisposeCountByStatus(Map<String, Object> params);
	List<Map<String,Object>> selectDisposeCountByBank(Map<String, Object> params);
}
