/*
 * Maps the eagles_params table, whose shared parameters are keyed by SS_ID and PARAM_ID, with
 * MyBatis annotations: paged listing and counting built by SqlProvider, lookup of one parameter,
 * and single-row insert, update and delete.
 */
package jes.ioc.dao.eagles;

import java.util.List;
import java.util.Map;

import jes.eagles.entity.RiskParams;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.Update;
import org.apache.ibatis.session.RowBounds;
import org.apache.ibatis.type.JdbcType;

public interface RiskParamsMapper
{
	
	/**
	 * Rows come from SqlProvider.selectRiskParamByPage and are cut by the RowBounds window.
	 * selectRiskParamCount takes the same filter map to give the total.
	 */
	@SelectProvider(type = SqlProvider.class, method = "selectRiskParamByPage")
	@Results({
		@Result(column = "SS_ID", property = "ssId", javaType = String.class, jdbcType = JdbcType.VARCHAR),
		@Result(column = "PARAM_ID", property = "paramId", javaType = String.class, jdbcType = JdbcType.VARCHAR),
		@Result(column = "PARAM_NAME", property = "paramName", javaType = String.class, jdbcType = JdbcType.VARCHAR),
		@Result(column = "PARAM_VAL", property = "paramVal", javaType = String.class, jdbcType = JdbcType.VARCHAR)
	})
	List<RiskParams> selectRiskParamByPage(Map<String, String> param,RowBounds rowBounds);
	
	@SelectProvider(type = SqlProvider.class, method = "selectRiskParamCount")
	int selectRiskParamCount(Map<String, String> param);
	
	/**
	 * ssId binds to #{0} and paramId to #{1}. DataStatisticsService.getParams calls this for
	 * parameters of type p and keeps the raw value when it gets null.
	 */
	@Select({ "select * from eagles_params where SS_ID = #{0,jdbcType=VARCHAR} and PARAM_ID=#{1,jdbcType=VARCHAR}" })
	@Results({
		@Result(column = "SS_ID", property = "ssId", javaType = String.class, jdbcType = JdbcType.VARCHAR),
		@Result(column = "PARAM_ID", property = "paramId", javaType = String.class, jdbcType = JdbcType.VARCHAR),
		@Result(column = "PARAM_NAME", property = "paramName", javaType = String.class, jdbcType = JdbcType.VARCHAR),
		@Result(column = "PARAM_VAL", property = "paramVal", javaType = String.class, jdbcType = JdbcType.VARCHAR)
	})
	RiskParams selectParamsId(String ssId, String paramId);
	
	/**
	 * Unlike RiskObjectMapper.deleteByPrimaryKey, the subsystem id comes first here.
	 */
	@Delete({ "delete from eagles_params where SS_ID = #{0,jdbcType=VARCHAR} and PARAM_ID = #{1,jdbcType=VARCHAR}" })
	int deleteByPrimaryKey(String ssId, String paramId);
	
	@Insert({ "insert into eagles_params (PARAM_ID,PARAM_NAME,PARAM_VAL,SS_ID) values(#{paramId,jdbcType=VARCHAR},#{paramName,jdbcType=VARCHAR},#{paramVal,jdbcType=CLOB},#{ssId,jdbcType=VARCHAR})" })
	int insert(RiskParams riskParams);
	
	/**
	 * The row is matched by the entity's own PARAM_ID and SS_ID, which the SET writes back
	 * unchanged, so only PARAM_NAME and PARAM_VAL change.
	 */
	@Update({ "update eagles_params set PARAM_ID = #{paramId,jdbcType=VARCHAR},PARAM_NAME = #{paramName,jdbcType=VARCHAR},SS_ID = #{ssId,jdbcType=VARCHAR}, PARAM_VAL = #{paramVal,jdbcType=VARCHAR}where PARAM_ID = #{paramId,jdbcType=VARCHAR} and SS_ID=#{ssId,jdbcType=VARCHAR}" })
	int update(RiskParams riskParams);
}
