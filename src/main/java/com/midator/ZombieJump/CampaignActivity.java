/*
 * Fills the campaign text's #{...} placeholders from Intent extras built by createIntent and lets
 * the player post a campaign tweet. Sending needs a short player id: a cached encrypted id from
 * default preferences is reused, otherwise the Lobi ranking API is asked for the player's own
 * entry, whose uid is cut to five characters, encrypted with the key extra, cached and then used.
 * Any lookup or encryption failure ends in one error dialog.
 */
package com.midator.ZombieJump;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.kayac.lobi.sdk.LobiCore;
import com.kayac.lobi.sdk.LobiCoreAPI;
import com.kayac.lobi.sdk.ranking.LobiRankingAPI;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * キャンペーン画面
 *
 */
public class CampaignActivity extends Activity {

	/**
	 * Extra names written by createIntent and read back in onCreate, so both sides must use these
	 * same constants.
	 */
	private static final String INTENT_KEY_TOP_PAGE			= "top_page";
	private static final String INTENT_KEY_PERIOD			= "period";
	private static final String INTENT_KEY_DRAW_LOTS		= "draw_lots";
	private static final String INTENT_KEY_AMAZON			= "amazon";
	private static final String INTENT_KEY_ITUNES			= "itunes";
	private static final String INTENT_KEY_GOOGLE			= "google";
	private static final String INTENT_KEY_MESSAGE_TWEET	= "message_tweet";
	private static final String INTENT_KEY_STORE_URL		= "store_url";
	private static final String INTENT_KEY_UID_CRYPT_KEY	= "key";

	/**
	 * Set in onCreate and read by onCreateOptionsMenu, which hides the send item when this is
	 * true.
	 */
	private boolean isTopPage;

	/**
	 * Key material for encryptUid; its bytes become the AES key, so it must be 16, 24 or 32 bytes
	 * long or cipher initialisation throws.
	 */
	private String key;
	private String messageTweet;
	private String storeURL;

	/** Intent作成 */
	public static Intent createIntent(Context context, boolean isTopPage, String key, String period, String drawLots, String amazon, String itunes, String google, String messageTweet, String storeURL){
		Intent intent = new Intent(context, CampaignActivity.class);
		intent.putExtra(INTENT_KEY_TOP_PAGE			, isTopPage);
		intent.putExtra(INTENT_KEY_UID_CRYPT_KEY	, key);
		intent.putExtra(INTENT_KEY_PERIOD			, period);
		intent.putExtra(INTENT_KEY_DRAW_LOTS		, drawLots);
		intent.putExtra(INTENT_KEY_AMAZON			, amazon);
		intent.putExtra(INTENT_KEY_ITUNES			, itunes);
		intent.putExtra(INTENT_KEY_GOOGLE			, google);
		intent.putExtra(INTENT_KEY_MESSAGE_TWEET	, messageTweet);
		intent.putExtra(INTENT_KEY_STORE_URL		, storeURL);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campaign);

		// アクションバーの表示
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		// 値取得
		Intent intent = getIntent();
		// Defaults to false when the extra is missing, which keeps the send item visible.
		isTopPage = intent.getBooleanExtra(INTENT_KEY_TOP_PAGE, false);
		key = intent.getStringExtra(INTENT_KEY_UID_CRYPT_KEY);

		// TextViewに文字を設定する
		TextView textView = findViewById(R.id.text_campaign);
		String text = textView.getText().toString();
		text = text.replaceAll("#\\{period\\}"	, intent.getStringExtra(INTENT_KEY_PERIOD)	);
		text = text.replaceAll("#\\{draw_lots\\}"	, intent.getStringExtra(INTENT_KEY_DRAW_LOTS));
		// \\を\\\\にしないと$が置換できない
		String amazon = intent.getStringExtra(INTENT_KEY_AMAZON).replaceAll("\\$", "\\\\\\$");
		String itunes = intent.getStringExtra(INTENT_KEY_ITUNES).replaceAll("\\$", "\\\\\\$");
		String google = intent.getStringExtra(INTENT_KEY_GOOGLE).replaceAll("\\$", "\\\\\\$");
		text = text.replaceAll("#\\{amazon\\}"	, amazon);
		text = text.replaceAll("#\\{itunes\\}"	, itunes);
		text = text.replaceAll("#\\{google\\}"	, google);
		textView.setText(text);

