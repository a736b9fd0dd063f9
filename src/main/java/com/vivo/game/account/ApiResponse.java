/*
 * Mutable response holder carrying a status code, a message and an enabled flag, with plain
 * getters and setters.
 */
package com.vivo.game.account;

public class ApiResponse extends BaseResponse{

    public int statusCode;
    public String message;
    public boolean enabled;

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Success means exactly status code 200; any other code, including other 2xx values such as
     * 204, counts as failure.
     */
    public boolean isSuccess() {
        return statusCode == 200;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
