/*
 * Launches MainActivity against the local TrackingServer. It checks that startup sends exactly one
 * /app/track request and that the campaign button opens CampaignActivity in top-page mode, with
 * send hidden.
 */
package com.midator.ZombieJump;

import static com.midator.ZombieJump.HostRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import tracking.TrackingServer;

@RunWith(HostRunner.class)
public class MainActivityTest {

	@Test
	public void startTracksOnceAndOpensTheCampaignFromTheTopPage() throws Exception {
		TrackingServer server = Start.install();
		server.reset();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Tracking runs in the background. The first-launch browser intent, started through the
		// application, appears only after the track answer, so its arrival shows the request
		// finished.
		await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
		assertEquals(1, server.requests("/app/track").size());
		// Consumes the browser intent, so the next read on the activity sees only the campaign
		// intent.
		shadowOf(activity.getApplication()).getNextStartedActivity();

		activity.findViewById(R.id.button_campaign).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CampaignActivity.class.getName(), intent.getComponent().getClassName());
		CampaignActivity campaign = Robolectric.buildActivity(CampaignActivity.class, intent).setup().get();
		assertFalse(shadowOf(campaign).getOptionsMenu().findItem(R.id.menu_send).isVisible());
	}
}
