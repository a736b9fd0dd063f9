/*
 * Keeps the upgrade library's dialog, notification, download and reporting options as process-wide
 * static fields with defaults, and offers a fluent Builder to change them. Most Builder methods
 * log the new value, hand it to a matching static setter whose name ends in 2, and return the same
 * Builder so calls can be chained. The Builder has no fields of its own, so every instance writes
 * the same shared state and the last call wins. Static getters, or the public fields themselves,
 * read the options back.
 */
package com.vivo.upgradelibrary;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.utils.RomVersionChecks;
import com.vivo.upgradelibrary.upmode.appdialog.DialogListener;

/**
 * 内部默认忽略天数 7天
 */

public class UpgradeModleBuilder {
    /**
     * No range check is applied anywhere in this class, so a zero or negative day count is stored
     * exactly as given.
     */
    public static int sIgnoreDays = 7;

    /**
     * Step used for notification progress updates; like the other numbers here it is stored
     * without validation.
     */
    public static int sNotifyProgressGap = 10;

    public static boolean vivoStyleDialog = true;

    public static boolean sBuriedPointEnabled = true;

    public static boolean sToastEnabled = true;

    /**
     * Resource name for the dialog style; passing null to setCustomDialogStyleXml replaces this
     * default with null.
     */
    public static String sCustomDialogStyle = "vivo_upgrade_dialog_sytle";

    public static boolean sIsCustomLayout = false;

    public static String sDialogLayoutXml;

    public static DialogListener sDialoListener;

    public static String sDownloadPath;

    /**
     * Turned on by setDialoglayoutXml; no method in this class turns it back off, so only a direct
     * write to the public field clears it.
     */
    public static boolean sCustomXml = false;

    public static boolean sIsSupportNightMode = true;

    public static boolean sIsSupportBigFont = true;

    public static boolean sIsSupportVFunCardFeature = false;

    public static boolean sIsVFunCard = false;

    public static String sVFunGuideUrl;

    public static boolean sIsDefaultGuideToVivoBrowser = true;

    /**
     * Written by setSupportReportOverSea and returned by issIsReportBuried; it is a separate flag
     * from sBuriedPointEnabled, so setting one leaves the other unchanged.
     */
    public static boolean sReportBuried = true;

    public static boolean disableLaunchAppStore = false;

    public static boolean removeExitSetupButton = false;

    public static boolean displayOnlyOnMobile = false;

    public static boolean installIgnoreUnknown = false;

    /**
     * Its methods write straight into the enclosing class's static fields, so each change takes
     * effect as soon as the call returns; there is no final build step.
     */
    public static class Builder {
        /**
         * 设置 通知栏进度条更新节奏
         * progressGap 表示 定1%走一次 5%走一次
         */
        public Builder setNotifyProgressGap(int progressGap) {
            // The log line comes before the store; a gap of zero or below is not rejected here.
            Log2.info("UpgradeModleBuilder", "=============  setNotifyProgressGap :" + progressGap + "=============");
            setNotifyProgressGap2(progressGap);
            return this;
        }

        /**
         * 设置 ignoreDays
         * 默认 7天
         */
        public Builder setIgnoreDays(int days) {
            Log2.info("UpgradeModleBuilder", "============= setIgnoreDays  :" + days + "=============");
            setIgnoreDays2(days);
            return this;
        }

        /**
         * 设置 dialoglayoutXml，同时开启自定义
         */
        public Builder setDialoglayoutXml(String layoutXml) {
            Log2.info("UpgradeModleBuilder", "============= setDialoglayoutXml :" + layoutXml + "=============");
            // Custom XML is switched on before the layout name is stored, so even a null or empty
            // name leaves the switch on.
            enableCustomXml();
            setDialoglayoutXml2(layoutXml);
            return this;
        }

        /**
         * 设置 对话框事件监听
         */
        public Builder setDialogListener(DialogListener listener) {
            // String concatenation logs the listener through its toString, or as the text null
            // when none is passed.
            Log2.info("UpgradeModleBuilder", "=============  setDialogListener :" + listener + "=============");
            setDialogListener2(listener);
            return this;
        }
        /**
         * 设置 下载存放路径
         */
        public Builder setDownloadFilePath(String downloadFilePath) {
            Log2.info("UpgradeModleBuilder", "=============  setDownloadFilePath :" + downloadFilePath + "=============");
            setDownloadFilePath2(downloadFilePath);
            return this;
        }

