/*
 * Counts data-pipeline outcomes per app and warn type, and turns the totals into report events.
 * create returns a NoopDataWarn for appId "65" and a DataWarn otherwise. DataWarn keeps its
 * counters in annotated preference fields: the add, commit and editor methods bump them in memory,
 * and commit2 schedules one delayed write through the given Handler. buildDescription reads every
 * non-zero counter into a WarnEvent. Each event is tagged with an event_type derived from the
 * instance's warnType and from whether the counter is the delay variant (warnCode 0) or the
 * immediate one, and the counters can be reset afterwards.
 */
package com.vivo.analytics.core.warn2;

import android.content.Context;
import android.os.Handler;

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

public final class DataWarnFactory {

  public static final String TAG = "DataWarns";

  public static interface DataWarnSink extends WarnSource {
    /**
     * 上报成功事件数
     */
    DataWarnSink addSuccess(int count, int warnType);

    DataWarnSink commitVersion(int count, int warnCode);

    DataWarnSink addWriteFailed(int count);

    DataWarnSink editorFor(int count);

    DataWarnSink addDataCost(long cost, int warnCode);
  }

  public static DataWarnSink create(
      Context context, ProcessInfo p, String appId, int warnCode, Handler handler) {
    // A DataWarn for any other appId builds its own InitWarnSink through InitWarns.create, which
    // applies the same "65" check.
    return "65".equals(appId) ?
        new NoopDataWarn() : new DataWarn(context, p, appId, warnCode, handler);
  }

  /**
   * Shared instance: the no-op keeps no state, so one object serves every caller.
   */
  public static final DataWarnSink NOOP = new NoopDataWarn();

  public static DataWarnSink getNoop() {
    return NOOP;
  }

  public static class NoopDataWarn implements DataWarnSink {

    private NoopDataWarn() {
    }

    @Override
    public DataWarnSink addSuccess(int count, int warnCode) {
      return this;
    }

    @Override
    public DataWarnSink commitVersion(int count, int warnCode) {
      return this;
    }

    @Override
    public DataWarnSink addWriteFailed(int count) {
      return this;
    }

    @Override
    public boolean commit2() {
      return true;
    }

    @Override
    public DataWarnSink editorFor(int count) {
      return this;
    }

    @Override
    public DataWarnSink addDataCost(long cost, int warnCode) {
      return this;
    }

    @Override
    public List<Event> buildDescription(boolean reset) {
      return Collections.emptyList();
    }
  }

  @PreferenceCache.CacheName(name = "warn-param-data")
  public static class DataWarn extends PreferenceCache implements DataWarnSink {

    public static final int CODE_CREATE_PRIMARY = 201;
    public static final int CODE_CREATE_SECONDARY = 202;
    public static final int CODE_DELETE_PRIMARY = 301;
    public static final int CODE_DELETE_SECONDARY = 302;

    public final Runnable flushTask;

    public static final int FLUSH_DELAY_MS = 3_000;

    /**
     * Set by commit2 when a flush is posted and cleared by flushTask after the write. While it is
     * true, further commit2 calls post nothing.
     */
    public volatile boolean scheduled = false;

    public DataWarn(Context context, ProcessInfo p, String appId, int warnType, Handler handler) {
      // The third argument joins appId and warnType, so "abc" with 101 gives "abc-101" and each
      // app and warn type pair is passed a distinct name.
      super(context, p.getProcessSuffix(), appId + "-" + warnType);
      // Called in the constructor body, after the field initializers have set every counter to 0,
      // so values that loadFields writes into the annotated fields are not overwritten by those
      // initializers.
      loadFields(true);
      this.appId = appId;
      this.warnType = warnType;
      // Created with an empty version, so the InitWarn keeps whatever version it already holds.
      // buildParams reads that version as app_version.
      this.initWarn = InitWarns.create(context, p, appId, "");
      this.handler = handler;
      // Runs on the Handler's thread 3 seconds after the first unscheduled commit2. scheduled is
      // cleared only after the write, and from then on the next commit2 posts a new task.
      this.flushTask = new Runnable() {
        @Override
        public void run() {
          flush();
          scheduled = false;
        }
      };
    }

    // Writes the counters directly, bypassing the delayed scheduling.
    private void flush() {
      super.commit();
    }

    public final Handler handler;
    public InitWarns.InitWarnSink initWarn;
    public String appId;
    public int warnType;

    public static final int TYPE_CREATE = 101;
    public static final int TYPE_SUCCESS = 102;

    @Override
    public boolean commit2() {
      // Debounces writes: the first call posts flushTask for 3,000 ms later, and calls made before
      // it runs are absorbed. For example, ten counter updates and commit2 calls within 3 seconds
      // end in one write. Returns true even though nothing has been written yet.
      if (!scheduled) {
        scheduled = true;
        handler.postDelayed(flushTask, FLUSH_DELAY_MS);
      }
      return true;
    }

    @PreferenceCache.Preference(key = "success-delay")
    public int successDelay = 0;
    @PreferenceCache.Preference(key = "success-imd")
    public int successImmediate = 0;

    @Override
    public DataWarnSink addSuccess(int count, int warnCode) {
      // warnCode 0 feeds the delay counter and every other value feeds the immediate one. Counters
      // change only in memory until commit2's flush runs.
      if (warnCode == 0) {
        successDelay += count;
      } else {
        successImmediate += count;
      }
      return this;
    }

