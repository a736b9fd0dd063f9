/*
 * Checks that the Robolectric app loads the real package's resources: the package name, a label
 * equal to app_name, and ResourceIds constants that equal the generated R ids and resolve to the
 * expected entry names.
 */
package com.vivo.casualgamecenter;

import android.app.Application;

import com.vivo.game.account.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResourceFrameTest {

    @Test
    public void appResourcesLoadAndHandKeptNumbersResolve() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.vivo.casualgamecenter", app.getPackageName());
        assertEquals(app.getString(R.string.app_name), app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
        // the hand-kept numbers name the same resources as the generated R
        assertEquals(R.color.cardview_dark_background, ResourceIds.Color2.cardview_dark_background);
        assertEquals("cardview_dark_background", app.getResources().getResourceEntryName(ResourceIds.Color2.cardview_dark_background));
        // The replace lets the check pass whether the style's entry name comes back with a dot or
        // with an underscore.
        assertEquals("CardView.Dark", app.getResources().getResourceEntryName(ResourceIds.Style.CardView_Dark).replace('_', '.'));
    }
}