        /**
         * 设置是通知式升级还是 Dialog升级
         * 默认 是dialog
         */
        public Builder setVivoStyleDialog(boolean vivoStyleDialog) {
            Log2.info("UpgradeModleBuilder", "=============  setVivoStyleDialog :" + vivoStyleDialog + "=============");
            setVivoStyleDialog2(vivoStyleDialog);
            return this;
        }
        /**
         * 设置下载状态是否上报
         * 默认 上报
         */
        public Builder setBuriedPointEnabled(boolean buriedPointEnabled) {
            Log2.info("UpgradeModleBuilder", "============= setBuriedPointEnabled  :" + buriedPointEnabled + "=============");
            setBuriedPointEnabled2(buriedPointEnabled);
            return this;
        }


        /**
         * 设置是否显示吐司
         * 默认 显示吐司
         */
        public Builder setIsToastEnabled(boolean toastEnabled) {
            Log2.info("UpgradeModleBuilder", "============= setIsToastEnabled  :" + toastEnabled + "=============");
            setIsToastEnabled2(toastEnabled);
            return this;
        }


        /**
         * 自定义对话框样式
         */

        public Builder setCustomDialogStyleXml(String customDialogStyleXml) {
            Log2.info("UpgradeModleBuilder", "============= setCustomDialogStyleXml :" + customDialogStyleXml + " =============");
            setCustomDialogStyleXml2(customDialogStyleXml);
            return this;
        }

        /**
         * 自定义视图开关
         */
        public Builder setIsCustomLayout(boolean isCustomLayout) {
            Log2.info("UpgradeModleBuilder", "============= setIsCustomLayout  :" + isCustomLayout + "=============");
            setIsCustomLayout2(isCustomLayout);
            return this;
        }


        /**
         * 设置是否支持夜间模式
         */
        public Builder setSupportNightMode(boolean isSupportNightMode) {
            // Where isOsAtLeast11 is true the call returns before logging or storing, so
            // sIsSupportNightMode keeps its earlier value, true unless changed by some other path.
            if (RomVersionChecks.isOsAtLeast11()) {
                return this;
            }
            Log2.info("UpgradeModleBuilder", "============= setSupportNightMode  :" + isSupportNightMode + "=============");
            setSupportNightMode2(isSupportNightMode);
            return this;
        }

        /**
         * 设置是否支持大字体
         */
        public Builder setIsSupportBigFont(boolean isSupportBigFont) {
            Log2.info("UpgradeModleBuilder", "============= setIsSupportBigFont  :" + isSupportBigFont + "=============");
            setIsSupportBigFont2(isSupportBigFont);
            return this;
        }

        /**
         * 是否是V分应用
         */
        public Builder setIsVFunCard(boolean isVFunCard) {
            Log2.info("UpgradeModleBuilder", "============= setIsVFunCard  :" + isVFunCard + "=============");
            setIsVFunCard2(isVFunCard);
            return this;
        }


        /**
         * 是否支持V分功能
         */
        public Builder setIsSupportVFunCardFeature(boolean isSupportVFunCardFeature) {
            Log2.info("UpgradeModleBuilder", "============= setIsSupportVFunCardFeature  :" + isSupportVFunCardFeature + "=============");
            setIsSupportVFunCardFeature2(isSupportVFunCardFeature);
            return this;
        }

        /**
         * V分跳转链接
         */
        public Builder setVFunGuideUrl(String url) {
            Log2.info("UpgradeModleBuilder", "============= setVFunGuideUrl  :" + url + "=============");
            setVFunGuideUrl2(url);
            return this;
        }

        /**
         * 是否需要默认跳转蓝色浏览器，默认是true
         *
         * @param defaultGuide 是否引导蓝色浏览器 true-是，false-不是
         */
        public Builder setIsDefaultGuideToVivoBrowser(boolean defaultGuide) {
            Log2.info("UpgradeModleBuilder", "============= setIsDefaultGuideToVivoBrowser  :" + defaultGuide + "=============");
            setIsDefaultGuideToVivoBrowser2(defaultGuide);
            return this;
        }

