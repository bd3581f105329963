/*
 * Process-wide singleton that loads the app's manifest meta-data once and answers typed lookups
 * from it. It also gives access to the SDK's private SharedPreferences, which are read through
 * getPreferences and written with putString.
 */
package jp.priritor.asat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import jp.priritor.asat.SdkDefine;

/**
 * ManifestのMetaタグとSDKのプリファレンスを読み書きする. プロセスに１つ.
 */
public final class MetaDataProxy {

    /**
     * Set by the first getInstance call. Contexts passed later do not reload the meta-data, but
     * getPreferences and putString use whatever context they are given.
     */
    private static MetaDataProxy sInstance;

    private final Bundle mMetaData;

    /**
     * synchronized so that two threads calling first at the same time cannot each build an
     * instance.
     */
    public static synchronized MetaDataProxy getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new MetaDataProxy(context);
        }
        return sInstance;
    }

    private MetaDataProxy(final Context context) {
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            __Log.e("meta-data", e);
        }
        // A failed lookup, or an app with no meta-data tags, leaves an empty Bundle, so the
        // getters return their defaults instead of failing on null.
        mMetaData = metaData != null ? metaData : new Bundle();
    }

    public boolean getBoolValue(final String key, final boolean defaultValue) {
        return mMetaData.getBoolean(key, defaultValue);
    }

    public String getStringValue(final String key, final String defaultValue) {
        return mMetaData.getString(key, defaultValue);
    }

    public SharedPreferences getPreferences(final Context context) {
        return context.getSharedPreferences(SdkDefine.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public void putString(final Context context, final String key, final String value) {
        // apply commits to disk in the background, but readers of the same preferences see the new
        // value at once.
        getPreferences(context).edit().putString(key, value).apply();
    }
}
