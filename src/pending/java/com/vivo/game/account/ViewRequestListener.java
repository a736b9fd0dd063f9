/*
 * Listener that hands the target's view to a callback once a resource is ready, skipping the call
 * when the target has no view.
 */
package com.vivo.game.account;

import android.view.View;

public class ViewRequestListener<R> implements ResourceTarget<R> {

    public final ViewCallback callback;

    public ViewRequestListener(ViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onResourceReady(R resource, ResourceTarget.Holder target) {
        if (target.getView() != null) {
            callback.onViewReady(target.getView());
        }
        // Returns false in every case, whether or not the callback ran.
        return false;
    }

    public interface ViewCallback {
        void onViewReady(View view);
    }
}
