/*
 * Decides on each call whether to ask for a store review, using two preference values: the launch
 * count and the version code it was counted under. checkVersion must run first so an update resets
 * the count, then isShowDialog advances it and reports when the target is reached. The rate and
 * never buttons store a never marker that stops counting; later leaves the already-reset count
 * running.
 */
package com.midator.ZombieJump;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;

public class Review {


	/** 起動回数に応じてレビュー依頼ダイアログを表示する */
	public static void showDialog(final Context context) {
		checkVersion(context);
		if (isShowDialog(context)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.rate_alert_title));
			builder.setMessage(context.getString(R.string.rate_alert_message));
			builder.setPositiveButton(context.getString(R.string.rate_alert_button_rate),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The never marker is written before opening the store, so rating
							// counts as done even if the store page is left without rating.
							setNeverValue(context);
							review(context);
						}
					});
			builder.setNegativeButton(context.getString(R.string.rate_alert_button_never),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							setNeverValue(context);
						}
					});
			builder.setNeutralButton(context.getString(R.string.rate_alert_button_later), null);
			builder.create().show();
		}
	}

	private static void checkVersion(Context context) {
		// versionCheck
		int currentVersionCode = 0;
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			currentVersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// If the package can't be looked up, no reset happens and the stored count is used as
			// it is.
			return;
		}

		// 保存されているバージョンコードと比較
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// On first run the default 0 differs from any positive version code, so the count and
		// version are written fresh.
		int savedVersionCode = preferences.getInt(ConstantsAndroid.PREF_KEY_REVIEW_CURRENT_VERSION, 0);

		if(currentVersionCode != savedVersionCode){
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(ConstantsAndroid.PREF_KEY_LAUNCH_COUNT, 0);
			editor.putInt(ConstantsAndroid.PREF_KEY_REVIEW_CURRENT_VERSION, currentVersionCode);
			editor.commit();
		}
	}

	private static boolean isShowDialog(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		int launchCount = preferences.getInt(ConstantsAndroid.PREF_KEY_LAUNCH_COUNT, 0);

		boolean isShowDialog = false;
		// A stored -1 freezes the count; example with target 5: a stored 4 becomes 5, the dialog
		// shows and 0 is saved, so it appears again after five more calls.
		if(ConstantsAndroid.REVIEW_NEVER_VALUE != launchCount){
			launchCount++;
			if(ConstantsAndroid.REVIEW_TARGET_COUNT <= launchCount){
				isShowDialog = true;
				launchCount = 0;
			}
			preferences.edit().putInt(ConstantsAndroid.PREF_KEY_LAUNCH_COUNT, launchCount).commit();
		}
		return isShowDialog;
	}

	private static void setNeverValue(Context context){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		preferences.edit().putInt(ConstantsAndroid.PREF_KEY_LAUNCH_COUNT, ConstantsAndroid.REVIEW_NEVER_VALUE).commit();
	}

	private static void review(Context context){
		// The market scheme opens the store app's page for this package.
		String url = "market://details?id=" + context.getPackageName();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No store app handles the market scheme; the never marker is already written.
			e.printStackTrace();
		}
	}
}
