/*
 * Abstract API for managing loaders keyed by integer id, with callbacks that create a loader,
 * receive its data and handle its reset. The static factory ties each new implementation to the
 * owner's lifecycle and ViewModel store, and the debug switch sets a static flag on the
 * implementation class shared by every instance.
 */
package com.vivo.game.account;

import android.os.Bundle;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class LoaderManager {

    public interface LoaderCallbacks<D> {
        @MainThread
        @NonNull
        Loader<D> onCreateLoader(int id, @Nullable Bundle args);

        @MainThread
        void onLoadFinished(@NonNull Loader<D> loader, D data);

        @MainThread
        void onLoaderReset(@NonNull Loader<D> loader);
    }

    public static void setDebug(boolean debug) {
        LoaderManagerImpl.debug = debug;
    }

    @NonNull
    public static <T extends LifecycleOwner & ViewModelStoreOwner>
    LoaderManager getInstance(@NonNull T owner) {
        // Returns a new object on each call; the single owner supplies both the lifecycle and the
        // ViewModelStore.
        return new LoaderManagerImpl(owner, owner.getViewModelStore());
    }

    @MainThread
    @NonNull
    public abstract <D> Loader<D> initLoader(int id, @Nullable Bundle args,
                                             @NonNull LoaderCallbacks<D> callback);

    @MainThread
    @NonNull
    public abstract <D> Loader<D> restartLoader(int id, @Nullable Bundle args,
                                                @NonNull LoaderCallbacks<D> callback);

    @MainThread
    public abstract void destroyLoader(int id);

    @Nullable
    public abstract <D> Loader<D> getLoader(int id);

    @Deprecated
    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer,
                              String[] args);

    public abstract void markForRedelivery();

    public boolean hasRunningLoaders() {
        return false;
    }
}
