/*
 * Maps the integer ad-type codes found in JSON to enum constants; valueOf(int) scans all values in
 * order and returns null when no code matches.
 */
package com.midator.ZombieJump;

/**
 * 広告種別のenum
 * 追加の場合は末尾に、さらに個々のようにコメントを付ける
 *
 */
public enum AdType {
	ImobileInterstitial		(0),	// imobileインタースティシャル
	NendInterstitial		(1),	// nend インタースティシャル
	ImobileRectangle		(2),	// imobile長方形広告
	NendRectangle			(3),	// nend長方形広告
	AdMobInterstitial		(4),	// AdMobインタースティシャル
	AdMobRectangle			(5);	// AdMob長方形広告

	/**
	 * Codes must stay unique, because valueOf returns the first constant whose code matches.
	 */
	private int type;

	// コンストラクタ
	private AdType(int type){
		this.type = type;
	}

	// 引数の番号からAdTypeを返す
	public static AdType valueOf(int type) {
		for (AdType t : AdType.values()) {
			if(t.type == type) return t;
		}
		return null;
	}

}
