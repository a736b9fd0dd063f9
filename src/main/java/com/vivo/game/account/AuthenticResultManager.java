package com.vivo.game.account;

import com.vivo.unionsdk.open.OrderResultInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * What the union server last told the game's SDK through its commands: real-name and
 * authentication state, the assist button position, agreement and order results, and the pay
 * order the server handed over for payment.
 */
public class AuthenticResultManager {
    public static final AuthenticResultManager INSTANCE = new AuthenticResultManager();

    /**
     * The assist button position as the server last sent it; (0, 0) until then.
     */
    public int assistX;
    public int assistY;
    /**
     * -1 until the server sends a result code.
     */
    public int resultCode = -1;
    public boolean realName;
    public int age;
    public String agreementResultCode;
    public String agreementNo;
    public String cpAgreementNo;
    public String orderList;
    public PayOrder payOrder;
    public OrderResultInfo payCancelled;
    public boolean payCancelSame;
    public boolean payCancelPushBySdk;
    public String fingerCode;
    public int logoutCode;
    /**
     * Written under this object's lock. Each command code keeps only its latest [callbackCode,
     * callbackParams] pair.
     */
    public final Map<String, String[]> commandResults = new HashMap<>();

    public static AuthenticResultManager getInstance() {
        return INSTANCE;
    }

    /**
     * Both coordinates are written under one lock so the pair changes together.
     */
    public synchronized void setAssistPosition(int x, int y) {
        assistX = x;
        assistY = y;
    }

    public synchronized void setResultCode(int code) {
        resultCode = code;
    }

    /**
     * realName and age are written together.
     */
    public synchronized void setRealNameInfo(boolean realName, int age) {
        this.realName = realName;
        this.age = age;
    }

    public synchronized void onAgreementResult(String resultCode, String agreementNo, String cpAgreementNo) {
        this.agreementResultCode = resultCode;
        this.agreementNo = agreementNo;
        this.cpAgreementNo = cpAgreementNo;
    }

    public synchronized void setFingerCode(String fingerCode) {
        this.fingerCode = fingerCode;
    }

    public synchronized String getFingerCode() {
        return fingerCode;
    }

    /** The code of the server's last logout of the game's account. */
    public synchronized void notifyLogout(int logoutCode) {
        this.logoutCode = logoutCode;
    }

    public synchronized void handleOrderList(String orderList) {
        this.orderList = orderList;
    }

    /**
     * Only the last order handed over is kept.
     */
    public synchronized void submitPayOrder(PayOrder payOrder) {
        this.payOrder = payOrder;
    }

    /**
     * The last cancel replaces the previous one together with its two flags.
     */
    public synchronized void notifyPayCancel(OrderResultInfo info, boolean isSame, boolean pushBySdk) {
        payCancelled = info;
        payCancelSame = isSame;
        payCancelPushBySdk = pushBySdk;
    }

    /** Results of the union commands the game sent (UnionCommand), by command code. */
    public synchronized void dispatchCommandResult(String commandCode, String callbackCode, String callbackParams) {
        // A repeated command code replaces its earlier result.
        commandResults.put(commandCode, new String[]{callbackCode, callbackParams});
    }
}
