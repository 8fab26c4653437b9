package jes.owl;

import java.util.HashMap;

import jes.ioc.s.owl.OwlTaskService;
import jes.pub.model.EasyResult4FormSubmit;
import jes.sys.entity.owl.OwlTask;

import org.mvel2.MVEL;
import org.mvel2.ParserContext;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Stand-in for the platform's task scheduler, which is not part of this module. It has no timer
 * and no schedule: runTask.ajax?taskId=..&date=yyyy-MM-dd runs one stored owl_task for that date,
 * its CONFIG_INFO (with ${date} replaced) evaluated as MVEL, where getServiceBean(className) gives
 * the Spring bean of that class.
 */
@Controller
public class OwlTaskRunner implements ApplicationContextAware {

    private static ApplicationContext context;

    @Autowired
    private OwlTaskService taskService;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    public static Object getServiceBean(String className) throws ClassNotFoundException {
        return context.getBean(Class.forName(className));
    }

    @RequestMapping("runTask.ajax")
    public @ResponseBody EasyResult4FormSubmit run(@RequestParam("taskId") String taskId, @RequestParam("date") String date) {
        OwlTask task = taskService.selectByPrimaryKey(taskId);
        if (task == null) {
            return new EasyResult4FormSubmit(false, "任务[" + taskId + "]不存在");
        }
        try {
            ParserContext parserContext = new ParserContext();
            parserContext.addImport("getServiceBean", OwlTaskRunner.class.getMethod("getServiceBean", String.class));
            MVEL.executeExpression(MVEL.compileExpression(task.getConfigInfo().replace("${date}", date), parserContext),
                    new HashMap<String, Object>());
            return new EasyResult4FormSubmit(true, "任务[" + taskId + "]执行成功：" + date);
        } catch (Exception e) {
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            return new EasyResult4FormSubmit(false, "任务[" + taskId + "]执行失败：" + cause.getMessage());
        }
    }
}
