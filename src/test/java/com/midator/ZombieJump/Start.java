package com.midator.ZombieJump;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tracking.TrackingServer;

/**
 * The host's part, with Robolectric as the Android host: installs the app, starts the tracking
 * stand-in, launches the launcher activity and prints what its screen shows.
 * Run by itself: mvn -q test -Dtest=Start
 */
@RunWith(HostRunner.class)
public class Start {

	/** What an install does: grants the manifest's permissions. Also starts the tracking stand-in. */
	public static TrackingServer install() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions(application.getPackageManager()
				.getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		return TrackingServer.start();
	}

	@Test
	public void start() throws Exception {
		install();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("== " + activity.getTitle());
		print(activity.getWindow().getDecorView());
		if (ShadowDialog.getLatestDialog() != null) {
			System.out.println("== dialog");
			print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		}
	}

	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
