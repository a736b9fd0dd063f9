/*
 * Collects configuration warnings for one app and turns them into report events. create returns a
 * ConfigWarn when enabled, or else a NoopConfigWarn that ignores everything. ConfigWarn gathers
 * exceptions through chained addException calls and measures the config once, at construction.
 * getEntityName flattens that state into one JSON string. toEvents parses stored WarnEntity
 * records in that same layout and builds one WarnEvent per record, so the keys written in
 * getEntityName and read in toEvents must stay in step.
 */
package com.vivo.analytics.core.warn2;

import android.text.TextUtils;

import com.vivo.analytics.core.cache.WarnEntity;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.warn.WarnDbSource;
import com.vivo.analytics.core.warn.WarnEmitter;
import com.vivo.analytics.core.warn.WarnEvent;
import com.vivo.analytics.core.warn.WarnSource;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigWarns {

  public static interface ConfigWarnSink extends WarnSource {
    ConfigWarnSink addException(int type, String key, String message);
  }

  public static ConfigWarnSink create(WarnEmitter commitable, String appId,
      JSONObject config, boolean enabled) {
    return enabled ? new ConfigWarn(commitable, appId, config) : new NoopConfigWarn();
  }

  @Deprecated
  public static ConfigWarnSink createDefault(WarnEmitter commitable) {
    // Builds with an empty appId and no config, so configSize stays 0 and config_size_ex is never
    // reported for this instance.
    return new ConfigWarn(commitable, "", null);
  }

  public static class ConfigWarn extends WarnDbSource implements ConfigWarnSink {

    /**
     * Threshold in bytes, 1,048,576. buildEvent adds config_size_ex only when the measured size is
     * strictly above it.
     */
    public static final int MAX_CONFIG_SIZE = 1024 * 1024; // 1M

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    public ConfigWarn(WarnEmitter commitable, String appId, JSONObject config) {
      super(commitable, false, appId, "00008|065");
      this.appId = appId;
      this.updateTime = System.currentTimeMillis();
      // The size is the byte length of the config's JSON text in the platform default charset, not
      // its character count. A null or empty config, or a failing encode, leaves it at 0.
      String strConfig = config == null ? null : config.toString();
      int configSize = 0;
      if (!TextUtils.isEmpty(strConfig)) {
        try {
          configSize = strConfig.getBytes(Charset.defaultCharset()).length;
        } catch (Exception e) {
        }
      }
      this.configSize = configSize;
    }

    public String appId;
    public long updateTime;
    public int configSize;
    /**
     * key: exception type<br>
     * value: exception params, see {@link #addException(int, String, String)}
     */
    public Map<Integer, Map<String, String>> exceptions = new HashMap<>();

    @Override
    public ConfigWarnSink addException(int type, String exceptionName, String message) {
      // Exceptions are grouped by type. A repeated exceptionName under the same type replaces the
      // earlier message.
      Map<String, String> params = exceptions.get(type);
      if (params == null) {
        params = new HashMap<>();
        exceptions.put(type, params);
      }
      params.put(exceptionName, message);
      return this;
    }

    @Override
    public String getEntityName() {
      // Each type becomes one JSON object of name-to-message pairs plus ex_type. For example,
      // addException(1, "io", "timeout") yields [{"io":"timeout","ex_type":1}]. A type whose
      // object fails to build is dropped from the array.
      JSONArray exCache = new JSONArray();
      Iterator<Map.Entry<Integer, Map<String, String>>> it = exceptions.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry<Integer, Map<String, String>> item = it.next();
        int exType = item.getKey();
        Map<String, String> exValue = item.getValue();
        try {
          JSONObject tmp = new JSONObject(exValue);
          tmp.put("ex_type", exType);
          exCache.put(tmp);
        } catch (Throwable e) {
          // do nothing
        }
      }
      // The array is stored as a string value, not as a nested array, which is why toEvents reads
      // it back with optString.
      String exVal = exCache.toString();

      JSONObject obj = new JSONObject();
      try {
        obj.put("appId", appId);
        obj.put("update_time", updateTime);
        obj.put("exception", exVal);
        obj.put("config_size_ex", configSize);
      } catch (Throwable e) {
        // do nothing
      }
      return obj.toString();
    }

    @Override
    public List<Event> toEvents(List<WarnEntity> list) {
      int size = list.size();
      List<Event> events = new ArrayList<>(size);
      for (WarnEntity item : list) {
        try {
          // Missing keys fall back to defaults ("0", 0, "", 0). A record whose params are not
          // valid JSON is skipped, so the result can hold fewer events than the input list.
          JSONObject jsonObject = new JSONObject(item.getParams());
          String appId = jsonObject.optString("appId", "0");
          long updateTime = jsonObject.optLong("update_time", 0);
          String exVal = jsonObject.optString("exception", "");
          int configSize = jsonObject.optInt("config_size_ex", 0);
          Event e = buildEvent(appId, updateTime, exVal, configSize);
          events.add(e);
        } catch (Throwable e) {
          // 解析错误，忽略
        }
      }
      return events;
    }

    private WarnEvent buildEvent(String appId, long updateTime, String exVal, int configSize) {
      Map<String, String> params = new HashMap<>(4);
      params.put("appId", appId);
      params.put("update_time", String.valueOf(updateTime));
      // Only a missing exception value, read back as "", is left out. With no exceptions,
      // getEntityName stores "[]", which is still sent.
      if (!TextUtils.isEmpty(exVal)) {
        params.put("exception", exVal);
      }
      // For example, a 2,000,000-byte config exceeds 1,048,576 and is reported, while a
      // 500,000-byte one is not.
      if (configSize > MAX_CONFIG_SIZE) {
        params.put("config_size_ex", String.valueOf(configSize));
      }
      return WarnEvent.create("00008|065", params);
    }

  }

  /**
   * Returned by create when enabled is false: addException drops its input, commit2 returns false
   * and buildDescription yields no events.
   */
  public static class NoopConfigWarn implements ConfigWarnSink {

    @Override
    public ConfigWarnSink addException(int type, String exceptionName, String message) {
      return this;
    }

    @Override
    public boolean commit2() {
      return false;
    }

    @Override
    public List<Event> buildDescription(boolean reset) {
      return Collections.emptyList();
    }
  }

}
