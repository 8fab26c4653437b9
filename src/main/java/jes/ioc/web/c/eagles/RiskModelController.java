/*
 * Backs the risk model maintenance screens: listing and paging models, editing, deleting and
 * releasing them, reading parameters, and building detail views. riskDetail and riskDetailData
 * work as a pair over the same semicolon-separated VIEW_SQL of a model. riskDetail turns each
 * segment into a column layout for the riskDetails.js template. riskDetailData reruns segment n
 * with paging and a count. Both merge model parameters from DataStatisticsService with the request
 * parameters and turn the SQL into a prepared statement with bind arguments before querying
 * through JdbcSupportDAO.
 */
package jes.ioc.web.c.eagles;

import com.alibaba.druid.sql.SQLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.Valid;

import jes.eagles.entity.Department;
import jes.eagles.entity.RiskModel;
import jes.eagles.entity.RiskObject;
import jes.ioc.s.eagles.DataStatisticsService;
import jes.ioc.s.eagles.RiskModelService;
import jes.ioc.s.eagles.RiskObjectService;
import jes.ioc.s.eagles.RiskParamsService;
import jes.pub.model.EasyResult4FormSubmit;
import jes.pub.runtime.LoginManager;
import jes.subsystem.s.DictionaryService;
import jes.subsystem.s.JdbcSupportDAO;
import jes.tools.EasyMap;
import jes.tools.frequence.FrequenceModel;
import jes.utils.DateUtil;
import jes.utils.JdbcUtil;
import jes.utils.StringUtil;
import jes.utils.TextTemplateUtil;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.util.JavaScriptUtils;

@Controller
public class RiskModelController {
	private static final Logger logger = Logger.getLogger(RiskModelController.class);

	@Autowired
	private DictionaryService dictionaryService;
	
	@Autowired
	private RiskModelService riskModelService;
	
	@Autowired
	private RiskObjectService riskObjectService;
	
	@Autowired
	private RiskParamsService riskParamsService;
	
	@Autowired
	private DataStatisticsService dataStatisticsService;
	
	@RequestMapping(value = "riskModelList.do", params="f=*.rm0101")
	public String riskModelList(ModelMap map,
			@RequestParam("ssId")		String ssId){
		List<Map<String, String>> modelTypes = dictionaryService.getDictListFromCache(ssId + "_RISK_TYPE");
		List<Map<String, String>> modelLvs = dictionaryService.getDictListFromCache(ssId + "_RISK_LV");
		List<RiskObject> riskObjects = riskObjectService.selectAll(ssId);
		List<Department> departments = riskModelService.selectDepartmentList();
		// An entry with two empty strings is appended after the departments read from the service,
		// so the page list gains an empty choice.
		departments.add(new Department("", ""));
		// Frequencies come from FrequenceModel under the EAGLES key, not from the dictionary
		// cache.
		List<Map<String, String>> freqs = FrequenceModel.getFreqs("EAGLES");
		
		map.put("ssId", JavaScriptUtils.javaScriptEscape(ssId));
		map.put("modelTypes", modelTypes);
		map.put("modelLvs", modelLvs);
		map.put("riskObjects", riskObjects);
		map.put("departments", departments);
		map.put("freqs",freqs);
		map.put("jsContent", TextTemplateUtil.mergingByClassPath("jes/eagles/vm/riskModelList.js", map));
		return "nojsp4jsDownload";
	}

	@RequestMapping(value = "riskModelDatas.ajax", params="f=*.rm0101")
	public @ResponseBody Object riskModelDatas(
			@RequestParam("start")		int start,
			@RequestParam("limit")		int limit,
			@RequestParam("ssId")		String ssId,
			@RequestParam Map<String, String> params
			){
		Map<String, Object> map = new HashMap<String, Object>();
		
		// A Map parameter annotated with @RequestParam receives every request parameter, including
		// start, limit and ssId, so the same filter map drives both the page query and the total
		// count.
		map.put("datas", riskModelService.selectRiskModelByPage(params, start, limit));
		map.put("total", riskModelService.selectRiskModelCount(params));
		return map;
	}
	
