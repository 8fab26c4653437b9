/*
 * Spring service for risk model parameters that forwards paging, lookup and edit calls to
 * RiskParamsMapper, wrapping offset and limit in a MyBatis RowBounds, with no checks or
 * transactions of its own.
 */
package jes.ioc.s.eagles;

import java.util.List;
import java.util.Map;

import jes.eagles.entity.RiskParams;
import jes.ioc.dao.eagles.RiskParamsMapper;

import org.apache.ibatis.session.RowBounds;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 风险模型参数服务
 *
 */

@Service
public class RiskParamsService {
	
	@Autowired
	private RiskParamsMapper riskParamsMapper;
	
	/**
	 * 分页查询风险模型参数
	 * @param query 查询条件
	 * @param offset 从第几行开始
	 * @param limit 当前页显示条目数
	 * @return List<RiskParams>
	 */ 
	
	  public List<RiskParams>  selectRiskParamByPage(Map<String,String> query,int offset,int limit){
		  return riskParamsMapper.selectRiskParamByPage(query, new RowBounds(offset, limit));
		  
	}
	  
	/**
	 * 查询风险模型参数总数，分页控件需要返回count
	 * @param params
	 * @return
	 */
	
	public int selectRiskParamsCount(Map<String, String> params) {
		return riskParamsMapper.selectRiskParamCount(params);
	}
	
	public RiskParams selectParamId(String ssId, String paramId){
		return riskParamsMapper.selectParamsId(ssId, paramId);
	}
	
	/**
	 * Keys are passed as ssId then paramId, unlike the object service's delete; the return is the
	 * mapper's affected-row count.
	 */
	public int deleteByPrimaryKey(String ssId, String paramId){
		return riskParamsMapper.deleteByPrimaryKey(ssId, paramId);
	}
	
	/**
	 * No duplicate or existence check happens here; both methods return what the mapper reports.
	 */
	public int insert(RiskParams riskParams){
		return riskParamsMapper.insert(riskParams);
	}
	
	public int update(RiskParams riskParams){
		return riskParamsMapper.update(riskParams);
	}
	
}
