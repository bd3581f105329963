/*
 * Holds constants used by the Android code: preference keys, the Lobi ranking id, ad identifiers
 * and ad-ratio JSON sources; the private constructor blocks instantiation.
 */
package com.midator.ZombieJump;

/**
 * Androidに依存する定数値
 *
 */
public class ConstantsAndroid {

	/** 以下はAndroidでのリソース依存する定数 */
	// AdMobの終了画面用広告ID
	public static final String ADMOB_FINISH_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	// LobiSDKのランキング識別ID
	public static final String LOBI_RANKING_COUNT_CLEAR = "count_clear";
	// 割合ファイル保存名
	public static final String AD_RATIO_FILE_NAME = "AdRatio.dat";

	/**
	 * 広告API関連
	 */
	// imoblebanner
	public static final String I_MOBILE_TEXT_PUBLISHER_ID = "PUBLISHER_ID";
	public static final String I_MOBILE_TEXT_MEDIA_ID = "MEDIA_ID";
	public static final String I_MOBILE_TEXT_SPOT_ID = "SPOT_ID";

	/**
	 * プリファレンス関連
	 */
	// Lobiのユーザーid
	public static final String PREF_KEY_LOBI_USER_ID	= "lobi_user_id";
	// 広告が有効かどうか
	public static final String PREF_KEY_EXCLUDE_AD			= "exclude_ad";
	// レビュー関連
	public static final String PREF_KEY_LAUNCH_COUNT				= "launch_count";
	/**
	 * Review compares the version code stored here with the installed one and, when they differ,
	 * resets the launch count, including a -1 never value, to 0 so the dialog cycle restarts.
	 */
	public static final String PREF_KEY_REVIEW_CURRENT_VERSION	= "review_current_version";
	// マイナス数でレビューの「次回しない」を意味する値
	public static final int REVIEW_NEVER_VALUE = -1;
	// レビューダイアログを表示するターゲット起動回数
	public static final int REVIEW_TARGET_COUNT = 5;

	/** 割合JSON取得先 */
	public final static String URL_AD_RATIO_JA = "https://ad-ratio.example/zombiejump/ad_ratio_android_ja.json";
	public final static String URL_AD_RATIO = "https://ad-ratio.example/zombiejump/ad_ratio_android.json";

	/** コンストラクタ */
	private ConstantsAndroid(){
	}
}