		// ツイート用文字列
		messageTweet = intent.getStringExtra(INTENT_KEY_MESSAGE_TWEET);
		// ストアURL
		storeURL = intent.getStringExtra(INTENT_KEY_STORE_URL);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.campaign_menu, menu);

		// トップから起動された場合は、送信メニューを非表示にする
		if(this.isTopPage){
			MenuItem item = menu.findItem(R.id.menu_send);
			item.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				this.finish();
				break;
			case R.id.menu_send:
				getLobiUserID();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/** Lobiユーザーのユーザーidを取得する */
	private void getLobiUserID() {

		// プリファレンスに保存された暗号化済みidを利用する
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The stored value is already encrypted and Base64-encoded, so after one successful lookup
		// later sends skip the Lobi request entirely.
		String uid = preferences.getString(ConstantsAndroid.PREF_KEY_LOBI_USER_ID, null);

		if(uid != null){
			// 保存されているuidが取れた場合は、それを使ってtwitter起動
			this.sendCampaignTwitter(uid);
		}else if(LobiCore.isSignedIn() == true){
			// サインインしていれば、ユーザーを取れるはずなので取得する
			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.message_progress));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.show();

			/*
			 * 自分のユーザーIDを取得するために、
			 * 自分を起点とした1件だけのランキングを取得する
			 */
			LobiRankingAPI.getRanking(
					ConstantsAndroid.LOBI_RANKING_COUNT_CLEAR,
					LobiRankingAPI.Range.All,
					LobiRankingAPI.CursorOrigin.Self,
					1, 1,
					new LobiCoreAPI.APICallback() {

						// コールバック
						@Override
						public void onResult(int statusCode, JSONObject json) {
							// Dismissed before any branch so every outcome, success or error,
							// removes the spinner.
							progressDialog.dismiss();

							if (statusCode != 0) {
								// 取得に失敗した
								showErrorMessageLobi();
							}else{

								try{
									// uidを取得。uidは長いので最初の5文字だけ取得
									String uid = json.getJSONObject("self_order").getString("uid");
									// A uid shorter than five characters throws here, and like a
									// missing "self_order" or an encryption error it lands in the
									// catch below, so nothing is cached.
									uid = uid.substring(0, 5);

									// ユーザーIDを暗号化する
									uid = encryptUid(uid);

									// プリファレンスに保存
									SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(CampaignActivity.this);
									// commit writes synchronously, so the id is stored before the
									// share screen opens.
									preferences.edit().putString(ConstantsAndroid.PREF_KEY_LOBI_USER_ID, uid).commit();

									// twitter起動
									sendCampaignTwitter(uid);
								} catch (Exception e) {
									showErrorMessageLobi();
								}
							}
						}
					}
			);
		}else{
			showErrorMessageLobi();
		}
	}

	/** twitterキャンペーン送信開始 */
	private void sendCampaignTwitter(String uid){
		// 文字列置換
		String text = messageTweet;
		// The Base64 uid has no $ or backslash characters, so it works unescaped as a replacement
		// string.
		text = text.replaceAll("#\\{uid\\}" , uid);
		text = text.replaceAll("#\\{os\\}" , "Android");
		// ストアURLを追加
		text = text + " " + storeURL;

		// twitter起動
    	String url = "http://twitter.com/share?text=" + Uri.encode(text);
		// Uri.encode escapes the whole text, spaces and line breaks included, so it fits in the
		// single text query parameter.
		Intent openIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try{
			startActivity(openIntent);
		}catch(ActivityNotFoundException e){
			// When no app can open the URL, a short toast is shown instead of the share screen.
			Toast.makeText(CampaignActivity.this, getString(R.string.message_twitter_not_found), Toast.LENGTH_SHORT).show();
		}
	}

	/** エラーメッセージを出す */
	private void showErrorMessageLobi() {
		// 取得できなければエラーメッセージ
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.message_error));
		builder.setNegativeButton(getString(R.string.button_close), null);
		builder.create().show();
	}

	/** uidを暗号化する */
	@SuppressLint("TrulyRandom")
	private String encryptUid(String uid) throws Exception {

		// Example: a five-character ASCII uid is 5 bytes, PKCS5 padding fills it to one 16-byte
		// block, and Base64 turns that block into 24 characters ending in "==".
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		Key secretKey = new SecretKeySpec(key.getBytes(), "AES");
		byte[] baseBytes = new byte[16];
		// The IV is a 16-byte array, the AES block size, and is the same on every call, so a given
		// uid and key always give the same output.
		IvParameterSpec param = new IvParameterSpec(baseBytes);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, param);
		byte[] data = cipher.doFinal(uid.getBytes());

		// DEFAULT flags wrap long output and end it with a newline, and this exact string is what
		// gets cached and put into the tweet.
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

}
