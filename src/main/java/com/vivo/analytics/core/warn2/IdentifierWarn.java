/*
 * Records which of three identifier keys (oaid, vaid, aaid) are present, and reports that as
 * warning events. setFlags stores three booleans, and getEntityName writes them as a JSON object.
 * toEvents reads stored WarnEntity records in that same shape and builds one WarnEvent per record.
 * Only presence is kept; no identifier value is written anywhere.
 */
package com.vivo.analytics.core.warn2;

import com.vivo.analytics.core.cache.WarnEntity;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.warn.WarnDbSource;
import com.vivo.analytics.core.warn.WarnEmitter;
import com.vivo.analytics.core.warn.WarnEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IdentifierWarn extends WarnDbSource {

  public static final String TAG = "IdentifierWarn";

  public static final String OAID_KEY = "oaid";
  public static final String VAID_KEY = "vaid";
  public static final String AAID_KEY = "aaid";

  public static IdentifierWarn createDefault() {
    // Binds to the WarnEmitter singleton rather than to a caller-supplied emitter.
    return new IdentifierWarn(WarnEmitter.getInstance());
  }

  public IdentifierWarn(WarnEmitter commitable) {
    super(commitable, true, "0", "00010|065");
  }

  public boolean hasOaid = false;
  public boolean hasVaid = false;
  public boolean hasAaid = false;

  public IdentifierWarn setFlags(boolean hasOaid, boolean hasVaid, boolean hasAaid) {
    this.hasOaid = hasOaid;
    this.hasVaid = hasVaid;
    this.hasAaid = hasAaid;
    return this;
  }

  @Override
  public String getEntityName() {
    JSONObject warnParams = new JSONObject();
    try {
      warnParams.put(OAID_KEY, hasOaid);
      warnParams.put(VAID_KEY, hasVaid);
      warnParams.put(AAID_KEY, hasAaid);
    } catch (Exception e) {
      if (DataLog.VERBOSE_LOG) {
        DataLog.error(TAG, "toJsonString()", e);
      }
    }
    return warnParams.toString();
  }

  @Override
  public List<Event> toEvents(List<WarnEntity> warnEntities) {
    int size = warnEntities.size();
    List<Event> warnEvents = new ArrayList<>(size);
    for (WarnEntity item : warnEntities) {
      try {
        JSONObject jsonObject = new JSONObject(item.getParams());
        // Missing keys read as false. A record that fails to parse is skipped, so fewer events
        // than records may come back.
        boolean oaid = jsonObject.optBoolean(OAID_KEY, false);
        boolean vaid = jsonObject.optBoolean(VAID_KEY, false);
        boolean aaid = jsonObject.optBoolean(AAID_KEY, false);
        warnEvents.add(buildEvent(oaid, vaid, aaid));
      } catch (Exception e) {
        if (DataLog.VERBOSE_LOG) {
          DataLog.error(TAG, "toWarnEvent()", e);
        }
      }
    }
    return warnEvents;
  }

  private WarnEvent buildEvent(boolean oaid, boolean vaid, boolean aaid) {
    // Each true flag adds its key with an empty value and false flags are left out. For example,
    // (true, false, true) gives {oaid:"", aaid:""}, so the key set alone carries the result.
    Map<String, String> map = new HashMap<>(4);
    if (oaid) {
      map.put(OAID_KEY, "");
    }
    if (vaid) {
      map.put(VAID_KEY, "");
    }
    if (aaid) {
      map.put(AAID_KEY, "");
    }
    return WarnEvent.create("00010|065", map);
  }

}
