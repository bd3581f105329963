/*
 * Holds one ad type and its integer share read from a JSON object; a missing or non-integer "type"
 * or "ratio" throws JSONException, and an unknown type code leaves type null.
 */
package com.midator.ZombieJump;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRatio implements Serializable {

	private static final long serialVersionUID = 1L;

	// 広告種別
	public final AdType type;
	// 割合
	public final int ratio;

	/**
	 * コンストラクタ
	 *
	 * @param json
	 */
	public AdRatio(JSONObject json) throws JSONException {

		// 広告種別
		this.type = AdType.valueOf(json.getInt("type"));
		// 割合
		this.ratio = json.getInt("ratio");
	}
}
