/*
 * Exercises CampaignActivity built from createIntent extras. The tests check the campaign text,
 * the top-page mode that hides send and lets Up finish, and the send path. Send looks up the
 * signed-in uid through the ranking API and encrypts its first five characters with the campaign
 * key. It then opens a Twitter share URL and caches the encrypted uid in the default preferences
 * for later sends. A failed lookup shows the error dialog and keeps nothing, and a URL no app can
 * open shows a toast.
 */
package com.midator.ZombieJump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.TextView;

import com.kayac.lobi.sdk.LobiCore;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class CampaignActivityTest {

	/**
	 * Sixteen characters, so a 16-byte AES-128 key.
	 */
	private static final String KEY = "0123456789abcdef";
	/**
	 * From the send test, #{os} becomes "Android" and #{uid} becomes the encrypted uid.
	 */
	private static final String TWEET = "Join on #{os}! ID: #{uid}";
	private static final String STORE_URL = "https://store.example/zombiejump";

	private CampaignActivity open(boolean isTopPage) {
		Intent intent = CampaignActivity.createIntent(RuntimeEnvironment.getApplication(), isTopPage, KEY,
				"Jan 1 - Jan 31", "30", "¥1,000", "$10", "€10", TWEET, STORE_URL);
		return Robolectric.buildActivity(CampaignActivity.class, intent).setup().get();
	}

	private static String cachedUid() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString(ConstantsAndroid.PREF_KEY_LOBI_USER_ID, null);
	}

	/**
	 * Idling the main looper runs the ranking callback, which is posted through a Handler, before
	 * the test asserts.
	 */
	private static void send(CampaignActivity activity) {
		shadowOf(activity).clickMenuItem(R.id.menu_send);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean errorShown() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog counts as the error only if it is still showing and its message equals
		// R.string.message_error.
		return dialog.isShowing() && RuntimeEnvironment.getApplication().getString(R.string.message_error)
				.equals(shadowOf(dialog).getMessage().toString());
	}

	/**
	 * The signed-in uid is static, so it is cleared after each test to stop it leaking into the
	 * next.
	 */
	@After
	public void signOut() {
		LobiCore.setSignedInUid(null);
	}

	@Test
	public void fillsTheTextFromTheExtras() {
		String text = ((TextView) open(false).findViewById(R.id.text_campaign)).getText().toString();
		assertEquals("Period: Jan 1 - Jan 31\nWinners: 30\nPrizes: Amazon gift card ¥1,000, iTunes card $10,"
				+ " Google Play card €10", text);
	}

	@Test
	public void topPageHidesSendAndUpCloses() {
		CampaignActivity activity = open(true);
		assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_send).isVisible());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sendTweetsTheEncryptedUidAndKeepsIt() throws Exception {
		LobiCore.setSignedInUid("abcdefghij");
		CampaignActivity activity = open(false);
		assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_send).isVisible());
		send(activity);

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(), "AES"), new IvParameterSpec(new byte[16]));
		// The expected uid is computed with the same cipher, key and IV over "abcde", the first
		// five characters of the signed-in uid, in standard Base64.
		String uid = Base64.encodeToString(cipher.doFinal("abcde".getBytes()), Base64.DEFAULT);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().startsWith("http://twitter.com/share?text="));
		assertEquals("Join on Android! ID: " + uid + " " + STORE_URL, intent.getData().getQueryParameter("text"));
		assertEquals(uid, cachedUid());

		// After signing out, a second send still gives the same URL, which shows the cached uid is
		// used without a new lookup.
		LobiCore.setSignedInUid(null);
		send(activity);
		assertEquals(intent.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void lookupFailuresShowTheErrorAndKeepNothing() {
		CampaignActivity activity = open(false);
		send(activity);
		assertTrue(errorShown());

		ShadowAlertDialog.reset();
		// A four-character uid, one short of the five characters encrypted in the send test, also
		// ends in the error.
		LobiCore.setSignedInUid("abcd");
		send(activity);
		assertTrue(errorShown());
		assertNull(cachedUid());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void noAppForTheUrlShowsTheToast() {
		LobiCore.setSignedInUid("abcdefghij");
		// With checkActivities on, Robolectric refuses to start an intent no installed activity
		// resolves, so the share URL reaches the no-app path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		send(open(false));
		assertEquals("No app can open Twitter.", ShadowToast.getTextOfLatestToast());
	}
}