        /**
         * 是否禁用跳转应用商店
         *
         * @param disable true-禁用，false-不禁用
         */
        public Builder setIsDisableLaunchAppStore(boolean disable) {
            // This method and the three after it store the value without logging it, unlike the
            // earlier Builder methods.
            setIsDisableLaunchAppStore2(disable);
            return this;
        }

        /**
         * 是否移除退出设置按钮，true-移除，false-不移除
         */
        public Builder setIsReomveExitSetupButton(boolean removeExitSetupButton) {
            setIsReomveExitSetupButton2(removeExitSetupButton);
            return this;
        }

        /**
         * 是否允许海外上报
         */
        public Builder setSupportReportOverSea(boolean isReportOverseas) {
            // The value goes to sReportBuried, which issIsReportBuried returns, not to
            // sBuriedPointEnabled.
            setSupportReportOverSea2(isReportOverseas);
            return this;
        }

        /**
         * 安装时是否忽略未知来源
         */
        public Builder setInstallIgnoreUnknownSource(boolean ignoreUnknownSource) {
            setInstallIgnoreUnknownSource2(ignoreUnknownSource);
            return this;
        }

        public Builder setIsDisplayOnlyOnMobile(boolean displayOnlyOnMobile) {
            // The only Builder method that writes its field directly instead of through a static
            // setter ending in 2; it also does not log.
            UpgradeModleBuilder.displayOnlyOnMobile = displayOnlyOnMobile;
            return this;
        }
    }

    /**
     * 获取默认忽略天数
     */
    public static int getsIgnoreDays() {
        return sIgnoreDays;
    }

    /**
     * Each static setter stores the value and returns what it stored; setIgnoreDays2(3) leaves
     * sIgnoreDays at 3 and returns 3.
     */
    public static int setIgnoreDays2(int days) {
        sIgnoreDays = days;
        return sIgnoreDays;
    }

    /**
     * 获取通知进度条刷新节奏
     */
    public static int getsNotifyProgressGap() {
        return sNotifyProgressGap;
    }

    public static int setNotifyProgressGap2(int progressGap) {
        sNotifyProgressGap = progressGap;
        return sNotifyProgressGap;
    }

    /**
     * 是否是Vivo风格的升级
     */
    public static boolean issIsVivoStyleDialog() {
        return vivoStyleDialog;
    }


    public static boolean setVivoStyleDialog2(boolean vivoStyleDialog) {
        // The parameter shadows the static field of the same name, so the class qualifier is what
        // makes this assignment reach the field; without it the parameter would only be assigned
        // to itself.
        UpgradeModleBuilder.vivoStyleDialog = vivoStyleDialog;
        // Returns the parameter, which at this point equals the stored field.
        return vivoStyleDialog;
    }

    public static boolean setBuriedPointEnabled2(boolean isBuriedPointEnabled) {
        sBuriedPointEnabled = isBuriedPointEnabled;
        return sBuriedPointEnabled;
    }

    /**
     * 是否显示吐司
     */
    public static boolean issToastEnabled() {
        return sToastEnabled;
    }

    public static boolean setIsToastEnabled2(boolean isToastEnabled) {
        sToastEnabled = isToastEnabled;
        return sToastEnabled;
    }

    /**
     * 自定义对话框样式
     */
    public static String getsCustomDialogStyle() {
        return sCustomDialogStyle;
    }

    public static String setCustomDialogStyleXml2(String customDialogStyle) {
        sCustomDialogStyle = customDialogStyle;
        return sCustomDialogStyle;
    }

    /**
     * 自定义视图
     */
    public static boolean issIsCustomLayout() {
        return sIsCustomLayout;
    }

    public static boolean setIsCustomLayout2(boolean isCustomLayout) {
        sIsCustomLayout = isCustomLayout;
        return sIsCustomLayout;
    }

    public static String getsDialoglayoutXml() {
        return sDialogLayoutXml;
    }

    public static String setDialoglayoutXml2(String dialoglayoutXml) {
        sDialogLayoutXml = dialoglayoutXml;
        return sDialogLayoutXml;
    }

    /**
     * 监听回调
     */
    public static DialogListener getsDialogListener() {
        return sDialoListener;
    }

    public static DialogListener setDialogListener2(DialogListener dialoListener) {
        sDialoListener = dialoListener;
        return sDialoListener;
    }

    /**
     * 是否开启自定义
     */
    public static boolean issCustomXML() {
        return sCustomXml;
    }

