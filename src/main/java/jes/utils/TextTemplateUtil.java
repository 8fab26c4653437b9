/*
 * Renders text from Velocity templates read off the class path, using one engine that is built
 * when the class loads and shared by every caller. Templates are read and written as UTF-8, and
 * the engine logs through the Log4J logger named "velocity".
 */
package jes.utils;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

/**
 * Velocity模板工具，模板从类路径读取（UTF-8）
 */
public class TextTemplateUtil {

    private static final VelocityEngine ENGINE;

    static {
        Properties p = new Properties();
        p.setProperty("resource.loader", "class");
        p.setProperty("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
        p.setProperty("input.encoding", "UTF-8");
        p.setProperty("output.encoding", "UTF-8");
        p.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.Log4JLogChute");
        p.setProperty("runtime.log.logsystem.log4j.logger", "velocity");
        ENGINE = new VelocityEngine(p);
    }

    private TextTemplateUtil() {
    }

    /**
     * 合并类路径下的模板（允许以/开头），返回生成的文本
     */
    public static String mergingByClassPath(String path, Map<String, ?> model) {
        // The class path loader looks names up without a leading slash, so "/tpl/a.vm" is read as
        // "tpl/a.vm". A name without the slash is passed on unchanged.
        Template template = ENGINE.getTemplate(path.startsWith("/") ? path.substring(1) : path, "UTF-8");
        StringWriter writer = new StringWriter();
        // The model is copied into a new HashMap, so anything the template sets in its context
        // lands in the copy and not in the caller's map. A null model throws in the HashMap
        // constructor.
        template.merge(new VelocityContext(new HashMap<String, Object>(model)), writer);
        return writer.toString();
    }
}
