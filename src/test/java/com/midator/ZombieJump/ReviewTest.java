/*
 * Calls Review.showDialog as repeated launches and records which ones brought the prompt. Without
 * an answer it shows every fifth launch. The neutral button keeps counting, and positive opens the
 * store listing and stops counting. Negative stops counting until a new version code, which
 * restarts the count. Positive with no store app must not crash.
 */
package com.midator.ZombieJump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HostRunner.class)
public class ReviewTest {

	/**
	 * JUnit makes a new test instance per test, so each test gets a fresh activity.
	 */
	private final Activity activity = Robolectric.setupActivity(Activity.class);

	/** Launches count times and tells after which launches (1-based) the dialog showed. */
	private String launches(int count) {
		StringBuilder shown = new StringBuilder();
		for (int i = 1; i <= count; i++) {
			// The latest dialog is compared by identity before and after each call. A new object
			// means this launch showed the prompt.
			Dialog before = ShadowDialog.getLatestDialog();
			Review.showDialog(activity);
			if (ShadowDialog.getLatestDialog() != before) {
				shown.append(i).append(' ');
			}
		}
		// trim drops the trailing space, so launches 5 and 10 give "5 10", and none give "".
		return shown.toString().trim();
	}

	private void click(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Idling lets any work posted by the button handler run before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsOnTheFifthLaunchAndLaterKeepsCounting() {
		assertEquals("5 10", launches(10));
		click(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("5", launches(5));
	}

	@Test
	public void rateOpensTheStoreAndStopsCounting() {
		launches(5);
		click(DialogInterface.BUTTON_POSITIVE);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.midator.ZombieJump", intent.getDataString());
		assertEquals("", launches(10));
	}

	@Test
	public void rateWithNoStoreAppDoesNotCrash() {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		launches(5);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", launches(10));
	}

	private void update(int versionCode) {
		// Changes the versionCode that PackageManager reports for the installed package, as an app
		// update would.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.midator.ZombieJump").versionCode = versionCode;
	}

	@Test
	public void neverStopsCountingUntilANewVersionCode() {
		assertEquals("", launches(3));
		update(2);
		// The three launches before the update do not bring the prompt forward; it comes on the
		// fifth launch after it.
		assertEquals("5", launches(5));
		click(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("", launches(10));
		update(3);
		assertEquals("5", launches(5));
	}
}
