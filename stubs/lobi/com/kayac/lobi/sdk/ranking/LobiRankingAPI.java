/*
 * Stand-in for the Lobi SDK's ranking API: answers on the main thread with the signed-in player's
 * own entry (status 0, {"self_order":{"uid":...}}), or a non-zero status and null when signed out.
 */
package com.kayac.lobi.sdk.ranking;

import android.os.Handler;
import android.os.Looper;

import com.kayac.lobi.sdk.LobiCore;
import com.kayac.lobi.sdk.LobiCoreAPI;

import java.util.Collections;

import org.json.JSONObject;

public class LobiRankingAPI {

	public enum Range { All }

	public enum CursorOrigin { Self }

	public static void getRanking(String rankingId, Range range, CursorOrigin origin, int cursor, int limit,
			final LobiCoreAPI.APICallback callback) {
		final String uid = LobiCore.getSignedInUid();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (uid == null) {
					callback.onResult(1, null);
				} else {
					callback.onResult(0, new JSONObject(Collections.singletonMap("self_order",
							Collections.singletonMap("uid", uid))));
				}
			}
		});
	}
}