	@RequestMapping(value = "riskModel.do", params="f=*.rm0101")
	public @ResponseBody Object riskModel(
			@RequestParam("ssId")						String ssId,
			@RequestParam(value="modelId", required=false)	String modelId
			) {
		Map<String, Object> map = new HashMap<>();
		map.put("ssId", JavaScriptUtils.javaScriptEscape(ssId));
		// modelId is put only when it is not blank, so the template sees no modelId when a new
		// model is being created.
		if (StringUtil.isNotBlank(modelId)) {
			map.put("modelId", JavaScriptUtils.javaScriptEscape(modelId));
		}
		// The merged script text itself is the response body here, not a view name.
		return TextTemplateUtil.mergingByClassPath("jes/eagles/vm/riskModel.js", map);
	}
	
	@RequestMapping(value = "addRiskModel.ajax", params="f=*.rm0101")
	public @ResponseBody Object addRiskModel(
			@RequestParam("ssId")		String ssId,
			@Valid RiskModel model
			) {
		// The boolean tells editRiskModel to insert (true) here, while modifyRiskModel passes
		// false for an update; both bind and validate RiskModel from the request fields.
		return riskModelService.editRiskModel(model, true);
	}
	
	@RequestMapping(value = "modifyRiskModel.ajax", params="f=*.rm0101")
	public @ResponseBody Object modifyRiskModel(
			@RequestParam("ssId")		String ssId,
			@Valid RiskModel model
			) {
		return riskModelService.editRiskModel(model, false);
	}
	
	@RequestMapping(value = "deleteRiskModel.ajax", params="f=*.rm0101")
	public @ResponseBody Object deleteRiskModel(
			@RequestParam("ssId")		String ssId,
			@RequestParam("modelId")	String modelId
			) {
		EasyResult4FormSubmit result = new EasyResult4FormSubmit(true);
		try {
			// A delete count of 0 means no model with that ssId and modelId matched, which is
			// reported as a failure with the modelId in the message.
			if (riskModelService.deleteRiskModel(ssId, modelId) == 0) {
				result.setSuccess(false);
				result.setMsg("删除风险模型失败，风险模型编号：【" + modelId + "】的模型不存在！");
			}
			
		} catch (Exception e) {
			// Any exception is logged and turned into a failed result carrying the exception
			// message, so the client always gets a result object.
			logger.error("删除风险模型失败！", e);
			result.setSuccess(false);
			result.setMsg("删除风险模型失败，请联系管理员：" + e.getMessage());
		}
		return result;
	}
	
	@RequestMapping(value = "releaseRiskModel.ajax", params="f=*.rm0101")
	public @ResponseBody Object releaseRiskModel(
			@RequestParam("ssId")		String ssId,
			@Valid RiskModel model
			) {
		String today = DateUtil.getToday();
		
		// The release user and date are set on the model before the service call, and the same
		// today value is sent back so the page shows the stored date.
		model.setReleaseUser(LoginManager.getUserId());
		model.setReleaseDate(today);
		
		EasyResult4FormSubmit formSubmit = riskModelService.releaseRiskModel(model);
		formSubmit.put("userName", LoginManager.getLogin().getUser().getUserCname());
		formSubmit.put("releaseDate", today);
		return formSubmit;
	}
	
	@RequestMapping(value = "batchReleaseRiskModel.ajax", params="f=*.rm0101")
	public @ResponseBody Object batchReleaseRiskModel(
			@RequestParam("ssId")		String ssId,
			@RequestParam("freq")		String freq,
			@RequestParam("mids")		String[] mids,
			@RequestParam("mdesces")	String[] mdesces
			) {
		
		// mids and mdesces are passed as parallel arrays to the service together with the release
		// frequency.
		return riskModelService.batchReleaseRiskModel(ssId, freq, mids, mdesces);
	}
	