    @PreferenceCache.Preference(key = "create-delay")
    public int createDelay = 0;
    @PreferenceCache.Preference(key = "create-imd")
    public int createImmediate = 0;

    @Override
    public DataWarnSink commitVersion(int count, int warnCode) {
      if (warnCode == 0) {
        createDelay += count;
      } else {
        createImmediate += count;
      }
      return this;
    }

    @PreferenceCache.Preference(key = "delete-delay")
    public int deleteDelay = 0;

    @Override
    public DataWarnSink editorFor(int count) {
      // There is only a delay counter for this case, so every count is added to deleteDelay.
      deleteDelay += count;
      return this;
    }

    @PreferenceCache.Preference(key = "write-failed-delay")
    public int writeFailedDelay = 0;

    @Override
    public DataWarnSink addWriteFailed(int deleteCount) {
      // Kept apart from deleteDelay; buildDescription reports it as its own event.
      writeFailedDelay += deleteCount;
      return this;
    }

    @PreferenceCache.Preference(key = "data-cost-delay")
    public long dataCostDelay = 0;
    @PreferenceCache.Preference(key = "data-cost-imd")
    public long dataCostImmediate = 0;

    @Override
    public DataWarnSink addDataCost(long l, int warnCode) {
      // Costs are summed, not averaged, with the same split of warnCode 0 versus any other value.
      if (warnCode == 0) {
        dataCostDelay += l;
      } else {
        dataCostImmediate += l;
      }
      return this;
    }

    private Map<String, String> buildParams(
        int warnCode, int eventCount, long dataCost) {
      Map<String, String> temp = new HashMap<>();
      temp.put("app_id", appId);
      temp.put("event_type", String.valueOf(eventCode(warnType, warnCode)));
      // Comes from the InitWarnSink, so a no-op sink yields an empty app_version.
      temp.put("app_version", initWarn.scanFields());
      temp.put("event_count", String.valueOf(eventCount));
      // data_cost is added only when positive. The count events pass 0, so they never carry it.
      if (dataCost > 0) {
        temp.put("data_cost", String.valueOf(dataCost));
      }
      return temp;
    }

    @Override
    public List<Event> buildDescription(boolean reset) {
      // Capacity 8 matches the eight counters, each of which gives at most one event. A counter at
      // 0 produces no event.
      final List<Event> eventList = new ArrayList<>(8);
      int sCount = successDelay;
      if (sCount > 0) {
        // Here warnCode 0 marks the delay counter and 1 the immediate one. eventCode turns this
        // pair, together with warnType, into event_type.
        eventList.add(
            new WarnEvent("00001|065", buildParams(0, sCount, 0)));
      }
      sCount = successImmediate;
      if (sCount > 0) {
        eventList.add(
            new WarnEvent("00001|065", buildParams(1, sCount, 0)));
      }
      int dCount = deleteDelay;
      if (dCount > 0) {
        eventList.add(
            new WarnEvent("00002|065", buildParams(0, dCount, 0)));
      }
      int wfCount = writeFailedDelay;
      if (wfCount > 0) {
        eventList.add(
            new WarnEvent("00003|065", buildParams(0, wfCount, 0)));
      }
      int cCount = createDelay;
      if (cCount > 0) {
        eventList.add(new WarnEvent("00004|065", buildParams(0, cCount, 0)));
      }
      cCount = createImmediate;
      if (cCount > 0) {
        eventList.add(new WarnEvent("00004|065", buildParams(1, cCount, 0)));
      }
      long dtCost = dataCostDelay;
      if (dtCost > 0) {
        // Cost events carry event_count 0 and the summed cost in data_cost.
        eventList.add(new WarnEvent("00005|065", buildParams(0, 0, dtCost)));
      }
      dtCost = dataCostImmediate;
      if (dtCost > 0) {
        eventList.add(
            new WarnEvent("00005|065", buildParams(1, 0, dtCost)));
      }
      // The events are built from the counts before the reset, so the returned list is complete.
      // The zeroed values are written only through the delayed commit2.
      if (reset) {
        resetCounts();
      }
      return eventList;
    }

    /**
     * 通过初始化及提交的状态来分配相应的eventCode
     */
    private int eventCode(int warnType, int warnCode) {
      // warnType is fixed per instance and warnCode picks the variant. For example, TYPE_CREATE
      // (101) with warnCode 1 gives 202, TYPE_SUCCESS gives 101 or 102, and 103 gives 301 or 302.
      // Any other warnType leaves -1.
      int eventCode = -1;
      switch (warnType) {
        case TYPE_CREATE:
          eventCode = warnCode == 0 ?
              CODE_CREATE_PRIMARY : CODE_CREATE_SECONDARY;
          break;
        case TYPE_SUCCESS:
          eventCode = warnCode == 0 ? 101 : 102;
          break;
        case 103:
          eventCode = warnCode == 0 ?
              CODE_DELETE_PRIMARY : CODE_DELETE_SECONDARY;
          break;
      }
      return eventCode;
    }

    private boolean resetCounts() {
      successDelay = 0;
      successImmediate = 0;
      deleteDelay = 0;
      writeFailedDelay = 0;
      createDelay = 0;
      createImmediate = 0;
      dataCostDelay = 0;
      dataCostImmediate = 0;
      // Returns commit2's result, which is true because the zeroed values are only scheduled for
      // writing.
      return commit2();
    }
  }

}
