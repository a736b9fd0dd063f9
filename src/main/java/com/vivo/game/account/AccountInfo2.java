/*
 * Holds one account record as four public string fields (openid, appId, sign, date), all set once
 * by the constructor.
 */
package com.vivo.game.account;

public class AccountInfo2 {

    public String openid;
    public String appId;
    public String sign;
    public String date;

    public AccountInfo2(String openid, String appId, String sign, String date) {
        this.openid = openid;
        this.appId = appId;
        this.sign = sign;
        this.date = date;
    }

}
