/*
 * The launcher: tracks the install through the SDK, runs the review prompt and, since the game's
 * engine is not part of this code, shows a plain top page whose button opens the campaign screen.
 */
package com.midator.ZombieJump;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import jp.priritor.asat.sdk.AsatConnector;

/**
 * 起動画面
 *
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// インストール計測(起動時に１回)
		AsatConnector.trackOnUiThread(this);
		// レビュー依頼
		Review.showDialog(this);

		// キャンペーン画面(トップから起動)
		findViewById(R.id.button_campaign).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(CampaignActivity.createIntent(MainActivity.this, true,
						getString(R.string.campaign_key),
						getString(R.string.campaign_period),
						getString(R.string.campaign_draw_lots),
						getString(R.string.campaign_amazon),
						getString(R.string.campaign_itunes),
						getString(R.string.campaign_google),
						getString(R.string.campaign_message_tweet),
						getString(R.string.campaign_store_url)));
			}
		});
	}
}
