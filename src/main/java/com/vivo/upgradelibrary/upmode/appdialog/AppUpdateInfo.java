/*
 * Holds the result of an app-store upgrade check as public fields with "unknown" defaults (-1 for
 * stat, sizes and levels, null strings, false flags). Subclasses supply the hash and protocol
 * accessors, level lowering and newInstance. The nested SilentInstallConfig and PatchProperty
 * carry silent-install timing and patch metadata, and each renders itself through toString using
 * the static separator. getRealSize picks the patch size or the full size depending on whether a
 * patch URL is present. Because separator is static, every instance and both nested toString
 * methods share one value, and any instance can replace it.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.text.TextUtils;

import java.util.List;

/**
 * 应用市场升级返回的数据
 */
public abstract class AppUpdateInfo {
    /** 是否允许静默升级 1： 允许，0： 不允许 */
    public int allowSiUpdate = 0;
    /** 应用市场的状态，默认-1 */
    public int stat = -1;
    /** 提示信息，默认为null */
    public String msg = null;
    /** 应用的名字，xxx.apk, 默认为null */
    public String filename = null;
    /** 应用的版本号,默认为0 **/
    public int vercode = 0;
    /** 应用的版本名称，默认为null */
    public String vername = null;
    /** 应用的url地址，默认为null */
    public String durl = null;
    /** 差分包下载地址, 默认为空 */
    public String patch = null;
    /** 应用的大小，默认为-1 */
    public int size = -1;
    /** 新版本差分包的大小，默认为-1 */
    public int patchSize = -1;
    /** 升级级别， 强制升级， 非强制升级... */
    public int level = -1;
    /** 升级更新内容 */
    public String description = null;
    /** 差分补丁版本 */
    public int patchVersion = -1;
    public int appstoreUpdate;
    public PatchProperty patchProperties = null;
    /** 是否需要升级 */
    public boolean needUpdate = false;
    /** 是否展示升级弹窗 */
    public boolean willShowDialog = false;
    /** 是否弹出过强升Toast提醒 */
    public boolean haveToasted = false;
    /** 是否用户模式 */
    public boolean userMode = false;
    /** 静默模式之前保存的升级策略 */
    public int modeFlag = 0;
    /** VC提醒配置，0-关闭，1-开启，其他：默认关闭 */
    public int showVCardGuide;
    /** 升级的原始级别，静默升级降级为自动升级使用，其它情况下originalLevel = level */
    public int originalLevel = -1;
    /** 静默升级原因 */
    public int silentDownUpgradeReason;
    /** 强升提醒配置: 0为关闭，1（默认）为开启 */
    public int showAppstoreGuide;
    /** 是否跳转到应用商店 */
    public boolean jumpToStore;
    /** 流量升级弹窗允许点击查看的次数 */
    public int limitTrafficUpgradeShowTimes;
    public int showSilentGuide;
    /** "静默已等待时长" */
    public long silentCurrentDownTime;
    /** 静默下载最大等待时间 */
    public long silentDownloadTime;
    /** 是否静默升级 */
    public boolean isSlient = false;
    /** 静默安装的配置 */
    public SilentInstallConfig sic;
    /** 静默升级的状态是否为最佳状态 */
    public boolean isInstallOptimal;
    /** 升级透传数据参数 */
    public String thParam;

    public AppUpdateInfo() {
    }

    /**
     * Writes the static separator rather than an instance field, so it changes the output of every
     * later toString call in all instances; all fields of this object keep their defaults.
     */
    public AppUpdateInfo(String separator) {
        AppUpdateInfo.separator = separator;
    }

    /**
     * Sets only stat; every other field keeps its declared default, e.g. size stays -1 and
     * needUpdate stays false.
     */
    public AppUpdateInfo(int stat) {
        this.stat = stat;
    }

    /** 降低升级的级别 */
    public abstract void downGradeLevel(int level);

    public abstract String getPatchSha256();

    public abstract void setPatchSha256(String patchSha256);

    public abstract String getSha256();

    public abstract void setSha256(String sha256);

    public abstract int getProtocolCode();

    public abstract void setProtocolCode(int code);

    public abstract String getProtocolTitle();

    public abstract void setProtocolTitle(String title);

    public abstract String getProtocolContent();

    public abstract void setProtocolContent(String content);

    public abstract String getProtocolUrl();

    public abstract void setProtocolUrl(String url);

