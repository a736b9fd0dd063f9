/*
 * Checks LogUtil's built-in filter: only warn and error reach android.util.Log, captured here by
 * ShadowLog, and a filtered println returns -1.
 */
package com.vivo.imageloader.utils;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

    @Test
    public void builtInFilterPassesOnlyWarningsAndErrors() {
        ShadowLog.clear();
        LogUtil.debug("img", "cache hit");
        LogUtil.info("img", "loaded");
        LogUtil.warn("img", "slow decode");
        LogUtil.error("img", "decode failed");
        assertEquals(-1, LogUtil.println(Log.VERBOSE, "img", "trace"));

        // The two kept messages appear in call order.
        assertEquals(2, ShadowLog.getLogsForTag("img").size());
        assertEquals("slow decode", ShadowLog.getLogsForTag("img").get(0).msg);
        assertEquals("decode failed", ShadowLog.getLogsForTag("img").get(1).msg);
    }
}
