/*
 * A horizontal bar inflated from one layout that holds a home button, a title and a row of image
 * buttons. bind wires every button, the home one included, to an Action: the Action supplies the
 * icon resource and runs on click. Callers build the bar from XML, then set the title, the home
 * action and any extra actions. IntentAction is the Action that starts a fixed intent from a fixed
 * context.
 */
package com.solletia.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.branerel.ka.R;

/**
 * The bar at the top of every screen: home button, title and one image button per action.
 */
public class ActionBar extends LinearLayout {

	private final LayoutInflater inflater;
	private final ImageButton homeButton;
	private final View homeIsBack;
	private final TextView title;
	private final LinearLayout actions;

	/**
	 * The fields are looked up only after inflating R.layout.actionbar into this view, so those
	 * ids must exist in that layout; a missing id leaves its field null.
	 */
	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.actionbar, this);
		homeButton = (ImageButton) findViewById(R.id.actionbar_home_btn);
		homeIsBack = findViewById(R.id.actionbar_home_is_back);
		title = (TextView) findViewById(R.id.actionbar_title);
		actions = (LinearLayout) findViewById(R.id.actionbar_actions);
	}

	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	public void setHomeAction(Action action) {
		bind(homeButton, action);
	}

	/** Shows the back indicator beside the home button. */
	public void setDisplayHomeAsUpEnabled(boolean show) {
		homeIsBack.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Each call appends one more button after the existing ones; nothing removes or merges
	 * buttons, so adding the same action twice shows two buttons.
	 */
	public void addAction(Action action) {
		// With attachToRoot false the item itself is returned, so it can be cast and bound before
		// addView, while the parent still supplies its layout params.
		ImageButton button = (ImageButton) inflater.inflate(R.layout.actionbar_item, actions, false);
		bind(button, action);
		actions.addView(button);
	}

	/**
	 * The icon is read from the action once, here; a later change in what getDrawable returns does
	 * not reach the button.
	 */
	private static void bind(ImageButton button, final Action action) {
		button.setImageResource(action.getDrawable());
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				action.performAction(view);
			}
		});
	}

	public interface Action {
		public int getDrawable();

		public void performAction(View view);
	}

	/** An action that starts its intent. */
	public static class IntentAction implements Action {
		private final Context context;
		private final Intent intent;
		private final int drawable;

		public IntentAction(Context context, Intent intent, int drawable) {
			this.context = context;
			this.intent = intent;
			this.drawable = drawable;
		}

		public int getDrawable() {
			return drawable;
		}

		public void performAction(View view) {
			context.startActivity(intent);
		}
	}
}
