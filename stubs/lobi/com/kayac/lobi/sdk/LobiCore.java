/*
 * Stand-in for the Lobi SDK's LobiCore (sign-in and ranking service, not served by any registry):
 * it only keeps the signed-in player's uid, set by whoever plays the host's part.
 */
package com.kayac.lobi.sdk;

public class LobiCore {

	private static String sUid;

	/** The signed-in player's uid, or null to sign out. */
	public static void setSignedInUid(String uid) {
		sUid = uid;
	}

	public static String getSignedInUid() {
		return sUid;
	}

	public static boolean isSignedIn() {
		return sUid != null;
	}
}
