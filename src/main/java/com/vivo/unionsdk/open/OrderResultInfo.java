/*
 * Holds the outcome of a pay order: the game's own order number, the transaction number, the
 * price, a status and a few optional fields. Instances are built through the nested builder,
 * converted to and from a three-key string map, and checked by isValid. fromMap and fromResult
 * both go through the three-argument builder constructor, so their results start as PAY_UNTREATED
 * with null agreementNo and extra and a payType of 0. Because toMap writes only three fields, a
 * toMap and fromMap round trip keeps those three and resets status to PAY_UNTREATED.
 */
package com.vivo.unionsdk.open;

import android.text.TextUtils;

import com.vivo.game.account.PayOrder;
import com.vivo.game.account.Validator;

import java.util.HashMap;
import java.util.Map;

public class OrderResultInfo implements Validator {

    /**
     * These ints repeat the values carried by the OrderStatus enum below (0 to 3). Nothing in the
     * class ties the two together, so a change to one must be copied to the other by hand.
     */
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_FAILED = 1;
    public static final int QUERY_FAILED = 2;
    public static final int PAY_UNTREATED = 3;

    public static final String KEY_CP_ORDER_NUMBER = "cpOrderNumber";
    public static final String KEY_ORDER_NUMBER = "orderNumber";
    public static final String KEY_ORDER_AMOUNT = "orderAmount";

    public String cpOrderNumber;
    /**
     * In the map form transNo is stored under KEY_ORDER_NUMBER ("orderNumber"), not under a key of
     * its own name.
     */
    public String transNo;
    public OrderStatus status;
    public String productPrice;
    public String agreementNo;
    public String extra;
    public int payType;

    /**
     * Each field is copied through the builder's static getters and the builder is not kept, so
     * later setter calls on the builder do not change an instance that is already built.
     */
    public OrderResultInfo(OrderResultInfoBuilder builder) {
        this.cpOrderNumber = OrderResultInfoBuilder.getCpOrderNumberOf(builder);
        this.transNo = OrderResultInfoBuilder.getTransNoOf(builder);
        this.productPrice = OrderResultInfoBuilder.getProductPriceOf(builder);
        this.status = OrderResultInfoBuilder.getStatusOf(builder);
        this.agreementNo = OrderResultInfoBuilder.getAgreementNoOf(builder);
        this.extra = OrderResultInfoBuilder.getExtraOf(builder);
        this.payType = OrderResultInfoBuilder.getPayTypeOf(builder);
    }

    public static class OrderResultInfoBuilder {

        public String cpOrderNumber;
        public String transNo;
        public OrderStatus status;
        public String productPrice;
        public String agreementNo;
        public String extra;
        public int payType;

        /**
         * Only this form sets a default status of PAY_UNTREATED; the no-argument constructor
         * leaves status null, all strings null and payType 0.
         */
        public OrderResultInfoBuilder(String cpOrderNumber, String transNo,
                String productPrice) {
            this.cpOrderNumber = cpOrderNumber;
            this.transNo = transNo;
            this.productPrice = productPrice;
            status = OrderStatus.PAY_UNTREATED;
        }

        public OrderResultInfoBuilder() {
        }

        public static String getCpOrderNumberOf(OrderResultInfoBuilder builder) {
            return builder.cpOrderNumber;
        }

        public static String getTransNoOf(OrderResultInfoBuilder builder) {
            return builder.transNo;
        }

        public static OrderStatus getStatusOf(OrderResultInfoBuilder builder) {
            return builder.status;
        }

        public static String getProductPriceOf(OrderResultInfoBuilder builder) {
            return builder.productPrice;
        }

        public static String getAgreementNoOf(OrderResultInfoBuilder builder) {
            return builder.agreementNo;
        }

        public static String getExtraOf(OrderResultInfoBuilder builder) {
            return builder.extra;
        }

        public static int getPayTypeOf(OrderResultInfoBuilder builder) {
            return builder.payType;
        }

        public OrderResultInfoBuilder setAgreementNo(String agreementNo) {
            this.agreementNo = agreementNo;
            return this;
        }

        public OrderResultInfoBuilder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public OrderResultInfoBuilder setProductPrice(String productPrice) {
            this.productPrice = productPrice;
            return this;
        }

        public OrderResultInfoBuilder setCpOrderNumber(String cpOrderNumber) {
            this.cpOrderNumber = cpOrderNumber;
            return this;
        }

        public OrderResultInfoBuilder setTransNo(String transNo) {
            this.transNo = transNo;
            return this;
        }

        public OrderResultInfoBuilder setStatus(OrderStatus status) {
            this.status = status;
            return this;
        }

        public OrderResultInfoBuilder setPayType(int payType){
            this.payType = payType;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several results with different settings.
         */
        public OrderResultInfo build() {
            return new OrderResultInfo(this);
        }
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public String getAgreementNo() {
        return agreementNo;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getExtra() {
        return extra;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public int getPayType() {
        return payType;
    }

    public String getTransNo() {
        return transNo;
    }

    /**
     * Only the amount, transaction number and cp order number are written; null fields become null
     * values, which HashMap accepts.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put(KEY_ORDER_AMOUNT, productPrice);
        map.put(KEY_ORDER_NUMBER, transNo);
        map.put(KEY_CP_ORDER_NUMBER, cpOrderNumber);
        return map;
    }

    public enum OrderStatus {

        PAY_SUCCESS(0), PAY_FAILED(1), QUERY_FAILED(2), PAY_UNTREATED(3);

        /**
         * value() returns this field; it is public and not final, so code elsewhere can change the
         * number an enum constant reports.
         */
        public int mValue;

        OrderStatus(int value) {
            this.mValue = value;
        }

        public int value() {
            return mValue;
        }
    }

    @Override
    public String toString() {
        // Status, extra and payType are left out of this text, so two results that differ only in
        // those fields print the same.
        return new StringBuilder().append("CpOrderNumber:").append(cpOrderNumber)
                .append("\nTransNo:").append(transNo)
                .append("\nProductPrice:").append(productPrice)
                .append("\nAgreementNo:").append(agreementNo).toString();
    }

    /**
     * A key missing from the map gives a null field; for example, a map holding only "orderAmount"
     * yields a result with a price, null order numbers and isValid() false.
     */
    public static OrderResultInfo fromMap(Map<String, String> payMap) {
        if (payMap == null) {
            return null;
        }

        OrderResultInfoBuilder builder = new OrderResultInfoBuilder(
                payMap.get(KEY_CP_ORDER_NUMBER),
                payMap.get(KEY_ORDER_NUMBER),
                payMap.get(KEY_ORDER_AMOUNT));
        OrderResultInfo orderResultInfo = builder.build();
        return orderResultInfo;
    }

    /**
     * Only the cp order number, transaction number and price are taken from the PayOrder, so the
     * result has status PAY_UNTREATED whatever the PayOrder holds.
     */
    public static OrderResultInfo fromResult(PayOrder payOrder) {
        if (payOrder == null) {
            return null;
        }

        OrderResultInfoBuilder builder = new OrderResultInfoBuilder(
                payOrder.getCpOrderNumber(),
                payOrder.getTransNo(),
                payOrder.getProductPrice());
        return builder.build();
    }

    @Override
    public boolean isValid() {
        if (TextUtils.isEmpty(cpOrderNumber)) {
            return false;
        }
        if (TextUtils.isEmpty(productPrice)) {
            return false;
        }
        if (TextUtils.isEmpty(transNo)) {
            return false;
        }
        return true;
    }
}