    /** 创建新的实例 */
    public abstract AppUpdateInfo newInstance();

    /* 静默升级的策略开关 */
    public static class SilentInstallConfig {
        public boolean condition = true;

        /* 静默安装再试次数 */
        public int regainCount = 0;

        /* 静默安装再试间隔 */
        public int regainTime = 0;

        /* 安装节点 */
        public List<InstallTime> insTime;

        public static class InstallTime {
            /* 节点触发条件,单位秒 */
            public int insTiming;
            /* 节点时间宽度，等于0的时候代表不限制， 单位分钟 */
            public int insExtra;
        }

        /**
         * Appends the separator after every value, including the last, so with the default ", "
         * and a null insTime the result is "[condition:true, regainCount:0, regainTime:0, ]".
         */
        @Override
        public String toString() {
            // Capacity 60 is only a starting size; the builder grows if the text is longer.
            final int initialSize = 60;
            StringBuilder stringBuilder = new StringBuilder(initialSize);
            stringBuilder.append("[");
            stringBuilder.append("condition:").append(condition).append(separator);
            stringBuilder.append("regainCount:").append(regainCount).append(separator);
            stringBuilder.append("regainTime:").append(regainTime).append(separator);
            // A null list is left out entirely, while an empty list still prints "()".
            if (insTime != null) {
                stringBuilder.append("(");
                for (InstallTime time : insTime) {
                    // The conditional has type Integer, so a null element appends the text "null"
                    // for both fields instead of throwing.
                    stringBuilder.append("insTime:")
                            .append(time == null ? null : time.insTiming).append(separator);
                    stringBuilder.append("insExtra:").append(time == null ? null : time.insExtra)
                            .append(separator);
                }
                stringBuilder.append(")");
            }
            stringBuilder.append("]");
            return stringBuilder.toString();
        }
    }

    /* 差分模式的相关字段 */
    public static class PatchProperty {
        public int newVersionCode;
        public int oldVersionCode;
        public long patchSize;
        public long patchSha256;
        public long oldSha256;

        /**
         * Uses the same trailing-separator format as SilentInstallConfig.toString.
         */
        @Override
        public String toString() {
            final int initialSize = 60;
            StringBuilder stringBuilder = new StringBuilder(initialSize);
            stringBuilder.append("[");
            stringBuilder.append("newVersionCode:").append(newVersionCode).append(separator);
            stringBuilder.append("oldVersionCode:").append(oldVersionCode).append(separator);
            stringBuilder.append("patchSize:").append(patchSize).append(separator);
            // The long fields patchSha256 and oldSha256 appear under the labels patchMd5Hash and
            // oldMd5Hash in this output.
            stringBuilder.append("patchMd5Hash:").append(patchSha256).append(separator);
            stringBuilder.append("oldMd5Hash:").append(oldSha256).append(separator);
            stringBuilder.append("]");
            return stringBuilder.toString();
        }
    }

    /**
     * 设置流量提示窗弹出的次数
     *
     * @param times 弹出次数
     */
    public void setLimitTrafficUpgradeShowTimes(int times) {
        limitTrafficUpgradeShowTimes = times;
    }

    /**
     * 获取流量提示窗弹出的次数
     *
     * @return 次数
     */
    public int getLimitTrafficUpgradeShowTimes() {
        return limitTrafficUpgradeShowTimes;
    }

    /** 获取该升级真实需要下载的大小： 差分包/普通包 */
    public long getRealSize() {
        // A non-empty patch URL means a differential download, so patchSize is returned; otherwise
        // it returns the full size. Example: patch set, patchSize 2000 and size 9000 give 2000,
        // while a null or "" patch gives 9000. An unset value comes back as -1, widened to long.
        return !TextUtils.isEmpty(patch) ? patchSize : size;
    }

    /**
     * Shared by all instances and by both nested toString methods; it starts as ", " and the
     * one-argument String constructor replaces it.
     */
    public static String separator = ", ";

    /** 透传参数的获取 */
    public final String getThParam() {
        return thParam;
    }

    /**
     * 设置透传参数
     */
    public void setThParam(String thParam) {
        this.thParam = thParam;
    }

    /**
     * 设置跳转应用商店标记
     */
    public void setJumpToStore(boolean jumpToStore) {
        this.jumpToStore = jumpToStore;
    }

    /**
     * 获取跳转应用商店标记
     */
    public final boolean isJumpToStore() {
        return jumpToStore;
    }
}
