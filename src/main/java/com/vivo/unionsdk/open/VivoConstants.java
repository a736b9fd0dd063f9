/*
 * Gathers the SDK's integer codes into named constants, alongside a JumpType enum and two nested
 * interfaces of constants.
 */
package com.vivo.unionsdk.open;

/**
 * 常量类
 */
public class VivoConstants {
    /**
     * Several names share one value, for example TYPE_ONE, FLAG_ONE, STATE_ONE, CODE_ONE and
     * LEVEL_ONE all equal 1, so a compared value cannot show which name was meant.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int FLAG_ONE = 1;
    public static final int FLAG_ZERO = 0;
    public static final int LEVEL_TWO = 2;
    public static final int STATE_ONE = 1;
    public static final int STATE_ZERO = 0;
    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;
    public static final int CODE_THREE = 3;
    public static final int CODE_FOUR = 4;
    public static final int CODE_FIVE = 5;
    public static final int TYPE_SEVEN = 7;
    public static final int CODE_MINUS_ONE = -1;
    public static final int CODE_MINUS_TWO = -2;
    public static final int CODE_MINUS_THREE = -3;
    public static final int CODE_MINUS_HUNDRED = -100;
    public static final int SUCCESS_CODE = 0;
    public static final int CODE_20000 = 20000;
    public static final int CODE_20001 = 20001;
    public static final int CODE_20002 = 20002;
    public static final int CODE_20003 = 20003;

    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_THREE = 3;
    public static final int LEVEL_FOUR = 4;


    /**
     * Reordering these constants changes their ordinal() values, FORUM 0 and SECRETARY 1.
     */
    public enum JumpType {
        FORUM, SECRETARY
    }

    /**
     * Fields declared in an interface are implicitly public, static and final, so these behave
     * like the class constants above.
     */
    public interface PayChannel {
        int CHANNEL_ONE = 1;
        int CHANNEL_TWO = 2;
        int CHANNEL_THREE = 3;
    }

    public interface ResultCode {
        int ZERO = 0;
        int ONE = 1;
        int TWO = 2;
        int THREE = 3;
    }
}
