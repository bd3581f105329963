/*
 * Public entry point of the SDK. track and event check their input and call the device-manager and
 * HTTP-client setup on the calling thread. They then start a worker thread that gets a URL from
 * AsatUrlCreator, fetches it with SimpleHttpClient.get and inspects the JSON reply. A successful
 * track reply can store a server-issued device ID and, when browserStatus is "active", open a page
 * through Virgin.openBrowserVirgin, guarded by the static opened flag. The OnUiThread variants run
 * the same calls on an Activity's UI thread.
 */
package jp.priritor.asat.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import jp.priritor.asat.SdkDefine;
import jp.priritor.asat.utils.AdStoreDeviceManager;
import jp.priritor.asat.utils.MetaDataProxy;
import jp.priritor.asat.utils.SimpleHttpClient;
import jp.priritor.asat.utils.__Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class AsatConnector {

    private static final String TAG = "ASAT";


    /**
     * Shared by track calls and their workers. A worker sets it just before opening the browser,
     * and later workers that see it set skip the open. Each new track call clears it first, so
     * every track call may open the page again.
     */
    private static boolean opened = false;
    private static boolean ___sdebug = false;
    public static boolean sLogEnabled = false;

    private AsatConnector() {
    }

    /**
     * 端末情報をサーバに送信し、必要な場合には別ページを表示する.
     * 基本的にアプリ起動時に１回のみ呼び出す
     *
     * @param applicationContext アプリケーションのコンテキスト
     */
    public static void track(final Context applicationContext) {
        // 内部で端末情報管理を初期化する
        AdStoreDeviceManager.getInstance(applicationContext);

        if (opened) { // すでにブラウザ表示済み
            opened = false;
        }

        // HttpClientを初期化する
        SimpleHttpClient.init(applicationContext);

        // 送信を開始する
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Null when AsatUrlCreator found neither a uuid nor an advertisingId parameter.
                String uri = AsatUrlCreator.track(applicationContext);
                final JSONObject response = SimpleHttpClient.get(applicationContext, uri);
                if (response != null) {
                    __Log.d(response.toString());
                    try {
                        // getString throws JSONException when errorCode is missing, which jumps to
                        // the catch and skips the deviceId and browser handling; an empty
                        // errorCode string means success.
                        if (!TextUtils.isEmpty(response.getString("errorCode"))) {
                            __Log.e("ERROR_CODE: " + response.getString("errorCode")); // エラーコードを出力
                        } else {
                            // 正常に動作した場合はレスポンスからデバイスID,ブラウザ要求を解析
                            if (!response.isNull("deviceId")) {
                                // Stored only when the key exists and is not JSON null.
                                MetaDataProxy.getInstance(applicationContext).putString(applicationContext, SdkDefine.SHARED_PREF_DEVICE_ID, response.getString("deviceId"));
                            }
                            if (!response.isNull("browserStatus") && ("active").equals(response.getString("browserStatus"))) {
                                // A worker that finds opened already true returns without opening
                                // another page.
                                if (opened) {
                                    return;
                                }
                                opened = true;
                                Virgin.openBrowserVirgin(applicationContext);
                            }
                        }
                    } catch (JSONException e) {
                        // jsonの形が変です
                        __Log.e("JSONの形が変です。 : ", e);
                    }
                }
            }
        }).start();
    }

    /**
     * イベントを送信する.
     *
     * @param applicationContext
     * @param eventKey
     */
    public static void event(Context applicationContext, String eventKey, int numberOfTimes) {
        // These checks run on the caller's thread before any setup, so a rejected call starts no
        // thread; for example, event(ctx, "buy", 0) only logs.
        if (TextUtils.isEmpty(eventKey)) {
            Log.e(TAG, "Event not send, because eventKey was null.");
            return;
        }

        if (numberOfTimes <= 0) {
            Log.e(TAG, "Event not send, because numberOfTimes less than (equals) 0.");
            return;
        }

        // A null currency and a zero price make AsatUrlCreator.event leave out eventCurrency and
        // eventPrice.
        _event(applicationContext, eventKey, null, 0, numberOfTimes);
    }

    /**
     * イベントを送信する.
     *
     * @param applicationContext
     * @param eventKey
     */
    public static void event(Context applicationContext, String eventKey, String currencyCode, double eventPrice, int numberOfTimes) {
        if (TextUtils.isEmpty(eventKey)) {
            Log.e(TAG, "Event not send, because eventKey was null.");
            return;
        }

        if (numberOfTimes <= 0) {
            Log.e(TAG, "Event not send, because numberOfTimes less than (equals) 0.");
            return;
        }

        // The priced overload requires a currency; with null or "" the call is dropped rather than
        // sent as an unpriced event.
        if (TextUtils.isEmpty(currencyCode)) {
            Log.e(TAG, "You MUST set CURRENCY CODE, if you call event(context,eventKey, currencyCode, eventPrice, numberOfTimes)");
            return;
        }

        _event(applicationContext, eventKey, currencyCode, eventPrice, numberOfTimes);
    }

    /**
     * Shared sender for both overloads. Unlike track, it ignores the reply except for a non-empty
     * errorCode, and a reply with no errorCode key is logged as malformed JSON.
     */
    private static void _event(Context applicationContext, String eventKey, String currencyCode, double eventPrice, int numberOfTimes) {
        // 内部で端末情報管理を初期化する
        AdStoreDeviceManager.getInstance(applicationContext);

        // HttpClientを初期化する
        SimpleHttpClient.init(applicationContext);

        // 送信を開始する
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uri = AsatUrlCreator.event(applicationContext, eventKey, currencyCode, eventPrice, numberOfTimes);
                final JSONObject response = SimpleHttpClient.get(applicationContext, uri);
                if (response != null) {
                    __Log.d(response.toString());
                    try {
                        if (!TextUtils.isEmpty(response.getString("errorCode"))) {
                            __Log.e("ERROR_CODE: " + response.getString("errorCode")); // エラーコードを出力
                        }
                    } catch (JSONException e) {
                        // jsonの形が変です
                        __Log.e("JSONの形が変です。 : ", e);
                    }
                }
            }
        }).start();
    }


    /**
     * runOnUiThread runs the call at once when already on the UI thread and posts it otherwise.
     * The network work still runs on the thread that track starts, and that thread gets the
     * application context, not the Activity.
     */
    public static void trackOnUiThread(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                track(activity.getApplicationContext());
            }
        });
    }

    public static void eventOnUiThread(final Activity activity, final String eventKey, final String currencyCode, final double eventPrice, final int numberOfTimes) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                event(activity.getApplicationContext(), eventKey, currencyCode, eventPrice, numberOfTimes);
            }
        });
    }

    public static void eventOnUiThread(final Activity activity, final String eventKey, final int numberOfTimes) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                event(activity.getApplicationContext(), eventKey, numberOfTimes);
            }
        });
    }

    /**
     * Switches to the application context before asking the device manager, as the other entry
     * points do.
     */
    public static String getUserId(Context inContext) {
        Context context = inContext.getApplicationContext();
        return AdStoreDeviceManager.getInstance(context).getUuid(context);
    }

    /**
     * Only stores the flag; the Log.e checks in event call android.util.Log directly and do not
     * depend on it.
     */
    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }
}
