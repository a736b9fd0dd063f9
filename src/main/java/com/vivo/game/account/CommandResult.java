package com.vivo.game.account;

/** The outcome of an install or shell command: exit code and the success and error output. */
public class CommandResult {
    public int resultCode;
    public String successMsg;
    public String errorMsg;

    /**
     * With this constructor both messages stay null.
     */
    public CommandResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public CommandResult(int resultCode, String successMsg, String errorMsg) {
        this.resultCode = resultCode;
        this.successMsg = successMsg;
        this.errorMsg = errorMsg;
    }
}
