/*
 * Holds the fields of a payment-signing request, checks that the required ones are set, and
 * flattens them into a string map. Callers fill an instance through the nested Builder or the
 * public fields, call isValid, then toParamMap to get the key/value pairs, with any extra entries
 * merged in last.
 */
package com.vivo.game.account;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayParams implements Validator {
    public static final String KEY_APP_ID = "appId";
    public static final String KEY_UID = "uid";
    public static final String KEY_SIGNATURE = "signature";
    public static final String KEY_PAY_CHANNEL = "payChannel";
    public static final String KEY_CP_AGREEMENT_NO = "cpAgreementNo";
    public static final String KEY_SIGN_NOTIFY_URL = "signNotifyUrl";
    public String appId;
    public String uid;
    public String signNotifyUrl;
    public String cpAgreementNo;
    public String signature;
    public String payChannel;
    /**
     * Created lazily by Builder.addExtraParam and stays null until then; toParamMap tolerates
     * null.
     */
    public Map<String, String> extraParams;

    public String getUid() {
        return uid;
    }

    public String getCpAgreementNo() {
        return cpAgreementNo;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAppId() {
        return appId;
    }


    /**
     * All six fixed keys are always put, even when the field is null, since HashMap accepts null
     * values. Extra params are merged afterwards, so an extra entry with the same key wins: with
     * uid "u1" and extra ("uid", "u2"), the map holds "u2".
     */
    public Map<String, String> toParamMap() {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_APP_ID, this.appId);
        map.put(KEY_SIGNATURE, this.signature);
        map.put(KEY_SIGN_NOTIFY_URL, this.signNotifyUrl);
        map.put(KEY_CP_AGREEMENT_NO, this.cpAgreementNo);
        map.put(KEY_PAY_CHANNEL, this.payChannel);
        map.put(KEY_UID, this.uid);
        if (extraParams != null) {
            map.putAll(extraParams);
        }
        return map;
    }

    @Override
    public boolean isValid() {
        // signNotifyUrl is the one field not required here. TextUtils.isEmpty treats null and ""
        // alike, so either one makes the params invalid.
        return !TextUtils.isEmpty(appId)
                && !TextUtils.isEmpty(signature)
                && !TextUtils.isEmpty(payChannel)
                && !TextUtils.isEmpty(cpAgreementNo)
                && !TextUtils.isEmpty(uid);
    }

    public PayParams() {
    }

    @Override
    public String toString() {
        return "appId = " + appId +
                " paySignature = " + signature +
                " SignNotifyUrl = " + signNotifyUrl +
                " CpAgreementNo = " + cpAgreementNo +
                " PayChannel = " + payChannel +
                " Uid = " + uid;
    }

    /**
     * Writes straight into one PayParams instance; build returns that same instance, so setters
     * called after build still change the built object.
     */
    public static class Builder {
        public PayParams params;

        public Builder() {
            this.params = new PayParams();
        }

        /**
         * Edits the given instance in place rather than a copy.
         */
        public Builder(PayParams params) {
            this.params = params;
        }

        public Builder setAppId(String appId) {
            params.appId = appId;
            return this;
        }

        public Builder setCpAgreementNo(String cpAgreementNo) {
            params.cpAgreementNo = cpAgreementNo;
            return this;
        }

        public Builder setUid(String uid) {
            params.uid = uid;
            return this;
        }

        public Builder setSignNotifyUrl(String payNotifyUrl) {
            params.signNotifyUrl = payNotifyUrl;
            return this;
        }

        public Builder setSignature(String signature) {
            params.signature = signature;
            return this;
        }

        /**
         * Stores the channel as its decimal string, so 3 becomes "3".
         */
        public Builder setPayChannel(int payChannel) {
            params.payChannel = String.valueOf(payChannel);
            return this;
        }

        /**
         * The map is created even when the key is then rejected. A null or empty key is dropped,
         * while a null value is still stored.
         */
        public Builder addExtraParam(String key, String value) {
            if (params.extraParams == null) {
                params.extraParams = new HashMap<>();
            }
            if (!TextUtils.isEmpty(key)) {
                params.extraParams.put(key, value);
            }
            return this;
        }

        public PayParams build() {
            return params;
        }
    }
}
