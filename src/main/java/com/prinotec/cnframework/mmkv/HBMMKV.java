/*
 * Wraps MMKV so the app can read and write typed values in one shared multi-process store named by
 * HBMMKV_FILE_DEFAULT, or in a named store opened through customized, and can signal changes
 * through content URIs. Every accessor reopens the store through default_ and passes the call
 * straight to MMKV, so init must run once before any of them, because MMKV opens no instance
 * before MMKV.initialize. Writes notify no one on their own: a writer calls notifyChange or
 * notifyCustomizedChange after its put, and readers in other processes learn of the change through
 * observers added with registerObserver or registerCustomizedObserver. Both sides build the same
 * URI from HBMMKVProvider's content URI, the file name and the key, so those names must match
 * exactly.
 */
package com.prinotec.cnframework.mmkv;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import com.tencent.mmkv.MMKV;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds no state of its own; some members are static and others are reached through INSTANCE, but
 * all of them share the same default store.
 */
public final class HBMMKV {
    public static final String HBMMKV_FILE_DEFAULT = "hbmmkv_file_default";
    public static final HBMMKV INSTANCE = new HBMMKV();

    public final void notifyCustomizedChange(Context context, String fileName, String key) {
        if (context == null) {
            // A null argument makes the Kotlin parameter check throw with the parameter's name, so
            // the throw null after it only closes the branch; the same pattern guards every
            // parameter below.
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        }
        if (fileName == null) {
            Intrinsics.checkParameterIsNotNull(fileName, "fileName");
            throw null;
        }
        if (key == null) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            throw null;
        }
        // The null observer argument excludes no one, so every observer registered on this exact
        // URI is called, including those in the writing process.
        context.getContentResolver().notifyChange(Uri.parse(HBMMKVProvider.Companion.getContentUri(context) + "/" + fileName + "/" + key), null);
    }

    public static final void notifyChange(Context context, String key) {
        if (context == null) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        }
        if (key == null) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            throw null;
        }
        context.getContentResolver().notifyChange(Uri.parse(HBMMKVProvider.Companion.getContentUri(context) + "/" + HBMMKV_FILE_DEFAULT + "/" + key), null);
    }

    public static final void registerObserver(Context context, ContentObserver contentObserver, String key) {
        if (context == null) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        }
        if (contentObserver == null) {
            Intrinsics.checkParameterIsNotNull(contentObserver, "contentObserver");
            throw null;
        }
        if (key == null) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            throw null;
        }
        // notifyForDescendants is false, so the observer fires only for a notification on this
        // exact key URI, not for longer paths below it.
        context.getContentResolver().registerContentObserver(Uri.parse(HBMMKVProvider.Companion.getContentUri(context) + "/" + HBMMKV_FILE_DEFAULT + "/" + key), false, contentObserver);
    }

    public final void registerCustomizedObserver(Context context, ContentObserver contentObserver, String fileName, String key) {
        if (context == null) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        }
        if (contentObserver == null) {
            Intrinsics.checkParameterIsNotNull(contentObserver, "contentObserver");
            throw null;
        }
        if (fileName == null) {
            Intrinsics.checkParameterIsNotNull(fileName, "fileName");
            throw null;
        }
        if (key == null) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            throw null;
        }
        context.getContentResolver().registerContentObserver(Uri.parse(HBMMKVProvider.Companion.getContentUri(context) + "/" + fileName + "/" + key), false, contentObserver);
    }

    public static final void unregisterObserver(Context context, ContentObserver contentObserver) {
        if (context == null) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        }
        if (contentObserver == null) {
            Intrinsics.checkParameterIsNotNull(contentObserver, "contentObserver");
            throw null;
        }
        // ContentResolver drops the observer from every URI it was registered on, whether it was
        // added by registerObserver or by registerCustomizedObserver.
        context.getContentResolver().unregisterContentObserver(contentObserver);
    }

    public final boolean contains(String key) {
        if (key == null) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            throw null;
        }
        // Looks only in the default store, so keys written through customized are not seen here.
        return default_().contains(key);
    }

    public final MMKV customized(String fileName) {
        if (fileName == null) {
            Intrinsics.checkParameterIsNotNull(fileName, "fileName");
            throw null;
        }
        // Opened in MULTI_PROCESS_MODE like the default store, so other processes that open the
        // same name see these writes; changes to this store are announced with
        // notifyCustomizedChange and the same fileName.
        MMKV mmkvWithID = MMKV.mmkvWithID(fileName, MMKV.MULTI_PROCESS_MODE);
        // Fails at once if MMKV returned null for this id.
        Intrinsics.checkExpressionValueIsNotNull(mmkvWithID, "MMKV.mmkvWithID(fileName, MMKV.MULTI_PROCESS_MODE)");
        return mmkvWithID;
    }

    private static final MMKV default_() {
        // Called afresh by every accessor instead of being cached in a field, so each read or
        // write depends on init having run first.
        MMKV mmkvWithID = MMKV.mmkvWithID(HBMMKV_FILE_DEFAULT, MMKV.MULTI_PROCESS_MODE);
        Intrinsics.checkExpressionValueIsNotNull(mmkvWithID, "MMKV.mmkvWithID(HBMMKV_F\u2026 MMKV.MULTI_PROCESS_MODE)");
        return mmkvWithID;
    }

    public static final boolean getBoolean(String key, boolean defValue) {
        if (key == null) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            throw null;
        }
        return default_().getBoolean(key, defValue);
    }

    public final byte[] getBytes(String key, byte[] defValue) {
        if (key == null) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            throw null;
        }
        if (defValue == null) {
            Intrinsics.checkParameterIsNotNull(defValue, "defValue");
            throw null;
        }
        byte[] bytes = default_().getBytes(key, defValue);
        // MMKV hands back defValue for a missing key; if the result is still null, an empty array
        // takes its place, so callers never receive null.
        return bytes != null ? bytes : new byte[0];
    }

    public final float getFloat(String key, float defValue) {
        if (key == null) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            throw null;
        }
        return default_().getFloat(key, defValue);
    }

    public static final int getInt(String key, int defValue) {
        if (key == null) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            throw null;
        }
        return default_().getInt(key, defValue);
    }

    public final long getLong(String key, long defValue) {
        if (key == null) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            throw null;
        }
        return default_().getLong(key, defValue);
    }

    public static final String getString(String key, String defValue) {
        if (key == null) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            throw null;
        }
        if (defValue == null) {
            Intrinsics.checkParameterIsNotNull(defValue, "defValue");
            throw null;
        }
        String string = default_().getString(key, defValue);
        // Uses the same guard as getBytes: a null from MMKV becomes an empty string, so the result
        // is never null.
        return string != null ? string : "";
    }

    public final Set<String> getStringSet(String key, Set<String> defValues) {
        if (key == null) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            throw null;
        }
        if (defValues == null) {
            Intrinsics.checkParameterIsNotNull(defValues, "defValues");
            throw null;
        }
        Set<String> stringSet = default_().getStringSet(key, defValues);
        // A null becomes a new empty LinkedHashSet, a fresh set on each call that the caller may
        // change without touching the store.
        return stringSet != null ? stringSet : new LinkedHashSet<>();
    }

    public final void init(Context context) {
        if (context == null) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        }
        // Must run before any get, put, contains, remove, clear or customized call, since each of
        // them opens an MMKV instance.
        MMKV.initialize(context);
    }

    public static final void putBoolean(String key, boolean value) {
        if (key == null) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            throw null;
        }
        // Stores the value without notifying anyone; call notifyChange with the same key
        // afterwards so observers in other processes reload it, and the same applies to every put
        // below.
        default_().putBoolean(key, value);
    }

    public final void putBytes(String key, byte[] bytes) {
        if (key == null) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            throw null;
        }
        if (bytes == null) {
            Intrinsics.checkParameterIsNotNull(bytes, "bytes");
            throw null;
        }
        default_().putBytes(key, bytes);
    }

    public final void putFloat(String key, float value) {
        if (key == null) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            throw null;
        }
        default_().putFloat(key, value);
    }

    public static final void putInt(String key, int value) {
        if (key == null) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            throw null;
        }
        default_().putInt(key, value);
    }

    public final void putLong(String key, long value) {
        if (key == null) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            throw null;
        }
        default_().putLong(key, value);
    }

    public static final void putString(String key, String value) {
        if (key == null) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            throw null;
        }
        if (value == null) {
            Intrinsics.checkParameterIsNotNull(value, "value");
            throw null;
        }
        default_().putString(key, value);
    }

    public final void putStringSet(String key, Set<String> values) {
        if (key == null) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            throw null;
        }
        if (values == null) {
            Intrinsics.checkParameterIsNotNull(values, "values");
            throw null;
        }
        default_().putStringSet(key, values);
    }

    public final void remove(String key) {
        if (key == null) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            throw null;
        }
        // Deletes only this key from the default store and sends no notification.
        default_().removeValueForKey(key);
    }

    public final void clear() {
        // Empties the whole default store, while stores opened through customized keep their data.
        default_().clear();
    }
}
