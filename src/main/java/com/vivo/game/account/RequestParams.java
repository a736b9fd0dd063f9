/*
 * Collects the string keys used for request parameters, such as tokens, device and app
 * identifiers, and version codes, together with the SDK version string and numeric codes.
 */
package com.vivo.game.account;

public class RequestParams {
    /**
     * 访问的access_token
     */
    public static final String ACCESS_TOKEN = "access_token";
    public static final String CS = "cs";
    /**
     * 手机IMEI
     */
    public static final String IMEI = "imei";
    /**
     * UUID
     */
    public static final String UUID = "uuid";
    public static final String APK_VER_CODE = "apkVerCode";
    public static final String APK_VER_CODE_INT = "apkVerCodeInt";
    public static final String EXTERNAL_APP = "externalapp";
    public static final String SDK_VER_CODE = "sdkVerCode";
    public static final String SDK_VER_CODE_INT = "sdkVerCodeInt";
    /**
     * 手机型号
     */
    public static final String MODEL = "model";
    /**
     * 系统语言
     */
    public static final String LOCALE = "locale";
    public static final String FROM = "from";
    /**
     * 用户id
     */
    public static final String OPENID = "openid";
    /**
     * 密码校验相关
     */
    public static final String PWD = "pwd";
    public static final String E = "e";
    public static final String S = "s";
    /**
     * AAID 匿名应用标识符
     */
    public static final String AAID = "aaid";
    /**
     * SDK版本号
     */
    public static final String SDK_VERSION = "2.0.2.8";
    /**
     * SDK版本号
     */
    public static final String SDK_VER_CODE_STR = String.valueOf(2028);
    public static final String CLIENT_ID = "clientId";
    public static final String TOKEN = "token";

    public static final String SECRET_UUID = "secretUUID";

    public static final String BIZ_IDENTIFICATION = "bizIdentification";
    /**
     * oaid 开放匿名设备标识符
     */
    public static final String OAID = "oaid";
    /**
     * vaid 开发者匿名应用标识符
     */
    public static final String VAID = "vaid";
    public static final String APP_ID = "appId";

    public static final String VIVO_TOKEN = "vivotoken";

    public static final String VER_CODE = "verCode";
    public static final String VER_CODE_INT = "verCodeInt";

    public static final String IS_AUTH_TOKEN = "isAuthToken";
    public static final String COUNTRY_CODE = "countryCode";

    /**
     * 版本号
     */
    public static final int VERSION_CODE = 1;

}
