/*
 * Fills eagles_statistics for one model and data date. run loads the released model and resolves
 * its parameters through getParams. When the model's risk level calls for a workflow, it picks the
 * first step. It then runs the pre-processing SQL, removes earlier results with clear, and inserts
 * the data SQL's rows tagged with object, subsystem, model and step values. The model's SQL runs
 * on the template chosen by getJdbcTemplate.
 */
package jes.ioc.s.eagles;

import com.alibaba.druid.sql.SQLUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jes.eagles.entity.RiskModel;
import jes.eagles.entity.RiskModelParams;
import jes.eagles.entity.RiskObject;
import jes.eagles.entity.RiskParams;
import jes.eagles.mvel.engine.ExpressEngine;
import jes.ioc.dao.eagles.RiskModelMapper;
import jes.ioc.dao.eagles.RiskObjectMapper;
import jes.ioc.dao.eagles.RiskParamsMapper;
import jes.ioc.s.vine.FlowService;
import jes.subsystem.s.DictionaryService;
import jes.subsystem.s.JdbcSupportDAO;
import jes.subsystem.s.MuliDatasourceService;
import jes.utils.DateUtil;
import jes.utils.StringUtil;
import jes.vine.entity.Flow;
import jes.vine.entity.Step;

import org.apache.log4j.Logger;
import org.mvel2.MvelContext;
import org.mvel2.MvelContextManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DataStatisticsService
{
	private static final Logger logger = Logger.getLogger(DataStatisticsService.class);

	/**
	 * Captures the text between ${ and the next }, without the braces, so a parameter id written
	 * as ${x} is stored under x. Ids without braces are used as they are.
	 */
	private Pattern paramPattern = Pattern.compile("(?<=\\$\\{)(.+?)(?=\\})");

	@Autowired
	private RiskModelMapper riskModelMapper;

	@Autowired
	private RiskObjectMapper riskObjectMapper;

	@Autowired
	private DictionaryService dictionaryService;

	@Autowired
	private FlowService flowService;
	
	@Autowired
	private RiskParamsMapper riskParamsMapper;
	
	@Autowired
	private MuliDatasourceService muliDatasourceService;

	/**
	 * Always uses JdbcSupportDAO's template, whatever data source the model names. run calls it
	 * after the pre-processing SQL and before the insert, so a rerun for the same date replaces
	 * rows instead of adding to them.
	 */
	public void clear(String ssId, String modelId, String dataDate) {
		JdbcSupportDAO.getJdbcTemplate().update(
				"delete from eagles_statistics where SS_ID=? and MODEL_ID=? and DATA_DATE=?",
				new Object[] { ssId, modelId, dataDate });
	}

	/**
	 * rollbackFor = Exception makes Spring also roll back on the checked exceptions thrown here.
	 */
	@Transactional(rollbackFor = Exception.class)
	public void run(String ssId, String modelId, String dataDate) throws Exception {
		
		RiskModel model = riskModelMapper.selectRiskModel(ssId, modelId);
		if (null == model) {
			throw new Exception(MessageFormat.format("风险统计失败：ssId[{0}],modelId[{1}]不存在!", ssId, modelId));
		}
		if (!StringUtil.isY(model.getReleaseFlag())) {
			return;
		}
		
		Map<String,Object> params = getParams(ssId, modelId, dataDate);
		Map<String, String> states = null;
		// 风险等级
		String riskLv = model.getModelLv();
		// 通过风验模型验证的风险轧差数据，将进入风验环节
		Map<String, String> condMap = dictionaryService.getDictMapFromCache(ssId + "_RISK_LV").get(riskLv);
		// The ssId_RISK_LV dictionary is keyed by risk level. A v1 of Y sends rows into a
		// workflow, and v2 must then name the flow, or the run fails.
		if (null != condMap && "Y".equals(condMap.get("v1"))) {
			// 流程id
			String flowId = condMap.get("v2");
			if (StringUtil.isBlank(flowId)) {
				throw new Exception(MessageFormat.format("风险统计失败：ssId[{0}],modelId[{1}]没有配置流程！", ssId, modelId));
			}
			Flow flow = flowService.getFlow(flowId);
			String firstStep = flow.getFirstStep();
			Step firstStepVO = flow.getSteps().get(firstStep);
			// 状态
			states = new HashMap<String, String>();
			states.put("first_step_id", firstStep);
			states.put("first_step_flow_id", flow.getFlowId());
			states.put("first_step_name", firstStepVO.getStepName());
		}
		
		if (null == states) {
			states = new HashMap<String, String>();
			states.put("first_step_id", null);
			states.put("first_step_flow_id", null);
			states.put("first_step_name", null);
		}
		
		String prefillSql = model.getPreSql();
		// The SQL formatting dialect comes from the default connection, even when the model names
		// another data source.
		String dbType = JdbcSupportDAO.getDbType().name();
		JdbcTemplate jt = getJdbcTemplate(model.getDataSources());
		
		// 执行预加工sql
		if (StringUtil.isNotBlank(prefillSql)) {
			// The pre-SQL is formatted, passed with params through StringUtil.makeTruthString,
			// split on semicolons, and each statement runs in order.
			String[] arr = StringUtil.makeTruthString(SQLUtils.format(prefillSql, dbType),params).split(";");
			for (String sql : arr) {
				jt.execute(sql);
			}
		}
		
		// 执行前先做清理
		clear(ssId, modelId, dataDate);
		
		String objectId = model.getObjectId();
		
		RiskObject riskObject = riskObjectMapper.selectObjectId(ssId,objectId);
		
		// Columns are filled by position. t.* must supply exactly BANK_ID, DATA_DATE, SIGNAL_ID
		// and OBJECT_ID, and the six values appended after it fill OBJECT_NAME, SS_ID, MODEL_ID,
		// STEP_ID, FLOW_ID and STATUS, so the first step's name lands in STATUS.
		StringBuilder builder = new StringBuilder(
			"insert into eagles_statistics (BANK_ID, DATA_DATE, SIGNAL_ID, OBJECT_ID, OBJECT_NAME, SS_ID, MODEL_ID, STEP_ID, FLOW_ID, STATUS) ");
		String membersSql = riskObject.getMembersSql();
		String dataSql = SQLUtils.format(model.getDataSql(), dbType);
		List<Object> args = new ArrayList<Object>();
		
		if (StringUtil.isBlank(membersSql)) {
			builder.append("select t.*,")
				.append(bind(args, riskObject.getObjectName())).append(",")
				.append(bind(args, ssId)).append(",")
				.append(bind(args, modelId)).append(",")
				.append(bind(args, states.get("first_step_id"))).append(",")
				.append(bind(args, states.get("first_step_flow_id"))).append(",")
				.append(bind(args, states.get("first_step_name"))).append(" from (")
				.append(dataSql).append(") t ");
		} else {
			// Each data row is joined on ro_id to the members query, whose ro_name fills
			// OBJECT_NAME. So ro_id must be one of t's four columns, and rows with no member match
			// are dropped by the inner join.
			builder.append("select t.*,o.ro_name,")
				.append(bind(args, ssId)).append(",")
				.append(bind(args, modelId)).append(",")
				.append(bind(args, states.get("first_step_id"))).append(",")
				.append(bind(args, states.get("first_step_flow_id"))).append(",")
				.append(bind(args, states.get("first_step_name"))).append(" from (")
				.append(dataSql).append(") t join (")
				.append(SQLUtils.format(membersSql, dbType)).append(") o on o.ro_id=t.ro_id");
		}
		
		jt.update(StringUtil.makeTruthString(builder.toString(), params), args.toArray());
	}
	
	/**
	 * Keeps the ? markers and args in step: a null value adds no argument and is written as the
	 * literal null. For example, with no workflow the blank-members branch yields
	 * ?,?,?,null,null,null, and args holds the object name, ssId and modelId.
	 */
	private static String bind(List<Object> args, Object value) {
		if (null == value) {
			return "null";
		}
		args.add(value);
		return "?";
	}
	
	/**
	 * Seeds the map with ssId, modelId and dataDate, then adds each model parameter once. An id
	 * already present, including these three, keeps its first value.
	 */
	public Map<String,Object> getParams(String ssId,String modelId,String dataDate){
		Map<String,Object> modelParamValues = new HashMap<>();
		modelParamValues.put("ssId", ssId);
		modelParamValues.put("modelId", modelId);
		modelParamValues.put("dataDate", dataDate);
		List<RiskModelParams> modelParams = riskModelMapper.selectRiskModelParam(ssId,modelId);
		//根据${}提取参数标识
		Matcher paramMatcher = null;
		for(RiskModelParams param : modelParams){
			String paramId = param.getParamId();
			paramMatcher = paramPattern.matcher(paramId);
			if(paramMatcher.find()){
				paramId = paramMatcher.group();
			}
			if(modelParamValues.containsKey(paramId)){
				continue;
			}
			String paramType = param.getParamType();
			String paramVal = param.getParamVal();
			if("s".equals(paramType)){
				if("now".equals(paramVal)){//系统日期
					paramVal = DateUtil.getNowTime();
				}else if("today".equals(paramVal)){//系统日期
					paramVal = DateUtil.getToday();
				}else if("date8".equals(paramVal)){//YYYYmmdd
					paramVal = DateUtil.formatDateTime(dataDate,"yyyyMMdd");
				}else if("date10".equals(paramVal)){//YYYY-MM-DD
					paramVal = DateUtil.formatDateTime(dataDate,"yyyy-MM-dd");
				}else if("startDate".equals(paramVal)){//当月第一天
					// Takes the first eight characters of dataDate and appends 01, so a yyyy-MM-dd
					// date becomes the first of its month. A shorter dataDate throws
					// StringIndexOutOfBoundsException.
					paramVal = dataDate.substring(0, 8)+"01";
				}
				modelParamValues.put(paramId, paramVal);
			}else if("h".equals(paramType)){//表达式计算
				// Each expression gets a fresh context that holds only dataDate, ssId and modelId,
				// so it cannot see parameters resolved earlier. The result is stored as returned,
				// not as text.
				MvelContextManager.setContext(new MvelContext());
				MvelContext mvelContext = MvelContextManager.getContext();
				mvelContext.putValue("dataDate", dataDate);
				mvelContext.putValue("ssId", ssId);
				mvelContext.putValue("modelId", modelId);
				Object varVal= ExpressEngine.calc(paramVal,mvelContext);
				modelParamValues.put(paramId, varVal);
			}else if("p".equals(paramType)){//复用参数
				// paramVal names a shared parameter of the same subsystem. Its value is used if it
				// is found; otherwise the name itself is stored.
				RiskParams obj = riskParamsMapper.selectParamsId(ssId, paramVal);
				if(null != obj){
					paramVal = obj.getParamVal();
				}
				modelParamValues.put(paramId, paramVal);
			}else{
				modelParamValues.put(paramId, paramVal);
			}
		}
		return modelParamValues;
	}
	
	public JdbcTemplate getJdbcTemplate(String dataSourceName){
		JdbcTemplate jdbcTemplate = null;
		// A null name selects the default template. Any other name, even an empty one, must be
		// registered with muliDatasourceService, or the error is logged and an
		// IllegalArgumentException is thrown.
		if(null != dataSourceName){
			jdbcTemplate = muliDatasourceService.getJdbcTemplate(dataSourceName);
			if(null == jdbcTemplate){
	    		logger.error("数据源【"+dataSourceName+"】不存在，请检查数据源配置！");
	    		throw new IllegalArgumentException("数据源【"+dataSourceName+"】不存在，请检查数据源配置！");
	    	}
		}else{
			jdbcTemplate = JdbcSupportDAO.getJdbcTemplate();
		}
    	return jdbcTemplate;
	}
}
