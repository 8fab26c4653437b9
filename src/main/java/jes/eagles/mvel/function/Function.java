package jes.eagles.mvel.function;

import jes.pub.annotation.JesFunction;
import jes.tools.frequence.Frequence;
import jes.tools.frequence.FrequenceType;

import org.mvel2.MvelContextManager;

/**
 * 字符表达式引擎函数类
 *
 */
public class Function {

    /**
     * 返回上下文中数据日期按频度的上期日期
     *
     * @param freq 频度
     * @param periods 期数
     * @return 上期日期
     */
    @JesFunction(type = "date", name = "sq", usingTypes = {}, description = "上期(频度,期数);", usage = "sq(\"freq\", n)")
    public static String sq(String freq, int periods) {
        // Reads "dataDate" from the current MVEL context. That entry must be a String, otherwise
        // the cast throws.
        return sq((String) MvelContextManager.getContext().get("dataDate"), freq, periods);
    }

    /**
     * 返回指定日期按频度的上期日期
     *
     * @param date 日期
     * @param freq 频度
     * @param periods 期数
     * @return 上期日期
     */
    @JesFunction(type = "date", name = "sq", usingTypes = {}, description = "上期(日期,频度,期数);", usage = "sq(\"date\", \"freq\", n)")
    public static String sq(String date, String freq, int periods) {
        // freq is resolved through FrequenceType.getTypeByString, and the result is the date
        // reached by prev(periods) from date.
        return Frequence.getInstance(date, FrequenceType.getTypeByString(freq)).prev(periods).getDataDate();
    }

}
