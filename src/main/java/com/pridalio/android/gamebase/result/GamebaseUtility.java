/*
 * Static helpers for an Android app: they look up resource ids and names, make random UUIDs, hash
 * the app's signing certificates, open a URL and read the public String fields of a class by
 * reflection. The reflective helpers load the class by name. They build an instance through its
 * no-argument constructor only when instance fields are wanted. On any failure they log and return
 * an empty list or null. hasStringValue builds on getStringFieldValues, and the static variants
 * pass true for isStatic.
 */
package com.pridalio.android.gamebase.result;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.log.Logger;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class GamebaseUtility {

    /**
     * Zero is never a valid Android resource id, so it marks a failed lookup.
     */
    public static final int noResourceId = 0;

    @SuppressLint("DiscouragedApi")
    public static int getResourceId(@NonNull Context context, @NonNull String name, @NonNull String defType) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();

        int resourceId = noResourceId;

        // Without resources or a package name the lookup is skipped and 0 is returned. A null name
        // becomes "", which matches nothing, so getIdentifier returns 0.
        if (resources != null && !TextUtils.isEmpty(packageName)) {
            if (name == null) {
                name = "";
            }

            // For example, name "app_name" with defType "string" yields the id of
            // R.string.app_name in this package, or 0 if absent.
            resourceId = resources.getIdentifier(name, defType, packageName);
        }

        return resourceId;
    }

    public static boolean isNonZero(int value) {
        return value != noResourceId;
    }

    @NonNull
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns the Base64 SHA-1 of the signing certificate, or null if the package or algorithm is
     * not found.
     */
    public static String getKeyHash(Context context) {
        String keyHash = null;

        try {
            String pkgName = context.getPackageName();
            Logger.d("Utility", "PackageName: " + pkgName);

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            // With several signatures each is hashed, but only the last one's hash is kept and
            // returned.
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends the text with a newline, so callers comparing hashes must
                // allow for it.
                keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Logger.d("Utility", "KeyHash: " + keyHash);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return keyHash;
    }

    /**
     * Get the resource name corresponding to the resource id.
     *
     * @param context    application context
     * @param resourceId R.value, the resource id you want to query.
     * @return the corresponding resource name. If it does not exist, it will return null.
     */
    @Nullable
    public static String getResourceName(@NonNull Context context, int resourceId) {
        String resourceName;

        Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }

        try {
            // Gives only the entry part of the name, e.g. "app_name", without the package or type.
            resourceName = resources.getResourceEntryName(resourceId);
        } catch (Resources.NotFoundException e) {
            Logger.w("Utility", "Utility.getResourceName() Error : resourceId(" + resourceId + ") is not exist!");
            return null;
        }
        return resourceName;
    }

    @NotNull
    public static List<String> getStringFieldValues(@NonNull String clazz, Boolean isStatic) {
        List<String> values = new ArrayList<>();

        Class<?> cls;
        try {
            cls = Class.forName(clazz);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("Utility", "ClassNotFoundException : " + clazz + " : " + e.getMessage());
            return values;
        }
        Object obj = null;
        // Static fields ignore the target object, so an instance is made only for instance fields.
        // That needs a public no-argument constructor.
        if (!isStatic) {
            try {
                obj = cls.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("Utility", "An error occurred in instantiating new class instance. : " + e.getMessage());
                return values;
            }
        }

        // collect the non-null values of all public String fields of the class
        for (Field f : cls.getFields()) {
            if (f.getType() == String.class) {
                String value;
                try {
                    value = (String) cls.getField(f.getName()).get(obj);
                    if (value != null) {
                        values.add(value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("Utility", "An error occurred casting field to String. : " + e.getMessage());
                }
            }
        }
        return values;
    }

    public static void openUrl(@NonNull Context context, @NonNull String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    public static boolean hasStaticStringValue(@NonNull String clazz, @NonNull String value) {
        return hasStringValue(clazz, value, true);
    }

    public static boolean hasStringValue(@NonNull String clazz, @NonNull String value, Boolean isStatic) {
        // Matching uses equals, so the value must match a field value exactly, case included.
        return getStringFieldValues(clazz, isStatic).contains(value);
    }

    @Nullable
    public static String getStaticStringField(@NonNull String clazz, @NonNull String fieldName) {
        return getStringField(clazz, fieldName, true);
    }

    @Nullable
    public static String getStringField(@NonNull String clazz, @NonNull String fieldName, Boolean isStatic) {
        Class<?> cls;
        try {
            cls = Class.forName(clazz);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("Utility", "ClassNotFoundException : " + clazz + " : " + e.getMessage());
            return null;
        }
        Object obj = null;
        if (!isStatic) {
            try {
                obj = cls.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("Utility", "An error occurred in instantiating new class instance. : " + e.getMessage());
                return null;
            }
        }

        try {
            // A non-String field throws ClassCastException, and a missing one throws
            // NoSuchFieldException. Both are caught below, so null means either failure or a field
            // holding null.
            return (String) cls.getField(fieldName).get(obj);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("Utility", "An error occurred casting field to String. : " + e.getMessage());
        }
        return null;
    }
}
