package com.prinotec.cnframework.mmkv;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import com.tencent.mmkv.MMKV;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashSet;
import java.util.Set;

public final class HBMMKV {
    public static final String HBMMKV_FILE_DEFAULT = "hbmmkv_file_default";
    public static final HBMMKV INSTANCE = new HBMMKV();

    public final void notifyCustomizedChange(Context context, String str, String str2) {
        if (context == null) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        }
        if (str == null) {
            Intrinsics.checkParameterIsNotNull(str, "fileName");
            throw null;
        }
        if (str2 == null) {
            Intrinsics.checkParameterIsNotNull(str2, "key");
            throw null;
        }
        context.getContentResolver().notifyChange(Uri.parse(HBMMKVProvider.Companion.getContentUri(context) + "/" + str + "/" + str2), (ContentObserver) null);
    }

    public static final void notifyChange(Context context, String str) {
        if (context == null) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        }
        if (str == null) {
            Intrinsics.checkParameterIsNotNull(str, "key");
            throw null;
        }
        // Uses the default file segment so it matches observers added through registerObserver for
        // the same key.
        context.getContentResolver().notifyChange(Uri.parse(HBMMKVProvider.Companion.getContentUri(context) + "/" + HBMMKV_FILE_DEFAULT + "/" + str), (ContentObserver) null);
    }

    public static final void registerObserver(Context context, ContentObserver contentObserver, String str) {
        if (context == null) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        }
        if (contentObserver == null) {
            Intrinsics.checkParameterIsNotNull(contentObserver, "contentObserver");
            throw null;
        }
        if (str == null) {
            Intrinsics.checkParameterIsNotNull(str, "key");
            throw null;
        }
        // notifyForDescendants is false, so an observer hears only its exact file and key, never
        // other keys in the same file.
        context.getContentResolver().registerContentObserver(Uri.parse(HBMMKVProvider.Companion.getContentUri(context) + "/" + HBMMKV_FILE_DEFAULT + "/" + str), false, contentObserver);
    }

    public final void registerCustomizedObserver(Context context, ContentObserver contentObserver, String str, String str2) {
        if (context == null) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        }
        if (contentObserver == null) {
            Intrinsics.checkParameterIsNotNull(contentObserver, "contentObserver");
            throw null;
        }
        if (str == null) {
            Intrinsics.checkParameterIsNotNull(str, "fileName");
            throw null;
        }
        if (str2 == null) {
            Intrinsics.checkParameterIsNotNull(str2, "key");
            throw null;
        }
        context.getContentResolver().registerContentObserver(Uri.parse(HBMMKVProvider.Companion.getContentUri(context) + "/" + str + "/" + str2), false, contentObserver);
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
        context.getContentResolver().unregisterContentObserver(contentObserver);
    }

    public final boolean contains(String str) {
        if (str == null) {
            Intrinsics.checkParameterIsNotNull(str, "key");
            throw null;
        }
        return default_().contains(str);
    }

    public final MMKV customized(String str) {
        if (str == null) {
            Intrinsics.checkParameterIsNotNull(str, "fileName");
            throw null;
        }
        // Mode 2 is the multi-process mode, as the check message states, so other processes see
        // the same file. The handle is fetched on every call, not kept.
        MMKV mmkvWithID = MMKV.mmkvWithID(str, 2);
        Intrinsics.checkExpressionValueIsNotNull(mmkvWithID, "MMKV.mmkvWithID(fileName, MMKV.MULTI_PROCESS_MODE)");
        return mmkvWithID;
    }

    /**
     * Every default read and write comes through here. MMKV.initialize (see init) must run first.
     */
    private static final MMKV default_() {
        MMKV mmkvWithID = MMKV.mmkvWithID(HBMMKV_FILE_DEFAULT, 2);
        Intrinsics.checkExpressionValueIsNotNull(mmkvWithID, "MMKV.mmkvWithID(HBMMKV_F\u2026 MMKV.MULTI_PROCESS_MODE)");
        return mmkvWithID;
    }

    public static final boolean getBoolean(String str, boolean z) {
        if (str == null) {
            Intrinsics.checkParameterIsNotNull(str, "key");
            throw null;
        }
        return default_().getBoolean(str, z);
    }

    public final byte[] getBytes(String str, byte[] bArr) {
        if (str == null) {
            Intrinsics.checkParameterIsNotNull(str, "key");
            throw null;
        }
        if (bArr == null) {
            Intrinsics.checkParameterIsNotNull(bArr, "defValue");
            throw null;
        }
        byte[] bytes = default_().getBytes(str, bArr);
        // A null from MMKV becomes an empty array, so callers never receive null.
        return bytes != null ? bytes : new byte[0];
    }

    public final float getFloat(String str, float f) {
        if (str == null) {
            Intrinsics.checkParameterIsNotNull(str, "key");
            throw null;
        }
        return default_().getFloat(str, f);
    }

    public static final int getInt(String str, int i) {
        if (str == null) {
            Intrinsics.checkParameterIsNotNull(str, "key");
            throw null;
        }
        return default_().getInt(str, i);
    }

    public final long getLong(String str, long j) {
        if (str == null) {
            Intrinsics.checkParameterIsNotNull(str, "key");
            throw null;
        }
        return default_().getLong(str, j);
    }

    public static final String getString(String str, String str2) {
        if (str == null) {
            Intrinsics.checkParameterIsNotNull(str, "key");
            throw null;
        }
        if (str2 == null) {
            Intrinsics.checkParameterIsNotNull(str2, "defValue");
            throw null;
        }
        String string = default_().getString(str, str2);
        // A null from MMKV becomes "", so callers never receive null.
        return string != null ? string : "";
    }

    public final Set<String> getStringSet(String str, Set<String> set) {
        if (str == null) {
            Intrinsics.checkParameterIsNotNull(str, "key");
            throw null;
        }
        if (set == null) {
            Intrinsics.checkParameterIsNotNull(set, "defValues");
            throw null;
        }
        Set<String> stringSet = default_().getStringSet(str, set);
        // A null from MMKV becomes a new empty mutable set instead of null.
        return stringSet != null ? stringSet : new LinkedHashSet<>();
    }

    /**
     * Must run before any other storage call in this process.
     */
    public final void init(Context context) {
        if (context == null) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        }
        MMKV.initialize(context);
    }

    public static final void putBoolean(String str, boolean z) {
        if (str == null) {
            Intrinsics.checkParameterIsNotNull(str, "key");
            throw null;
        }
        default_().putBoolean(str, z);
    }

    public final void putBytes(String str, byte[] bArr) {
        if (str == null) {
            Intrinsics.checkParameterIsNotNull(str, "key");
            throw null;
        }
        if (bArr == null) {
            Intrinsics.checkParameterIsNotNull(bArr, "bytes");
            throw null;
        }
        default_().putBytes(str, bArr);
    }

    public final void putFloat(String str, float f) {
        if (str == null) {
            Intrinsics.checkParameterIsNotNull(str, "key");
            throw null;
        }
        default_().putFloat(str, f);
    }

    public static final void putInt(String str, int i) {
        if (str == null) {
            Intrinsics.checkParameterIsNotNull(str, "key");
            throw null;
        }
        default_().putInt(str, i);
    }

    public final void putLong(String str, long j) {
        if (str == null) {
            Intrinsics.checkParameterIsNotNull(str, "key");
            throw null;
        }
        default_().putLong(str, j);
    }

    public static final void putString(String str, String str2) {
        if (str == null) {
            Intrinsics.checkParameterIsNotNull(str, "key");
            throw null;
        }
        if (str2 == null) {
            Intrinsics.checkParameterIsNotNull(str2, "value");
            throw null;
        }
        default_().putString(str, str2);
    }

    public final void putStringSet(String str, Set<String> set) {
        if (str == null) {
            Intrinsics.checkParameterIsNotNull(str, "key");
            throw null;
        }
        if (set == null) {
            Intrinsics.checkParameterIsNotNull(set, "values");
            throw null;
        }
        default_().putStringSet(str, set);
    }

    public final void remove(String str) {
        if (str == null) {
            Intrinsics.checkParameterIsNotNull(str, "key");
            throw null;
        }
        default_().removeValueForKey(str);
    }

    /**
     * Wipes only the default file. Files opened through customized() keep their data.
     */
    public final void clear() {
        default_().clear();
    }
}
