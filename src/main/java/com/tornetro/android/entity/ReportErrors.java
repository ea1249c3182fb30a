/*
 * Carries a success flag, a blocked flag, a message string and an integer result code, each read
 * and written through its own accessor.
 */
package com.tornetro.android.entity;

public class ReportErrors {

    private boolean is_success;
    private boolean is_blocked;
    private String message;
    /**
     * Set independently of is_success; nothing in this class keeps the code and the flags
     * consistent.
     */
    private int result;

    public boolean isIs_blocked() {
        return is_blocked;
    }

    public void setIs_blocked(boolean isBlocked) {
        this.is_blocked = isBlocked;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public boolean isIs_success() {
        return is_success;
    }

    public void setIs_success(boolean isSuccess) {
        this.is_success = isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


}
