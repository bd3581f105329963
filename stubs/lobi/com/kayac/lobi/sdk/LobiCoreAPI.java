/*
 * Stand-in for the Lobi SDK's LobiCoreAPI: the callback type that its API calls answer through.
 */
package com.kayac.lobi.sdk;

import org.json.JSONObject;

public class LobiCoreAPI {

	public interface APICallback {
		void onResult(int statusCode, JSONObject json);
	}
}
