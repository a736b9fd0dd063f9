/*
 * Builds the mobile-data warning dialog on a Robolectric activity, shows it and checks what its
 * views show and how a click on the positive button behaves. Only a positive button and
 * close-on-click are set.
 */
package com.vivo.game.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The mobile-data warning dialog on its layout: the positive button runs its listener, then closes. */
@RunWith(RobolectricTestRunner.class)
public class NetworkWarningDialogTest {

    @Test
    public void positiveRunsItsListenerThenClosesAndAMissingNegativeIsHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        // No negative button is set here, which is what makes the GONE check below meaningful.
        // setShouldCloseWhenClick(true) is what the final isShowing check depends on.
        NetworkWarningDialog dialog = new NetworkWarningDialog.NetworkWarningBuilder(activity)
                .setTitle("Download on mobile data?").setGameName("Bubble Pop")
                .setPositiveButton("Download", (d, which) -> clicks.add(which))
                .setShouldCloseWhenClick(true).create();
        dialog.show();

        assertEquals("Bubble Pop", ((TextView) dialog.findViewById(R.id.tv_mobile_net_dialog_game_title)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.negativeButton).getVisibility());
        dialog.findViewById(R.id.positiveButton).performClick();
        // The listener records its which argument, so a list holding exactly BUTTON_POSITIVE shows
        // it ran once and with the positive id.
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
        assertFalse(dialog.isShowing());
    }
}
