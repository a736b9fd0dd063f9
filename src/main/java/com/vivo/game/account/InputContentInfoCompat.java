package com.vivo.game.account;

import androidx.annotation.RequiresApi;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

/**
 * Helper for accessing {@link android.view.inputmethod.InputContentInfo}.
 */
public final class InputContentInfoCompat {
    /**
     * Every accessor delegates to this. Which implementation it is depends on the platform level
     * at construction, or on how wrap was called.
     */
    public final InputContentInfoImpl impl;

    /**
     * Constructs {@link InputContentInfoCompat} with given parameters.
     *
     * @param contentUri Content URI to be exported.
     * @param description Metadata of the content. See {@link #getDescription()}
     *     for details.
     * @param linkUri An optional URI to be associated with the
     *     content. See {@link #getLinkUri()} for details.
     */
    public InputContentInfoCompat(@NonNull Uri contentUri, @NonNull ClipDescription description,
            @Nullable Uri linkUri) {
        // From API 25 the framework InputContentInfo holds the data, so permission calls and
        // unwrap reach the platform. Below that, a plain holder keeps the three values and the
        // permission calls do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            impl = new InputContentInfoImplApi25(contentUri, description, linkUri);
        } else {
            impl = new InputContentInfoImplBase(contentUri, description, linkUri);
        }
    }

    /**
     * Takes the given implementation as is, with no platform check.
     */
    public InputContentInfoCompat(@NonNull InputContentInfoImpl impl) {
        this.impl = impl;
    }

    /**
     * Content URI to be exported.
     *
     * @return Content URI
     */
    @NonNull
    public Uri getContentUri() {
        return impl.getContentUri();
    }

    /**
     * @return {@link ClipDescription} object that stores the metadata of the content.
     */
    @NonNull
    public ClipDescription getDescription() {
        return impl.getDescription();
    }

    /**
     * The optional link URI associated with the content.
     *
     * @return the link URI, or {@code null} if there is none.
     */
    @Nullable
    public Uri getLinkUri() {
        return impl.getLinkUri();
    }

    /**
     * Request temporary permission to access the content.
     */
    public void requestPermission() {
        impl.requestPermission();
    }

    /**
     * Release temporary permission to access the content.
     */
    public void releasePermission() {
        impl.releasePermission();
    }

    /**
     * Unwraps this {@link InputContentInfoCompat} for framework.
     *
     * @return {@link android.view.inputmethod.InputContentInfo} object that represents this object
     *     if the framework supports that class. Otherwise {@code null}.
     */
    @Nullable
    public Object unwrap() {
        return impl.unwrap();
    }

    /**
     * Wraps {@link android.view.inputmethod.InputContentInfo} for compatibility lib.
     *
     * @param inputContentInfo {@link android.view.inputmethod.InputContentInfo} to be wrapped.
     * @return {@code null} if {@code inputContentInfo} is {@code null} or the platform is older
     *     than API 25. Otherwise {@link InputContentInfoCompat} object that holds a reference to
     *     {@code inputContentInfo}.
     */
    @Nullable
    public static InputContentInfoCompat wrap(@Nullable Object inputContentInfo) {
        if (inputContentInfo == null) {
            return null;
        }
        // The framework class does not exist below API 25, so the object cannot be cast there.
        // Null is returned instead of a wrapper.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return null;
        }
        return new InputContentInfoCompat(new InputContentInfoImplApi25(inputContentInfo));
    }

    /**
     * Implementations keep contentUri and description non-null; only linkUri may be null.
     */
    public interface InputContentInfoImpl {
        @NonNull Uri getContentUri();
        @NonNull ClipDescription  getDescription();
        @Nullable Uri getLinkUri();
        void requestPermission();
        void releasePermission();
        @Nullable Object unwrap();
    }

    public static final class InputContentInfoImplBase implements InputContentInfoImpl {
        @NonNull
        public final Uri contentUri;

        @NonNull
        public final ClipDescription description;

        @Nullable
        public final Uri linkUri;

        public InputContentInfoImplBase(@NonNull Uri contentUri, @NonNull ClipDescription description,
                @Nullable Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }

        @Override
        @NonNull
        public Uri getContentUri() {
            return contentUri;
        }

        @Override
        @NonNull
        public ClipDescription getDescription() {
            return description;
        }

        @Override
        @Nullable
        public Uri getLinkUri() {
            return linkUri;
        }

        /**
         * Below API 25 there is no framework grant to request or release, so both are no-ops.
         */
        @Override
        public void requestPermission() {
        }

        @Override
        public void releasePermission() {
        }

        @Override
        @Nullable
        public Object unwrap() {
            // Below API 25 there is no framework object to hand back.
            return null;
        }
    }

    @RequiresApi(Build.VERSION_CODES.N_MR1)
    public static final class InputContentInfoImplApi25 implements InputContentInfoImpl {
        @NonNull
        public final InputContentInfo inputContentInfo;

        public InputContentInfoImplApi25(@NonNull Uri contentUri,
                @NonNull ClipDescription description, @Nullable Uri linkUri) {
            inputContentInfo = new InputContentInfo(contentUri, description, linkUri);
        }

        /**
         * The cast is unchecked, so any object other than an InputContentInfo fails here with
         * ClassCastException.
         */
        public InputContentInfoImplApi25(@NonNull Object inputContentInfo) {
            this.inputContentInfo = (InputContentInfo) inputContentInfo;
        }

        @Override
        @NonNull
        public Uri getContentUri() {
            return inputContentInfo.getContentUri();
        }

        @Override
        public void requestPermission() {
            inputContentInfo.requestPermission();
        }

        @Override
        @NonNull
        public ClipDescription getDescription() {
            return inputContentInfo.getDescription();
        }

        @Override
        @Nullable
        public Uri getLinkUri() {
            return inputContentInfo.getLinkUri();
        }

        @Override
        public void releasePermission() {
            inputContentInfo.releasePermission();
        }

        @Override
        @Nullable
        public Object unwrap() {
            return inputContentInfo;
        }
    }
}
