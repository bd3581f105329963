/*
 * Decides which device identifiers the SDK hands out, using boolean flags read through
 * MetaDataProxy. It also checks, when the manager is built, that the app holds the permissions
 * those enabled identifiers need. The single instance is built on the first getInstance call. Its
 * constructor caches asat_all, requires a non-empty asat_access_code and runs the permission
 * checks, throwing if any of them fails. After that, the getters re-read their per-identifier
 * flags on every call and either delegate to AdStoreDevice or return an empty string.
 */
package jp.priritor.asat.utils;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

public class AdStoreDeviceManager {

    /**
     * Guards creation of ourInstance so that concurrent first calls build only one manager.
     */
    private static final Object LOCK = new Object();

    private static AdStoreDeviceManager ourInstance;

    private boolean mEnableAll = false;

    /**
     * Only the first successful call's context builds the instance, and later contexts are
     * ignored. If the constructor throws, ourInstance stays null and the next call tries again.
     */
    public static AdStoreDeviceManager getInstance(final Context context) {
        synchronized (LOCK) {
            if (ourInstance == null) {
                ourInstance = new AdStoreDeviceManager(context);
            }
        }

        return ourInstance;
    }

    private AdStoreDeviceManager(final Context context) {
        // asat_all defaults to true, so unless it is set to false, every flag checked through
        // enableMetaDataValueWithAll counts as on.
        mEnableAll = MetaDataProxy.getInstance(context)
                .getBoolValue("asat_all", true);
        // A missing or empty access code stops construction before any permission check runs.
        if (TextUtils.isEmpty(MetaDataProxy.getInstance(context)
                .getStringValue("asat_access_code", null))) {
            throw new IllegalArgumentException("AccessCodeは必須です。Manifestファイルの" +
                    "MetaタグにAccessCodeを設定してください。");
        }
        checkPermission(context);
    }

    /**
     * Each permission group is checked on its own, so the exception names only the permissions of
     * the first group that fails.
     */
    private void checkPermission(Context context) {
        String[] permissions = new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        // External storage write permission is required whatever the flags say.
        if (!AsatUtil.hasNeedPermission(context, permissions)) {
            throw new IllegalStateException("You MUST set permission " + TextUtils.join(", ", permissions));
        }
        // MAC Address
        if (enableMetaDataValueWithAll(context, "asat_mac_address")) {
            // The force flag ignores asat_all. For example, with asat_all true and
            // asat_mac_address_force absent, only ACCESS_WIFI_STATE is demanded.
            if (enableMetaDataValueWithoutAll(context, "asat_mac_address_force")) {
                permissions = new String[] {
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.CHANGE_WIFI_STATE,
                };
            } else {
                permissions = new String[]{
                        Manifest.permission.ACCESS_WIFI_STATE,
                };
            }
            if (!AsatUtil.hasNeedPermission(context, permissions)) {
                throw new IllegalStateException("You MUST set permission " + TextUtils.join(", ", permissions));
            }
        }

        // IMEI
        if (enableMetaDataValueWithAll(context, "asat_imei")) {
            permissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
            };
            if (!AsatUtil.hasNeedPermission(context, permissions)) {
                throw new IllegalStateException("You MUST set permission " + TextUtils.join(", ", permissions));
            }
        }
    }

    public String getUuid(final Context context) {
        return AdStoreDevice.getUuid(context);
    }

    /**
     * Example: with asat_all false and asat_mac_address unset, this returns "" without calling
     * AdStoreDevice. With asat_mac_address true, the force flag's own value is passed through.
     */
    public String getMacAddress(final Context context) {
        if (!enableMetaDataValueWithAll(context, "asat_mac_address")) {
            return "";
        }
        return AdStoreDevice.getMacAddress(context, enableMetaDataValueWithoutAll(context, "asat_mac_address_force"));
    }

    public String getImei(final Context context) {
        if (!enableMetaDataValueWithAll(context, "asat_imei")) {
            return "";
        }
        return AdStoreDevice.getImei(context);
    }

    public String getAndroidId(final Context context) {
        if (!enableMetaDataValueWithAll(context, "asat_android_id")) {
            return "";
        }
        return AdStoreDevice.getAndroidId(context);
    }

    public AdStoreDevice.AdvertisingId getGoogleAdvertisingId(final Context context) {
        return AdStoreDevice.getGoogleAdvertisingId(context);
    }

    /**
     * Returns true whenever the cached asat_all is true. Otherwise it returns the key's own value,
     * or false if the key is absent.
     */
    public boolean enableMetaDataValueWithAll(final Context context, final String metaKey) {
        if (mEnableAll) {return true;}
        return MetaDataProxy.getInstance(context)
                .getBoolValue(metaKey, false);
    }

    /**
     * Reads only the given key, with no asat_all override, defaulting to false.
     */
    public boolean enableMetaDataValueWithoutAll(final Context context, final String metaKey) {
        return MetaDataProxy.getInstance(context)
                .getBoolValue(metaKey, false);
    }
}
