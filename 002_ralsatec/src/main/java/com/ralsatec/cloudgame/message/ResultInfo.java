/*
 * Holds a numeric status and a message for one event, with setters for building it field by field
 * and three checks that each compare the status against one fixed code.
 */
package com.ralsatec.cloudgame.message;

/**
 * Status code and message of an event. parseResult builds one only when event_status is present.
 */
public class ResultInfo {
    private int status;
    private String message;

    /**
     * Leaves status at 0 and message null, so all three checks return false until setStatus is
     * called.
     */
    public ResultInfo() {
    }

    public ResultInfo(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Plain comparisons against fixed codes; any other status matches none of them.
     */
    public boolean isSuccess() {
        return status == 100;
    }

    public boolean isFailed() {
        return status == 101;
    }

    public boolean isCancelled() {
        return status == 102;
    }
}
