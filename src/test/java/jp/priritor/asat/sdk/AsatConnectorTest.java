/*
 * Tests the tracking SDK against the local HTTPS TrackingServer. track sends the access code,
 * uuid, device type and SDK version, then stores the deviceId from the answer. It opens the
 * first-launch page only while the server reports the uuid as new, and stores nothing when the
 * answer has an error code. Events are sent only when complete. getUserId is stable, and logging
 * depends on the flag.
 */
package jp.priritor.asat.sdk;

import static com.midator.ZombieJump.HostRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.midator.ZombieJump.HostRunner;
import com.midator.ZombieJump.Start;

import java.util.List;
import java.util.Map;

import jp.priritor.asat.SdkDefine;
import jp.priritor.asat.utils.__Log;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import tracking.TrackingServer;

@RunWith(HostRunner.class)
public class AsatConnectorTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private TrackingServer server;

	/**
	 * Start.install grants the manifest permissions and starts the server once per process. reset
	 * clears the requests, known uuids and error code left by earlier tests.
	 */
	@Before
	public void install() throws Exception {
		server = Start.install();
		server.reset();
		// Logging is turned on because several tests wait for log text such as "inactive" or
		// "ERROR_CODE: E100".
		AsatConnector.setLogEnabled(true);
	}

	@After
	public void logOff() {
		AsatConnector.setLogEnabled(false);
	}

	private String storedDeviceId() {
		return app.getSharedPreferences(SdkDefine.SHARED_PREFERENCE_NAME, 0).getString(SdkDefine.SHARED_PREF_DEVICE_ID, null);
	}

	private static boolean logged(String text) {
		// ShadowLog records android.util.Log calls, and __Log writes under the tag ASAT.
		return ShadowLog.getLogsForTag("ASAT").stream().anyMatch(item -> item.msg.contains(text));
	}

	@Test
	public void trackSendsTheDeviceKeepsItsIdAndOpensTheBrowserOnce() throws Exception {
		AsatConnector.track(app);
		// track works in the background, so the test polls until a deviceId is stored.
		await(() -> storedDeviceId() != null);
		String uuid = AsatConnector.getUserId(app);
		Map<String, String> track = server.requests("/app/track").get(0);
		assertEquals("your_access_code", track.get("accessCode"));
		assertEquals(uuid, track.get("uuid"));
		assertEquals("android", track.get("deviceType"));
		assertEquals("android_1.0.3", track.get("sdkVersion"));
		// The server answers with "device-" plus the uuid, so this stored value shows the answer
		// was parsed and saved.
		assertEquals("device-" + uuid, storedDeviceId());

		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith("https://api.tracking-service.example/app/virgin?xa="));
		// Decrypting the xa parameter shows the manifest's URL scheme travelled inside the
		// encrypted query.
		assertEquals("zombiejump", TrackingServer.decrypt(browser.getData().getEncodedQuery()).get("urlScheme"));

		// The server has now seen this uuid and answers "inactive", so no second browser intent
		// may start.
		AsatConnector.track(app);
		await(() -> logged("inactive"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void anErrorCodeKeepsNothing() throws Exception {
		server.errorCode = "E100";
		AsatConnector.track(app);
		await(() -> logged("ERROR_CODE: E100"));
		assertNull(storedDeviceId());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void eventsSendOnlyWhatIsComplete() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Of these four calls only ("clear", 2) is complete: an empty key, a zero count and an
		// empty currency each keep an event from being sent.
		AsatConnector.eventOnUiThread(activity, "", 1);
		AsatConnector.eventOnUiThread(activity, "clear", 0);
		AsatConnector.eventOnUiThread(activity, "buy", "", 1.5, 1);
		AsatConnector.eventOnUiThread(activity, "clear", 2);
		// Waiting for the first request before sending the purchase fixes their order in the
		// server's list.
		await(() -> server.requests("/app/event").size() == 1);
		AsatConnector.eventOnUiThread(activity, "buy", "JPY", 120.0, 1);
		await(() -> server.requests("/app/event").size() == 2);

		List<Map<String, String>> events = server.requests("/app/event");
		assertEquals("clear", events.get(0).get("eventKey"));
		assertEquals("2", events.get(0).get("eventCount"));
		// The count-only event carries no eventCurrency key at all, not even an empty one.
		assertFalse(events.get(0).containsKey("eventCurrency"));
		assertEquals("buy", events.get(1).get("eventKey"));
		assertEquals("1", events.get(1).get("eventCount"));
		assertEquals("JPY", events.get(1).get("eventCurrency"));
		// The double 120.0 reaches the server as "120.0".
		assertEquals("120.0", events.get(1).get("eventPrice"));
	}

	@Test
	public void userIdIsOneInstallationId() {
		String id = AsatConnector.getUserId(app);
		assertFalse(id.isEmpty());
		assertEquals(id, AsatConnector.getUserId(app));
	}

	@Test
	public void logsOnlyWhileEnabled() {
		// Turning the flag off and on within one test shows the gate is read on each call.
		AsatConnector.setLogEnabled(false);
		__Log.d("while off");
		AsatConnector.setLogEnabled(true);
		__Log.d("while on");
		assertFalse(logged("while off"));
		assertTrue(logged("while on"));
	}
}
