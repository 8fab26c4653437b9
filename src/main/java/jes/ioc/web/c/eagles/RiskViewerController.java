/*
 * Spring MVC controller for a risk viewer page and its AJAX data endpoints, each mapped only when
 * the request's f parameter matches *.rm0201. The page handler fills the model with five chart
 * datasets for the last day of the previous month, then renders a JavaScript template from that
 * model into jsContent. refreshViewer returns the same five datasets for a caller-chosen date, so
 * the page can redraw its charts without reloading. The list, paging and total endpoints pass
 * their parameters straight to RiskStatisticsService.
 */
package jes.ioc.web.c.eagles;

import java.util.HashMap;
import java.util.Map;

import jes.ioc.s.eagles.RiskStatisticsService;
import jes.utils.DateUtil;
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
public class RiskViewerController {			
	private static final Logger logger = Logger.getLogger(RiskViewerController.class);

	@Autowired
	private RiskStatisticsService riskStatisticsService;
	
	@RequestMapping(value = "riskViewer.do", params = "f=*.rm0201")
	public String riskViewer(ModelMap map, @RequestParam("ssId")String ssId) {
		map.put("ssId", ssId);
		//给默认的显示上个月最后一天的
		String lastMonthDay = DateUtil.getLastMonthDay();
		map.put("dataDate", lastMonthDay);
		//加载chart图
		map.put("modelLv", riskStatisticsService.getModelLvChart(ssId, lastMonthDay));
		map.put("deptId", riskStatisticsService.getModelDeptChart(ssId, lastMonthDay));
		map.put("modelType", riskStatisticsService.getModelTypeChart(ssId, lastMonthDay));
		map.put("objectId", riskStatisticsService.getModelObjectChart(ssId, lastMonthDay));
		map.put("dates", riskStatisticsService.getDatesChart(ssId, lastMonthDay));
		// The model is copied so the escaped ssId reaches only the template, while the view still
		// sees the raw value.
		Map<String, Object> templateMap = new HashMap<String, Object>(map);
		// Escaping keeps quotes or backslashes in ssId from breaking string literals in the
		// generated script.
		templateMap.put("ssId", JavaScriptUtils.javaScriptEscape(ssId));
		map.put("jsContent", TextTemplateUtil.mergingByClassPath(
				"jes/eagles/vm/riskViewer.js", templateMap));
		// The view receives the merged script through the jsContent model entry.
		return "nojsp4jsWithEcharts";
	}

	@ResponseBody
	@RequestMapping(value = "riskStatisticsList.do", params = "f=*.rm0201")
	public Object riskStatisticsList(@RequestParam("ssId")String ssId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ssId", JavaScriptUtils.javaScriptEscape(ssId));
		return TextTemplateUtil.mergingByClassPath(
				"jes/eagles/vm/riskStatisticsList.js", map);

	}

	@ResponseBody
	@RequestMapping(value = "getRiskStatistics.ajax",params = "f=*.rm0201")
	public Object riskStatisticsDatas(@RequestParam("start") int start,
			@RequestParam("limit") int limit,
			@RequestParam  Map<String,String> params) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("datas",riskStatisticsService.selectRiskStatistics(params,start, limit));
		// The total ignores start and limit, so a paging grid can count all matching rows.
		result.put("total",riskStatisticsService.selectRiskStatisticsCount(params));
		return result;
	}
	
	@ResponseBody
	@RequestMapping(value = "refreshViewer.ajax",params = "f=*.rm0201")
	public Object refreshViewer(@RequestParam("ssId")String ssId,@RequestParam("dataDate")String dataDate) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Unlike the template paths, ssId is returned unescaped because this map is serialized as
		// the response body.
		map.put("ssId", ssId);
		map.put("dataDate", dataDate);
		//加载chart图  
		map.put("modelLv", riskStatisticsService.getModelLvChart(ssId, dataDate));
		map.put("deptId", riskStatisticsService.getModelDeptChart(ssId, dataDate));
		map.put("modelType", riskStatisticsService.getModelTypeChart(ssId, dataDate));
		map.put("objectId", riskStatisticsService.getModelObjectChart(ssId, dataDate));
		map.put("dates", riskStatisticsService.getDatesChart(ssId, dataDate));
		return map;
	}
	
	@ResponseBody
	@RequestMapping(value = "getRiskTotalData.ajax",params = "f=*.rm0201")
	public Object getRiskTotalData(@RequestParam("ssId")String ssId,@RequestParam("dataDate")String dataDate,
			@RequestParam("type")String type) {
		return riskStatisticsService.getRiskTotalData(ssId, dataDate, type);
	}
}
