/*
 * Checks that AdRatio reads a type code and a ratio from JSON. Code 4 maps to AdMobInterstitial,
 * the unknown code 99 gives a null type, and a missing ratio raises JSONException.
 */
package com.midator.ZombieJump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class AdRatioTest {

	@Test
	public void readsTypeAndRatio() throws Exception {
		AdRatio adRatio = new AdRatio(new JSONObject("{\"type\":4,\"ratio\":30}"));
		assertEquals(AdType.AdMobInterstitial, adRatio.type);
		assertEquals(30, adRatio.ratio);
		assertNull(new AdRatio(new JSONObject("{\"type\":99,\"ratio\":30}")).type);
	}

	@Test(expected = JSONException.class)
	public void missingFieldThrows() throws Exception {
		new AdRatio(new JSONObject("{\"type\":4}"));
	}
}
