/*
 * Holds plain int constants whose names only restate their values; nothing here maps a code to a
 * meaning.
 */
package com.vivo.game.account;

/**
 * 结果码与错误码。
 */
public class ErrorCodes {
     /**
      * CODE_1 is the only positive value. Every other constant is negative, running from -1 down
      * to -1000000 with gaps in the sequence.
      */
     public static final int CODE_1 = 1;
     public static final int CODE_MINUS_1 = -1;
    public static final int CODE_MINUS_3 = -3;
    public static final int CODE_MINUS_2 = -2;
    public static final int CODE_MINUS_4 = -4;
    public static final int CODE_MINUS_5 = -5;
    public static final int CODE_MINUS_6 = -6;
    public static final int CODE_MINUS_7 = -7;
    public static final int CODE_MINUS_9 = -9;
    public static final int CODE_MINUS_8 = -8;
    public static final int CODE_MINUS_10 = -10;
    public static final int CODE_MINUS_11 = -11;
    public static final int CODE_MINUS_16 = -16;
    public static final int CODE_MINUS_13 = -13;
    public static final int CODE_MINUS_12 = -12;
    public static final int CODE_MINUS_14 = -14;
    public static final int CODE_MINUS_15 = -15;
    public static final int CODE_MINUS_18 = -18;
    public static final int CODE_MINUS_17 = -17;
    public static final int CODE_MINUS_19 = -19;
    public static final int CODE_MINUS_20 = -20;
    public static final int CODE_MINUS_22 = -22;
    public static final int CODE_MINUS_21 = -21;
    public static final int CODE_MINUS_23 = -23;
    public static final int CODE_MINUS_24 = -24;
    public static final int CODE_MINUS_101 = -101;
    public static final int CODE_MINUS_102 = -102;
    public static final int CODE_MINUS_103 = -103;
    public static final int CODE_MINUS_106 = -106;
    public static final int CODE_MINUS_105 = -105;
    public static final int CODE_MINUS_107 = -107;
    public static final int CODE_MINUS_108 = -108;
    public static final int CODE_MINUS_111 = -111;
    public static final int CODE_MINUS_109 = -109;
    public static final int CODE_MINUS_110 = -110;
    public static final int CODE_MINUS_112 = -112;
    public static final int CODE_MINUS_114 = -114;
    public static final int CODE_MINUS_113 = -113;
    public static final int CODE_MINUS_115 = -115;
    public static final int CODE_MINUS_116 = -116;
    public static final int CODE_MINUS_301 = -301;
    public static final int CODE_MINUS_200 = -200;
    public static final int CODE_MINUS_1000000 = -1000000;

    //第二组状态码，数值与上面一组部分重叠
    public final static int CODE_1_B=1;
    /**
     * Each _B constant has the same value as its counterpart without the suffix, so comparing a
     * received code by value cannot tell which group it came from.
     */
    public final static int CODE_MINUS_3_B = -3;
    public final static int CODE_MINUS_1_B = -1;
    public final static int CODE_MINUS_4_B = -4;
    public final static int CODE_MINUS_2_B = -2;
    /**
     * -104, -25 and -100 are declared only once, after the duplicated group. The first group skips
     * them.
     */
    public final static int CODE_MINUS_104 = -104;

    public final static int CODE_MINUS_25 = -25;

    public static final int CODE_MINUS_100 = -100;
}
