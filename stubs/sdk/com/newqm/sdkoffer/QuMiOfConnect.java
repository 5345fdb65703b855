/*
 * Stand-in for the offer-wall SDK, an outside service that can't be had here. It answers unpaid:
 * the balance is 0 and nothing here earns points; showOffers shows a plain notice, and showpoints
 * reports the balance to the registered notifier. No method sets the balance.
 */
package com.newqm.sdkoffer;

import android.app.AlertDialog;
import android.content.Context;

public class QuMiOfConnect {

	private static final QuMiOfConnect instance = new QuMiOfConnect();

	private int balance = 0;
	private PointsNotifier notifier;

	public static QuMiOfConnect getQumiConnectInstance() {
		return instance;
	}

	public void setPointsNotifier(PointsNotifier notifier) {
		this.notifier = notifier;
	}

	/** The offer wall: no offers are to be had here. */
	public void showOffers(Context context) {
		new AlertDialog.Builder(context).setTitle("积分墙")
				.setMessage("暂无可以完成的任务，积分不会增加。")
				.setPositiveButton("确定", null).show();
	}

	/** Reports the current balance to the notifier. */
	public void showpoints() {
		if (notifier != null) {
			notifier.updatePoints(balance);
		}
	}

	public interface PointsNotifier {
		public void updatePoints(int points);
	}
}
