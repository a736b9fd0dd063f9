/*
 * Holds one payment order as string fields and turns it into a flat parameter map. An order is
 * filled through either constructor or through PayOrderBuilder. Setters such as setUid, setToken
 * and setPushBySdk then set fields the constructors leave unset. toParamMap writes every field
 * under its key, nulls included, and then lays the free-form extras over them. The pushBySdk flag
 * also decides which number getOrderNumber reports.
 */
package com.vivo.game.account;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayOrder {
    public static final String KEY_ACCESS_OPENID = "accessOpenid";
    public static final String KEY_APP_ID = "appId";
    public static final String KEY_BALANCE = "balance";
    public static final String KEY_BLANCE = "blance";
    public static final String KEY_CP_AGREEMENT_NO = "cpAgreementNo";
    public static final String KEY_CP_ORDER_NUMBER = "cpOrderNumber";
    public static final String KEY_DIRECT_PAY_CHANNEL = "directPayChannel";
    public static final String KEY_EXPIRE_TIME = "expireTime";
    public static final String KEY_EXTUID = "extuid";
    public static final String KEY_EXT_INFO = "extInfo";
    public static final String KEY_EXT_OPENID = "extOpenid";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_NOTIFY_URL = "notifyUrl";
    public static final String KEY_PARTY = "party";
    public static final String KEY_PAYMENT_SEC_NO = "paymentSecNo";
    public static final String KEY_PRODUCT_DES = "productDes";
    public static final String KEY_PRODUCT_NAME = "productName";
    public static final String KEY_PRODUCT_PRICE = "productPrice";
    public static final String KEY_PUSH_BY_SDK = "pushBySdk";
    public static final String KEY_ROLE_ID = "roleId";
    public static final String KEY_ROLE_NAME = "roleName";
    public static final String KEY_SERVER_NAME = "serverName";
    public static final String KEY_SIGNATURE = "signature";
    public static final String KEY_SIGN_NOTIFY_URL = "signNotifyUrl";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_TRANS_NO = "transNo";
    public static final String KEY_UID = "uid";
    public static final String KEY_VIP = "vip";
    /**
     * String forms of pushBySdk in the parameter map.
     */
    public static final String FALSE_VALUE = "0";
    public static final String TRUE_VALUE = "1";
    private String accessOpenid;
    private String appId;
    private String balance;
    private String cpAgreementNo;
    private String cpOrderNumber;
    private String expireTime;
    private String extInfo;
    private String extuid;
    /**
     * Free-form pairs added by PayOrderBuilder.putExtra; stays null until the first putExtra call
     * and is merged over the fixed keys in toParamMap.
     */
    private Map<String, String> extras;
    private String level;
    private String notifyUrl;
    private String party;
    private String productDesc;
    private String productName;
    private String productPrice;
    /**
     * Defaults to false, so getOrderNumber returns transNo until setPushBySdk(true) is called.
     */
    private boolean pushBySdk;
    private String roleId;
    private String roleName;
    private String serverName;
    private String signNotifyUrl;
    private String signature;
    private String token;
    private String transNo;
    private String uid;
    private String vip;
    /**
     * Read and written only through isCpSigned and setCpSigned; it is not part of the parameter
     * map.
     */
    private boolean cpSigned;

    /**
     * Private, so only PayOrderBuilder creates an empty order, with every field starting null or
     * false.
     */
    private PayOrder() {
    }

    /**
     * @Description: 基础构造函数
     */
    public PayOrder(String productName, String productDesc, String productPrice,
           String signature, String appId,
           String transNo, String extuid, String notifyUrl,
           String cpOrderNumber, String expireTime, String accessOpenid
    ) {
        // Delegates to the full constructor with balance, vip, level, party, roleId, roleName,
        // serverName and extInfo all null.
        this(productName,
                productDesc,
                productPrice,
                signature,
                appId,
                transNo,
                extuid,
                notifyUrl,
                cpOrderNumber,
                expireTime,
                accessOpenid,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null);
    }
    /**
     * @Description: 完全构造函数
     */
    public PayOrder(String productName, String productDesc, String productPrice,
                    String signature, String appId,
                    String transNo, String extuid, String notifyUrl,
                    String cpOrderNumber, String expireTime, String accessOpenid,
                    String balance, String vip,
                    String level, String party,
                    String roleId, String roleName,
                    String serverName,  String extInfo) {
        // Neither constructor sets uid, token, signNotifyUrl, cpAgreementNo or extras; those come
        // from setters or the builder.
        this.productName = productName;
        this.productDesc = productDesc;
        this.productPrice = productPrice;
        this.signature = signature;
        this.appId = appId;
        this.transNo = transNo;
        this.extuid = extuid;
        this.notifyUrl = notifyUrl;
        this.cpOrderNumber = cpOrderNumber;
        this.expireTime = expireTime;
        this.accessOpenid = accessOpenid;
        this.balance = balance;
        this.vip = vip;
        this.level = level;
        this.party = party;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverName = serverName;
        this.extInfo = extInfo;
    }

    public String getExtuid() {
        return extuid;
    }

    public void setExtuid(String extuid) {
        this.extuid = extuid;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Returns the live map rather than a copy, so a caller's changes show up in toParamMap; it is
     * null if putExtra was never called.
     */
    public Map<String, String> getExtras() {
        return extras;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductName() {
        return productName;
    }

    public String getTransNo() {
        return transNo;
    }

    /**
     * Returns the CP order number when pushed by the SDK, otherwise the trans number.
     */
    public String getOrderNumber() {
        // Example: with cpOrderNumber "A1" and transNo "T9", pushBySdk true gives "A1" and the
        // default false gives "T9".
        return pushBySdk ? cpOrderNumber : transNo;
    }

    public boolean hasPaymentSecNo() {
        // Checks only for the key, so an extra stored under paymentSecNo with a null value still
        // counts.
        return extras == null ? false : this.extras.containsKey(KEY_PAYMENT_SEC_NO);
    }

    public boolean isCpSigned() {
        return cpSigned;
    }

    public void setCpSigned(boolean cpSigned) {
        this.cpSigned = cpSigned;
    }

    public void setCpAgreementNo(String cpAgreementNo) {
        this.cpAgreementNo = cpAgreementNo;
    }

    public String getCpAgreementNo() {
        return cpAgreementNo;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getAccessOpenid() {
        return accessOpenid;
    }

    public void formatProductPrice() {
        // Replaces the stored price with whatever PriceFormatter.format returns for it, so calling
        // this before toParamMap changes the productPrice value sent.
        this.productPrice = PriceFormatter.format(this.productPrice);
    }

    public void setPushBySdk(boolean pushBySdk) {
        this.pushBySdk = pushBySdk;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Prints seven fields only, with productPrice labelled orderAmount and cpOrderNumber
        // labelled cpOrderNo, unlike the parameter keys.
        return "appId = " + this.appId + " productDesc = " + this.productDesc + " productName = " + this.productName + " orderAmount = " + this.productPrice + " transNo = " + this.transNo + " vivoSignature = " + this.signature + " cpOrderNo = " + this.cpOrderNumber;
    }

    /**
     * @Description: 参数集合
     */
    public Map<String, String> toParamMap() {
        // Every fixed key is present even when its field is null, since HashMap stores null
        // values.
        Map<String, String> paramMap = new HashMap();
        paramMap.put(KEY_APP_ID, this.appId);
        paramMap.put(KEY_PRODUCT_DES, this.productDesc);
        paramMap.put(KEY_PRODUCT_NAME, this.productName);
        paramMap.put(KEY_PRODUCT_PRICE, this.productPrice);
        paramMap.put(KEY_TRANS_NO, this.transNo);
        paramMap.put(KEY_SIGNATURE, this.signature);
        paramMap.put(KEY_UID, this.uid);
        paramMap.put(KEY_EXTUID, this.extuid);
        paramMap.put(KEY_TOKEN, this.token);
        paramMap.put(KEY_NOTIFY_URL, this.notifyUrl);
        paramMap.put(KEY_SIGN_NOTIFY_URL, this.signNotifyUrl);
        paramMap.put(KEY_CP_AGREEMENT_NO, this.cpAgreementNo);
        paramMap.put(KEY_CP_ORDER_NUMBER, this.cpOrderNumber);
        paramMap.put(KEY_PUSH_BY_SDK, this.pushBySdk ? TRUE_VALUE : FALSE_VALUE);
        paramMap.put(KEY_EXPIRE_TIME, this.expireTime);
        paramMap.put(KEY_ACCESS_OPENID, this.accessOpenid);
        // Balance goes out under both the blance and balance keys with the same value.
        paramMap.put(KEY_BLANCE, this.balance);
        paramMap.put(KEY_BALANCE, this.balance);
        paramMap.put(KEY_VIP, this.vip);
        paramMap.put(KEY_LEVEL, this.level);
        paramMap.put(KEY_PARTY, this.party);
        paramMap.put(KEY_ROLE_ID, this.roleId);
        paramMap.put(KEY_ROLE_NAME, this.roleName);
        paramMap.put(KEY_SERVER_NAME, this.serverName);
        paramMap.put(KEY_EXT_INFO, this.extInfo);
        // Extras are added last, so an extra whose key matches a fixed one wins: after
        // putExtra("appId", "x") the map's appId is "x" whatever the field holds.
        if (this.extras != null) {
            paramMap.putAll(this.extras);
        }
        return paramMap;
    }

    /**
     * PayOrder的构造器
     */
    public static class PayOrderBuilder {
        /**
         * The order being filled; the setters write its private fields directly and build hands
         * out this same instance.
         */
        private PayOrder order;

        public PayOrderBuilder() {
            order = new PayOrder();
        }

        /**
         * Wraps an existing order and edits it in place rather than copying it; a null order makes
         * every setter throw NullPointerException.
         */
        public PayOrderBuilder(PayOrder order) {
            this.order = order;
        }

        public PayOrderBuilder setProductName(String productName) {
            order.productName = productName;
            return this;
        }

        public PayOrderBuilder setProductDesc(String productDesc) {
            order.productDesc = productDesc;
            return this;
        }

        @Deprecated
        public PayOrderBuilder setProductDescLegacy(String productDescLegacy) {
            // Deprecated alias with the same effect as setProductDesc.
            return setProductDesc(productDescLegacy);
        }

        public PayOrderBuilder setProductPrice(String productPrice) {
            order.productPrice = productPrice;
            return this;
        }

        @Deprecated
        public PayOrderBuilder setProductPriceLegacy(String productPriceLegacy) {
            return setProductPrice(productPriceLegacy);
        }

        public PayOrderBuilder setSignature(String signature) {
            order.signature = signature;
            return this;
        }

        public PayOrderBuilder setAppId(String appId) {
            order.appId = appId;
            return this;
        }

        @Deprecated
        public PayOrderBuilder setTransNo(String transNo) {
            order.transNo = transNo;
            return this;
        }

        public PayOrderBuilder setExtuid(String extuid) {
            order.extuid = extuid;
            return this;
        }

        public PayOrderBuilder setNotifyUrl(String notifyUrl) {
            order.notifyUrl = notifyUrl;
            return this;
        }

        public PayOrderBuilder setCpOrderNumber(String cpOrderNumber) {
            order.cpOrderNumber = cpOrderNumber;
            return this;
        }

        /**
         * The parameter is named cpSecNo, but the value is stored in cpAgreementNo.
         */
        public PayOrderBuilder setCpAgreementNo(String cpSecNo) {
            order.cpAgreementNo = cpSecNo;
            return this;
        }

        public PayOrderBuilder setToken(String token) {
            order.token = token;
            return this;
        }

        public PayOrderBuilder setExpireTime(String expireTime) {
            order.expireTime = expireTime;
            return this;
        }

        public PayOrderBuilder setAccessOpenid(String accessOpenid) {
            order.accessOpenid = accessOpenid;
            return this;
        }

        public PayOrderBuilder setBalance(String balance) {
            order.balance = balance;
            return this;
        }

        public PayOrderBuilder setVip(String vip) {
            order.vip = vip;
            return this;
        }

        public PayOrderBuilder setLevel(String level) {
            order.level = level;
            return this;
        }

        public PayOrderBuilder setParty(String party) {
            order.party = party;
            return this;
        }

        public PayOrderBuilder setRoleId(String roleId) {
            order.roleId = roleId;
            return this;
        }

        public PayOrderBuilder setRoleName(String roleName) {
            order.roleName = roleName;
            return this;
        }

        public PayOrderBuilder setServerName(String serverName) {
            order.serverName = serverName;
            return this;
        }

        public PayOrderBuilder setExtInfo(String extInfo) {
            order.extInfo = extInfo;
            return this;
        }

        public PayOrderBuilder setSignNotifyUrl(String signNotifyUrl) {
            order.signNotifyUrl = signNotifyUrl;
            return this;
        }

        public PayOrderBuilder putExtra(String key, String value) {
            // The map is created on the first call even when the key is then rejected.
            if (order.extras == null) {
                order.extras = new HashMap();
            }
            // Null or empty keys are dropped, a repeated key overwrites the earlier value, and
            // null values are accepted.
            if (!TextUtils.isEmpty(key)) {
                order.extras.put(key, value);
            }
            return this;
        }

        public PayOrder build() {
            // Returns the builder's own instance rather than a copy, so later builder calls still
            // change an order already returned, and repeated build calls give the same object.
            return order;
        }
    }
}
