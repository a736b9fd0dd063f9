/*
 * Checks two rules of the upgrade library directly. One is how LevelAdjuster changes an update's
 * level depending on the check's origin, the network type and ignored versions. The other is which
 * BaseUpgrade subclass the builder makes for each level. Both helpers build a NormalAppUpdateInfo
 * with stat 210 and the level under test; an adjusted level of -1 means nothing is offered.
 */
package com.vivo.upgradelibrary;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.upgradelibrary.common.levelchain.LevelAdjuster;
import com.vivo.upgradelibrary.common.net.ParamTransformer;
import com.vivo.upgradelibrary.common.prefs.PrefsManager;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.normal.NormalAppUpdateInfo;
import com.vivo.upgradelibrary.normal.upgrademode.ForceUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.NormalUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SilentInternalUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SlientDownloadAndExitUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SlientDownloadAndNotifyUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SlientDownloadAndSlientUpgrade;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The rules the jobs rest on: which level an answer gets, and which mode a level starts. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpgradeRulesTest {
    private Application app;

    @Before
    public void setUp() {
        // Each test starts from a fresh process, and the preferences singleton is swapped for a
        // new Prefs so that values stored by earlier tests are not seen.
        UpgradeJobsTest.startFreshProcess();
        app = RuntimeEnvironment.getApplication();
        PrefsManager.Holder.INSTANCE = new PrefsManager.Prefs();
    }

    @Test
    public void levelChoice() {
        // a check by the user always shows the normal dialog
        ParamTransformer.threadLocalFlag.set(UpgrageModleHelper.FLAG_CHECK_BY_USER);
        assertEquals(1, adjusted(3, 2000));

        ParamTransformer.threadLocalFlag.set(0);
        network(ConnectivityManager.TYPE_WIFI);
        // Each case uses its own version code, so marking 2007 as ignored below touches no other
        // case.
        assertEquals(3, adjusted(6, 2001));   // Wi-Fi force becomes force
        assertEquals(2, adjusted(2, 2002));   // silent download stays on Wi-Fi
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals(1, adjusted(2, 2003));   // ... but asks first on mobile data
        assertEquals(1, adjusted(6, 2004));
        assertEquals(-1, adjusted(7, 2005));  // download on exit is not done on mobile data
        assertEquals(3, adjusted(3, 2006));

        // an ignored version silences the normal levels, not the force one
        ExtendUtils.DialogIgnoreStore.setIgnoreState(true, 2007);
        assertEquals(-1, adjusted(1, 2007));
        assertEquals(3, adjusted(3, 2007));

        // with no network an automatic check offers nothing
        network(-1);
        assertEquals(-1, adjusted(1, 2008));
    }

    @Test
    public void modeChoice() {
        assertSame(NormalUpgrade.class, modeFor(1).getClass());
        assertSame(SlientDownloadAndNotifyUpgrade.class, modeFor(2).getClass());
        assertSame(ForceUpgrade.class, modeFor(3).getClass());
        assertSame(SlientDownloadAndExitUpgrade.class, modeFor(7).getClass());
        assertSame(SlientDownloadAndSlientUpgrade.class, modeFor(8).getClass());
        assertSame(SilentInternalUpgrade.class, modeFor(9).getClass());
        // Level 5 has no mode, so the builder returns null.
        assertNull(modeFor(5));
        // the mode built last is the one the library controls
        BaseUpgrade force = modeFor(3);
        assertSame(force, com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager.getInstance().getUpgradeController());
    }

    /**
     * adjustUpdateLevel changes info.level in place, so the adjusted level is read back from the
     * same object.
     */
    private static int adjusted(int level, int vercode) {
        AppUpdateInfo info = new NormalAppUpdateInfo();
        info.stat = 210;
        info.level = level;
        info.vercode = vercode;
        LevelAdjuster.adjustUpdateLevel(info);
        return info.level;
    }

    private BaseUpgrade modeFor(int level) {
        AppUpdateInfo info = new NormalAppUpdateInfo();
        info.stat = 210;
        info.level = level;
        // The builder gets the level both as its argument and inside the info.
        return new BaseUpgrade.UpgradeBuilder(app, level).setInfo(info).build();
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type sets no active network at all, which is the no-network case of
        // levelChoice.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
