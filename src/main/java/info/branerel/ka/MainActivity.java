/*
 * Shows a list of categories fetched through QvodParse.category(), with a header line of totals,
 * and opens a category in HomeActivity when a row is tapped. GetListViewDataTask fills its own rows
 * and the jsonObj/jsonCount fields off the main thread. Its onPostExecute then shows either the
 * error panel or the list with those rows added to listList, which MyListViewAdapter reads directly
 * for every row.
 * Both tasks re-read the inherited offer_switcher from MobclickAgent config params, and rows whose
 * list_pid is "2" are gated on m compared with lock when the switch is on. The action bar, options
 * menu and back key lead to search, refresh, feedback, about and the exit dialog.
 */
package info.branerel.ka;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.feedback.UMFeedbackService;
import com.mobclick.android.MobclickAgent;
import com.newqm.sdkoffer.QuMiOfConnect;
import com.solletia.parse.QvodParse;
import com.solletia.widget.ActionBar;
import com.solletia.widget.ActionBar.Action;
import com.solletia.widget.ActionBar.IntentAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	private ActionBar actionBar;
	private ListView listView;
	private LinearLayout listview_loading;
	private LinearLayout listview_error;
	private MyListViewAdapter listViewAdapter;
	private JSONObject jsonObj;
	/**
	 * Null until a fetch has read the "count" object and every category, and null again after a
	 * failed fetch; onPostExecute treats null as a failed load and shows the error panel.
	 */
	private JSONObject jsonCount;

	private TextView count;
	private View footerView;
	private ProgressBar l_pbar;
	private TextView l_loading_text;
	private TextView l_normal_text;

	/**
	 * Row data appended by GetListViewDataTask and read by the adapter; every map holds the string
	 * keys list_name, list_id, count and list_pid. Refresh replaces the list rather than clearing
	 * it, and the adapter reads this field on each call, so it sees the replacement.
	 */
	private ArrayList<Map<String, String>> listList = new ArrayList<Map<String, String>>();

	/**
	 * Spinner dialog that StartTask dismisses when its switch lookup finishes.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("loading...");
		// 设置进度条的形式为圆形转动的进度条
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		actionBar = (ActionBar) findViewById(R.id.actionbar);
		// The home action uses createIntent, so tapping it brings the existing MainActivity back
		// to the top instead of stacking a new one.
		actionBar.setHomeAction(new IntentAction(this, createIntent(this),
				R.drawable.ic_title_home_tv));
		actionBar.setTitle(getText(R.string.app_name));
		actionBar.addAction(new SearchAction());
		actionBar.addAction(new RefreshAction());
		actionBar.addAction(new FeedBackAction());

		listViewAdapter = new MyListViewAdapter(this);
		count = (TextView) this.findViewById(R.id.count);
		listView = (ListView) this.findViewById(R.id.listView);
		listview_loading = (LinearLayout) this
				.findViewById(R.id.listview_loading);
		listview_error = (LinearLayout) this.findViewById(R.id.listview_error);

		/* 设置底部查看更多 */
		footerView = View.inflate(this, R.layout.listitem_loading_bar, null);
		l_pbar = (ProgressBar) footerView.findViewById(R.id.l_pbar);
		l_loading_text = (TextView) footerView.findViewById(R.id.l_loading_text);
		l_normal_text = (TextView) footerView.findViewById(R.id.l_normal_text);

		listView.setAdapter(listViewAdapter);

		// Swaps the footer to its loading state and starts another fetch; the rows it returns are
		// appended to the current listList.
		footerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				l_pbar.setVisibility(View.VISIBLE);
				l_loading_text.setVisibility(View.VISIBLE);
				l_normal_text.setVisibility(View.GONE);
				new GetListViewDataTask().execute();
			}
		});

		/* 给listview添加单击事件 */
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is the listList map returned by the adapter's getItem; all four keys
				// exist because the loader puts each one for every row.
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) parent
						.getItemAtPosition(position);
				String list_id = map.get("list_id").toString();
				String list_name = map.get("list_name").toString();
				String list_pid = map.get("list_pid").toString();
				String count = map.get("count").toString();

				// StartTask re-reads the switch before deciding whether this category opens or
				// asks for unlocking.
				new StartTask(list_id, list_pid, list_name, count).execute();
			}
		});

		// 获取listview数据
		new GetListViewDataTask().execute();
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MainActivity and reuses it.
	 */
	public static Intent createIntent(Context context) {
		Intent i = new Intent(context, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return i;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)// 点击返回
		{
			exit();
		}
		return false;

	}

	/**
	 * The dialog cannot be dismissed by back or an outside touch, so the user must choose: confirm
	 * finishes the activity and ends the process, the neutral button opens XadActivity, and cancel
	 * only closes the dialog.
	 */
	protected void exit() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否退出程序").setCancelable(false)
				.setTitle("退出程序")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								MainActivity.this.finish();
								System.exit(0);

							}
						})
				.setNeutralButton("去广告", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent(getApplicationContext(),
								XadActivity.class);
						MainActivity.this.startActivity(intent);
					}
				}).setNegativeButton("取消", null);

		AlertDialog alert = builder.create();
		alert.show();
	}

	private class GetListViewDataTask extends AsyncTask<Void, Void, String> {

		// The list these rows belong to: a refresh replaces listList, and the rows of an earlier
		// fetch are then dropped.
		private ArrayList<Map<String, String>> _list = listList;
		// The fetched rows, kept apart from the list that the adapter reads until onPostExecute.
		private ArrayList<Map<String, String>> _rows = new ArrayList<Map<String, String>>();

		public GetListViewDataTask() {
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				offer_switcher = MobclickAgent.getConfigParams(
						getApplicationContext(), offer_switcher_key);
				jsonObj = QvodParse.category();
				// getJSONObject throws when "count" is missing, which leads to the error panel.
				jsonCount = jsonObj.getJSONObject("count");
				JSONArray json_array = jsonObj.getJSONArray("category");
				for (int i = 0; i < json_array.length(); i++) {
					JSONObject obj = (JSONObject) json_array.opt(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("list_name", obj.getString("list_name"));
					map.put("list_id", obj.getString("list_id"));
					map.put("count", obj.getString("count"));
					map.put("list_pid", obj.getString("list_pid"));
					_rows.add(map);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed fetch, or a category that cannot be read, is a failed load.
				jsonCount = null;
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			if (_list != listList) {
				return;
			}

			try {
				if (jsonCount == null) {
					LinearLayout ll = (LinearLayout) MainActivity.this
							.findViewById(R.id.listview_error);
					ll.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					listview_loading.setVisibility(View.GONE);
				} else {
					count.setText("共有影片" + jsonCount.getString("all") + "部,"
							+ "今日更新" + jsonCount.getString("today") + "部");

					// 隐藏错误提示并通知listView更新
					listList.addAll(_rows);
					listview_error.setVisibility(View.GONE);
					listViewAdapter.notifyDataSetChanged();

					listview_loading.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/* 内部类:listview的适配器 */
	private class MyListViewAdapter extends BaseAdapter {

		private Context _context;

		public MyListViewAdapter(Context context) {
			_context = context;
		}

		/**
		 * Reads the current listList, so the row count changes as soon as a fetch appends rows or
		 * a refresh swaps the list.
		 */
		public int getCount() {
			return listList.size();
		}

		public Object getItem(int position) {
			return listList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when the ListView supplies one; a reused view keeps its old text and
		 * icon until they are overwritten below.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(_context).inflate(
						R.layout.category_listview_item, null);
			}
			TextView list_name = (TextView) convertView
					.findViewById(R.id.list_name);
			TextView list_id = (TextView) convertView
					.findViewById(R.id.list_id);
			ImageView list_icon = (ImageView) convertView
					.findViewById(R.id.list_icon);

			// The label joins name and count, for example list_name "A" and count "35" give
			// "A(35)".
			list_name.setText(listList.get(position).get("list_name").toString()
					+ "("
					+ listList.get(position).get("count").toString()
					+ ")");
			list_id.setText(listList.get(position).get("list_id").toString());

			// 私有栏目在积分不足时显示锁图标
			if (listList.get(position).get("list_pid").toString().equals("2")
					&& offer_switcher.equals("on")) {
				if (m < lock) {
					list_icon.setImageResource(R.drawable.ic_lock);
				} else {
					list_icon.setImageResource(R.drawable.ic_arrow);
				}

			} else {
				list_icon.setImageResource(R.drawable.ic_arrow);
			}

			return convertView;
		}

	}

	/** 自定义刷新按钮 */
	private class RefreshAction implements Action {

		public int getDrawable() {
			return R.drawable.ic_refresh;
		}

		/**
		 * Shows the loading panel and hides the list and error panel before reloading.
		 */
		public void performAction(View view) {

			listview_loading.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			listview_error.setVisibility(View.GONE);
			
			// 重置列表数据
			listList = new ArrayList<Map<String, String>>();
			new GetListViewDataTask().execute();
		}
	}

	/** 自定义搜索按钮 */
	protected class SearchAction implements Action {
		public int getDrawable() {
			return R.drawable.ic_search;
		}

		@Override
		public void performAction(View view) {
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, SearchActivity.class);
			startActivity(intent);
		}
	}

	/** 自定义反馈按钮 */
	private class FeedBackAction implements Action {

		public int getDrawable() {
			return R.drawable.ic_compose;
		}

		public void performAction(View view) {
			UMFeedbackService.openUmengFeedbackSDK(MainActivity.this);
		}
	}

	// 创建主菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mainMenuXad:
			if (offer_switcher.equals("on")) {
				Intent intent = new Intent(getApplicationContext(),
						XadActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "开发中。。尽请期待。", 2000).show();
			}
			break;

		case R.id.mainMenuFeedback:
			UMFeedbackService.openUmengFeedbackSDK(this);
			break;

		case R.id.mainMenuAbout:
			startActivity(new Intent(this, AboutActivity.class));
			break;

		case R.id.mainMenuExit:
			exit();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Renders the drawable at its intrinsic size. Non-opaque drawables get ARGB_8888 so
	 * transparency is kept; opaque ones use RGB_565, which has no alpha. A drawable without an
	 * intrinsic size reports -1, and createBitmap throws for sizes that are not positive.
	 */
	@Override
	public Bitmap drawableToBitmap(Drawable drawable) {
		// 取 drawable 的长宽
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();

		// 取 drawable 的颜色格式
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		// 建立对应 bitmap
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		// 建立对应 bitmap 的画布
		Canvas canvas = new Canvas(bitmap);
		// The bounds must match the bitmap size, or draw() would paint into whatever bounds the
		// drawable already had.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		// 把 drawable 内容画到画布中
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Copies the bitmap, makes sure the channel directory under external storage exists, and
	 * writes the copy as a quality-100 JPEG named bitName. An existing file of that name is
	 * truncated by FileOutputStream, and I/O failures propagate to the caller.
	 */
	@Override
	public void saveBitmap(Bitmap bitmap, String bitName) throws IOException {

		Bitmap newBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight());
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/.ExampleStudio/qvod/channel");
		if (!f.exists()) {
			f.mkdirs();
		}
		f = new File(f + "/" + bitName);

		f.createNewFile();

		FileOutputStream fOut = new FileOutputStream(f);

		try {
			newBm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
		} finally {
			fOut.close();
		}
	}

	/**
	 * Carries the tapped row's values, so the decision in onPostExecute does not depend on
	 * listList, which a refresh may replace.
	 */
	private class StartTask extends AsyncTask<Void, Void, String> {

		private String _id;
		private String _pid;
		private String _name;
		private String _count;

		public StartTask(String id, String pid, String name, String count) {
			_id = id;
			_pid = pid;
			_name = name;
			_count = count;
		}

		@Override
		protected String doInBackground(Void... params) {

			// Fetched again on every tap; the value also updates the shared field that the adapter
			// reads for lock icons.
			offer_switcher = MobclickAgent.getConfigParams(
					getApplicationContext(), offer_switcher_key);
			return offer_switcher;

		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			System.out.println(m + "===offer_switcher===" + result);

			// 私有栏目需积分解锁
			if (result.equals("off") || result.equals("") || !_pid.equals("2")) {
				Intent intent = new Intent(MainActivity.this,
						HomeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("list_id", _id);
				bundle.putString("list_name", _name);

				bundle.putString("count", _count);

				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				// Below the threshold the category does not open; the dialog's only button opens
				// the QuMiOfConnect offer screen.
				if (m < lock) {
					// 弹出对话框
					AlertDialog.Builder dialog_exit = new AlertDialog.Builder(
							MainActivity.this);
					dialog_exit.setTitle("解锁私有栏目");
					dialog_exit.setMessage("您还没有解锁私有栏目，积分大于" + lock + "即可自动解锁。目前积分："
							+ m);
					dialog_exit.setPositiveButton("免费获取积分",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									QuMiOfConnect
											.getQumiConnectInstance()
											.showOffers(
													MainActivity.this);
								}
							}).create();
					dialog_exit.show();

				} else {
					// At or above the threshold a list_pid "2" row opens with the same extras as
					// the direct path.
					Intent intent = new Intent(MainActivity.this,
							HomeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("list_id", _id);
					bundle.putString("list_name", _name);
					bundle.putString("count", _count);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			super.onPostExecute(result);
		}

	}
}
