/*
 * Starts a NetworkTask on AsyncTask's shared thread pool, so requests can run in parallel instead
 * of on the serial default executor.
 */
package com.vivo.game.account;

import android.os.AsyncTask;

import java.util.HashMap;

public class HttpRequester {

    public static void requestAsync(String url, HashMap<String, String> requestParam, RequestCallback callback, ResponseParser2 requestParser) {
        NetworkTask networkTask = new NetworkTask(requestParam, url, callback, requestParser);
        networkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
