/*
 * Handles the risk object screen: it renders the page script, pages objects with a total, and
 * inserts, updates or deletes one object by id within a subsystem. Insert rejects an object id
 * that already exists for the ssId before saving. Each write returns an EasyResult4FormSubmit
 * holding a success flag and a Chinese message.
 */
package jes.ioc.web.c.eagles;

import java.util.HashMap;
import java.util.Map;

import jes.eagles.entity.RiskObject;
import jes.ioc.s.eagles.RiskObjectService;
import jes.pub.model.EasyResult4FormSubmit;
import jes.subsystem.s.DictionaryService;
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
public class RiskObjectController {
	private static final Logger logger = Logger.getLogger(RiskObjectController.class);

	@Autowired
	private DictionaryService dictionaryService;
	
	@Autowired
	private RiskObjectService riskObjectService;
	
	
	@RequestMapping(value = "riskObject.do", params= "f=*.rm0102")
	public String riskObject(ModelMap map,
			@RequestParam("ssId")		String ssId) {
		map.put("ssId", JavaScriptUtils.javaScriptEscape(ssId));
		// Whatever selectObject returns is exposed to the template as objectId.
		map.put("objectId", riskObjectService.selectObject());
		map.put("jsContent", TextTemplateUtil.mergingByClassPath("jes/eagles/vm/eaglesObject.js", map));
		return "nojsp4jsDownload";
	}
	
	@RequestMapping(value = "riskObject.ajax", params= "f=*.rm0102")
	public @ResponseBody Object riskObjectDatas (
			@RequestParam("start")		int start,
			@RequestParam("limit")		int limit,
			@RequestParam("ssId")		String ssId,
			@RequestParam Map<String, String> params
			){
		Map<String, Object> map = new HashMap<String, Object>();
		// All request parameters, including start, limit and ssId, form the filter for both the
		// page and the count.
		map.put("datas", riskObjectService.selectRiskObjectByPage(params, start, limit));
		map.put("total", riskObjectService.selectRiskObjectCount(params));
		return map;
	}
	
	@RequestMapping(value = "deleteObject.ajax", params= "f=rm.0102")
	public @ResponseBody EasyResult4FormSubmit deleteRiskObject(
			@RequestParam("objectId")		String objectId,
			@RequestParam("ssId")		String ssId
			){
		// Success is reported only when at least one row was deleted; deleteByPrimaryKey takes
		// objectId first and ssId second.
		return (riskObjectService.deleteByPrimaryKey(objectId, ssId) > 0) ? 
				new EasyResult4FormSubmit(true, "删除成功") : 
				new EasyResult4FormSubmit(false, "删除失败") ;
	}
	
	@RequestMapping(value = "insertObject.ajax", params= "f=rm.0102")
	public @ResponseBody EasyResult4FormSubmit addRiskObject(RiskObject riskObject,
			@RequestParam("ssId")		String ssId
			){
		// ssId from the request parameter is set on the bound object, so the insert, and the
		// duplicate check, use that subsystem.
		riskObject.setSsId(ssId);
		EasyResult4FormSubmit rs = new EasyResult4FormSubmit();
		
		// A non-null lookup for the same ssId and objectId means the id is taken, so the insert is
		// not attempted.
		if(null != riskObjectService.selectObjectId(ssId,riskObject.getObjectId())){
			rs.setSuccess(false);
			rs.setMsg("id重复");
			return rs;
		}
		
		// Only a negative insert count is reported as a save failure.
		if(riskObjectService.insert(riskObject)<0){
			rs.setSuccess(false);
			rs.setMsg("保存失败");
			return rs;
		}
			rs.setSuccess(true);
			rs.setMsg("保存成功");
			return rs;
	}

	@RequestMapping(value = "updateObject.ajax", params= "f=rm.0102")
	public @ResponseBody EasyResult4FormSubmit updateRiskObject(RiskObject riskObject,
			@RequestParam("ssId")		String ssId
			){
		riskObject.setSsId(ssId);
		EasyResult4FormSubmit rs = new EasyResult4FormSubmit();
		// An update count of zero or less, for example when no row matches the key, is reported as
		// a failure.
		if(riskObjectService.update(riskObject)<=0){
			rs.setSuccess(false);
			rs.setMsg("修改失败");
			return rs;
		}
			rs.setSuccess(true);
			rs.setMsg("修改成功");
			return rs;
	}

}
