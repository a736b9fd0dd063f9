/*
 * Forwards analytics data for one target app to a content provider. It registers itself as the
 * identifier callback, filters incoming results and web events by the target app id, and posts
 * messages to a handler thread that encrypts them, Base64-encodes them and inserts them. The
 * target app id is read from a provider row on resume, and again whenever it is empty. Common data
 * from identifier changes is stored once and queued at most once between pauses, ahead of the
 * event that triggers it. init must run first, because the other paths use the handler it creates.
 */
package com.vivo.analytics.p;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.analytics.VivoSDKTracker;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.trace.TraceEvent;
import androidx.annotation.NonNull;
import com.vivo.security.SecurityCipher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VisualTransmit implements GBC {
    public static final String APP_ID = "20000";
    /**
     * Message codes read by TransmitHandler: 100 queries the target app id, 101 inserts native
     * events, 102 inserts web events and 103 inserts common data.
     */
    public static final int MSG_ANDROID_EVENT = 101;
    public static final int MSG_COMMON_EVENT = 103;
    public static final int MSG_H5_EVENT = 102;
    public static final int MSG_QUERY_APP = 100;
    public static final String TAG = "VisualTransmit";
    /**
     * Written on the handler thread by queryAppId and read by isTargetApp from the caller's
     * thread; empty means not yet known.
     */
    public static String targetAppId = "";
    /**
     * Holds the first non-empty message of a code 1003 result, kept for later sends.
     */
    public String commonData = "";
    /**
     * Set once the common data is queued and cleared by onAppPause, so the first send after a
     * pause queues it again.
     */
    public volatile boolean commonSent = false;
    public TransmitHandler handler;
    /**
     * Holds the last identifiers value seen for each app id, so that onIdsChange reports only
     * changes.
     */
    public final Map<String, Integer> identifierMap = new HashMap<>();

    /**
     * INSTANCE is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    public static class InstanceHolder {
        public static final VisualTransmit INSTANCE = new VisualTransmit();

        public static VisualTransmit getInstance() {
            return INSTANCE;
        }
    }

    public static class TransmitHandler extends Handler {
        public static final String ENCRYPTED_APP_URI = "ADQAAAAATOesfwABJGpuaXNnbWFpbkBjb20udml2by5hbmFseXRpY3MuZXhhbXBsZQACBY5sWsBQT1iTbbJSECKPkonYZS3xn2KbdtOSHmPdJy1yZfF0Fh3xymk0C44yRxZoAmf9zszUC8i_BF5lSChK0Hs";
        public static final String ENCRYPTED_DATA_URI = "ADQAAAAATOesfwABJGpuaXNnbWFpbkBjb20udml2by5hbmFseXRpY3MuZXhhbXBsZQACBY5sWsBQT1iTbbJSECKPkonYZS3xn2KbdtOSHmPdJy1yah9kGfLb6na0Dj5FIC1Gd1eLm7s8LpWoWnys0aMLQLQ";
        /**
         * Column names under which the three kinds of data are inserted.
         */
        public static final String KEY_ANDROID = "data_android";
        public static final String KEY_COMMON = "data_common";
        public static final String KEY_H5 = "data_h5";
        public Uri appUri = null;
        public final Context context;
        public final SecurityCipher cipher;
        public Uri dataUri = null;

        /**
         * If decrypting the stored strings fails, the error is logged only under verbose logging
         * and both URIs stay null.
         */
        public TransmitHandler(@NonNull Looper looper, Context context) {
            super(looper);
            this.cipher = new SecurityCipher(context);
            this.context = context;
            try {
                String encryptedApp = this.cipher.aesEncryptString(ENCRYPTED_APP_URI);
                String encryptedData = this.cipher.aesEncryptString(ENCRYPTED_DATA_URI);
                DataLog.info(VisualTransmit.TAG, "TransmitHandler app: " + encryptedApp);
                DataLog.info(VisualTransmit.TAG, "TransmitHandler data: " + encryptedData);
                this.appUri = Uri.parse(this.cipher.aesDecryptString(ENCRYPTED_APP_URI));
                this.dataUri = Uri.parse(this.cipher.aesDecryptString(ENCRYPTED_DATA_URI));
            } catch (Exception e) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.error(VisualTransmit.TAG, "init error:" + e.toString());
                }
            }
        }

        /**
         * Reads the first column of the first row as the target app id. An empty cursor leaves the
         * id unchanged, and the cursor is closed even when reading throws.
         */
        private void queryAppId() {
            DataLog.info(VisualTransmit.TAG, "queryAppId: ");
            Cursor cursor = null;
            try {
                cursor = this.context.getContentResolver().query(this.appUri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    VisualTransmit.setTargetAppId(cursor.getString(0));
                }
            } catch (Exception e) {
                DataLog.error(VisualTransmit.TAG, "queryAppId failed: " + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            // Runs on the Transmit thread, which keeps provider queries and inserts off the
            // threads that post these messages.
            int what = message.what;
            if (what == 100) {
                queryAppId();
            } else if (what == 101) {
                insertData(KEY_ANDROID, (String) message.obj);
            } else if (what == 102) {
                insertData(KEY_H5, (String) message.obj);
            } else if (what == 103) {
                insertData("data_common", (String) message.obj);
            }
        }

        private void insertData(String key, String data) {
            if (DataLog.SENSITIVE_LOG_ENABLED) {
                DataLog.info(VisualTransmit.TAG, "insertData: " + data);
            }
            try {
                // The text is UTF-8 encoded, encrypted by the cipher, then Base64-encoded with
                // flag 2 (NO_WRAP), so the stored value has no line breaks. Any failure is logged
                // and the row is not inserted.
                byte[] bytes = data.getBytes("UTF-8");
                String encoded = Base64.encodeToString(this.cipher.aesEncryptBinary(bytes), 2);
                ContentValues contentValues = new ContentValues();
                contentValues.put(key, encoded);
                this.context.getContentResolver().insert(this.dataUri, contentValues);
            } catch (Exception e) {
                DataLog.error(VisualTransmit.TAG, "insert error:", e);
            }
        }
    }

    /**
     * Left empty; this class acts on onCallback instead.
     */
    @Override
    public void onRespond(int code, String appId, List<Event> list, String msg) {
    }

    private VisualTransmit() {
    }

    public static VisualTransmit getInstance() {
        return InstanceHolder.getInstance();
    }

    public static String setTargetAppId(String appId) {
        targetAppId = appId;
        return appId;
    }

    public void onAppPause() {
        DataLog.info(TAG, "onAppPause: ");
        this.commonSent = false;
    }

    /**
     * Does nothing unless log control is enabled, in which case handler stays null and onJsEvent
     * only logs an error. Otherwise it registers for app id 20000 and then requests the target app
     * id.
     */
    public void init(Context context) {
        if (DataLog.LOG_CTRL_ENABLED) {
            HandlerThread handlerThread = new HandlerThread("Transmit");
            handlerThread.start();
            this.handler = new TransmitHandler(handlerThread.getLooper(), context);
            VivoSDKTracker.registerCallback(APP_ID, this);
            onAppResume();
            DataLog.info(TAG, "init success");
        }
    }

    public void onAppResume() {
        DataLog.info(TAG, "onAppResume: ");
        queryAppId();
    }

    /**
     * If the id is still empty, this posts an asynchronous query but compares against the current
     * value, so a call made before the query finishes returns false.
     */
    private boolean isTargetApp(String appId) {
        if (DataLog.SENSITIVE_LOG_ENABLED) {
            StringBuilder sb = new StringBuilder();
            sb.append("isTargetAppId, targetAppId: ");
            sb.append(targetAppId);
            sb.append(",appId:");
            sb.append(appId);
            DataLog.info(TAG, sb.toString());
        }
        if (TextUtils.isEmpty(targetAppId)) {
            queryAppId();
        }
        String target = targetAppId;
        return target != null && target.equals(appId);
    }

    /**
     * Expects JSON whose common object holds an appId. Events for other apps are dropped and parse
     * errors are logged. Common data is queued first so it comes before the event.
     */
    public void onJsEvent(String event) {
        if (this.handler != null) {
            sendCommonData();
            try {
                if (isTargetApp(new JSONObject(event).getJSONObject("common").getString("appId"))) {
                    if (DataLog.SENSITIVE_LOG_ENABLED) {
                        DataLog.info(TAG, "onJSEvent: " + event);
                    }
                    Message message = this.handler.obtainMessage();
                    message.what = 102;
                    message.obj = event;
                    message.sendToTarget();
                }
            } catch (Exception e) {
                DataLog.error(TAG, "parse failed1:", e);
            }
        } else {
            DataLog.error(TAG, "error: js event before android SDK init!");
        }
    }

    @Override
    public void onCallback(RP result) {
        int code = result.getCode();
        if (isTargetApp(result.getAppId())) {
            if (code == 1002) {
                sendCommonData();
                String eventJson = buildEventJson(result);
                Message message = this.handler.obtainMessage();
                message.what = 101;
                message.obj = eventJson;
                message.sendToTarget();
            } else if (code == 1003) {
                if (TextUtils.isEmpty(this.commonData)) {
                    this.commonData = result.getMsg();
                }
                sendCommonData();
            }
        }
    }

    /**
     * Uses only the first event of the result and expects the message to be JSON. For event type
     * 101 the event is cast to TraceEvent, and its time, jump flag and intercept flag are added.
     * eventType and originType are added whenever parsing works. On a JSONException the original
     * message is returned unchanged.
     */
    private String buildEventJson(RP result) {
        String msg = result.getMsg();
        Event event = result.getEvents().get(0);
        try {
            JSONObject json = new JSONObject(msg);
            if (result.getEventType() == 101) {
                TraceEvent traceEvent = (TraceEvent) event;
                json.put("event_time", String.valueOf(event.getCreateTime()));
                json.put("isJump", traceEvent.isJump());
                json.put("isIntercept", traceEvent.isInterceptPierce());
            }
            json.put("eventType", event.getEventType());
            json.put("originType", event.getOriginType());
            msg = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    @Override
    public boolean onIdsChange(String appId, int identifiers) {
        if (this.identifierMap.get(appId) != null && identifiers == this.identifierMap.get(appId).intValue()) {
            return false;
        }
        this.identifierMap.put(appId, identifiers);
        return true;
    }

    /**
     * Sends nothing while commonData is empty, so the flag stays clear and a later call tries
     * again.
     */
    private void sendCommonData() {
        if (!this.commonSent && !TextUtils.isEmpty(this.commonData)) {
            this.commonSent = true;
            Message message = this.handler.obtainMessage();
            message.what = 103;
            message.obj = this.commonData;
            message.sendToTarget();
        }
    }

    /**
     * Posts message 100 so the provider is read on the handler thread; before init it does
     * nothing.
     */
    private void queryAppId() {
        TransmitHandler transmitHandler = this.handler;
        if (transmitHandler != null) {
            Message message = transmitHandler.obtainMessage();
            message.what = 100;
            message.sendToTarget();
        }
    }
}
