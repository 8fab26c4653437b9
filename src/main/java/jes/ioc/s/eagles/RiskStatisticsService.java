/*
 * Counts risk alerts from EAGLES_STATISTICS for charts and lists, grouped by department, risk
 * level, risk type, risk object or data date. Every chart query carries an EXISTS clause that
 * limits rows to institutions the logged-in user has authority over. Each chart method passes an
 * empty legend or axis list to a data method, which labels the rows and fills that list in row
 * order; the result is then merged into a classpath chart template. getRiskTotalData reuses the
 * data methods without a legend and pairs current-month and previous-month counts per key. The
 * list, count and dispose queries hand parameter maps, with the user id added, to
 * RiskStatisticsMapper.
 */
package jes.ioc.s.eagles;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jes.eagles.entity.Department;
import jes.ioc.dao.eagles.RiskStatisticsMapper;
import jes.pub.entity.Inst;
import jes.pub.runtime.Login;
import jes.pub.runtime.LoginManager;
import jes.subsystem.dao.InstMapper;
import jes.subsystem.s.DictionaryService;
import jes.subsystem.s.JdbcSupportDAO;
import jes.subsystem.s.MessagesSupport;
import jes.tools.frequence.Frequence;
import jes.tools.frequence.FrequenceType;
import jes.utils.DateUtil;
import jes.utils.StringUtil;
import jes.utils.TextTemplateUtil;

