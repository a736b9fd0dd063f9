/*
 * Proxies content-provider operations. wrapUri points a content URI at this provider's authority,
 * and each override unwraps it back to the original authority, forwards the same call to a
 * ContentResolver and returns that result unchanged. wrapUri and unwrapUri must stay inverses: the
 * original authority travels as the first path segment and the encoded query is copied verbatim.
 * call differs and takes its target from a string instead.
 */
package com.vivo.game.account;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.FileNotFoundException;
import java.util.List;

public class UriContentProvider extends ContentProvider {

    // Moves the original authority into the first path segment under this provider's authority.
    public static Uri wrapUri(Uri uri) {
        // Only content URIs are rewritten; file, http and other schemes come back unchanged.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri;
        }
        List<String> pathSegments = uri.getPathSegments();
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(uri.getScheme()).authority(AppConfig.PROXY_AUTHORITY);
        builder.appendPath(uri.getAuthority());
        for (String pathSegment : pathSegments) {
            builder.appendPath(pathSegment);
        }
        // The encoded query is copied as-is so it is not encoded a second time.
        builder.encodedQuery(uri.getEncodedQuery());
        return builder.build();
    }

    // Reverses wrapUri: the first path segment becomes the authority again.
    public static Uri unwrapUri(Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri;
        }
        // Content URIs under any other authority are returned unchanged, so passing an unwrapped
        // URI through again is harmless.
        if (AppConfig.PROXY_AUTHORITY.equals(uri.getAuthority())) {
            List<String> pathSegments = uri.getPathSegments();
            Uri.Builder builder = new Uri.Builder();
            builder.scheme(uri.getScheme());
            // A proxy URI with no path segments makes get(0) throw IndexOutOfBoundsException.
            builder.authority(pathSegments.get(0));
            int size = pathSegments.size();
            for (int i = 1; i < size; i++) {
                builder.appendPath(pathSegments.get(i));
            }
            builder.encodedQuery(uri.getEncodedQuery());
            uri = builder.build();
        }
        return uri;
    }

    @Override
    public int bulkInsert(@NonNull Uri url, @NonNull ContentValues[] values) {
        return getResolver().bulkInsert(unwrapUri(url), values);
    }

    // The first argument has the form "<uri>@<method>".
    @Nullable
    @Override
    public Bundle call(@NonNull String url, @Nullable String method, @Nullable Bundle arg) {
        int index = url.indexOf("@");
        Uri uri = Uri.parse(url.substring(0, index));
        String action = url.substring(index + 1);
        // The URI goes through as written, without unwrapUri. The parsed action becomes the
        // resolver's method name, and this method's own method parameter is passed as the
        // resolver's string argument.
        return getResolver().call(uri, action, method, arg);
    }

    @Nullable
    @Override
    public Uri canonicalize(@NonNull Uri uri) {
        return getResolver().canonicalize(unwrapUri(uri));
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return getResolver().delete(unwrapUri(uri), selection, selectionArgs);
    }

    @Nullable
    @Override
    public String[] getStreamTypes(@NonNull Uri url, @NonNull String mimeTypeFilter) {
        return getResolver().getStreamTypes(unwrapUri(url), mimeTypeFilter);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return getResolver().getType(unwrapUri(uri));
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return getResolver().insert(unwrapUri(uri), values);
    }

    @Nullable
    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        return getResolver().openAssetFileDescriptor(unwrapUri(uri), mode);
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode, @Nullable CancellationSignal signal) throws FileNotFoundException {
        return getResolver().openFileDescriptor(unwrapUri(uri), mode, signal);
    }

    @NonNull
    @Override
    public <T> ParcelFileDescriptor openPipeHelper(@NonNull Uri uri, @NonNull String mimeType, @Nullable Bundle opts, @Nullable T args, @NonNull PipeDataWriter<T> func) throws FileNotFoundException {
        // Unlike the other overrides, this keeps the platform behavior and neither unwraps nor
        // forwards the URI.
        return super.openPipeHelper(uri, mimeType, opts, args, func);
    }

    @Nullable
    @Override
    public AssetFileDescriptor openTypedAssetFile(@NonNull Uri uri, @NonNull String mimeTypeFilter, @Nullable Bundle opts) throws FileNotFoundException {
        return getResolver().openTypedAssetFileDescriptor(unwrapUri(uri), mimeTypeFilter, opts);
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri url, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return getResolver().query(unwrapUri(url), projection, selection, selectionArgs, sortOrder);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean refresh(Uri url, @Nullable Bundle args, @Nullable CancellationSignal cancellationSignal) {
        // ContentResolver.refresh exists only from API 26, which is why this override carries the
        // RequiresApi annotation.
        return getResolver().refresh(unwrapUri(url), args, cancellationSignal);
    }

    @Nullable
    @Override
    public Uri uncanonicalize(@NonNull Uri url) {
        return getResolver().uncanonicalize(unwrapUri(url));
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return getResolver().update(unwrapUri(uri), values, selection, selectionArgs);
    }

    @Nullable
    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode, @Nullable CancellationSignal signal) throws FileNotFoundException {
        return getResolver().openAssetFileDescriptor(unwrapUri(uri), mode, signal);
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        return getResolver().openFileDescriptor(unwrapUri(uri), mode);
    }

    @Nullable
    @Override
    public AssetFileDescriptor openTypedAssetFile(@NonNull Uri uri, @NonNull String mimeTypeFilter, @Nullable Bundle opts, @Nullable CancellationSignal signal) throws FileNotFoundException {
        return getResolver().openTypedAssetFileDescriptor(unwrapUri(uri), mimeTypeFilter, opts, signal);
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri url, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder, @Nullable CancellationSignal cancellationSignal) {
        return getResolver().query(unwrapUri(url), projection, selection, selectionArgs, sortOrder, cancellationSignal);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Nullable
    @Override
    public Cursor query(@NonNull Uri url, @Nullable String[] projection, @Nullable Bundle queryArgs, @Nullable CancellationSignal cancellationSignal) {
        // The Bundle-based query overload on ContentResolver also needs API 26.
        return getResolver().query(unwrapUri(url), projection, queryArgs, cancellationSignal);
    }

    /**
     * getContext() stays null until the provider is attached. Until then, the application-wide
     * context from AppContext supplies the resolver.
     */
    private ContentResolver getResolver() {
        if (getContext() == null) {
            return AppContext.getInstance().getContext().getContentResolver();
        }
        return getContext().getContentResolver();
    }

    @Override
    public boolean onCreate() {
        // Returning true reports a successful start; no setup happens here, so getResolver looks
        // up its context on every call.
        return true;
    }
}
