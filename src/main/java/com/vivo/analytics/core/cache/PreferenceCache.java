/*
 * Binds annotated fields of a subclass to one SharedPreferences file and copies values between
 * them by reflection. The constructor builds the file name from the class annotation, the custom
 * name and the process name, opens the file, and wipes it when the stored cache version differs
 * from the requested one. loadFields scans the @Preference fields once and fills each field from
 * the file; commit, apply and their per-version variants write field values back through a single
 * editor. Both directions go through readValue and writeValue, which choose the getter or putter
 * from the field's type code and decrypt or encrypt string fields marked encrypted.
 */
package com.vivo.analytics.core.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.util.EncryptionUtils;
import com.vivo.analytics.core.util.FbeUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class PreferenceCache {

    public static final String TAG = "Cache";

    /**
     * Passed as the version filter so that every field is written, whatever its per-field
     * annotation version.
     */
    public static final int ANY_VERSION = -1;

    /**
     * Version used by the shorter constructor; it is also what a file with no stored version reads
     * as, so a version-0 cache does not clear a fresh file.
     */
    public static final int DEFAULT_VERSION = 0;

    /**
     * Reserved keys kept beside the field keys: the cache version checked in the constructor and
     * the index handed to encryption.
     */
    public static final String VERSION_KEY = "cache-version";
    public static final String ENC_INDEX_KEY = "cache-enc-index";

    public Context context;
    /**
     * Held by loadFields, commitType and applyType, so these run one at a time on this instance.
     */
    public final Object lock = new Object();
    /**
     * Set after the first loadFields pass has read every field; later loads return without reading
     * again.
     */
    public boolean initialized;
    public String fileName;
    public SharedPreferences preferences;
    /**
     * Fixed at construction; when above 0 it is appended to every preference key by scanFields.
     */
    public final int version;

    /**
     * Stored key (with any version suffix) to field metadata; null until the first load, which is
     * why editorFor returns null before then.
     */
    public Map<String, FieldInfo> fields;

    /**
     * Gives the base file name; getCacheName takes the nearest annotated class, so a subclass
     * overrides its parent.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface CacheName {
        String name() default "";
    }

    /**
     * Marks a field as persisted; an empty key means the field is skipped, and version groups
     * fields for commitType, separate from the cache version suffix on keys.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Preference {
        String key() default "";

        boolean encrypted() default false;

        int version() default 0;
    }

    /**
     * Metadata built by scanFields for one field: the reflected field, its type code from typeOf,
     * the encryption flag, the commit group version and the default used when the file holds no
     * value.
     */
    public static class FieldInfo {
        public final int version;
        public final Field field;
        public final int type;
        public final boolean encrypted;
        public Object value; // 缓存变量赋值前的默认值，调用loadFields(true)时会进行赋值

        private FieldInfo(int version, Field field, int type, boolean encrypted, Object value) {
            this.version = version;
            this.field = field;
            this.type = type;
            this.encrypted = encrypted;
            this.value = value;
        }

        /**
         * Accessors are static and take the instance explicitly; setValue returns the value it
         * stored.
         */
        public static Object setValue(FieldInfo fieldInfo, Object value) {
            fieldInfo.value = value;
            return value;
        }

        public static int getType(FieldInfo fieldInfo) {
            return fieldInfo.type;
        }

        public static boolean isEncrypted(FieldInfo fieldInfo) {
            return fieldInfo.encrypted;
        }

        public static Object getValue(FieldInfo fieldInfo) {
            return fieldInfo.value;
        }

        public static int getVersion(FieldInfo fieldInfo) {
            return fieldInfo.version;
        }

        public static Field getField(FieldInfo fieldInfo) {
            return fieldInfo.field;
        }
    }

    /**
     * Delegates with DEFAULT_VERSION, so keys get no version suffix.
     */
    public PreferenceCache(Context context, String processName, String customizedName) {
        this(context, processName, customizedName, DEFAULT_VERSION);
    }

    public PreferenceCache(Context ctx, String processName, String custName, int version) {
        context = ctx;
        initialized = false;
        this.version = version;

        // For example annotation name cfg, custom name a and process p give cfg-a-p; with no
        // custom name the result is cfg-p.
        String annoFileName = getCacheName();

        if (!TextUtils.isEmpty(custName)) {
            if (!TextUtils.isEmpty(annoFileName)) {
                this.fileName = annoFileName + "-" + custName;
            } else {
                this.fileName = custName;
            }
        } else {
            this.fileName = annoFileName;
        }

        // Neither name given means no file can be chosen, so construction fails before storage is
        // touched.
        if (TextUtils.isEmpty(this.fileName)) {
            throw new IllegalAccessError("must set preference file name!!");
        }

        if (!TextUtils.isEmpty(processName)) {
            this.fileName = this.fileName + "-" + processName;
        }

        // The lookup is tried a second time after any Throwable; if both attempts fail preferences
        // stays null.
        try {
            preferences = FbeUtil.getSharedPreferences(context, fileName, Context.MODE_PRIVATE);
        } catch (Throwable e) {
            try {
                // try again
                preferences = FbeUtil.getSharedPreferences(context, fileName, Context.MODE_PRIVATE);
            } catch (Throwable e2) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.error(TAG, "getSharedPreferences() exception", e);
                }
            }
        }

        // A missing version reads as DEFAULT_VERSION; any mismatch, higher or lower, clears the
        // whole file, encryption index included, and records the new version.
        int recordVersion = preferences.getInt(VERSION_KEY, DEFAULT_VERSION);
        //versionCode changed, 说明版本更新
        if (recordVersion != this.version) {
            // 版本发生变化时，再将当前版本和对应的version写入到SharedPreferences中，并清理此前的数据
            boolean successful = commitVersion(recordVersion, this.version);
            if (!successful && DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "onVersionCodeChange(" + recordVersion + ", " + this.version + ") failed!!");
            }
        }
    }

    /**
     * Matches the declared type exactly: String, the listed primitives and the Set interface;
     * boxed types, double or a field declared as HashSet throw.
     */
    private static int typeOf(Class<?> type) {
        if (type == String.class) {
            return TYPE_STRING;
        } else if (type == boolean.class) {
            return TYPE_BOOLEAN;
        } else if (type == short.class) {
            return TYPE_SHORT;
        } else if (type == int.class) {
            return TYPE_INT;
        } else if (type == long.class) {
            return TYPE_LONG;
        } else if (type == float.class) {
            return TYPE_FLOAT;
        } else if (type == Set.class) {
            return TYPE_STRING_SET;
        }

        throw new IllegalArgumentException("Unsupported field type for: " + type.getName());
    }

    private String getCacheName() {
        Class curClz = getClass();
        while (true) {
            CacheName cacheName;
            if (curClz.isAnnotationPresent(CacheName.class)) { // 当前类中存在注解
                cacheName = (CacheName) curClz.getAnnotation(CacheName.class);
                if (cacheName != null) {
                    return cacheName.name();
                }
            }

            curClz = curClz.getSuperclass();
            if (curClz == null || curClz == PreferenceCache.class) {
                // 当前已是超类，无需再向上寻找父类中的注解
                break;
            }
        }
        return "";
    }

    private Map<String, FieldInfo> scanFields() {
        Class curClz = getClass();
        Map<String, FieldInfo> fields = new HashMap<>();
        while (true) {
            Field[] fieldArray = curClz.getDeclaredFields();
            for (Field field : fieldArray) {
                if (field.isAnnotationPresent(Preference.class)) {
                    Preference prefAnnotation = field.getAnnotation(Preference.class);
                    String prefKey = prefAnnotation.key();
                    int version = prefAnnotation.version();
                    boolean encrypted = prefAnnotation.encrypted();

                    if (!TextUtils.isEmpty(prefKey)) {
                        if (this.version > 0) {//版本大于0时在key后面拼接版本
                            prefKey = prefKey + "-" + this.version;
                        }
                        if (fields.containsKey(prefKey)) {
                            throw new IllegalArgumentException(" preference key: " + prefKey + ", has exist!!");
                        }

                        int fieldType = typeOf(field.getType());
                        FieldInfo fieldInfo = new FieldInfo(version, field, fieldType, encrypted, null);
                        fields.put(prefKey, fieldInfo);
                    }
                }
            }

            // 继续向上寻找父类中的属性
            curClz = curClz.getSuperclass();
            if (curClz == null || curClz == PreferenceCache.class) {
                // 当前已是超类，无需再向上寻找父类中的属性
                break;
            }
        }
        return fields;
    }

    /**
     * load all fields
     */
    public PreferenceCache load() {
        // Loads without capturing initializer values, so absent keys leave fields at null, false
        // or zero according to type.
        return loadFields(false);
    }

    /**
     * Scans on the first call, then on the first pass writes each stored value, or the default,
     * into its field. With captureDefaults each field's current value, typically its initializer,
     * becomes the default first; because the pass runs only once, captureDefaults on a later call
     * has no effect.
     */
    public PreferenceCache loadFields(boolean captureDefaults) {
        synchronized (lock) {
            if (null == fields) {
                this.fields = scanFields();
            }

            if (!initialized) {
                for (Map.Entry<String, FieldInfo> entry : fields.entrySet()) {
                    String key = entry.getKey();
                    FieldInfo fieldInfo = entry.getValue();
                    // field中存储的当前值赋给FieldInfo.value，作为读取时的默认值
                    if (captureDefaults) {
                        Object curFieldValue = getFieldValue(FieldInfo.getField(fieldInfo));
                        FieldInfo.setValue(fieldInfo, curFieldValue);
                    }
                    // Reading after capturing the default means a key missing from the file keeps
                    // the field at its initializer rather than null or zero.
                    Object value = readValue(key, FieldInfo.getType(fieldInfo), FieldInfo.isEncrypted(fieldInfo), FieldInfo.getValue(fieldInfo));
                    setFieldValue(FieldInfo.getField(fieldInfo), value);
                }
                initialized = true;
            }
            return this;
        }
    }

    /**
     * Writes every field synchronously; returns false if no editor could be built or the commit
     * failed.
     */
    public boolean commit() {
        return commitType(ANY_VERSION);
    }

    @SuppressWarnings("unused")
    public void apply() {
        applyType(ANY_VERSION);
    }

    /**
     * Writes only fields whose annotation version equals typeVersion, or all of them with
     * ANY_VERSION, and returns the synchronous commit result.
     */
    public boolean commitType(int typeVersion) {
        synchronized (lock) {
            boolean result = false;
            SharedPreferences.Editor editor = editorFor(typeVersion);
            if (editor != null) {
                result = editor.commit();
            }
            return result;
        }
    }

    /**
     * Same selection as commitType but uses the asynchronous apply, so no result is reported.
     */
    public void applyType(int typeVersion) {
        synchronized (lock) {
            SharedPreferences.Editor editor = editorFor(typeVersion);
            if (editor != null) {
                editor.apply();
            }
        }
    }

    @Override
    public String toString() {
        return buildDescription(false);
    }

    /**
     * Compact form: field names and values only, without keys or file name.
     */
    public String describe() {
        return buildDescription(true);
    }

    /**
     * Uses current field values, not stored ones; the full form looks like
     * {uid@uid-2:42;}->cfg-a-p.xml, with fields in HashMap order.
     */
    private String buildDescription(boolean compact) {
        StringBuilder sb = new StringBuilder("{");
        if (fields != null) {
            for (Map.Entry<String, FieldInfo> entry : fields.entrySet()) {
                String key = entry.getKey();
                FieldInfo fieldInfo = entry.getValue();
                sb.append(FieldInfo.getField(fieldInfo).getName());
                if (!compact) {
                    sb.append("@").append(key);
                }
                sb.append(":");
                Object value = getFieldValue(FieldInfo.getField(fieldInfo));
                if (value instanceof Set) {
                    sb.append(value.toString());
                } else {
                    sb.append(value);
                }
                sb.append(";");
            }
        }
        sb.append("}");
        if (!compact) {
            sb.append("->").append(fileName).append(".xml");
        }
        return sb.toString();
    }

    /**
     * Returns null when the file is unavailable or fields were never scanned; otherwise an editor
     * holding the selected fields' current values, left for the caller to commit or apply.
     */
    private SharedPreferences.Editor editorFor(int typeVersion) {
        if (preferences == null || fields == null) {
            return null;
        }
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, FieldInfo> entry : fields.entrySet()) {
            String key = entry.getKey();
            FieldInfo fieldInfo = entry.getValue();
            if (typeVersion == ANY_VERSION || FieldInfo.getVersion(fieldInfo) == typeVersion) {
                // 当前属性是需要提交的时候才会提交
                Object value = getFieldValue(FieldInfo.getField(fieldInfo));
                writeValue(editor, key, FieldInfo.getType(fieldInfo), FieldInfo.isEncrypted(fieldInfo), value);
            }
        }
        return editor;
    }

    /**
     * Type codes stored in FieldInfo.type; each alias shares its base value.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_STRING = 1;
    @SuppressWarnings("unused")
    public static final int TYPE_STRING_ALIAS = TYPE_STRING;
    public static final int TYPE_BOOLEAN = 2;
    @SuppressWarnings("unused")
    public static final int TYPE_BOOLEAN_ALIAS = TYPE_BOOLEAN;
    public static final int TYPE_SHORT = 3;
    public static final int TYPE_INT = 4;
    public static final int TYPE_LONG = 5;
    public static final int TYPE_FLOAT = 6;
    public static final int TYPE_STRING_SET = 7;

    /**
     * Returns defValue without reading when the file is unavailable; null defaults become false, 0
     * or 0f for primitive types.
     */
    private Object readValue(String key, int type, boolean encrypted, Object defValue) {
        if (preferences == null) {
            return defValue;
        }
        String strValue;
        Object result;
        switch (type) {
            case TYPE_STRING:
                if (!encrypted) {
                    result = preferences.getString(key, (String) defValue);
                } else {
                    // An absent or empty encrypted value yields the default; a value that fails to
                    // decrypt also yields the default and is overwritten with an empty string, so
                    // later reads skip decryption.
                    strValue = preferences.getString(key, "");
                    if (!TextUtils.isEmpty(strValue)) {
                        try {
                            result = decrypt2(strValue);
                        } catch (Exception e) {
                            result = defValue;
                            this.preferences.edit().putString(key, "").apply();//清除key对应的value
                        }
                    } else {
                        result = defValue;
                    }
                }
                break;

            case TYPE_BOOLEAN:
                result = preferences.getBoolean(key, defValue == null ? false : (Boolean) defValue);
                break;

            case TYPE_SHORT:
                // Shorts are stored as ints and narrowed on read.
                result = (short) preferences.getInt(key, defValue == null ? 0 : ((Number) defValue).intValue());
                break;
            case TYPE_INT:
                // If the key holds a long, getInt throws ClassCastException and the value is read
                // with getLong, widening an Integer or Long default.
                try {
                    result = preferences.getInt(key, defValue == null ? 0 : (Integer) defValue);
                } catch (ClassCastException e) {
                    if (DataLog.VERBOSE_LOG) {
                        DataLog.info(TAG, "read key: " + key + ", type: " + type, e);
                    }
                    long defaultValue = 0;
                    if (defValue instanceof Integer) {
                        defaultValue = (Integer) defValue;
                    } else if (defValue instanceof Long) {
                        defaultValue = (Long) defValue;
                    }
                    result = preferences.getLong(key, defaultValue);
                }
                break;
            case TYPE_LONG:
                // Mirror of the int case: a value stored as an int is read with getInt, narrowing
                // a Long default to int.
                try {
                    result = preferences.getLong(key, defValue == null ? 0L : (Long) defValue);
                } catch (ClassCastException e) {
                    if (DataLog.VERBOSE_LOG) {
                        DataLog.info(TAG, "read key: " + key + ", type: " + type, e);
                    }
                    int defaultValue = 0;
                    if (defValue instanceof Long) {
                        defaultValue = ((Long) defValue).intValue();
                    } else if (defValue instanceof Integer) {
                        defaultValue = (Integer) defValue;
                    }
                    result = preferences.getInt(key, defaultValue);
                }
                break;

            case TYPE_FLOAT:
                result = preferences.getFloat(key, defValue == null ? 0f : (Float) defValue);
                break;

            case TYPE_STRING_SET:
                result = preferences.getStringSet(key, (Set<String>) defValue);
                break;

            // TYPE_NONE and unknown codes produce null.
            default:
                result = null;
                break;
        }

        return result;
    }

    /**
     * Puts one value under key by type code; unknown codes write nothing to the editor.
     */
    private void writeValue(SharedPreferences.Editor editor, String key, int type, boolean encrypted, Object value) {
        switch (type) {
            case TYPE_STRING:
                if (!encrypted) {
                    editor.putString(key, (String) value);
                } else {
                    // Null or empty strings are stored as an empty string; a failed encryption
                    // also yields an empty string, which readValue treats as absent.
                    value = !TextUtils.isEmpty((String) value) ? encrypt2((String) value, "") : "";
                    editor.putString(key, (String) value);
                }
                break;

            case TYPE_BOOLEAN:
                editor.putBoolean(key, (Boolean) value);
                break;

            case TYPE_SHORT:
                editor.putInt(key, ((Number) value).intValue());
                break;

            case TYPE_INT:
                editor.putInt(key, (Integer) value);
                break;

            case TYPE_LONG:
                editor.putLong(key, (Long) value);
                break;

            case TYPE_FLOAT:
                editor.putFloat(key, (Float) value);
                break;

            case TYPE_STRING_SET:
                editor.putStringSet(key, (Set<String>) value);
                break;

            default:
                break;
        }
    }

    /**
     * Returns default1 when encryption throws; the error is only logged.
     */
    private String encrypt2(String input, String default1) {
        String result = default1;
        int index = getEncIndex();
        try {
            result = EncryptionUtils.getInstance().encryptData(input, index);
        } catch (Exception e) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "encrypt() exception", e);
            }
        }

        return result;
    }

    /**
     * Unlike encrypt2, failures are rethrown so readValue can reset the stored value.
     */
    private String decrypt2(String input) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String result = "";
        int index = getEncIndex();
        try {
            result = EncryptionUtils.getInstance().decryptData(input, index);
        } catch (Exception e) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "decrypt() exception", e);
            }
            throw e;
        }

        return result;
    }

    /**
     * A stored index of 0 or below triggers a new random one, committed synchronously so later
     * decryption uses the same index.
     */
    private int getEncIndex() {
        int index = preferences.getInt(ENC_INDEX_KEY, 0);
        if (index <= 0) {
            index = EncryptionUtils.getInstance().randomIndex();
            preferences.edit().putInt(ENC_INDEX_KEY, index).commit();
        }
        return index;
    }

    /**
     * Forces access so private fields can be read; any failure yields null.
     */
    private Object getFieldValue(Field field) {
        Object value = null;
        try {
            field.setAccessible(true);
            value = field.get(this);
        } catch (Throwable ignored) {
        }
        return value;
    }

    /**
     * Failures such as a type mismatch are swallowed and leave the field unchanged.
     */
    private void setFieldValue(Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(this, value);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Clears every key and writes newVersion in one commit; returns false if the commit fails or
     * throws.
     */
    private boolean commitVersion(final int oldVersion, final int newVersion) {
        boolean successful = false;
        try {
            successful = preferences.edit().clear().putInt(VERSION_KEY, newVersion).commit();
        } catch (Exception ignored) {
        }
        return successful;
    }
}
