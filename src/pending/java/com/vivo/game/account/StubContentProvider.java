/*
 * Exposes a content provider whose only working entry is call with the init-process method name.
 * That call sets up the process environment, initializes ApfClient from a ProcessInfo in the
 * extras, and returns the client's binder and this process's pid. Query, insert, update, delete
 * and type requests return null or 0.
 */
package com.vivo.game.account;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class StubContentProvider extends ContentProvider {
    public static final String INIT_PROCESS_METHOD = "m_init_process";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (INIT_PROCESS_METHOD.equals(method)) {
            return handleInitProcess(extras);
        }
        return null;
    }

    private Bundle handleInitProcess(Bundle extras) {
        ApfCore.Companion.get().initProcessEnv();

        // The caller must supply extras; the class loader is set before getParcelable so the
        // ProcessInfo stored under key_c_config can be rebuilt.
        extras.setClassLoader(ProcessInfo.class.getClassLoader());
        ProcessInfo config = extras.getParcelable("key_c_config");

        ApfClient processManager = ApfClient.get();
        processManager.initProcess(config);

        Bundle result = new Bundle();
        BundleCompat.putBinder(result, "key_client", processManager.asBinder());
        result.putInt("key_pid", android.os.Process.myPid());
        return result;
    }
}
