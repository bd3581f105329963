/*
 * Permission check for the SDK: true only when every listed permission is granted to this app or
 * its caller.
 */
package jp.priritor.asat.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AsatUtil {

    private AsatUtil() {
    }

    /**
     * 指定したパーミッションがすべて許可されているか.
     */
    public static boolean hasNeedPermission(final Context context, final String[] permissions) {
        // Returns false at the first permission not granted. An empty array skips the loop and
        // returns true.
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
