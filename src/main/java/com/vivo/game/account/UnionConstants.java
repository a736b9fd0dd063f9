/*
 * Holds shared protocol values: a URI scheme and hosts for the open-jump links, integer request
 * codes, and string keys. Every field is a static final primitive or a string built from literals,
 * so each is a compile-time constant that the compiler copies into the classes using it; changing
 * a value means rebuilding those callers too.
 */
package com.vivo.game.account;

public class  UnionConstants {
    public static final String SCHEME = "vivounion";

    public static final String HOST = "union.example";

    public static final String OPEN_JUMP_URI = SCHEME + "://" + HOST + "/openjump";

    public static final String OPEN_JUMP_PATH = "/openjump";

    /**
     * Unlike OPEN_JUMP_URI, this is a single literal with its own scheme and host, so changing
     * SCHEME or HOST does not affect it.
     */
    public static final String GAME_OPEN_JUMP_URI = "vivogame://game.example/openjump";

    /******************** 联运协议定义 *******************/
    public static final int CODE_0 = 0;

    public static final int CODE_1 = 1;

    public static final int CODE_2 = 2;

    public static final int CODE_3 = 3;

    public static final int CODE_13 = 13;

    public static final int CODE_14 = 14;

    public static final int CODE_25 = 25;

    public static final int CODE_39 = 39;

    public static final int CODE_27 = 27;

    public static final int CODE_26 = 26;

    public static final int CODE_30 = 30;

    public static final int CODE_31 = 31;

    public static final int CODE_45 = 45;

    public static final int CODE_40 = 40;

    public static final int CODE_49 = 49;

    public static final int CODE_1000 = 1000;

    public static final int CODE_1002 = 1002;

    public static final int CODE_1001 = 1001;

    public static final int CODE_1003 = 1003;

    public static final int CODE_1004 = 1004;

    public static final String KEY_JUMP_URI = "jumpuri";
    public static final String KEY_ORIENTATION = "orientation";
    public static final String KEY_CLIENT_PKG = "clientPkg";

    public static final String KEY_PAGE_SIZE = "pageSize";

    public static final String KEY_SDK_VERSION = "sdkVersion";

    public static final String KEY_HIDE_NAV_BAR = "hideNavBar";

    public static final String KEY_IS_ACTIVATE = "isActivate";

    public static final String KEY_FROM = "from";

    public static final String KEY_LAST_LOGIN_OPEN_ID = "lastLoginOpenId";

    public static final String KEY_LOGIN_FROM_ASSIST = "loginFromAssist";

    /******************* 联运协议定义end ********************/

    public final static String VERSION_7 = "7";

    /**
     * CODE_2_B, CODE_1_B, CODE_3_B, CODE_13_B and CODE_14_B repeat the values of CODE_2, CODE_1,
     * CODE_3, CODE_13 and CODE_14, so an int alone cannot tell the two groups apart, and one
     * switch cannot use both names of a pair as case labels because Java rejects duplicate case
     * values.
     */
    public static final int CODE_2_B = 2;

    public static final int CODE_1_B = 1;

    public static final int CODE_3_B = 3;

    public static final int CODE_4 = 4;

    public static final int CODE_7 = 7;

    public static final int CODE_6 = 6;

    public static final int CODE_8 = 8;

    public static final int CODE_9 = 9;

    public static final int CODE_12 = 12;

    public static final int CODE_10 = 10;

    public static final int CODE_13_B = 13;

    public static final int CODE_14_B = 14;

    public static final int CODE_16 = 16;

    public static final int CODE_15 = 15;

    public static final int CODE_17 = 17;

    public static final int CODE_18 = 18;

    /**
     * Declaration order is not numeric order here and below: 20005 comes before 10004, and 30002
     * sits between 20004 and 20007, so scan the whole list before choosing a new value.
     */
    public static final int CODE_20005 = 20005;

    public static final int CODE_10004 = 10004;

    public static final int CODE_10001 = 10001;

    public static final int CODE_19 = 19;

    public static final int CODE_10002 = 10002;

    public static final int CODE_10003 = 10003;

    public static final int CODE_10006 = 10006;


    public static final int CODE_10005 = 10005;
    public static final int CODE_10007 = 10007;

    public static final int CODE_20001 = 20001;

    public static final int CODE_20003 = 20003;

    public static final int CODE_20002 = 20002;

    public static final int CODE_20004 = 20004;

    public static final int CODE_30002 = 30002;

    public static final int CODE_20007 = 20007;

    public static final int CODE_20006 = 20006;

    public static final int CODE_20008 = 20008;

    public static final int CODE_30001 = 30001;

    public static final int CODE_30004 = 30004;

    public static final int CODE_30003 = 30003;

    public static final int CODE_30005 = 30005;

    public static final int CODE_30006 = 30006;

    public static final int CODE_30008 = 30008;

    public static final int CODE_30007 = 30007;

    public static final int CODE_40001 = 40001;

    public static final int CODE_40002 = 40002;

    public static final int CODE_50003 = 50003;

    public static final int CODE_40003 = 40003;

    /**
     * Same value as the literal that DefaultInstallCallback passes to its superclass constructor,
     * although that class writes the number instead of naming this constant.
     */
    public static final int CODE_50001 = 50001;

    public static final int CODE_50002 = 50002;

    public static final int CODE_50101 = 50101;

    public static final int CODE_50004 = 50004;

    public static final int CODE_50102 = 50102;

    public static final int CODE_50103 = 50103;

    public static final int CODE_50105 = 50105;

    public static final int CODE_50104 = 50104;

    public static final int CODE_50201 = 50201;

    public static final int CODE_50202 = 50202;

    public static final int CODE_11 = 11;

    public static final int CODE_50204 = 50204;

    public static final String FULLSCREEN = "fullscreen";

    public static final int CODE_53 = 53;

    public static final String KEY_J_TYPE = "j_type";

    public static final int CODE_50203 = 50203;
}
