/*
 * Handles the risk parameter screen: it renders the page script, pages parameters with a total,
 * and inserts, updates or deletes one parameter. Insert first checks that the ssId and paramId
 * pair is not already present. Each write returns an EasyResult4FormSubmit holding a success flag
 * and a Chinese message.
 */
package jes.ioc.web.c.eagles;

import java.util.HashMap;
import java.util.Map;

import jes.eagles.entity.RiskParams;
import jes.ioc.s.eagles.RiskParamsService;
import jes.pub.model.EasyResult4FormSubmit;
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
public class RiskParamsController {
	private static final Logger logger = Logger
			.getLogger(RiskParamsController.class);

	@Autowired
	private RiskParamsService riskParamsService;

	@RequestMapping(value = "riskParams.do", params = "f=*.rm0103")
	public String riskParams(ModelMap map,
			@RequestParam("ssId") String ssId) {
		map.put("ssId", JavaScriptUtils.javaScriptEscape(ssId));
		map.put("jsContent", TextTemplateUtil.mergingByClassPath("jes/eagles/vm/riskParams.js",map));
		return "nojsp4jsDownload";
	}

	@RequestMapping(value = "riskParams.ajax", params = "f=*.rm0103")
	public @ResponseBody Object riskParamsDatas(
			@RequestParam("start") int start,
			@RequestParam("limit") int limit,
			@RequestParam("ssId") String ssId,
			@RequestParam Map<String, String> params) {
		// All request parameters, including start, limit and ssId, form the filter for both the
		// page and the count.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("datas",
				riskParamsService.selectRiskParamByPage(params, start, limit));
		map.put("total", riskParamsService.selectRiskParamsCount(params));
		return map;
	}

	@RequestMapping(value = "deleteParam.ajax", params = "f=rm.0103")
	public @ResponseBody EasyResult4FormSubmit deleteRiskParams(
			@RequestParam("paramId") String paramId,
			@RequestParam("ssId") String ssId) {
		// deleteByPrimaryKey takes ssId first and paramId second here; only a positive delete
		// count counts as success.
		return (riskParamsService.deleteByPrimaryKey(ssId, paramId) > 0) ? new EasyResult4FormSubmit(
				true, "删除成功") : new EasyResult4FormSubmit(false, "删除失败");
	}

	@RequestMapping(value = "insertParam.ajax", params = "f=rm.0103")
	public @ResponseBody EasyResult4FormSubmit addRiskParams(
			RiskParams riskParams, @RequestParam("ssId") String ssId) {
		// The ssId request parameter is set on the bound parameter before the duplicate check,
		// which reads it back through getSsId.
		riskParams.setSsId(ssId);
		EasyResult4FormSubmit rs = new EasyResult4FormSubmit();

		if (null != riskParamsService.selectParamId(riskParams.getSsId(),
				riskParams.getParamId())) {
			rs.setSuccess(false);
			rs.setMsg("id重复");
			return rs;
		}

		// Only a negative insert count is reported as a save failure.
		if (riskParamsService.insert(riskParams) < 0) {
			rs.setSuccess(false);
			rs.setMsg("保存失败");
			return rs;
		}
		rs.setSuccess(true);
		rs.setMsg("保存成功");
		return rs;
	}

	@RequestMapping(value = "updateParam.ajax", params = "f=rm.0103")
	public @ResponseBody EasyResult4FormSubmit updateRiskParams(
			RiskParams riskParams) {
		// No ssId is set here, so the key comes only from the fields bound into riskParams.
		EasyResult4FormSubmit rs = new EasyResult4FormSubmit();
		// An update count of zero or less is reported as a failure.
		if (riskParamsService.update(riskParams) <= 0) {
			rs.setSuccess(false);
			rs.setMsg("修改失败");
			return rs;
		}
		rs.setSuccess(true);
		rs.setMsg("修改成功");
		return rs;
	}

}
