/*
 * Wraps a single RecyclerView adapter so its owner sees it through translated view types,
 * translated item ids and a locally tracked itemCount. The constructor builds a type lookup from
 * ViewTypeStorage and registers observer on the adapter. From then on observer adjusts itemCount
 * when the size changes and forwards each event to callback, with this wrapper as sender.
 * release() undoes both registrations.
 */
package com.vivo.game.account;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class AdapterWrapper {

    public interface Callback2 {
        void onInvalidatedChanged(AdapterWrapper sender);

        void onItemRangeChanged(@NonNull AdapterWrapper sender, int positionStart, int itemCount);

        void onItemRangeChangedWithPayload(
                @NonNull AdapterWrapper sender, int positionStart, int itemCount, @NonNullParam Object payload);

        void onInvalidated(@NonNull AdapterWrapper sender);

        void onItemRangeInserted(@NonNull AdapterWrapper sender, int positionStart, int itemCount);

        void onItemRangeRemoved(@NonNull AdapterWrapper sender, int positionStart, int itemCount);

        void onItemRangeMoved(@NonNull AdapterWrapper sender, int fromPosition, int toPosition);
    }

    public final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    @NonNull
    public final ViewTypeStorage.ViewTypeLookup viewTypeMapper;
    @NonNull
    public final IdStorage.IdProvider idProvider;

    public final Callback2 callback;
    public int itemCount;

    public AdapterWrapper(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, Callback2 callback,
                          ViewTypeStorage viewTypeStorage, IdStorage.IdProvider idProvider) {
        this.adapter = adapter;
        this.callback = callback;
        this.viewTypeMapper = viewTypeStorage.createLookup(this);
        this.idProvider = idProvider;
        // itemCount is seeded before observer is registered on the next line, so later insert and
        // remove events adjust a count that already matches the adapter.
        this.itemCount = this.adapter.O00000o0();
        this.adapter.O000000o(this.observer);
    }

    /**
     * Unregisters observer so the adapter stops reaching this wrapper, then releases the lookup
     * built in the constructor.
     */
    public void release() {
        this.adapter.O00000Oo(observer);
        this.viewTypeMapper.release();
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getWrappedPosition(int position) {
        // The result is the adapter's view type for position after viewTypeMapper.unwrapType.
        int wrappedType = this.adapter.O00000Oo(position);
        return this.viewTypeMapper.unwrapType(wrappedType);
    }

    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int wrappedType) {
        // The incoming type goes through wrapType before the adapter builds the holder.
        int type = this.viewTypeMapper.wrapType(wrappedType);
        return adapter.O00000Oo(parent, type);
    }

    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        this.adapter.O000000o(viewHolder, position);
    }

    public long getItemId(int position) {
        // The adapter's raw id is converted by idProvider.toStableId before it is returned.
        long itemId = this.adapter.O000000o(position);
        return this.idProvider.toStableId(itemId);
    }

    /**
     * Instance initialisers run before the constructor body, so observer is already set when the
     * constructor registers it.
     */
    public RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void O000000o() {
            itemCount = adapter.O00000o0();
            callback.onInvalidated(AdapterWrapper.this);
        }

        @Override
        public void O000000o(int fromPosition, int toPosition, int itemCount) {
            // Only single-item moves are accepted; any other count fails the check before the
            // callback runs.
            Preconditions.checkArgument(itemCount == 1,
                    "moving more than 1 item is not supported in RecyclerView");
            callback.onItemRangeMoved(AdapterWrapper.this, fromPosition, toPosition);
        }

        @Override
        public void O00000Oo() {
            callback.onInvalidatedChanged(AdapterWrapper.this);
        }

        @Override
        public void O00000Oo(int positionStart, int itemCount) {
            // itemCount is updated before the callback, so the receiver already sees the new size.
            AdapterWrapper.this.itemCount += itemCount;
            callback.onItemRangeInserted(AdapterWrapper.this, positionStart, itemCount);

            // When adapter.O00000o() is PREVENT_WHEN_EMPTY, any insert that leaves a positive
            // count fires onInvalidatedChanged. That covers 0 + 3 and also 5 + 2.
            if (AdapterWrapper.this.itemCount > 0 &&
                    AdapterWrapper.this.adapter.O00000o()
                            == RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY) {
                callback.onInvalidatedChanged(AdapterWrapper.this);
            }
        }

        @Override
        public void O00000o0(int positionStart, int itemCount) {
            AdapterWrapper.this.itemCount -= itemCount;
            callback.onItemRangeRemoved(AdapterWrapper.this, positionStart, itemCount);

            // This mirrors the insert case: removing 2 of 2 leaves 0, which is below 1, so
            // onInvalidatedChanged fires under PREVENT_WHEN_EMPTY.
            if (AdapterWrapper.this.itemCount < 1 &&
                    AdapterWrapper.this.adapter.O00000o()
                            == RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY) {
                callback.onInvalidatedChanged(AdapterWrapper.this);
            }
        }

        @Override
        public void O000000o(int positionStart, int itemCount) {
            // Sends a null payload, so both range-change overrides reach
            // onItemRangeChangedWithPayload.
            callback.onItemRangeChangedWithPayload(AdapterWrapper.this, positionStart, itemCount, null);
        }

        @Override
        public void O000000o(
                int positionStart, int itemCount, @NonNullParam Object payload) {
            callback.onItemRangeChangedWithPayload(AdapterWrapper.this, positionStart, itemCount, payload);
        }
    };
}
