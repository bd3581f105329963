/*
 * Holds the SDK's shared string constants: the preference file name, metadata keys built from the
 * "asat" prefix, API path names, and the keys and values expected in server JSON replies. The
 * private constructor blocks instances, so everything is reached statically. AsatConnector reads
 * reply fields with literals equal to these constants rather than through them.
 */
package jp.priritor.asat;

/**
 * 定数クラス.
 *
 */
public class SdkDefine {

    /**
     * Constructor.
     */
    private SdkDefine() {
    }

    /**
     * キーの接頭辞.
     */
    private static final String ASAT_PREFIX = "asat";
    /**
     * Written out in full instead of being built from ASAT_PREFIX, though it starts with the same
     * "asat_".
     */
    public static final String SHARED_PREFERENCE_NAME = "asat_shared_pref";

    /**
     * 共有プリファレンスから取得したUUID.
     */
    public static final String SHARED_PREF_UUID = ASAT_PREFIX + "_uuid";
    /**
     * Resolves to "asat_device_id"; after a successful track reply, AsatConnector.track stores the
     * server's deviceId under this key.
     */
    public static final String SHARED_PREF_DEVICE_ID = ASAT_PREFIX + "_device_id";
    /**
     * MetaData IMEI Key.
     */
    public static final String META_IMEI = ASAT_PREFIX + "_imei"; //imei

    /**
     * MetaData MACアドレスを利用するKey.
     */
    public static final String META_MAC_ADDRESS = ASAT_PREFIX + "_mac_address";

    /**
     * MACアドレスを強制的に取得する.
     */
    public static final String META_MAC_ADDRESS_FORCE_GET = ASAT_PREFIX + "_mac_address_force";

    /**
     * MetaData Android IDを利用するKey.
     */
    public static final String META_ANDROID_ID = ASAT_PREFIX + "_android_id";

    /**
     * アクセスコード.
     */
    public static final String META_ACCESS_CODE = ASAT_PREFIX + "_access_code";

    /**
     * Resolves to "asat_all" by the same prefix rule as the other metadata keys.
     */
    public static final String META_ALL = ASAT_PREFIX + "_all";

    /**
     * URLスキーム.
     */
    public static final String META_URL_SCHEME = ASAT_PREFIX + "_url_scheme";

    /**
     * APIパス.
     */
    public static final String API_PATH_TRACK = "track";

    /**
     * These path names, with API_PATH_TRACK, match the last path segment of the endpoint URLs
     * written out in AsatUrlCreator.
     */
    public static final String API_PATH_EVENT = "event";
    public static final String API_PATH_VIRGIN = "virgin";

    /**
     * レスポンスキー:エラーコード.
     */
    public static final String RESPONSE_KEY_ERROR_CODE = "errorCode";

    /**
     * レスポンスキー:ブラウザ起動要求フラグ.
     */
    public static final String RESPONSE_BROWSER_STATUS = "browserStatus";

    /**
     * レスポンスキー:レスポンス値(ブラウザ起動あり).
     */
    public static final String BROWSER_STATUS_ACTIVE = "active";

    /**
     * レスポンスキー:レスポンス値(ブラウザ起動なし).
     */
    public static final String BROWSER_STATUS_INACTIVE = "inactive";

    /**
     * ブラウザ表示URL.
     */
    public static final String BROWSER_URL = "https://api.tracking-service.example/app/";

    /**
     * レスポンスキー:デバイスID.
     */
    public static final String RESPONSE_KEY_DEVICE_ID = "deviceId";
}
