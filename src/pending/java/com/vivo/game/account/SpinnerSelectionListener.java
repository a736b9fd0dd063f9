/*
 * Forwards spinner item selection to a navigation listener, passing the selected position and row
 * id.
 */
package com.vivo.game.account;

import android.view.View;
import android.widget.AdapterView;

public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final ActionBar2.OnNavigationListener listener;

    public SpinnerSelectionListener(ActionBar2.OnNavigationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (listener != null) {
            listener.onNavigationItemSelected(i, l);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
