/*
 * Immutable pair of a success flag and a message; ActionService returns it with a null message on
 * success.
 */
package jes.pub.model;

/**
 * 操作结果：是否成功及原因
 */
public class ResultMsg {

    private final boolean success;

    private final String message;

    public ResultMsg(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