	@RequestMapping(value = "publicRiskParams.ajax", params= "f=*.rm0101")
	public @ResponseBody Object publicRiskParamsDatas(
			@RequestParam("start")		int start,
			@RequestParam("limit")		int limit,
			@RequestParam("ssId")		String ssId,
			@RequestParam Map<String, String> params
			) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Uses the same paging pattern as riskModelDatas, with all request parameters as the
		// filter.
		map.put("datas", riskParamsService.selectRiskParamByPage(params, start, limit));
		map.put("total", riskParamsService.selectRiskParamsCount(params));
		return map;
	}

	@RequestMapping(value = "modelParams.ajax", params= "f=*.rm0101")
	public @ResponseBody Object modelParamsDatas(
			@RequestParam("ssId")		String ssId,
			@RequestParam("modelId")	String modelId
			) {
		return  riskModelService.selectRiskModelParam(ssId, modelId);
	}
	
	@RequestMapping(value = "riskDetail.do", params="f=*.rm0101")
	public @ResponseBody Object riskDetail(
			@RequestParam Map<String, String> map,
			@RequestParam("ssId")	String ssId
			){
		// The model's VIEW_SQL is trimmed and split on semicolons; each segment becomes one detail
		// table or form, or is skipped.
		String viewSql =  riskModelService.selectViewSql(ssId, map.get("MODEL_ID")).trim();
		String[] viewSqls = viewSql.split(";");
		Map<String, Object> params =  dataStatisticsService.getParams(ssId, map.get("MODEL_ID"), map.get("DATA_DATE"));
		// Request parameters are put after the model parameters, so a request value replaces a
		// model parameter with the same key.
		params.putAll(map);
		List<Object> sqlMap = new ArrayList<Object>();
		for (int i = 0; i < viewSqls.length; i++) {
			List<Map<String, String>> keyList = new ArrayList<Map<String,String>>();
			List<String> fieldList = new ArrayList<String>();
			Map<String, Object> tableMap = new HashMap<String, Object>();
			// args is fresh for each segment because makePreparedSql appends bind values to it,
			// and args.toArray() is then passed as the bind values for that statement only.
			List<Object> args = new ArrayList<Object>();
			tableMap.put("n", i);// 有部分被跳过时列表下标会错位，n取VIEW_SQL中的原序号
			
			// A segment without a colon is treated as bare SQL whose table labels come from
			// getTableCns; a segment with a colon carries a title before the colon.
			if (viewSqls[i].indexOf(":") == -1) {
				String sql = SQLUtils.format(viewSqls[i], JdbcSupportDAO.getDbType().name());
				Map<String, String> cns = riskModelService.getTableCns(sql);
				
				// An empty label map skips the segment, so it adds nothing to sqlMap, and the next
				// kept entry still carries its own index in n.
				if (cns.size() == 0) { //如果配置的是SQL不是表名，不显示
					continue;
				}
				
				Iterator<String> iter = cns.keySet().iterator();
				// Only the first table key from the label map is used, both for the title and for
				// the column labels.
				if(iter.hasNext()){
					String en = iter.next();
					tableMap.put("title",cns.get(en));
					// Column names are read by running the prepared SQL with the segment's bind
					// values, so the layout matches the actual result set.
					List<String> fieldNames = JdbcSupportDAO.getFieldName(JdbcUtil.makePreparedSql(sql, params, args), args.toArray());
					Map<String, String> cn = riskModelService.getTableCols(en);
					setFieldList(keyList, fieldList, tableMap, fieldNames, cn);
				}
				
			} else {
				// For a segment such as "客户_form:select ...", str[0] is "客户_form" and str[1] is
				// the SQL; splitting str[0] on underscores gives the title "客户" and the xtype
				// "form".
				String[] str = viewSqls[i].trim().split(":");
				String[] print = str[0].split("_");
				String title = "";
				if(1<print.length && "form".equals(print[1])){
					title = print[0];
					tableMap.put("xtype",print[1]);
				}else{
					// Without a _form suffix, the whole text before the colon is the title and no
					// xtype is set.
					title = str[0];
				}
				tableMap.put("title",title);
				String sql = SQLUtils.format(str[1], JdbcSupportDAO.getDbType().name());
				String afterEachSql = JdbcUtil.makePreparedSql(sql, params, args);
				// Tables are read from the prepared SQL, and the column labels come from the first
				// table the iterator returns.
				Set<String> tables = riskModelService.getTables(afterEachSql);
				List<String> fieldNames = JdbcSupportDAO.getFieldName(afterEachSql, args.toArray());
				Iterator<String> iter = tables.iterator();
				Map<String, String> cn = riskModelService.getTableCols(iter.next());				
				setFieldList(keyList, fieldList, tableMap, fieldNames, cn);
			}
			sqlMap.add(tableMap);
		}
		
		Map<String, Object> templateMap = new HashMap<String, Object>();
		templateMap.put("sqlMap", sqlMap);
		// The merged riskDetails.js script is returned as the response body, with one sqlMap entry
		// per kept segment.
		return TextTemplateUtil.mergingByClassPath("jes/eagles/vm/riskDetails.js", templateMap);
	}
	
	/**
	 * For each column name, a key/value pair is added, using the column's label from cn when
	 * present and the column name itself otherwise; for example, with cn {CUST_NO: 客户号} and fields
	 * [CUST_NO, AMT], the pairs are CUST_NO/客户号 and AMT/AMT. Both lists are stored into tableMap.
	 */
	private void setFieldList(List<Map<String, String>> keyList,
			List<String> fieldList,
			Map<String, Object> tableMap, List<String> fieldNames,
			Map<String, String> cn) {
		for(String ff:fieldNames){
			if(cn.containsKey(ff)){
				keyList.add(new EasyMap().putValue("key", ff).putValue("value", cn.get(ff)));
				fieldList.add(ff);
			}else{
				keyList.add(new EasyMap().putValue("key", ff).putValue("value", ff));
				fieldList.add(ff);
			}
			tableMap.put("keyList", keyList);
			tableMap.put("fieldList",fieldList);
		}
	}
	
	@RequestMapping(value = "riskDetail.ajax", params= "f=*.rm0101")
	public @ResponseBody Object riskDetailData(
			@RequestParam Map<String, String> map,
			@RequestParam("start")		int start,
			@RequestParam("limit")	int limit,
			@RequestParam("n")	int n,
			@RequestParam("DATA_DATE") String dataDate
			){
		map.put("dataDate", dataDate);
		// OBJECT_ID and SIGNAL_ID are copied to RO_ID and RS_ID, and dataDate is added, so the
		// VIEW_SQL can refer to those names.
		map.put("RO_ID",map.get("OBJECT_ID"));
		map.put("RS_ID",map.get("SIGNAL_ID"));
		// The VIEW_SQL is split exactly as in riskDetail, so n, taken from the n in each table
		// map, selects the same segment.
		String viewSql =  riskModelService.selectViewSql(map.get("SS_ID"),map.get("MODEL_ID")).trim();
		String[] viewSqls = viewSql.split(";");
		int total = 0;
		List<Map<String, Object>> result = null;
		String sql = null;
		if (viewSqls[n].indexOf(":") == -1) {
			sql = SQLUtils.format(viewSqls[n], JdbcSupportDAO.getDbType().name());
		} else {
			String[] str = viewSqls[n].trim().split(":");
			// Only the SQL part after the title is used; the title is not needed for the data
			// query.
			sql = SQLUtils.format(str[1], JdbcSupportDAO.getDbType().name());
		}
		Map<String, Object> params =  dataStatisticsService.getParams(map.get("SS_ID"), map.get("MODEL_ID"),map.get("DATA_DATE"));
		// Request values again override model parameters with the same key before the SQL is
		// prepared.
		params.putAll(map);
		List<Object> args = new ArrayList<Object>();
		String afterEachSql = JdbcUtil.makePreparedSql(sql, params, args);
		// The paged query and the count query come from the same prepared SQL and the same bind
		// values, so total counts every row the filter matches, not only the rows on the current
		// page.
		String pagingSql = JdbcUtil.getPagingSQL(JdbcSupportDAO.getDbType(), afterEachSql, start, limit);
		result = JdbcSupportDAO.getJdbcTemplate().queryForList(pagingSql, args.toArray());
		total = JdbcSupportDAO.getJdbcTemplate().queryForInt(JdbcUtil.getCountSql(afterEachSql), args.toArray());
		Map<String, Object> page = new HashMap<String, Object>();
		page.put("total", total);
		page.put("datas", result);
		return page;
	}

}
