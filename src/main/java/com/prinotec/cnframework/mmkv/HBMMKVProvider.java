package com.prinotec.cnframework.mmkv;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;


import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HBMMKVProvider extends ContentProvider {
    /**
     * Appended directly to the package name, so the leading dot belongs to the authority; for
     * example, com.example becomes com.example.hbmmkv_provider.
     */
    public static final String AUTHORITY_NAME = ".hbmmkv_provider";
    public static final Companion Companion = new Companion(null);
    /**
     * Cached base URI, null until getContentUri first runs.
     */
    public static Uri contentProviderUri;

    public int delete(Uri uri, String selection, String[] selectionArgs) {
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

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri == null) {
            Intrinsics.checkParameterIsNotNull(uri, "uri");
            throw null;
        }
        return null;
    }

    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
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
            // Built once per process from the first context passed in and reused afterwards, so
            // the package name of a later context does not change it.
            if (HBMMKVProvider.contentProviderUri == null) {
                StringBuilder builder = new StringBuilder().append("content://");
                builder.append(context.getPackageName());
                builder.append(HBMMKVProvider.AUTHORITY_NAME);
                HBMMKVProvider.contentProviderUri = Uri.parse(builder.toString());
            }
            return HBMMKVProvider.contentProviderUri;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
