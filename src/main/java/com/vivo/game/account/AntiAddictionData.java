package com.vivo.game.account;

/**
 * Anti-addiction state of the signed-in account as the union account server answers it: account
 * type 1 is a limited (minor) account, remaining play time and poll interval are in minutes.
 */
public class AntiAddictionData extends BaseResponse {
    public String uuid;
    /**
     * 1 is a limited (minor) account.
     */
    public int accountType;
    public String prompt;
    /**
     * In minutes.
     */
    public int remainingMinutes;
    /**
     * Minutes between polls.
     */
    public int pollInterval;

    public String getUuid() {
        return uuid;
    }

    public int getAccountType() {
        return accountType;
    }

    public String getPrompt() {
        return prompt;
    }

    public int getRemainingMinutes() {
        return remainingMinutes;
    }

    public int getPollInterval() {
        return pollInterval;
    }
}
