/*
 * Builds the request URLs for the track, event and virgin endpoints. Each public method starts
 * from createBaseParameters, which gathers the metadata access code, device and locale details,
 * app and SDK versions, device identifiers and, when available, the advertising ID into a
 * QueryParameterBuilder. hasNeedParameter then acts as a gate: without a uuid or advertisingId
 * entry, the method logs and returns null. Otherwise endpoint-specific parameters are added, and
 * UrlBuilderCrypto turns the base URL and builder into the returned string.
 */
package jp.priritor.asat.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;
import java.util.Map;

import jp.priritor.asat.BuildConfig;
import jp.priritor.asat.utils.AdStoreDevice;
import jp.priritor.asat.utils.AdStoreDeviceManager;
import jp.priritor.asat.utils.MetaDataProxy;
import jp.priritor.asat.utils.QueryParameterBuilder;
import jp.priritor.asat.utils.UrlBuilderCrypto;
import jp.priritor.asat.utils.__Log;

class AsatUrlCreator {

    private static final String PARAM_ACCESS_CODE = "accessCode";
    private static final String PARAM_RANDOM_NUMBER = "rdm";
    public static final String PARAM_AES = "xa";
    private static final String PARAM_DEVICE_NAME = "deviceName";
    private static final String PARAM_DEVICE_TYPE = "deviceType";
    private static final String PARAM_OS_VERSION = "osVersion";
    private static final String PARAM_COUNTRY_CODE = "countryCode";
    private static final String PARAM_LANGUAGE_CODE = "languageCode";
    private static final String PARAM_APP_VERSION = "appVersion";
    private static final String PARAM_SDK_VERSION = "sdkVersion";
    private static final String PARAM_REFERRER = "referrer";
    private static final String PARAM_DEVICE_ID_UUID = "uuid";
    private static final String PARAM_DEVICE_ID_MAC_ADDRESS = "macAddress";
    private static final String PARAM_DEVICE_ID_IMEI = "imei";
    private static final String PARAM_DEVICE_ID_ANDROID_ID = "androidId";
    private static final String PARAM_EVENT_KEY = "eventKey";
    private static final String PARAM_EVENT_CURRENCY = "eventCurrency";
    private static final String PARAM_EVENT_PRICE = "eventPrice";
    private static final String PARAM_EVENT_COUNT = "eventCount";
    private static final String PARAM_URL_SCHEME = "urlScheme";
    private static final String PARAM_ID = "id";

    /**
     * Evaluates to "android_1.0.3" with the current BuildConfig.SDK_VERSION.
     */
    private static final String PARAM_SDK_VERSION_VALUE = "android_" + BuildConfig.SDK_VERSION;
    private static final String PARAM_ADVERTISING_ID = "advertisingId";
    private static final String PARAM_ADVERTISING_ID_ENABLED = "advertisingIdEnabled";

    /**
     * Track requests carry only the base parameters.
     */
    public static String track(Context context) {
        String result = null;
        QueryParameterBuilder queryBuilder = createBaseParameters(context, null);
        if (!hasNeedParameter(queryBuilder)) {
            __Log.e("UUID,ADIDが取得できなかったため、送信しませんでした。");
        } else {
            // The host and path equal BuildConfig.DOMAIN plus "/app/track", but the string is
            // written out rather than built from those constants, so changing DOMAIN does not move
            // this request.
            UrlBuilderCrypto urlBuilderCrypto = new UrlBuilderCrypto("https://api.tracking-service.example/app/track", queryBuilder);
            result = urlBuilderCrypto.build();
        }
        return result;
    }

    /**
     * eventKey is checked again here, even though AsatConnector.event already rejects empty keys,
     * so a direct caller also gets null for an empty key.
     */
    public static String event(Context context, String eventKey, String eventCurrency, double eventPrice, int eventCount) {
        String result = null;

        QueryParameterBuilder queryBuilder = createBaseParameters(context, null);

        if (!hasNeedParameter(queryBuilder)) {
            __Log.e("UUID,ADIDが取得できなかったため、送信しませんでした。");
        } else if (TextUtils.isEmpty(eventKey)) {
            Log.e("ASAT", "eventKey was null.");
        } else {
            // The count goes through String.valueOf, so 3 becomes "3".
            queryBuilder.addQueryParameterWithEncode(PARAM_EVENT_KEY, eventKey)
                    .addQueryParameterWithEncode(PARAM_EVENT_COUNT, String.valueOf(eventCount));
            // Currency and price travel together. With "JPY" and 120, the query gains
            // eventCurrency=JPY and eventPrice=120.0; with a null or empty currency neither is
            // added, whatever the price.
            if (!TextUtils.isEmpty(eventCurrency)) {
                queryBuilder.addQueryParameterWithEncode(PARAM_EVENT_CURRENCY, eventCurrency)
                        .addQueryParameterWithEncode(PARAM_EVENT_PRICE, String.valueOf(eventPrice));
            }

            UrlBuilderCrypto urlBuilderCrypto = new UrlBuilderCrypto("https://api.tracking-service.example/app/event", queryBuilder);
            result = urlBuilderCrypto.build();
        }

        return result;
    }

