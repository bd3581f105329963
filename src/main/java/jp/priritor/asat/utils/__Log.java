/*
 * Writes SDK logs under the tag ASAT. Each call reads the static flag AsatConnector.sLogEnabled,
 * so a toggle affects the next message. Messages sent while the flag is off are dropped, not kept.
 */
package jp.priritor.asat.utils;

import android.util.Log;

import jp.priritor.asat.sdk.AsatConnector;

/**
 * SDK内部ログ. AsatConnector.setLogEnabled(true) の間だけ出力する.
 */
public final class __Log {

    private static final String TAG = "ASAT";

    private __Log() {
    }

    public static void d(String message) {
        if (AsatConnector.sLogEnabled) {
            Log.d(TAG, message);
        }
    }

    public static void w(String message) {
        if (AsatConnector.sLogEnabled) {
            Log.w(TAG, message);
        }
    }

    public static void e(String message) {
        if (AsatConnector.sLogEnabled) {
            Log.e(TAG, message);
        }
    }

    public static void e(String message, Throwable throwable) {
        if (AsatConnector.sLogEnabled) {
            Log.e(TAG, message, throwable);
        }
    }
}
