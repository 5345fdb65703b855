/*
 * Shows a points line and a button that opens the offer wall of the QuMiOfConnect connection,
 * refreshing the points line on creation and on every resume.
 */
package info.branerel.ka;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.newqm.sdkoffer.QuMiOfConnect;
import com.solletia.widget.ActionBar;

public class XadActivity extends BaseActivity {
	private TextView now;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xad);
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
    	actionBar.setHomeAction(new ActionBar.IntentAction(XadActivity.this, MainActivity.createIntent(XadActivity.this), R.drawable.ic_title_home_default));
    	actionBar.setDisplayHomeAsUpEnabled(true);
		//设置积分
		setjifen();
		Button go = (Button)findViewById(R.id.xad_go);
		go.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				QuMiOfConnect.getQumiConnectInstance().showOffers(XadActivity.this);
			}
		});
		
	}
	//设置积分
	private void setjifen() {
		// showpoints is called on the shared connection instance before the text is written from
		// m.
		QuMiOfConnect.getQumiConnectInstance().showpoints();
        now = (TextView) findViewById(R.id.xad_now);
		now.setText("当前积分："+m);
	}
    @Override  
    protected void onResume() {  
        super.onResume();
        // Runs again on every resume, so the points line is refreshed after the user comes back
        // from the offer wall.
        setjifen();
    }
}
