/*
 * Response that holds a status code and an error code in public fields, each with a setter.
 */
package com.vivo.game.account;

public class StatusResult extends BaseResponse {
    public int statusCode;
    public int errorCode;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        // Both conditions must hold: statusCode 200 with errorCode 0 succeeds, while 200 with -1,
        // or 404 with 0, fails.
        if (statusCode == 200 && errorCode != -1 ) {
            return true;
        }
        return false;
    }


    public int getErrorCode() {
        return errorCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
