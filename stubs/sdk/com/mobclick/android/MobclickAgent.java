/*
 * Stand-in for the analytics SDK's online parameters, an outside service that can't be had here.
 * getConfigParams answers from this stand-in's own settings below; an unknown key answers "".
 */
package com.mobclick.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

	/** The online parameters: the points offer is switched on, so the points gate is in force. */
	private static final Map<String, String> onlineParams = new HashMap<String, String>();

	static {
		onlineParams.put("offer_switcher", "on");
	}

	public static String getConfigParams(Context context, String key) {
		String value = onlineParams.get(key);
		return value == null ? "" : value;
	}
}
