/*
 * Counts two outcomes per app, successCount and failedCount, together with the app's version, and
 * reports them as one event. create returns the shared NoopInitWarn for appId "65" and an InitWarn
 * otherwise. InitWarn keeps its fields in annotated preferences: getEncIndex and getCacheName bump
 * the counters in memory, and commit2 writes them at once. buildDescription turns the current
 * counts into a WarnEvent and can zero them and write them back.
 */
package com.vivo.analytics.core.warn2;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.core.cache.PreferenceCache;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.util.ProcessInfo;
import com.vivo.analytics.core.warn.WarnEvent;
import com.vivo.analytics.core.warn.WarnSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InitWarns {

  public static interface InitWarnSink extends WarnSource {
    InitWarnSink getEncIndex();
    InitWarnSink getCacheName();
    String scanFields();
  }

  public static InitWarnSink create(
      Context context, ProcessInfo p, String appId, String version) {
    return "65".equals(appId) ?
        NOOP : new InitWarn(context, p, appId, version);
  }

  public static final InitWarnSink NOOP = new NoopInitWarn();

  public static InitWarnSink getNoop() {
    return NOOP;
  }

  public static class NoopInitWarn implements InitWarnSink {

    private NoopInitWarn() {
    }

    @Override
    public InitWarnSink getEncIndex() {
      return this;
    }

    @Override
    public List<Event> buildDescription(boolean reset) {
      return Collections.emptyList();
    }

    @Override
    public String scanFields() {
      return "";
    }

    @Override
    public InitWarnSink getCacheName() {
      return this;
    }

    @Override
    public boolean commit2() {
      return true;
    }

  }

  @PreferenceCache.CacheName(name = "warn-param-init")
  public static class InitWarn extends PreferenceCache implements InitWarnSink {

    private InitWarn(Context context, ProcessInfo p, String appId, String version) {
      super(context, p.getProcessSuffix(), appId);
      // Called after the field initializers, so the values that loadFields places in the annotated
      // fields are not reset to their defaults.
      this.loadFields(true);
      // Assigned after loading, so the appId passed in replaces the stored one.
      this.appId = appId;
      // An empty version keeps whatever loadFields put there. DataWarn relies on this by passing
      // "".
      if (!TextUtils.isEmpty(version)) {
        this.version = version;
      }
    }

    @Preference(key = "appId")
    public String appId = "";
    @Preference(key = "success")
    public int successCount = 0;
    @Preference(key = "failed")
    public int failedCount = 0;
    @Preference(key = "version")
    public String version = "";

    @Override
    public boolean commit2() {
      // Unlike DataWarn, this writes immediately, with no Handler delay.
      return super.commit();
    }

    private boolean resetCounts() {
      successCount = 0;
      failedCount = 0;
      return commit2();
    }

    @Override
    public InitWarnSink getEncIndex() {
      // Increments successCount, which buildDescription reports as init_success_count.
      successCount++;
      return this;
    }

    @Override
    public InitWarnSink getCacheName() {
      // Increments failedCount, which buildDescription reports as init_failed_count.
      failedCount++;
      return this;
    }

    @Override
    public String scanFields() {
      return version;
    }

    @Override
    public List<Event> buildDescription(boolean reset) {
      List<Event> eventList = new ArrayList<>(1);
      // An event is built when either count is positive. For example, 0 successes and 2 failures
      // still report, sending "0" and "2".
      if (successCount > 0 || failedCount > 0) {
        eventList.add(buildEvent(appId, successCount, failedCount));
      }
      // The reset happens after the event is built, so the returned event keeps the pre-reset
      // counts. The zeroes are then written at once through commit2.
      if (reset) {
        resetCounts();
      }
      return eventList;
    }

    private WarnEvent buildEvent(String appId, int successCount, int failedCount) {
      Map<String, String> params = new HashMap<>(3);
      params.put("appId", appId);
      params.put("init_success_count", String.valueOf(successCount));
      params.put("init_failed_count", String.valueOf(failedCount));
      return WarnEvent.create("00007|065", params);
    }

  }

}
