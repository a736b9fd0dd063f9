/*
 * RecyclerView holder whose item view is a bare FrameLayout built in code; create sizes it to fill
 * the parent, and getItemFrame hands it back for callers to fill.
 */
package com.vivo.game.account;

import androidx.core.view.ViewCompat;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class FrameViewHolder extends RecyclerView.ViewHolder {
    public FrameViewHolder(@NonNull FrameLayout frameLayout) {
        super(frameLayout);
    }

    @NonNull
    public static FrameViewHolder create(@NonNull ViewGroup viewGroup) {
        FrameLayout frameLayout = new FrameLayout(viewGroup.getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // Each frame gets a freshly generated id, and saving its view state is switched off.
        frameLayout.setId(ViewCompat.generateViewId());
        frameLayout.setSaveEnabled(false);
        return new FrameViewHolder(frameLayout);
    }

    @NonNull
    public FrameLayout getItemFrame() {
        return (FrameLayout) this.itemView;
    }
}
