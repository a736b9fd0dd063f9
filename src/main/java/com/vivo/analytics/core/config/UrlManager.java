/*
 * Supplies the report and config endpoints. Each get...Url method returns the caller's URL when
 * one is set; otherwise it formats a default HTTPS URL around a host name. Host names come from a
 * Host implementation chosen by region and FeatureSwitch. They are stored in encrypted form and
 * decoded by HostDecoder using a key name from the matching KeyProvider. The constructor settles
 * the key set and the host, checks the host against the device, and initialises HostDecoder before
 * any getter runs.
 */
package com.vivo.analytics.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.core.cache.FeatureSwitch;
import com.vivo.analytics.core.config.host.IndiaHost;
import com.vivo.analytics.core.config.host.LegacyHost;
import com.vivo.analytics.core.config.host.MainlandHost;
import com.vivo.analytics.core.config.host.OverseaHost;
import com.vivo.analytics.core.exception.UnsupportedSDKException;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.util.DeviceProperties;
import com.vivo.analytics.core.util.DeviceType;

/**
 * 配置上报URL：未设置URL时使用解密后的域名拼接，否则使用设置的URL。
 */
public final class UrlManager {
    public static final String SCHEME_HTTPS = "https://";
    public static final String QUERY_URL_FORMAT = SCHEME_HTTPS + "%s/conf/query";
    public static final String SINGLE_IMD_URL_FORMAT = SCHEME_HTTPS + "%s/client/upload/reportSingleImd";
    public static final String SINGLE_DELAY_URL_FORMAT = SCHEME_HTTPS + "%s/client/upload/reportSingleDelay";
    public static final String TRACE_IMD_URL_FORMAT = SCHEME_HTTPS + "%s/client/upload/reportTraceImd";
    public static final String TRACE_DELAY_URL_FORMAT = SCHEME_HTTPS + "%s/client/upload/reportTraceDelay";
    public static final String MONITOR_URL_FORMAT = SCHEME_HTTPS + "%s/client/upload/reportMonitor";

    /**
     * Fixed at construction. checkHostName compares its class with the class the device calls for.
     */
    public final Host host;
    /**
     * Either DefaultKeys or Keys2. It is chosen by the same FeatureSwitch.useNewHost() switch that
     * selectHost uses to pick the host family.
     */
    public final KeyProvider keyProvider;

    /**
     * 旧版域名的解密Key
     */
    public static class DefaultKeys implements KeyProvider {
        /**
         * The private constructor means only createKeyProvider inside UrlManager creates
         * instances.
         */
        private DefaultKeys() {
        }

        @Override
        public String getOrtKey() {
            // Each getter returns a fixed name. The matching UrlManager host getter passes that
            // name to HostDecoder.decrypt together with its encrypted host.
            return "com.vivo.analytics_ort_key";
        }

        @Override
        public String getOnrtKey() {
            return "com.vivo.analytics_onrt_key";
        }

        @Override
        public String getPrtKey() {
            return "com.vivo.analytics_prt_key";
        }

        @Override
        public String getPnrtKey() {
            return "com.vivo.analytics_pnrt_key";
        }

        @Override
        public String getConfigKey() {
            return "com.vivo.analytics_cfg_key";
        }

        @Override
        public String getMonitorKey() {
            return "com.vivo.analytics_monitor_key";
        }
    }

    /**
     * 新版域名的解密Key
     */
    public static class Keys2 implements KeyProvider {
        /**
         * Has the same six slots as DefaultKeys; these names are used when the new host set is
         * switched on.
         */
        private Keys2() {
        }

        @Override
        public String getOrtKey() {
            return "com.vivo.analytics_2_ort_key";
        }

        @Override
        public String getOnrtKey() {
            return "com.vivo.analytics_2_onrt_key";
        }

        @Override
        public String getPrtKey() {
            return "com.vivo.analytics_2_prt_key";
        }

        @Override
        public String getPnrtKey() {
            return "com.vivo.analytics_2_pnrt_key";
        }

        @Override
        public String getConfigKey() {
            return "com.vivo.analytics_2_cfg_key";
        }

