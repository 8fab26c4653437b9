/*
 * Maps the eagles_object table with MyBatis annotations: paged listing and counting with SQL built
 * by SqlProvider, a key/value list of all objects, lookups by subsystem id alone or with an object
 * id, and single-row insert, update and delete. Rows are keyed by the pair SS_ID and OBJECT_ID.
 * Every RiskObject query maps the same five columns and reads MEMBERS_SQL from a CLOB into a
 * String.
 */
package jes.ioc.dao.eagles;

import java.util.List;
import java.util.Map;

import jes.eagles.entity.RiskObject;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.Update;
import org.apache.ibatis.session.RowBounds;
import org.apache.ibatis.type.JdbcType;

public interface RiskObjectMapper
{

	/**
	 * SqlProvider.selectRiskObjectByPage builds the SQL from the same filter map that
	 * selectRiskObjectCount takes, so a page and its total agree. The RowBounds argument picks the
	 * rows of that result that form the page.
	 */
	@SelectProvider(type = SqlProvider.class, method = "selectRiskObjectByPage")
	@Results({
		@Result(column = "SS_ID", property = "ssId", javaType = String.class, jdbcType = JdbcType.VARCHAR),
		@Result(column = "OBJECT_ID", property = "objectId", javaType = String.class, jdbcType = JdbcType.VARCHAR),
		@Result(column = "OBJECT_NAME", property = "objectName", javaType = String.class, jdbcType = JdbcType.VARCHAR),
		@Result(column = "JS_PATH", property = "jsPath", javaType = String.class, jdbcType = JdbcType.VARCHAR),
		@Result(column = "MEMBERS_SQL", property = "membersSql", javaType = String.class, jdbcType = JdbcType.CLOB)
	})
	List<RiskObject> selectRiskObjectByPage(Map<String, String> param,RowBounds rowBounds);
	
	@SelectProvider(type = SqlProvider.class, method = "selectRiskObjectCount")
	int selectRiskObjectCount(Map<String, String> param);

	/**
	 * Returns every object across all subsystems, unfiltered, as maps with key k for OBJECT_ID and
	 * v for OBJECT_NAME.
	 */
	@Select({ "select object_id as k, object_name as v from eagles_object" })
	List<Map<String, String>> selectObject();
	
	@Select({ "select * from eagles_object where ss_id=#{0, jdbcType=VARCHAR}" })
	@Results({
		@Result(column = "SS_ID", property = "ssId", javaType = String.class, jdbcType = JdbcType.VARCHAR),
		@Result(column = "OBJECT_ID", property = "objectId", javaType = String.class, jdbcType = JdbcType.VARCHAR),
		@Result(column = "OBJECT_NAME", property = "objectName", javaType = String.class, jdbcType = JdbcType.VARCHAR),
		@Result(column = "JS_PATH", property = "jsPath", javaType = String.class, jdbcType = JdbcType.VARCHAR),
		@Result(column = "MEMBERS_SQL", property = "membersSql", javaType = String.class, jdbcType = JdbcType.CLOB)
	})
	List<RiskObject> selectAll(String ssId);
	
	/**
	 * Arguments bind by position, with ssId to #{0} and objectId to #{1}. No matching row yields
	 * null, and more than one row makes MyBatis throw, because a single RiskObject is returned.
	 */
	@Select({ "select * from eagles_object where SS_ID=#{0,jdbcType=VARCHAR} and OBJECT_ID = #{1,jdbcType=VARCHAR}" })
	@Results({
		@Result(column = "SS_ID", property = "ssId", javaType = String.class, jdbcType = JdbcType.VARCHAR),
		@Result(column = "OBJECT_ID", property = "objectId", javaType = String.class, jdbcType = JdbcType.VARCHAR),
		@Result(column = "OBJECT_NAME", property = "objectName", javaType = String.class, jdbcType = JdbcType.VARCHAR),
		@Result(column = "JS_PATH", property = "jsPath", javaType = String.class, jdbcType = JdbcType.VARCHAR),
		@Result(column = "MEMBERS_SQL", property = "membersSql", javaType = String.class, jdbcType = JdbcType.CLOB)
	})
	RiskObject selectObjectId(String ssId,String objectId);
	
	/**
	 * The positional order here is objectId first and then ssId, the reverse of
	 * RiskParamsMapper.deleteByPrimaryKey. The count is 0 when nothing matched.
	 */
	@Delete({ "delete from eagles_object", "where OBJECT_ID = #{0,jdbcType=VARCHAR} and SS_ID=#{1,jdbcType=VARCHAR}" })
	int deleteByPrimaryKey(String objectId, String ssId);
	
	@Insert({ "insert into eagles_object (OBJECT_ID,OBJECT_NAME,MEMBERS_SQL,SS_ID,JS_PATH) values(#{objectId,jdbcType=VARCHAR},#{objectName,jdbcType=VARCHAR},#{membersSql,jdbcType=CLOB},#{ssId,jdbcType=VARCHAR},#{jsPath,jdbcType=VARCHAR})" })
	int insert(RiskObject riskObject);
	
	/**
	 * The WHERE clause reuses the objectId and ssId that the SET writes, so the row is found by
	 * the entity's own key and those two columns keep their values. Only the name, JS path and
	 * members SQL actually change.
	 */
	@Update({ "update eagles_object set OBJECT_ID = #{objectId,jdbcType=VARCHAR},OBJECT_NAME = #{objectName,jdbcType=VARCHAR},SS_ID = #{ssId,jdbcType=VARCHAR}, JS_PATH = #{jsPath,jdbcType=VARCHAR},MEMBERS_SQL = #{membersSql,jdbcType=CLOB}where OBJECT_ID = #{objectId,jdbcType=VARCHAR} and SS_ID=#{ssId,jdbcType=VARCHAR}" })
	int update(RiskObject riskObject);
}
