package info.branerel.ka;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.newqm.sdkoffer.QuMiOfConnect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base of every screen: the online offer switch, the points balance and its lock threshold, the
 * hidden-string stand-in, and the helpers that the screens share for posters and players.
 */
public class BaseActivity extends Activity {

	/** Keys of the two play-source lists in the detail JSON, named as their drawables are. */
	public static final String QVOD = "qvod";
	public static final String BDHD = "bdhd";

	/** Name of the online parameter that switches the points offer on or off. */
	protected String offer_switcher_key = "offer_switcher";
	/** The switch's value, "" until it is read from MobclickAgent. */
	protected String offer_switcher = "";
	/** Points needed to open a locked (list_pid "2") category. */
	protected int lock = 100;
	/** The points balance, as the offer wall last reported it; shared by every screen. */
	protected static int m = 0;

	protected MCrypt mcrypt = new MCrypt();

	static {
		QuMiOfConnect.getQumiConnectInstance().setPointsNotifier(new QuMiOfConnect.PointsNotifier() {
			public void updatePoints(int points) {
				m = points;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The balance may have changed on another screen or on the offer wall.
		QuMiOfConnect.getQumiConnectInstance().showpoints();
	}

	/** Lower-case hex MD5 of the text; posters are cached under the MD5 of their URL. */
	public String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Unix seconds to a yyyy-MM-dd date. */
	public String TimeStamp2Date(String timestamp) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(timestamp) * 1000));
	}

	public Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Writes the poster as a JPEG to /.HeQee/qvod/bitName under external storage. */
	public void saveBitmap(Bitmap bitmap, String bitName) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "/.HeQee/qvod");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, bitName));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
		}
	}

	/** Whether the package of that name is installed. */
	public boolean checkPrograme(String packageName) {
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * No ad service is part of this project: the screen's adLayout gets a plain placeholder banner.
	 */
	public void ShowAd() {
		TextView banner = new TextView(this);
		banner.setText("广告位");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.GRAY);
		((ViewGroup) findViewById(R.id.adLayout)).addView(banner,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
