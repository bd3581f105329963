/*
 * Opens the tracking service's first-launch page in a browser. It reads the URL scheme from the
 * manifest meta-data and has AsatUrlCreator build the address; a null address means nothing is
 * opened.
 */
package jp.priritor.asat.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.priritor.asat.SdkDefine;
import jp.priritor.asat.utils.MetaDataProxy;

/**
 * 初回起動時にブラウザでvirginページを開く.
 */
class Virgin {

    private Virgin() {
    }

    static void openBrowserVirgin(final Context context) {
        String urlScheme = MetaDataProxy.getInstance(context).getStringValue(SdkDefine.META_URL_SCHEME, null);
        String url = AsatUrlCreator.virgin(context, urlScheme);
        if (url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The start goes through the application context, which has no task of its own, so Android
        // requires NEW_TASK here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }
}