        @Override
        public String getMonitorKey() {
            return "com.vivo.analytics_2_monitor_key";
        }
    }
    public UrlManager(Context context) {
        // keyProvider and host must both be set before checkHostName runs.
        keyProvider = createKeyProvider();//两种解密Key
        host = selectHost(context);//选择域名
        checkHostName(context, host);//检查域名是否匹配
        // Every host getter calls HostDecoder.getInstance().decrypt, so this init must come before
        // any of them; decoding happens again on each call, with no caching.
        HostDecoder.getInstance().init(context);//初始化解密
    }

    private KeyProvider createKeyProvider() {
        if (!FeatureSwitch.useNewHost()) {
            return new DefaultKeys();
        } else {
            return new Keys2();
        }
    }

    public String getConfigHost() {
        String decryptHost = host.getEncryptedConfigHost();//加密的域名
        String decryptKey = keyProvider.getConfigKey();//解密的密钥
        return HostDecoder.getInstance().decrypt(decryptKey, decryptHost);//将decryptHost 解密 返回配置域名
    }


    /**
     * The pairing is fixed: single-immediate uses the ort key, single-delay the onrt key,
     * trace-immediate the prt key, trace-delay the pnrt key, and monitor and config each use their
     * own key.
     */
    public String getSingleImdHost() {
        String decryptHost = host.getEncryptedSingleImdHost();
        String decryptKey = keyProvider.getOrtKey();
        return HostDecoder.getInstance().decrypt(decryptKey, decryptHost);
    }

    public String getSingleDelayHost() {
        String decryptHost = host.getEncryptedSingleDelayHost();
        String decryptKey = keyProvider.getOnrtKey();
        return HostDecoder.getInstance().decrypt(decryptKey, decryptHost);
    }

    public String getTraceImdHost() {
        String decryptHost = host.getEncryptedTraceImdHost();
        String decryptKey = keyProvider.getPrtKey();
        return HostDecoder.getInstance().decrypt(decryptKey, decryptHost);
    }

    public String getTraceDelayHost() {
        String decryptHost = host.getEncryptedTraceDelayHost();
        String decryptKey = keyProvider.getPnrtKey();
        return HostDecoder.getInstance().decrypt(decryptKey, decryptHost);
    }

    public String getMonitorHost() {
        String decryptHost = host.getEncryptedMonitorHost();
        String decryptKey = keyProvider.getMonitorKey();
        return HostDecoder.getInstance().decrypt(decryptKey, decryptHost);
    }

    /**
     * 获取配置地址
     * @param setUrl 设置的地址
     */
    public String getConfigUrl(String setUrl) {
        String configHost = getConfigHost();
        // The host is decoded even when setUrl is used; only a null or empty setUrl selects the
        // formatted default.
        return TextUtils.isEmpty(setUrl) ? String.format(QUERY_URL_FORMAT, configHost) : setUrl;
    }

    /**
     * 获取单条即时数据上报地址
     * @param setUrl 设置的地址
     */
    public String getSingleImdUrl(String setUrl) {
        String singleUrl = getSingleImdHost();
        return TextUtils.isEmpty(setUrl) ? String.format(SINGLE_IMD_URL_FORMAT, singleUrl) : setUrl;
    }

    /**
     * 获取单条延迟数据上报地址
     * @param setUrl 设置的地址
     */
    public String getSingleDelayUrl(String setUrl) {
        String singleUrl = getSingleDelayHost();
        // Same rule, using the delay path on the host decoded with the onrt key.
        return TextUtils.isEmpty(setUrl) ? String.format(SINGLE_DELAY_URL_FORMAT, singleUrl) : setUrl;
    }

    /**
     * 获取流水日志即时数据上报地址
     * @param setUrl 设置的地址
     */
    public String getTraceImdUrl(String setUrl) {
        String singleUrl = getTraceImdHost();
        // Same rule, using the trace-immediate path on the host decoded with the prt key.
        return TextUtils.isEmpty(setUrl) ? String.format(TRACE_IMD_URL_FORMAT, singleUrl) : setUrl;
    }

