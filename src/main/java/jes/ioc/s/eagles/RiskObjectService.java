/*
 * Spring service for risk model objects that passes each call straight to RiskObjectMapper,
 * turning paging offset and limit into a MyBatis RowBounds; it adds no checks or transactions of
 * its own.
 */
package jes.ioc.s.eagles;

import java.util.List;
import java.util.Map;

import jes.eagles.entity.RiskObject;
import jes.ioc.dao.eagles.RiskObjectMapper;

import org.apache.ibatis.session.RowBounds;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 风险模型对象服务
 *
 */

@Service
public class RiskObjectService{
	
	@Autowired
	private RiskObjectMapper riskObjectMapper;
	
	/**
	 * 分页查询风险模型对象
	 * @param params 查询条件
	 * @param offset 从第几行开始
	 * @param limit 当前页显示条目数
	 * @return List<RiskObject>
	 */
	public List<RiskObject> selectRiskObjectByPage(Map<String, String> params, int offset,int limit) {
		return riskObjectMapper.selectRiskObjectByPage(params, new RowBounds(offset, limit));
	}
	/**
	 * 查询风险模型对象总数，分页控件需要返回count
	 * @param params
	 * @return
	 */
	
	public int selectRiskObjectCount(Map<String, String> params) {
		return riskObjectMapper.selectRiskObjectCount(params);
	}
	
	
	/**
	 * 查询所有对象类型
	 * @return
	 */
	public List<Map<String,String>> selectObject(){
		return riskObjectMapper.selectObject();
	}
	
	/**
	 * 查询所有风险对象
	 * @param ssId
	 * @return
	 */
	public List<RiskObject> selectAll(String ssId){
		return riskObjectMapper.selectAll(ssId);
	}
	
	public RiskObject selectObjectId(String ssId, String objectId){
		return riskObjectMapper.selectObjectId(ssId, objectId);		
	}
	
	/**
	 * Takes objectId before ssId, the reverse of selectObjectId, and returns the mapper's
	 * affected-row count.
	 */
	public int deleteByPrimaryKey(String objectId, String ssId) {
		return riskObjectMapper.deleteByPrimaryKey(objectId, ssId);
	}

	
	/**
	 * insert and update return the mapper's row count; no duplicate or existence check is made
	 * here.
	 */
	public int insert(RiskObject riskObject) {
		return riskObjectMapper.insert(riskObject);
	}

	
	public int update(RiskObject riskObject) {
		return riskObjectMapper.update(riskObject);
	}
	
	
}
