package info.branerel.ka;

import android.os.Bundle;

import com.solletia.widget.ActionBar;

/**
 * Shows the about title, text and copyright under the action bar.
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(getText(R.string.about_title));
		actionBar.setHomeAction(new ActionBar.IntentAction(this, MainActivity.createIntent(this), R.drawable.ic_title_home_tv));
	}
}