    public static String virgin(Context context, String urlScheme) {
        String result = null;

        QueryParameterBuilder queryBuilder = createBaseParameters(context, null);
        if (!hasNeedParameter(queryBuilder)) {
            __Log.e("UUID,ADIDが取得できなかったため、送信しませんでした。");
        } else {
            // Unlike eventKey, urlScheme is added without any emptiness check.
            queryBuilder.addQueryParameterWithEncode(PARAM_URL_SCHEME, urlScheme);

            UrlBuilderCrypto urlBuilderCrypto = new UrlBuilderCrypto("https://api.tracking-service.example/app/virgin", queryBuilder);
            result = urlBuilderCrypto.build();
        }

        return result;
    }

    private static QueryParameterBuilder createBaseParameters(Context context, Map<String, String> defaultParams) {
        // The key "asat_access_code" is the same string as SdkDefine.META_ACCESS_CODE; null is the
        // default when it is absent.
        String accessCode = MetaDataProxy.getInstance(context).getStringValue("asat_access_code", null);

        AdStoreDeviceManager deviceManager = AdStoreDeviceManager.getInstance(context);
        AdStoreDevice.AdvertisingId advertisingId = deviceManager.getGoogleAdvertisingId(context);

        // Every caller in this class passes null for defaultParams.
        QueryParameterBuilder builder = new QueryParameterBuilder(defaultParams);

        // Add params
        builder.addQueryParameterWithEncode(PARAM_ID, null)
                .addQueryParameterWithEncode(PARAM_ACCESS_CODE, accessCode)
                .addQueryParameterWithEncode(PARAM_DEVICE_NAME, Build.MODEL)
                .addQueryParameterWithEncode(PARAM_DEVICE_TYPE, "android")
                .addQueryParameterWithEncode(PARAM_OS_VERSION, Build.VERSION.RELEASE)
                .addQueryParameterWithEncode(PARAM_COUNTRY_CODE, Locale.getDefault().getCountry())
                .addQueryParameterWithEncode(PARAM_LANGUAGE_CODE, Locale.getDefault().getLanguage())
                .addQueryParameterWithEncode(PARAM_APP_VERSION, getAppVersion(context))
                .addQueryParameterWithEncode(PARAM_SDK_VERSION, PARAM_SDK_VERSION_VALUE)
                .addQueryParameterWithEncode(PARAM_DEVICE_ID_UUID, deviceManager.getUuid(context))
                .addQueryParameterWithEncode(PARAM_DEVICE_ID_MAC_ADDRESS, deviceManager.getMacAddress(context))
                .addQueryParameterWithEncode(PARAM_DEVICE_ID_IMEI, deviceManager.getImei(context))
                .addQueryParameterWithEncode(PARAM_DEVICE_ID_ANDROID_ID, deviceManager.getAndroidId(context))
        ;

        // Only a non-null AdvertisingId adds the advertisingId and advertisingIdEnabled keys, and
        // hasNeedParameter looks for that key.
        if (advertisingId != null) {
            builder.addQueryParameterWithEncode(PARAM_ADVERTISING_ID, advertisingId.getAdvertisingId());
            builder.addQueryParameterWithEncode(PARAM_ADVERTISING_ID_ENABLED, advertisingId.isEnable());
        }

        return builder;
    }

    private static boolean hasNeedParameter(QueryParameterBuilder builder) {
        // Either identifier key is enough: a request with a uuid but no advertising ID still goes
        // out, and so does the reverse.
        return builder.contains(PARAM_ADVERTISING_ID) || builder.contains(PARAM_DEVICE_ID_UUID);
    }


    /**
     * アプリのバージョンを取得.
     *
     * @param context コンテキスト
     * @return バージョン
     */
    private static String getAppVersion(Context context) {
        // Kept as the result when the package lookup throws NameNotFoundException; otherwise
        // versionName replaces it.
        String appVer = "1.0.0";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVer = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // For example, with versionName "2.1" this returns "2.1"; flags 0 means no extra package
        // data is requested.
        return appVer;
    }
}
