/*
 * Gathers device identifiers for the tracking SDK: the installation id, Wi-Fi MAC address, IMEI,
 * Android ID and the Google advertising id. The MAC, IMEI and Android ID getters turn a null
 * result into an empty string. The MAC and IMEI getters also turn a RuntimeException into an empty
 * string, logging it through __Log. The advertising id getter returns null on any exception.
 */
package jp.priritor.asat.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * 端末の識別子を取得する. 取得できない場合は空文字.
 */
public final class AdStoreDevice {

    private AdStoreDevice() {
    }

    public static String getUuid(final Context context) {
        return Installation.id(context);
    }

    /**
     * @param force Wi-FiがOFFの場合、一時的にONにして取得する
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getMacAddress(final Context context, final boolean force) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // switchOn is true only when force is set and Wi-Fi is off, so Wi-Fi is switched back
            // off only if this call switched it on. With force=true and Wi-Fi already on, the
            // radio is left untouched.
            boolean switchOn = force && !wifiManager.isWifiEnabled();
            if (switchOn) {
                wifiManager.setWifiEnabled(true);
            }
            String macAddress = wifiManager.getConnectionInfo().getMacAddress();
            if (switchOn) {
                wifiManager.setWifiEnabled(false);
            }
            return macAddress != null ? macAddress : "";
        } catch (RuntimeException e) {
            __Log.e("mac address", e);
            return "";
        }
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImei(final Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The TelephonyManager is taken from the given context, not the application context as
            // in the MAC lookup.
            String imei = telephonyManager.getDeviceId();
            return imei != null ? imei : "";
        } catch (RuntimeException e) {
            __Log.e("imei", e);
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(final Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId != null ? androidId : "";
    }

    /**
     * Google Play開発者サービスの広告IDを取得する. 使えない場合はnull. メインスレッドからは呼ばない.
     */
    public static AdvertisingId getGoogleAdvertisingId(final Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return new AdvertisingId(info.getId(), !info.isLimitAdTrackingEnabled());
        } catch (Exception e) {
            __Log.w("advertising id: " + e);
            return null;
        }
    }

    /**
     * Immutable pair of the advertising id and the inverse of the limit-ad-tracking flag, so the
     * Google setting "limit on" gives isEnable false.
     */
    public static final class AdvertisingId {

        private final String mAdvertisingId;
        private final boolean mEnable;

        AdvertisingId(final String advertisingId, final boolean enable) {
            mAdvertisingId = advertisingId;
            mEnable = enable;
        }

        public String getAdvertisingId() {
            return mAdvertisingId;
        }

        /**
         * @return 広告トラッキングが制限されていなければtrue
         */
        public boolean isEnable() {
            return mEnable;
        }
    }
}