import org.apache.ibatis.session.RowBounds;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RiskStatisticsService {
	
	/**
	 * Classpath directory holding the chart templates; each chart method appends a file name such
	 * as funnel.js or bar.js.
	 */
	public static final String VM_CHARTS_PATH = "jes/eagles/vm/charts/";
	
	@Autowired
	private DictionaryService dictionaryService;
	
	/**
	 * Only used here for the department list that turns DEPT_ID values into display names.
	 */
	@Autowired
	private RiskModelService riskModelService;
	
	@Autowired
	private RiskStatisticsMapper riskStatisticsMapper;
	
	@Autowired
	private InstMapper instMapper;
	
	/**
	 * 模型部门统计
	 * @param bankId
	 * @param dataDate
	 * @return
	 */
	public String getModelDeptChart(String bankId, String dataDate){
		Map<String,Object> data= new HashMap<String,Object>();
		data.put("title", MessagesSupport.getMessage("eagles.src.jes.ioc.s.eagles.RiskStatisticsService.bmtj", null, "部门统计", null));
		data.put("tipText", MessagesSupport.getMessage("eagles.src.jes.ioc.s.eagles.RiskStatisticsService.bumen", null, "部门", null));
		List<String> legendData = new ArrayList<String>();
		// getDeptData fills legendData as it labels rows, so the legend holds one name per
		// returned row in query order; a department repeats once per date when several dates are
		// passed.
		data.put("datas", getDeptData(bankId,dataDate,legendData));
		data.put("legend", legendData);
		return TextTemplateUtil.mergingByClassPath(VM_CHARTS_PATH+"funnel.js", data);
	}
	/**
	 * Overload without a legend, used by getRiskTotalData, which needs labelled rows but no legend
	 * list.
	 */
	private List<Map<String,Object>> getDeptData(String bankId, String dataDate){
		return getDeptData(bankId,dataDate,null);
	}
	private List<Map<String,Object>> getDeptData(String bankId, String dataDate,List<String> legendData){
		// Lookup from department id to name, built once per call so each result row needs no
		// further query.
		List<Department> depts = riskModelService.selectDepartmentList();
		Map<String,String> deptIdNames = new HashMap<String,String>(depts.size());
		for(Department d : depts){
			deptIdNames.put(d.getDepartId(), d.getDepartName());
		}
		List<Object> args = new ArrayList<Object>();
		args.add(bankId);
		// bindDates runs while this string is built and appends the date arguments right after
		// bankId; the user id must be added afterwards because the EXISTS placeholder comes last
		// in the SQL.
		String sql = "select count(1) as C, m.DEPT_ID as K, s.DATA_DATE D from EAGLES_STATISTICS s join EAGLES_MODEL m on s.MODEL_ID=m.MODEL_ID and s.SS_ID=m.SS_ID where s.SS_ID=? and s.DATA_DATE in ("+bindDates(dataDate,args)+") "
				+ "and EXISTS("+getResSql()+")"
				+ "group by m.DEPT_ID, s.DATA_DATE order by DEPT_ID ";
		args.add(LoginManager.getUserId());
		List<Map<String,Object>> datas = JdbcSupportDAO.getJdbcTemplate().queryForList(sql,args.toArray());
		for(Map<String,Object> data : datas){
			// Rows whose DEPT_ID is null or not in the department list get the localized "no
			// department" label.
			String n = deptIdNames.get(data.get("K"));
			if(null==n){
				n = MessagesSupport.getMessage("eagles.src.jes.ioc.s.eagles.RiskStatisticsService.wbumen", null, "无部门", null);
			}
			data.put("name", n );
			data.put("value", data.get("C"));
			if(null!=legendData){legendData.add(n);}
		}
		return datas;
	}
	
	/**
	 * 风险级别统计
	 * @param bankId
	 * @param dataDate
	 * @return
	 */
	public String getModelLvChart(String bankId, String dataDate){
		Map<String,Object> data= new HashMap<String,Object>();
		data.put("title", MessagesSupport.getMessage("eagles.src.jes.ioc.s.eagles.RiskStatisticsService.fxjbtj", null, "风险级别统计", null));
		data.put("tipText", MessagesSupport.getMessage("eagles.src.jes.ioc.s.eagles.RiskStatisticsService.fxjb", null, "风险级别", null));
		List<String> legendData = new ArrayList<String>();
		List<Map<String,Object>> datas = getModelLvData(bankId,dataDate,legendData);
		data.put("legend", legendData);
		data.put("datas",datas);
		return TextTemplateUtil.mergingByClassPath(VM_CHARTS_PATH+"radius.js", data);
	}
	private List<Map<String,Object>> getModelLvData(String bankId, String dataDate){
		return getModelLvData(bankId,dataDate,null);
	}
	private List<Map<String,Object>> getModelLvData(String bankId, String dataDate,List<String> legendData){
		List<Object> args = new ArrayList<Object>();
		args.add(bankId);
		String sql = "select count(1) as C, m.MODEL_LV as K, s.DATA_DATE D from EAGLES_STATISTICS s join EAGLES_MODEL m on s.MODEL_ID=m.MODEL_ID and s.SS_ID=m.SS_ID where s.SS_ID=? and s.DATA_DATE in ("+bindDates(dataDate,args)+") "
				+ "and EXISTS(" + getResSql() + ")"
				+ "group by m.MODEL_LV, s.DATA_DATE order by MODEL_LV ";
		args.add(LoginManager.getUserId());
		List<Map<String,Object>> datas = JdbcSupportDAO.getJdbcTemplate().queryForList(sql,args.toArray());
		// Dictionary cached under bankId plus "_RISK_LV"; each entry is a map whose "value" holds
		// the display label.
		Map<String,Map<String,String>> riskLvMap = dictionaryService.getDictMapFromCache(bankId+"_RISK_LV");
		replenishDatas(datas,riskLvMap,legendData);
		return datas;
	}
	/**
	 * Copies the count C into "value" and sets "name" from the dictionary entry for K, using the
	 * localized "other" label when K has no entry, and appends each name to legendData when one is
	 * given.
	 */
	private void replenishDatas(List<Map<String,Object>> datas,Map<String,Map<String,String>> dictMap,List<String> legendData){
		for(Map<String,Object> data : datas){
			String name = "";
			Map<String,String> dict = dictMap.get(data.get("K"));
			if(null!=dict){name = dict.get("value");}else{ name = MessagesSupport.getMessage("eagles.src.jes.ioc.s.eagles.RiskStatisticsService.qt", null, "其他", null); }
			data.put("name", name );
			data.put("value", data.get("C"));
			if(null!=legendData){legendData.add(name);}
		}
	}
	
	/**
	 * 风险类型统计
	 * @param bankId
	 * @param dataDate
	 * @return
	 */
	public String getModelTypeChart(String bankId, String dataDate){
		return TextTemplateUtil.mergingByClassPath(VM_CHARTS_PATH+"bar.js", getModelTypeConfig(bankId,dataDate));
	}
	/**
	 * Builds the bar template model without rendering it; the type names go to "xAxis", so the
	 * bars are laid out along the horizontal axis.
	 */
	public Map<String,Object> getModelTypeConfig(String bankId, String dataDate){
		Map<String,Object> data= new HashMap<String,Object>();
		data.put("title", MessagesSupport.getMessage("eagles.src.jes.ioc.s.eagles.RiskStatisticsService.fxlxtj", null, "风险类型统计", null));
		data.put("tipText", MessagesSupport.getMessage("eagles.src.jes.ioc.s.eagles.RiskStatisticsService.fxlx", null, "风险类型", null));
		List<String> xAxisDatas = new ArrayList<String>();
		List<Map<String,Object>> datas = getModelTypeData(bankId, dataDate, xAxisDatas);
		data.put("xAxis", xAxisDatas);
		data.put("datas",datas);
		return data;
	}
	private List<Map<String,Object>> getModelTypeData(String bankId, String dataDate){
		return getModelTypeData(bankId, dataDate,null);
	}
	private List<Map<String,Object>> getModelTypeData(String bankId, String dataDate, List<String> xAxisDatas){
		List<Object> args = new ArrayList<Object>();
		args.add(bankId);
		String sql = "select count(1) as C, m.MODEL_TYPE as K, s.DATA_DATE D from EAGLES_STATISTICS s join EAGLES_MODEL m on s.MODEL_ID=m.MODEL_ID and s.SS_ID=m.SS_ID where s.SS_ID=? and s.DATA_DATE in ("+bindDates(dataDate,args)+") "
				+ "and EXISTS("+getResSql()+")"
				+ "group by m.MODEL_TYPE, s.DATA_DATE order by MODEL_TYPE ";
		args.add(LoginManager.getUserId());
		List<Map<String,Object>> datas = JdbcSupportDAO.getJdbcTemplate().queryForList(sql, args.toArray());
		Map<String,Map<String,String>> riskUseTypeMap = dictionaryService.getDictMapFromCache(bankId+"_RISK_TYPE");
		replenishDatas(datas,riskUseTypeMap,xAxisDatas);
		return datas;
	}
	
	/**
	 * 风险对象统计
	 * @param bankId
	 * @param dataDate
	 * @return
	 */
	public String getModelObjectChart(String bankId, String dataDate){
		Map<String,Object> data= new HashMap<String,Object>();
		data.put("title", MessagesSupport.getMessage("eagles.src.jes.ioc.s.eagles.RiskStatisticsService.fxdxtj", null, "风险对象统计", null));
		data.put("tipText", MessagesSupport.getMessage("eagles.src.jes.ioc.s.eagles.RiskStatisticsService.fxdx", null, "风险对象", null));
		List<String> yAxisDatas = new ArrayList<String>();
		List<Map<String,Object>> datas = getModelObjectData(bankId,dataDate,yAxisDatas);
		// Object names go to "yAxis" instead of "xAxis", so the same bar.js template receives the
		// categories on the vertical axis.
		data.put("yAxis", yAxisDatas);
		data.put("datas", datas);
		return TextTemplateUtil.mergingByClassPath(VM_CHARTS_PATH+"bar.js", data);
	}
	private List<Map<String,Object>> getModelObjectData(String bankId, String dataDate){
		return getModelObjectData(bankId,dataDate,null);
	}
	private List<Map<String,Object>> getModelObjectData(String bankId, String dataDate,List<String> yAxisDatas){
		List<Object> args = new ArrayList<Object>();
		args.add(bankId);
		// Object names come from a join with EAGLES_OBJECT on both OBJECT_ID and SS_ID, so no
		// dictionary lookup is needed; objects without a matching EAGLES_OBJECT row drop out of
		// the counts.
		String sql = "select count(1) as C, m.OBJECT_ID as K, o.OBJECT_NAME as N, s.DATA_DATE D from eagles_statistics s join EAGLES_MODEL m on s.MODEL_ID=m.MODEL_ID and m.SS_ID=s.SS_ID join EAGLES_OBJECT o ON o.OBJECT_ID=m.OBJECT_ID and o.SS_ID=m.SS_ID where s.SS_ID=? and s.DATA_DATE in ("+bindDates(dataDate,args)+") "
				+ "and EXISTS("+getResSql()+")"
				+ "group by m.OBJECT_ID,o.OBJECT_NAME, s.DATA_DATE order by m.OBJECT_ID ";
		args.add(LoginManager.getUserId());
		List<Map<String,Object>> datas = JdbcSupportDAO.getJdbcTemplate().queryForList(sql, args.toArray());
		for(Map<String,Object> data : datas){
			data.put("value", data.get("C"));
			data.put("name", data.get("N"));
			if(null!=yAxisDatas) yAxisDatas.add((String)data.get("N"));
		}
		return datas;
	}
	
	public String getDatesChart(String bankId, String ed){
		Map<String,Object> data= new HashMap<String,Object>();
		data.put("title", MessagesSupport.getMessage("eagles.src.jes.ioc.s.eagles.RiskStatisticsService.fxtj", null, "风险统计", null));
		data.put("tipText", MessagesSupport.getMessage("eagles.src.jes.ioc.s.eagles.RiskStatisticsService.fengxian", null, "风险", null));
		// The lower bound is 1 January of the year before ed.
		String sd = DateUtil.getOffsetYear10(ed, -1 ).substring(0, 4)+"-01-01";
		// BETWEEN includes both bounds, so rows on sd and on ed are counted.
		String sql = "select count(1) as C, s.DATA_DATE as K, s.DATA_DATE D from eagles_statistics s join EAGLES_MODEL m on s.MODEL_ID=m.MODEL_ID and m.SS_ID=s.SS_ID where s.SS_ID=? and s.DATA_DATE BETWEEN ? AND ? "
				+ "and EXISTS(" + getResSql() + ")"
				+ "group by s.DATA_DATE,s.DATA_DATE order by s.DATA_DATE ";
		// The arguments follow the placeholder order: system id, start date, end date, then the
		// user id for the EXISTS clause.
		List<Map<String,Object>> datas = JdbcSupportDAO.getJdbcTemplate().queryForList(sql, bankId, sd, ed,LoginManager.getUserId());
		List<String> xAxis = new ArrayList<String>();
		for(Map<String,Object> d : datas){
			xAxis.add((String)d.get("K"));
			d.put("value", d.get("C"));
		}
		// With 12 or fewer dates the template gets a window of 0 to 100; with more, for example 20
		// dates, start becomes 50, so the window begins halfway along.
		if(12>=datas.size()){ data.put("start",0);data.put("end", 100); } else{ data.put("start",50);data.put("end", 100); }
		data.put("xAxis", xAxis);
		data.put("datas", datas);
		return TextTemplateUtil.mergingByClassPath(VM_CHARTS_PATH+"line.js", data);
	}

	/**
	 * Refers to alias s of the enclosing query, so it only works inside statements that alias the
	 * statistics table as s; it adds one placeholder, bound to the user id.
	 */
	private String getResSql(){
		return "select 1 from jes_inst_authority where USER_ID=? and s.BANK_ID=INST_ID and s.SS_ID=SS_ID";
	}

	/**
	 * 将以 "','" 分隔的日期串拆为绑定参数追加到 args，返回对应的占位符列表
	 */
	private String bindDates(String dataDate, List<Object> args){
		// Splitting with limit -1 keeps trailing empty pieces. A value containing one "','"
		// separator yields "?,?" and adds two arguments. A null dataDate becomes one argument, the
		// text "null".
		String[] dates = String.valueOf(dataDate).split("','", -1);
		StringBuilder marks = new StringBuilder();
		for(String date : dates){
			if(marks.length()>0){marks.append(",");}
			marks.append("?");
			args.add(date);
		}
		return marks.toString();
	}
	
	/**
	 * 风险统计列表查询
	 * 
	 * @param paramMap
	 *            查询参数
	 * @return
	 */
	public List<Map<String, Object>> selectRiskStatistics(Map<String, String> paramMap, int skipResults, int maxResults) {
		// Turns modelId into a LIKE pattern in the caller's own map, so the map is changed for any
		// later use.
		if (StringUtil.isNotBlank(paramMap.get("modelId"))) {
			paramMap.put("modelId", StringUtil.makeSqlLike(paramMap.get("modelId")));
		}
		paramMap.put("userId", LoginManager.getUserId());
		String ssId = paramMap.get("ssId");
		// Dictionaries here are keyed by ssId, while the chart methods build the same keys from
		// bankId.
		Map<String, Map<String, String>> riskLvMap = dictionaryService.getDictMapFromCache(ssId + "_RISK_LV");
		Map<String, Map<String, String>> riskTypeMap = dictionaryService.getDictMapFromCache(ssId + "_RISK_TYPE");
		Map<String, Inst> bankMap = Login.getCachedBank(instMapper);
		// RowBounds skips skipResults rows and returns at most maxResults, giving one page of the
		// list.
		List<Map<String, Object>> records = riskStatisticsMapper.selectRiskStatistics(paramMap, new RowBounds(skipResults, maxResults));
		for (Map<String, Object> record : records) {
			String modelType = (String) record.get("MODEL_TYPE");
			String modelLv = (String) record.get("MODEL_LV");
			Map<String, String> risk = riskTypeMap.get(modelType);
			if (null != risk) {
				record.put("TYPE_NAME", risk.get("value"));
			}
			Map<String, String> lv = riskLvMap.get(modelLv);
			if (null != lv) {
				record.put("LV_NAME", lv.get("value"));
			}
			// Banks missing from the cached map leave BANK_NAME unset, as do unknown type and
			// level codes for TYPE_NAME and LV_NAME.
			Inst bank = bankMap.get(record.get("BANK_ID"));
			if(null != bank){
				record.put("BANK_NAME", StringUtil.idNameText(bank.getInstId(), bank.getInstSmpName()));
			}
		}
		return records;
	}

	/**
	 * 风险统计列表数据数量
	 * 
	 * @param paramMap
	 *            查询参数
	 * @return
	 */
	public long selectRiskStatisticsCount(Map<String, String> paramMap) {
		// Adds neither the user id nor the LIKE pattern itself; the map carries them only if
		// selectRiskStatistics has already run on it or the caller set them.
		return riskStatisticsMapper.selectRiskStatisticsCount(paramMap);
	}

	/**
	 * 根据处理状态统计风险警报数量
	 * @param ssId
	 * @param month
	 * @return
	 */
	public List<Map<String, Object>> selectDisposeCountByStatus(String ssId, String month) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ssId", ssId);
		params.put("dataDate", month);
		params.put("userId", LoginManager.getUserId());
		return riskStatisticsMapper.selectDisposeCountByStatus(params);
	}
	
	/**
	 * 根据银行统计风险警报不同处理情况的数量
	 * @param ssId
	 * @param month
	 * @return
	 */
	public List<Map<String, Object>> selectDisposeCountByBank(String ssId, String month) {
		// Pivots rows of (BANK_ID, STATUS, CT) into one record per bank with one key per status
		// seen. For rows (b1,S1,3), (b1,S2,1) and (b2,S1,5), the result is b1 with S1=3 and S2=1,
		// and b2 with S1=5 and S2=null. Record order follows HashSet iteration, not query order.
		List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ssId", ssId);
		params.put("dataDate", month);
		params.put("userId", LoginManager.getUserId());
		List<Map<String,Object>> list = riskStatisticsMapper.selectDisposeCountByBank(params);
		Set<String> bankIds = new HashSet<String>();
		Set<String> statuses = new HashSet<String>();
		Map<String, Object> dataMap = new HashMap<String, Object>();
		for(Map<String, Object> map : list) {
			String bankId = (String)map.get("BANK_ID");
			String status = (String)map.get("STATUS");
			bankIds.add(bankId);
			statuses.add(status);
			// Counts are stored under a combined key built by safeJoin from bank and status, so
			// the second loop can look up any pair.
			dataMap.put(StringUtil.safeJoin(bankId, status), map.get("CT"));
		}
		for(String bankId : bankIds) {
			Map<String, Object> record = new HashMap<String, Object>();
			record.put("bankId", bankId);
			for(String status : statuses) {
				record.put(status, dataMap.get(StringUtil.safeJoin(bankId, status)));
			}
			records.add(record);
		}
		return records;
	}

	public Collection<Map<String,Object>> getRiskTotalData(String ssId, String dataDate, String type) {
		// Data date of the month before dataDate, used as the comparison period.
		String sd = Frequence.getInstance(dataDate, FrequenceType.month).prev().getDataDate();
		// Joins the two dates with "','", so bindDates turns them into two placeholders.
		String ds = sd+"','"+dataDate;
 		List<Map<String,Object>> datas;
		// Chooses the grouping; any other type, including null, falls back to risk level.
		if("objectId".equals(type)){
			datas = getModelObjectData(ssId, ds);
		}else if("deptId".equals(type)){
			datas = getDeptData(ssId, ds);
		}else if("modelType".equals(type)){
			datas = getModelTypeData(ssId, ds);
		}else{
			datas = getModelLvData(ssId, ds);
		}
		// LinkedHashMap keeps keys in first-seen order, which follows the data query's ORDER BY on
		// the key.
		Map<String,Map<String,Object>> map = new LinkedHashMap<String,Map<String,Object>>();
		for(Map<String,Object> d : datas){
			String date = (String)d.get("D");
			String key = (String)d.get("K");
			Map<String,Object> tds = map.get(key);
			if(null==tds){
				tds = new HashMap<String,Object>();
				map.put(key, tds);
				// Name, key and type come from the first row seen for a key, whichever of the two
				// months it belongs to.
				tds.put("name", d.get("name"));
				tds.put("key", d.get("K"));
				tds.put("type", type);
			}
			// Rows for dataDate fill value and dataDate; rows for the previous month fill sqv and
			// sqd. A key with 4 alerts this month and 2 last month gets value 4 and sqv 2, while a
			// key present only last month has no value entry.
			if(dataDate.equals(date)){
				tds.put("value", d.get("value"));
				tds.put("dataDate", d.get("D"));
			}else{
				tds.put("sqv", d.get("value"));
				tds.put("sqd", d.get("D"));
			}
		}
		return map.values();
	}

}
