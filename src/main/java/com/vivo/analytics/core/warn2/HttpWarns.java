/*
 * Records the outcome of one HTTP upload as a warning, and batches stored warnings into report
 * events. When enabled, create returns an HttpWarn bound to the request's emitter, appId, url and
 * event count; otherwise it returns the shared NoopHttpWarn. Each setter on HttpWarn sets warnType
 * and its own fields, so when several are called, the last one decides which extra fields
 * getEntityName writes next to the common ones. toEvents parses stored WarnEntity records back to
 * JSON and packs them into WarnEvents of up to 50 entries each.
 */
package com.vivo.analytics.core.warn2;

import com.vivo.analytics.core.cache.WarnEntity;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.http.HttpRequest;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.warn.WarnDbSource;
import com.vivo.analytics.core.warn.WarnEmitter;
import com.vivo.analytics.core.warn.WarnEvent;
import com.vivo.analytics.core.warn.WarnSource;
import com.vivo.game.account.SecurityCipherInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpWarns {

  public static interface HttpWarnSink extends WarnSource {

    HttpWarnSink setSize(long size);

    HttpWarnSink setException(Throwable e);

    HttpWarnSink setHttpError(int compressType, int responseCode, Throwable e, long startTime,
        long reqCost);

    HttpWarnSink setNetError(int compressType, Throwable e, long startTime, long reqCost);

    HttpWarnSink setResponse(int compressType, int responseCode, String response);

    HttpWarnSink setSizeChange(long before, long after);

  }

  public static HttpWarnSink create(
      HttpRequest request, boolean enable) {
    return enable ? new HttpWarn(request.getWarnEmitter(), request.getAppId(), request.getUrl(),
        request.getCount()) : NOOP;
  }

  @Deprecated
  public static HttpWarnSink createDefault(WarnEmitter commitable) {
    return new HttpWarn(commitable);
  }

  /**
   * Shared no-op: it holds no state, so one instance serves every disabled request.
   */
  public static final HttpWarnSink NOOP = new NoopHttpWarn();

  public static class HttpWarn extends WarnDbSource implements HttpWarnSink {

    public static final String TAG6 = "HttpWarn";

    /**
     * getEntityName's switch picks the per-type fields by these values. TYPE_UNSET matches no
     * case, so only the common fields are written for it.
     */
    public static final int TYPE_UNSET = -1;
    public static final int TYPE_SIZE_CHANGE = 1;
    public static final int TYPE_EXCEPTION = 2;
    public static final int TYPE_COUNT = 3;
    public static final int TYPE_HTTP_ERROR = 4;
    public static final int TYPE_NET_TIME = 5;
    public static final int TYPE_RESPONSE = 6;

    public String appId;
    public String url;
    public int count;
    public long currentTime;

    public String securitySdk;

    /**
     * currentTime is taken when the warning object is built, not when the request ends.
     */
    private HttpWarn(WarnEmitter commitable, String appId, String url, int count) {
      super(commitable, true, appId, "00009|065");
      this.appId = appId;
      this.url = url;
      this.count = count;
      this.currentTime = System.currentTimeMillis();
      // Catches Throwable rather than Exception, so an Error such as NoClassDefFoundError from
      // SecurityCipherInfo also leaves securitySdk empty instead of failing construction.
      try {
        securitySdk = SecurityCipherInfo.getVersion();
      } catch (Throwable t) {
        securitySdk = "";
        if (DataLog.VERBOSE_LOG) {
          DataLog.error(TAG6, "VivoSecurityCipher version is null!!");
        }
      }
    }

    /**
     * Leaves appId, url and securitySdk null, and count and currentTime at 0. org.json's put
     * removes a key whose value is null, so those string keys are missing from getEntityName's
     * output.
     */
    private HttpWarn(WarnEmitter commitable) {
      super(commitable, true, "0", "00009|065");
    }

    /**
     * Starts as TYPE_UNSET and every setter overwrites it. Only the latest setter's type is
     * serialized, although fields set by earlier setters stay on the object.
     */
    public int warnType = TYPE_UNSET;
    public String exception;

    /**
     * 请求体大小变化
     */
    @Override
    public HttpWarnSink setSizeChange(long before, long after) {
      this.warnType = TYPE_SIZE_CHANGE;
      this.beforeSize = before;
      this.afterSize = after;
      return this;
    }

    /**
     * 记录捕获的异常
     */
    @Override
    public HttpWarnSink setException(Throwable e) {
      this.warnType = TYPE_EXCEPTION;
      // ExceptionFormat returns "" for a null Throwable, so exception is not null after this
      // setter runs.
      this.exception = ExceptionFormat.format(e);
      return this;
    }

    /**
     * 记录本次请求的事件数
     */
    @Override
    public HttpWarnSink setSize(long size) {
      this.warnType = TYPE_COUNT;
      this.size = size;
      return this;
    }

    /**
     * http返回的错误
     */
    @Override
    public HttpWarnSink setHttpError(
        int compressType, int responseCode, Throwable e, long startTime, long reqCost) {
      this.warnType = TYPE_HTTP_ERROR;
      this.netType = compressType;
      this.httpCode = responseCode;
      this.exception = ExceptionFormat.format(e);
      this.startTime = startTime;
      this.useTime = reqCost;
      return this;
    }

    /**
     * 网络错误：请求开始时间、请求耗时、网络异常
     */
    @Override
    public HttpWarnSink setNetError(int compressType, Throwable e, long startTime, long reqCost) {
      this.warnType = TYPE_NET_TIME;
      this.netType = compressType;
      this.startTime = startTime;
      this.useTime = reqCost;
      this.exception = ExceptionFormat.format(e);
      return this;
    }

    /**
     * Maximum number of response characters kept. For example, a 45-character body is cut to its
     * first 30.
     */
    private static final int RESPONSE_LEN = 30;

    /**
     * 上报成功的响应信息
     */
    @Override
    public HttpWarnSink setResponse(int compressType, int responseCode, String response) {
      this.warnType = TYPE_RESPONSE;
      this.netType = compressType;
      String temp = response;
      // A null response stays null, and put then leaves the response key out of the JSON.
      if (response != null && response.length() > RESPONSE_LEN) {
        temp = response.substring(0, RESPONSE_LEN);
      }
      this.httpCode = responseCode;
      this.response = temp;
      return this;
    }

    public long beforeSize = 0L;
    public long afterSize = 0L;

    public long size = 0L;

    public int httpCode = 0;
    public String response;

    public int netType = -1;
    public long startTime = 0L;
    public long useTime = 0L;

    public String getAppId() {
      return appId;
    }

    @Override
    public String getEntityName() {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("appId", appId);
        // Numbers are written as strings through String.valueOf, so readers see "4" rather than 4.
        jsonObject.put("type", String.valueOf(warnType));
        jsonObject.put("url", url);
        jsonObject.put("count", String.valueOf(count));
        jsonObject.put("current", String.valueOf(currentTime));
        jsonObject.put("securitySdk", securitySdk);
        switch (warnType) {
          case TYPE_SIZE_CHANGE:
            jsonObject.put("beforeSize", String.valueOf(beforeSize));
            jsonObject.put("afterSize", String.valueOf(afterSize));
            break;
          case TYPE_COUNT:
            jsonObject.put("size", String.valueOf(size));
            break;
          case TYPE_EXCEPTION:
            jsonObject.put("exception", exception);
            break;
          case TYPE_HTTP_ERROR:
            jsonObject.put("netType", String.valueOf(netType));
            jsonObject.put("httpCode", String.valueOf(httpCode));
            jsonObject.put("exception", String.valueOf(exception));
            jsonObject.put("startTime", String.valueOf(startTime));
            jsonObject.put("useTime", String.valueOf(useTime));
            break;
          case TYPE_NET_TIME:
            jsonObject.put("netType", String.valueOf(netType));
            jsonObject.put("exception", String.valueOf(exception));
            jsonObject.put("startTime", String.valueOf(startTime));
            // Unlike TYPE_HTTP_ERROR, useTime is integer-divided by 1000 here, so 2500 becomes
            // "2".
            jsonObject.put("useTime", String.valueOf(useTime / 1000));
            break;
          case TYPE_RESPONSE:
            jsonObject.put("netType", String.valueOf(netType));
            jsonObject.put("httpCode", String.valueOf(httpCode));
            jsonObject.put("response", response);
            break;
          default:
            break;
        }
      } catch (Exception e) {
        if (DataLog.VERBOSE_LOG) {
          DataLog.error(TAG6, "toJsonString()", e);
        }
      }
      return jsonObject.toString();
    }

    @Override
    public List<Event> toEvents(List<WarnEntity> list) {
      int size = list.size();
      // Batching example: 120 records give events of 50, 50 and 20. A new array starts at each
      // multiple of 50, and the previous array is emitted first.
      int loopSize = 50;
      List<Event> warnEvents = new ArrayList<>(size % loopSize + 1);

      // Entries are reported in batches of up to 50 per event.
      JSONArray array = null;
      for (int i = 0; i < size; i++) {
        if (i % loopSize == 0) {
          if (array != null) {
            warnEvents.add(buildErrorEvent(array));
          }
          array = new JSONArray();
        }
        try {
          // A record whose params fail to parse is skipped but still takes its slot, so a batch
          // can hold fewer than 50 entries.
          array.put(new JSONObject(list.get(i).getParams()));
        } catch (Exception e) {
          if (DataLog.VERBOSE_LOG) {
            DataLog.debug(TAG6, "toWarnEvent() exception", e);
          }
        }
      }
      // Emits the last batch unless it is empty. An empty input list returns no events.
      if (array != null && array.length() > 0) {
        warnEvents.add(buildErrorEvent(array));
      }
      return warnEvents;
    }

    /**
     * error_count is the number of entries actually in the array, which can be fewer than the
     * batch's slots.
     */
    public static WarnEvent buildErrorEvent(JSONArray array) {
      Map<String, String> errorParams = new HashMap<>(2);
      errorParams.put("error_params", array.toString());
      errorParams.put("error_count", String.valueOf(array.length()));
      return WarnEvent.create("00009|065", errorParams);
    }

  }

  /**
   * Returned by create when enable is false: every setter ignores its input, commit2 returns true
   * and buildDescription returns no events.
   */
  public static class NoopHttpWarn implements HttpWarnSink {

    @Override
    public HttpWarnSink setSize(long size) {
      return this;
    }

    @Override
    public HttpWarnSink setException(Throwable e) {
      return this;
    }

    @Override
    public HttpWarnSink setHttpError(int compressType, int responseCode, Throwable e,
        long startTime,
        long reqCost) {
      return this;
    }

    @Override
    public HttpWarnSink setNetError(int compressType, Throwable e, long startTime, long reqCost) {
      return this;
    }

    @Override
    public HttpWarnSink setResponse(int compressType, int responseCode, String response) {
      return this;
    }

    @Override
    public HttpWarnSink setSizeChange(long before, long after) {
      return this;
    }

    @Override
    public boolean commit2() {
      return true;
    }

    @Override
    public List<Event> buildDescription(boolean reset) {
      return Collections.emptyList();
    }
  }

}
