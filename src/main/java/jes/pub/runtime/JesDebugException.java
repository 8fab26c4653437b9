/*
 * Checked exception that carries only a message, such as a missing flow step.
 */
package jes.pub.runtime;

/**
 * 平台业务异常
 */
public class JesDebugException extends Exception {

    private static final long serialVersionUID = 1L;

    public JesDebugException(String message) {
        super(message);
    }
}
