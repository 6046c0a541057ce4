/*
 * Initializes the SDK without any call from the client: when Android creates this provider,
 * onCreate passes its context to CynoVioSdk.initialize. The provider serves no data.
 */
package com.cynovio.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import cynovio.core.CynoVioSdk;

/**
 * 클라이언트에서 별도의 호출없이 sdk를 초기화 하는 provider.
 */
public class CynoVioInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // getContext() may return null, in which case initialization is skipped instead of passing
        // null on.
        if (context != null) {
            CynoVioSdk.initialize(context);
        }

        // Returning false reports the provider as not successfully loaded; the SDK initialization
        // above has already run either way.
        return false;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Every data operation is a stub: delete and update report zero rows, while getType,
        // insert and query return null.
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }

}
