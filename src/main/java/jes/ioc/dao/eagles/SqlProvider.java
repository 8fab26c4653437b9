/*
 * Builds the SQL strings named by the mappers' @SelectProvider annotations, each by passing the
 * caller's filter map and a base query to JdbcUtil.makeSqlCondition.
 */
package jes.ioc.dao.eagles;

import java.util.Map;

import jes.utils.JdbcUtil;

public class SqlProvider
{

	/**
	 * Only this template has a ${condition} marker, placed before its ORDER BY, and it joins
	 * jes_user to add the releasing user's USER_CNAME.
	 */
	public String selectRiskModelByPage(Map<String, String> param) {
		return JdbcUtil.makeSqlCondition(param, "select t.*, u.USER_CNAME from eagles_model t left join jes_user u on t.RELEASE_USER=u.USER_ID where (1=1) ${condition} order by t.MODEL_ID");
	}
	
	public String selectRiskModelCount(Map<String, String> param) {
		return JdbcUtil.makeSqlCondition(param, "select count(*) from eagles_model t where (1=1)");
	}
	
	public String selectRiskObjectByPage(Map<String, String> param) {
		return JdbcUtil.makeSqlCondition(param, "select * from eagles_object t where (1=1)");
	}
	
	/**
	 * Uses the three-argument form with false and has no where (1=1), unlike the other templates.
	 */
	public String selectRiskObjectCount(Map<String, String> param) {
		return JdbcUtil.makeSqlCondition(param, "select count(*) from eagles_object t", false);
	}
	
	public String selectRiskParamByPage(Map<String, String> param) {
		return JdbcUtil.makeSqlCondition(param, "select * from eagles_params  where (1=1)");
	}
	
	public String selectRiskParamCount(Map<String, String> param) {
		return JdbcUtil.makeSqlCondition(param, "select count(*) from eagles_params  where (1=1)");
	}
}
