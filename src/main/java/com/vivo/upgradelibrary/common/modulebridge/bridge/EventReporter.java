/*
 * Reports an event for a Context as a map of string key/value pairs.
 */
package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.content.Context;

import java.util.Map;

public interface EventReporter {
  void report(Context ctx, Map<String,String> info);
}
