/*
 * Serves the risk-signal disposal screens. riskDispose builds the page model for one workflow step
 * and renders that step's script template. riskDisposeFlow runs each submitted action through
 * ActionService. The other endpoints return the authority tree and disposal counts by status or by
 * bank. Page endpoints return the view name nojsp4jsDownload with generated script in jsContent,
 * while .ajax endpoints return data as the response body, and every mapping requires an f
 * parameter matching *.rm0301.
 */
package jes.ioc.web.c.eagles;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jes.eagles.entity.Department;
import jes.ioc.s.eagles.RiskModelService;
import jes.ioc.s.eagles.RiskStatisticsService;
import jes.ioc.s.vine.ActionService;
import jes.ioc.s.vine.FlowService;
import jes.pub.model.ResultMsg;
import jes.pub.model.TreeModel;
import jes.pub.runtime.JesDebugException;
import jes.pub.runtime.LoginManager;
import jes.subsystem.s.DictionaryService;
import jes.subsystem.s.InstTreeService;
import jes.utils.TextTemplateUtil;
import jes.vine.context.ActionContext;
import jes.vine.entity.Step;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.util.JavaScriptUtils;

@Controller
public class RiskDisposeController {

	@Autowired
	private DictionaryService dictionaryService;
	
	@Autowired
	private RiskModelService riskModelService;
	
	@Autowired
	private RiskStatisticsService riskStatisticsService;
	
	@Autowired
	private FlowService flowService;
	
	@Autowired
	private ActionService actionService;
	@Autowired
	private InstTreeService instTreeService;
	
	@RequestMapping(value = "riskDispose.do", params= "f=*.rm0301")
	public String riskDispose(ModelMap model,
			@RequestParam("ssId")		String ssId,
			@RequestParam("flowId")		String flowId,
			@RequestParam("stepId")		String stepId,
			@RequestParam("flag")	String flag) {
		// Dictionary lists are keyed per subsystem: for example, ssId "A" reads the A_RISK_TYPE
		// and A_RISK_LV lists from the cache.
		List<Map<String, String>> modelTypes = dictionaryService.getDictListFromCache(ssId + "_RISK_TYPE");
		List<Map<String, String>> modelLvs = dictionaryService.getDictListFromCache(ssId + "_RISK_LV");
		List<Department> departments = riskModelService.selectDepartmentList();
		
		// ssId is escaped with JavaScriptUtils because the model values end up inside generated
		// script.
		model.put("ssId", JavaScriptUtils.javaScriptEscape(ssId));
		model.put("flowId", flowId);
		model.put("stepId", stepId);
		model.put("forWhat", "RISK_DISPOSE");
		model.put("modelTypes", modelTypes);
		model.put("modelLvs", modelLvs);
		model.put("departments", departments);
		// The memo window script is merged at this point, so its template sees only the keys put
		// above and none of the flag-specific keys, actions or jsContent added later.
		model.put("fillMemoWin", TextTemplateUtil.mergingByClassPath("/vm/pub/fillMemoWin.js", model));
		//flag=1 信号所属机构--处理完成
		//flag=2	业务审批--同意/否决
		//flag=3	机构审核---通过/退回
		//flag=4  部门审批--通过
		if ("1".equals(flag)) {
			// Only flag 1 puts bankId, taken from the logged-in user's institution.
			model.put("bankId", LoginManager.getLogin().getInstId());
			
			model.put("disposeBtnHidden", false);
		} else if ("2".equals(flag)) {
			model.put("disposeBtnHidden", true);
		} else if ("3".equals(flag)) {
			// Flags 3 and 4 both set forWhatCheck to RISK_CHECK and differ only in checkBtnHidden;
			// a flag outside 1 to 4 puts none of the button or check keys.
			model.put("disposeBtnHidden", true);
			model.put("checkBtnHidden", false);
			model.put("forWhatCheck", "RISK_CHECK");
		} else if ("4".equals(flag)) {
			model.put("disposeBtnHidden", true);
			model.put("checkBtnHidden", true);
			model.put("forWhatCheck", "RISK_CHECK");
		}
		try {
			// The available actions depend on both flowId and stepId; the checked
			// JesDebugException is rethrown as an unchecked IllegalArgumentException that keeps
			// the original message and cause.
			model.put("actions", actionService.getActionList(flowId, stepId));
		} catch (JesDebugException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		Step step = flowService.getFlow(flowId).getSteps().get(stepId);
		// The step's pageId picks the template, so stepId "s1" with pageId "riskDispose" loads
		// jes/eagles/vm/riskDispose.js; it is merged last and therefore sees every model key,
		// including fillMemoWin and actions.
		model.put("jsContent", TextTemplateUtil.mergingByClassPath("jes/eagles/vm/" + step.getPageId() +".js", model));
		return "nojsp4jsDownload";
	}
	
	@RequestMapping(value = "riskDisposeFlow.ajax", params= "f=*.rm0301")
	public @ResponseBody Object riskDisposeFlow(
			@RequestBody	List<ActionContext> contextList) {
		// Each context is processed on its own and a failure does not stop the loop; the returned
		// list holds one HTML line per failed signal, so an empty list means every action
		// succeeded.
		List<String> msgList = new ArrayList<String>();
		
		for (ActionContext actionContext : contextList) {
			ResultMsg resultMsg = actionService.processSwitch(actionContext);
			if (!resultMsg.isSuccess()) {
				msgList.add("风险信号【" + actionContext.get("signalId") + "】操作失败：" + resultMsg.getMessage() + "<br/>");
			}
		}
		return msgList;
	}
	@RequestMapping(value = "getBankTree.ajax", params= "f=*.rm0301")
	public @ResponseBody TreeModel getBankTree(
			@RequestParam("ssId")	String ssId
			){
		// The tree is built by InstTreeService for the given ssId and returned as serialized JSON.
		return instTreeService.makeAuthorityTree(ssId);
	}
	
	@RequestMapping(value = "riskDisposeTotal.do", params= "f=*.rm0301")
	public String riskDisposeTotal(ModelMap model,
			@RequestParam("ssId")		String ssId, 
			@RequestParam("dataDate")	String dataDate) {
		model.put("ssId", JavaScriptUtils.javaScriptEscape(ssId));
		model.put("dataDate", JavaScriptUtils.javaScriptEscape(dataDate));
		// Counts grouped by disposal status for the given subsystem and data date feed the summary
		// template merged on the next line.
		model.put("totals", riskStatisticsService.selectDisposeCountByStatus(ssId, dataDate));
		model.put("jsContent", TextTemplateUtil.mergingByClassPath("jes/eagles/vm/riskDisposeTotal.js", model));
		return "nojsp4jsDownload";
	}
	
	@RequestMapping(value = "riskDisposeTotalByBank.ajax", params= "f=*.rm0301")
	public @ResponseBody Object riskDisposeTotalByBank(
			@RequestParam("ssId")		String ssId, 
			@RequestParam("dataDate")	String dataDate) {
		// Returns the per-bank disposal counts as the response body, for the same ssId and
		// dataDate as the summary page.
		return riskStatisticsService.selectDisposeCountByBank(ssId, dataDate);
	}
	
}