    public static boolean enableCustomXml() {
        // Only ever sets true, so the result is true on every call.
        sCustomXml = true;
        return sCustomXml;
    }

    public static String setDownloadFilePath2(String downloadFilePath) {
        sDownloadPath = downloadFilePath;
        return sDownloadPath;
    }


    public static String getsDownloadPath() {
        // TextUtils.isEmpty covers both null and a zero-length string, so an unset path and
        // setDownloadFilePath("") both give an empty string and callers never receive null.
        if (TextUtils.isEmpty(sDownloadPath)) {
            return "";
        }
        return sDownloadPath;
    }

    /**
     * 是否支持夜间模式
     */
    public static boolean isIsSupportNightMode() {
        return sIsSupportNightMode;
    }

    public static boolean setSupportNightMode2(boolean isSupportNightMode) {
        sIsSupportNightMode = isSupportNightMode;
        return sIsSupportNightMode;
    }

    /**
     * 是否支持大字体
     */
    public static boolean isSupportBigFont() {
        return sIsSupportBigFont;
    }

    public static boolean setIsSupportBigFont2(boolean isSupportBigFont) {
        sIsSupportBigFont = isSupportBigFont;
        return sIsSupportBigFont;
    }

    /**
     * 是否是V分应用
     */
    public static boolean issIsVFunCard() {
        return sIsVFunCard;
    }

    public static boolean setIsVFunCard2(boolean isVFunCard) {
        sIsVFunCard = isVFunCard;
        return sIsVFunCard;
    }

    /**
     * 是否支持V分特性
     */
    public static boolean issIsSupportVFunCardFeature() {
        return sIsSupportVFunCardFeature;
    }

    public static boolean setIsSupportVFunCardFeature2(boolean isSupportVFunCardFeature) {
        sIsSupportVFunCardFeature = isSupportVFunCardFeature;
        return sIsSupportVFunCardFeature;
    }

    /**
     * V分跳转链接
     */
    public static String getsVFunGuideUrl() {
        return sVFunGuideUrl;
    }

    public static String setVFunGuideUrl2(String vFunGuideUrl) {
        sVFunGuideUrl = vFunGuideUrl;
        return sVFunGuideUrl;
    }

    /**
     * 是否需要默认引导到蓝色浏览器
     */
    public static boolean issIsDefaultGuideToVivoBrowser() {
        return sIsDefaultGuideToVivoBrowser;
    }

    public static boolean setIsDefaultGuideToVivoBrowser2(boolean isDefaultGuideToVivoBrowser) {
        sIsDefaultGuideToVivoBrowser = isDefaultGuideToVivoBrowser;
        return sIsDefaultGuideToVivoBrowser;
    }

    /**
     * Reflects the last setSupportReportOverSea call, true by default.
     */
    public static boolean issIsReportBuried() {
        return sReportBuried;
    }

    public static boolean setSupportReportOverSea2(boolean isReportBuried) {
        sReportBuried = isReportBuried;
        return sReportBuried;
    }

    public static boolean setIsDisableLaunchAppStore2(boolean disableLaunchAppStore) {
        // Qualified for the same shadowing reason as setVivoStyleDialog2.
        UpgradeModleBuilder.disableLaunchAppStore = disableLaunchAppStore;
        return disableLaunchAppStore;
    }

    public static boolean getIsDisableLaunchAppStore() {
        return disableLaunchAppStore;
    }

    public static boolean setIsReomveExitSetupButton2(boolean removeExitSetupButton) {
        // Same shadowing as above; the returned parameter equals what was stored.
        UpgradeModleBuilder.removeExitSetupButton = removeExitSetupButton;
        return removeExitSetupButton;
    }

    public static boolean getIsReomveExitSetupButton() {
        return removeExitSetupButton;
    }

    public static boolean setInstallIgnoreUnknownSource2(boolean installIgnoreUnknown) {
        // Same shadowing as above; the returned parameter equals what was stored.
        UpgradeModleBuilder.installIgnoreUnknown = installIgnoreUnknown;
        return installIgnoreUnknown;
    }

    public static boolean isInstallIgnoreUnknown() {
        return installIgnoreUnknown;
    }

    public static boolean isDisplayOnlyOnMobile() {
        // Set only through setIsDisplayOnlyOnMobile or a direct field write; false by default.
        return UpgradeModleBuilder.displayOnlyOnMobile;
    }

}
