package com.prinotec.cnframework.mmkv;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;


import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds no data. It exists to supply a content authority for change notifications, so every query
 * and write method does nothing and returns 0 or null.
 */
public final class HBMMKVProvider extends ContentProvider {
    /**
     * Appended to the package name to form the authority.
     */
    public static final String AUTHORITY_NAME = ".hbmmkv_provider";
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    public static Uri contentProviderUri;

    public int delete(Uri uri, String str, String[] strArr) {
        if (uri == null) {
            Intrinsics.checkParameterIsNotNull(uri, "uri");
            throw null;
        }
        return 0;
    }

    public String getType(Uri uri) {
        if (uri == null) {
            Intrinsics.checkParameterIsNotNull(uri, "uri");
            throw null;
        }
        return null;
    }

    public Uri insert(Uri uri, ContentValues contentValues) {
        if (uri == null) {
            Intrinsics.checkParameterIsNotNull(uri, "uri");
            throw null;
        }
        return null;
    }

    public boolean onCreate() {
        return true;
    }

    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        if (uri == null) {
            Intrinsics.checkParameterIsNotNull(uri, "uri");
            throw null;
        }
        return null;
    }

    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        if (uri == null) {
            Intrinsics.checkParameterIsNotNull(uri, "uri");
            throw null;
        }
        return 0;
    }

    public static final class Companion {
        public Companion() {
        }

        public final Uri getContentUri(Context context) {
            if (context == null) {
                Intrinsics.checkParameterIsNotNull(context, "context");
                throw null;
            }
            if (HBMMKVProvider.contentProviderUri == null) {
                StringBuilder g = new StringBuilder().append("content://");
                g.append(context.getPackageName());
                g.append(HBMMKVProvider.AUTHORITY_NAME);
                HBMMKVProvider.contentProviderUri = Uri.parse(g.toString());
            }
            return HBMMKVProvider.contentProviderUri;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
