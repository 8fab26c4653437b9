/*
 * Exposes the Spring MessageSource through a static method; the source is stored when Spring hands
 * it to this component.
 */
package jes.subsystem.s;

import java.util.Locale;

import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.stereotype.Component;

/**
 * 平台消息资源，未定义的消息返回默认文本
 */
@Component
public class MessagesSupport implements MessageSourceAware {

    private static MessageSource messageSource;

    @Override
    public void setMessageSource(MessageSource source) {
        messageSource = source;
    }

    public static String getMessage(String code, Object[] args, String defaultMessage, Locale locale) {
        // A null locale falls back to the JVM default locale; the default text is returned for
        // codes that are not found.
        return messageSource.getMessage(code, args, defaultMessage, locale == null ? Locale.getDefault() : locale);
    }
}
