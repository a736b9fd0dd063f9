/*
 * Holds the fields of a payment order, assembled through a builder, and exposes them as getters,
 * as a string-keyed parameter map, and through an emptiness check. The builder's constructor
 * requires the signature and pre-fills version and signMethod; the chained setters supply the
 * remaining fields, and build copies all eight values into a new order. build does no checking, so
 * callers use isValid to reject orders with required fields missing.
 */
package com.vivo.game.account;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装支付订单信息
 */
public class PaymentOrder implements Validator {
    /**
     * These constants are the keys used by toParamMap; changing one changes the parameter name
     * that consumers of the map will see.
     */
    public static final String APP_ID = "appId";
    public static final String CP_ORDER_NUMBER = "cpOrderNumber";
    public static final String CP_ID = "cpId";
    public static final String ORDER_AMOUNT = "orderAmount";
    public static final String SIGNATURE  = "signature";
    public static final String SIGN_METHOD = "signMethod";
    public static final String ORDER_NUMBER = "orderNumber";
    public static final String VERSION = "version";

    public String appId;

    public String cpId;

    public String orderAmount;

    public String cpOrderNumber;

    public String signMethod;

    public String signature;

    public String orderNumber;

    public String version;

    /**
     * Requires six fields to be non-null and non-empty; signMethod and version are not checked,
     * because the builder already gives them defaults.
     */
    @Override
    public boolean isValid() {
        // Example: an order built with only a signature fails here because appId is null, and
        // TextUtils.isEmpty treats null the same as "".
        return !(TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(cpOrderNumber)
                || TextUtils.isEmpty(orderAmount)
                || TextUtils.isEmpty(orderNumber)
                || TextUtils.isEmpty(cpId)
                || TextUtils.isEmpty(signature));
    }

    public String getAppId() {
        return appId;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getCpId() {
        return cpId;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getSignMethod() {
        return signMethod;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    /**
     * Builds a new map on each call with all eight keys always present; unset fields go in as null
     * values, which HashMap allows.
     */
    public Map<String, String> toParamMap() {
        Map<String, String> tempParam = new HashMap<String, String>();
        tempParam.put(APP_ID, this.appId);
        tempParam.put(ORDER_AMOUNT, this.orderAmount);
        tempParam.put(ORDER_NUMBER, this.orderNumber);
        tempParam.put(CP_ORDER_NUMBER, this.cpOrderNumber);
        tempParam.put(CP_ID, this.cpId);
        tempParam.put(SIGNATURE, this.signature);
        tempParam.put(SIGN_METHOD, this.signMethod);
        tempParam.put(VERSION, this.version);
        return tempParam;
    }

    /**
     * The labels here differ from the field names: orderAmount is printed as productPrice,
     * orderNumber as transNo and cpOrderNumber as cpOrderNo.
     */
    @Override
    public String toString() {
        return "appId = " + this.appId + " CpId = " + this.cpId + " productPrice = " + this.orderAmount + " transNo = "
                + this.orderNumber + " Signature = " + this.signature + " cpOrderNo = " + this.cpOrderNumber;
    }

    /**
     * Copies values through the builder's static accessors, so later changes to the builder do not
     * affect an order already built.
     */
    public PaymentOrder(Builder builder) {
        appId = Builder.getAppId(builder);
        cpId = Builder.getCpId(builder);
        cpOrderNumber = Builder.getCpOrderNumber(builder);
        orderNumber = Builder.getOrderNumber(builder);
        orderAmount = Builder.getOrderAmount(builder);
        signature = Builder.getSignature(builder);
        signMethod = Builder.getSignMethod(builder);
        version = Builder.getVersion(builder);
    }

    public String getVersion() {
        return version;
    }

    /**
     * Mutable builder whose setters return this for chaining; signature has no setter and can only
     * be given through the constructor.
     */
    public static class Builder {
        public String appId;
        public String cpId;
        public String orderNumber;
        public String cpOrderNumber;
        public String orderAmount;
        public String signature;
        public String signMethod;
        public String version;

        /**
         * Defaults version to 1.0.0 and signMethod to MD5; setVersion and setSignMethod replace
         * them.
         */
        public Builder(String signature) {
            this.signature = signature;
            this.version = "1.0.0";
            this.signMethod = "MD5";
        }

        public static String getAppId(Builder builder) {
            return builder.appId;
        }

        public static String getCpId(Builder builder) {
            return builder.cpId;
        }

        public static String getOrderNumber(Builder builder) {
            return builder.orderNumber;
        }

        public static String getCpOrderNumber(Builder builder) {
            return builder.cpOrderNumber;
        }

        public static String getOrderAmount(Builder builder) {
            return builder.orderAmount;
        }

        public static String getSignature(Builder builder) {
            return builder.signature;
        }

        public static String getSignMethod(Builder builder) {
            return builder.signMethod;
        }

        public static String getVersion(Builder builder) {
            return builder.version;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setCpId(String cpId) {
            this.cpId = cpId;
            return this;
        }

        public Builder setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
            return this;
        }

        public Builder setCpOrderNumber(String cpOrderNumber) {
            this.cpOrderNumber = cpOrderNumber;
            return this;
        }

        public Builder setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
            return this;
        }

        public Builder setSignMethod(String signMethod) {
            this.signMethod = signMethod;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        /**
         * Builds even when required fields are missing, so check isValid on the result.
         */
        public PaymentOrder build() {
            return new PaymentOrder(this);
        }
    }
}