    /**
     * 获取流水日志延迟数据上报地址
     * @param setUrl 设置的地址
     */
    public String getTraceDelayUrl(String setUrl) {
        String singleUrl = getTraceDelayHost();
        // Same rule, using the trace-delay path on the host decoded with the pnrt key.
        return TextUtils.isEmpty(setUrl) ? String.format(TRACE_DELAY_URL_FORMAT, singleUrl) : setUrl;
    }

    /**
     * Same pattern for the monitor endpoint: a null or empty setUrl gives the reportMonitor path
     * on the decoded monitor host.
     */
    public String getMonitorUrl(String setUrl) {
        String singleUrl = getMonitorHost();
        return TextUtils.isEmpty(setUrl) ? String.format(MONITOR_URL_FORMAT, singleUrl) : setUrl;
    }

    /**
     * 检测使用的SDK版本是否匹配手机类型、国家等条件
     */
    private void checkHostName(Context context, Host host) {
        if (DataLog.VERBOSE_LOG) {
            DataLog.info("Url", "acme phone manufacturer:" + DeviceProperties.getManufacturer());
        }
        if (!DeviceProperties.IS_VIVO_DEVICE) {
            // 非目标厂商手机不检测
            return;
        }
        Class<?> clz;
        // The expected Host class is LegacyHost when the device is not flagged overseas. Otherwise
        // it is IndiaHost, OverseaHost or MainlandHost, checked in that order.
        if (!DeviceProperties.IS_OVERSEAS) {
            clz = LegacyHost.class;
        } else if (DeviceProperties.isIndia(context)) {
            clz = IndiaHost.class;
        } else if (DeviceProperties.isOverseas()) {
            clz = OverseaHost.class;
        } else {
            clz = MainlandHost.class;
        }

        if (DataLog.VERBOSE_LOG) {
            DataLog.info("Url", "checkHostName shouldUsedHost: " + clz.getName() + ", currentHost: " + host.getClass().getName());
        }
        // isInstance also accepts subclasses of the expected class.
        boolean result = clz.isInstance(host);
        if (!result) {
            String msg = "当前接入的SDK版本不正确，请根据版本说明检查SDK类型是否匹配（共分为内销、普通外销、印度三种类型）";
            // Throws only when both verbose logging and throwing logs are enabled; otherwise the
            // mismatch is just logged and construction continues.
            if (DataLog.VERBOSE_LOG && DataLog.THROWS_LOG_ENABLED) {
                throw new UnsupportedSDKException(msg);
            } else {
                DataLog.error("AcmeData.Url", msg);
            }
        }
    }

    /**
     * 根据产品类型选择域名
     *
     * @param context
     */
    private Host selectHost(Context context) {
        Host hostName;

        if (DataLog.VERBOSE_LOG) {
            DataLog.info("Url", "prop oversea: " + DeviceProperties.IS_OVERSEAS
                    + ", country code: " + DeviceProperties.getRegion(context) + ", isIndiaProduct: " + FeatureSwitch.isIndiaProduct()
                    + ", protocolType: 1");
        }
        // Without the new host set, every device gets LegacyHost, built with DeviceType's protocol
        // type. With it, the India product flag is checked before the overseas check, so an India
        // product on an overseas device gets IndiaHost.
        if (!FeatureSwitch.useNewHost()) {
            int protocolType = DeviceType.getProtocolType();
            hostName = new LegacyHost(protocolType);
        } else {
            if (FeatureSwitch.isIndiaProduct()) { // 印度产品
                hostName = new IndiaHost();
            } else if (DeviceProperties.isOverseas()) { // 海外（非印度）
                hostName = new OverseaHost();
            } else { // 普通产品
                hostName = new MainlandHost();
            }
        }

        if (DataLog.VERBOSE_LOG) {
            DataLog.info("Url", "hostName:" + hostName.getClass().getSimpleName());
        }
        return hostName;
    }

    /**
     * One key name per endpoint. UrlManager pairs each getter with exactly one encrypted host from
     * the Host.
     */
    public interface KeyProvider {
        String getOrtKey();

        String getOnrtKey();

        String getPrtKey();

        String getPnrtKey();

        String getMonitorKey();

        String getConfigKey();
    }
}
