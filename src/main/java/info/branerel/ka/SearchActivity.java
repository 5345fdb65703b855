/*
 * Searches a video catalogue by keyword and shows the results as a paged list, opening a detail
 * screen for a tapped entry. A search click or a footer tap starts a GetListViewDataTask for one
 * page. The task fetches rows off the UI thread, then on the UI thread appends them to listList,
 * which MyListViewAdapter reads, and updates the count bar and footer. page, wd and listList are
 * shared between the click handlers and the tasks, and doInBackground never touches them. The
 * adapter fills each row from a map, taking the poster from the external-storage cache or else
 * loading it asynchronously.
 */
package info.branerel.ka;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.helper.AsyncImageLoader;
import com.solletia.parse.QvodParse;
import com.solletia.widget.ActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity {

	private ListView listView;
	private EditText keyword;
	private Button search;
	private MyListViewAdapter listViewAdapter;
	/**
	 * The adapter reads this list. A task adds its page to it on the UI thread, before
	 * notifyDataSetChanged.
	 */
	private List<Map<String, String>> listList = new ArrayList<Map<String, String>>();
	private LinearLayout listview_loading;
	private ProgressBar l_pbar;
	private TextView l_loading_text;
	private TextView l_normal_text;
	/**
	 * Keyword of the current search; it stays empty until the first search, so the first load from
	 * onCreate runs with an empty keyword.
	 */
	private String wd = "";
	private String list_id, list_name, count;
	/**
	 * Number of the last page requested for the current search; a footer tap asks for page + 1,
	 * and a failed load steps it back.
	 */
	private int page = 1;
	/**
	 * Footer row that doubles as the "load more" button; it is removed once all results are loaded
	 * and added again when a later search has more.
	 */
	private View footerView;

	private TextView countText;
	private RelativeLayout topbar;

	private ActionBar actionBar;
	/**
	 * Shown in place of the list when a load fails; a new search hides it again.
	 */
	private LinearLayout listview_error;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle("搜索");
		actionBar.setHomeAction(new ActionBar.IntentAction(SearchActivity.this,
				MainActivity.createIntent(SearchActivity.this),
				R.drawable.ic_title_home_tv));

		listViewAdapter = new MyListViewAdapter(this);
		countText = (TextView) findViewById(R.id.countText);
		topbar = (RelativeLayout) findViewById(R.id.topbar);

		listView = (ListView) findViewById(R.id.listView);
		listview_loading = (LinearLayout) findViewById(R.id.listview_loading);
		listview_error = (LinearLayout) findViewById(R.id.listview_error);
		keyword = (EditText) findViewById(R.id.keyword);

		search = (Button) findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty keyword only shows a toast and refocuses the field; no task is started.
				if (keyword.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请输入关键字",
							2000).show();
					keyword.requestFocus();
				} else {
					page = 1;
					// A fresh list, rather than clearing the old one, is what lets tasks of the
					// previous search see that their list is stale and drop their page.
					listList = new ArrayList<Map<String, String>>();
					listview_error.setVisibility(View.GONE);
					listview_loading.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);

					wd = keyword.getText().toString();
					// Hides the soft keyboard so it does not cover the results.
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					new GetListViewDataTask(page + "", wd).execute();
				}
			}
		});

		footerView = View.inflate(this, R.layout.listitem_loading_bar, null);
		l_pbar = (ProgressBar) footerView.findViewById(R.id.l_pbar);
		l_loading_text = (TextView) footerView.findViewById(R.id.l_loading_text);
		l_normal_text = (TextView) footerView.findViewById(R.id.l_normal_text);
		// The footer is added before setAdapter, which older ListView versions require; passing
		// true makes it selectable so its click listener fires.
		listView.addFooterView(footerView, null, true);
		listView.setAdapter(listViewAdapter);

		footerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Switches the footer to its loading state; onPostExecute switches it back when
				// the page arrives.
				l_pbar.setVisibility(View.VISIBLE);
				l_loading_text.setVisibility(View.VISIBLE);
				l_normal_text.setVisibility(View.GONE);
				// Example: with page 2 loaded, a tap requests page "3".
				page += 1;
				new GetListViewDataTask(page + "", wd).execute();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row is a map of strings; every key read here must be present, since
				// toString on a missing key throws.
				Map<?, ?> map = (Map<?, ?>) parent.getItemAtPosition(position);
				String vod_id = map.get("vod_id").toString();
				String vod_name = map.get("vod_name").toString();
				String vod_year = map.get("vod_year").toString();
				String vod_actor = map.get("vod_actor").toString();
				String vod_area = map.get("vod_area").toString();
				String list_name = map.get("list_name").toString();
				String vod_addtime = map.get("vod_addtime").toString();
				String vod_continu = map.get("vod_continu").toString();
				String vod_title = map.get("vod_title").toString();
				String vod_pic = map.get("vod_pic").toString();

				// The detail screen receives the row's fields as string extras under the same
				// keys.
				Intent intent = new Intent(SearchActivity.this, DetailActivity.class);
				Bundle bundle = new Bundle();

				bundle.putString("vod_id", vod_id);
				bundle.putString("vod_name", vod_name);
				bundle.putString("vod_year", vod_year);
				bundle.putString("vod_actor", vod_actor);
				bundle.putString("vod_area", vod_area);
				bundle.putString("list_name", list_name);
				bundle.putString("vod_addtime", vod_addtime);
				bundle.putString("vod_title", vod_title);
				bundle.putString("vod_pic", vod_pic);
				bundle.putString("vod_continu", vod_continu);

				intent.putExtras(bundle);

				startActivity(intent);
			}
		});
		// The initial load asks for page 1 with an empty keyword.
		new GetListViewDataTask(page + "", wd).execute();		
	}

	private class GetListViewDataTask extends AsyncTask<Void, Void, String> {
		/**
		 * _page and _wd keep the values from when the task was created, so later changes to page
		 * or wd do not alter this request.
		 */
		private String _page;
		private String _wd;
		// The list this page belongs to: a new search replaces listList, and a page of the old
		// search is then dropped.
		private List<Map<String, String>> _list = listList;
		// The page's rows, kept apart from the list that the adapter reads until onPostExecute.
		private List<Map<String, String>> _rows = new ArrayList<Map<String, String>>();

		public GetListViewDataTask(String page, String wd) {
			_page = page;
			_wd = wd;
		}

		/**
		 * Runs off the UI thread and works only on this task's fields and list_id, never on
		 * listList.
		 */
		@Override
		protected String doInBackground(Void... params) {
			try {
				// QvodParse.list is handed _rows to fill; the adapter does not see these rows
				// until onPostExecute adds them.
				QvodParse.list(list_id, _page, _rows, _wd);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed load hands its error to onPostExecute, and listList keeps its contents.
				return e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Drops the result when a newer search has replaced listList since this task was
			// created.
			if (_list != listList) {
				return;
			}
			if (result != null) {
				// The page was not loaded, so the next request asks for it again.
				page = Integer.parseInt(_page) - 1;
				listview_loading.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				listview_error.setVisibility(View.VISIBLE);
				return;
			}
			// Rows join the list only here, on the UI thread, so the adapter never sees a
			// half-filled page.
			listList.addAll(_rows);

			listViewAdapter.notifyDataSetChanged();

			listview_loading.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// the first entry carries the total result count; a search that finds nothing has none
			String total = listList.isEmpty() ? "0" : listList.get(0).get("count");
			// The count bar appears only once a keyword has been searched; the initial
			// empty-keyword load leaves it hidden.
			if (!wd.equals("")) {
				topbar.setVisibility(View.VISIBLE);
				countText.setText(Html.fromHtml("搜索" + "[<font color=red>" + wd
						+ "</font>]共找到" + total + "部影片"));
			}
			// Example: with total "25" and pages of 10 rows, the footer stays at 10 and 20 rows
			// and is removed at 25. An empty search gives 0 >= 0, which also removes it.
			if (listList.size() >= Integer.parseInt(total)) {
				listView.removeFooterView(footerView);
			} else {
				// More results remain, so the footer is shown again after a search that had loaded
				// all of its results, and returns to its idle "tap for more" state.
				if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(footerView, null, true);
				}
				footerView.findViewById(R.id.l_pbar).setVisibility(View.GONE);
				footerView.findViewById(R.id.l_loading_text).setVisibility(View.GONE);
				footerView.findViewById(R.id.l_normal_text).setVisibility(View.VISIBLE);
			}
			// Scrolls to the top only for the first page of a search, so appended pages keep the
			// reader's position.
			if (page == 1) {
				listView.setSelection(0);
			}

		}
	}

	/**
	 * Reads the listList field on every call, so it follows whichever list a new search puts in
	 * place.
	 */
	private class MyListViewAdapter extends BaseAdapter {
		private Context _context;
		private AsyncImageLoader asyncImageLoader;

		public MyListViewAdapter(Context context) {
			_context = context;
			asyncImageLoader = new AsyncImageLoader();
		}

		public int getCount() {
			return listList.size();
		}

		public Object getItem(int position) {
			return listList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the ListView passes one, so each view below is set again
			// for this position.
			if (convertView == null) {
				convertView = LayoutInflater.from(_context).inflate(
						R.layout.list_listview_item, null);
			}

			TextView vod_title = (TextView) convertView.findViewById(R.id.vod_title);
			RatingBar vod_rating = (RatingBar) convertView.findViewById(R.id.vod_rating);
			TextView vod_name = (TextView) convertView.findViewById(R.id.vod_name);
			TextView vod_year = (TextView) convertView.findViewById(R.id.vod_year);
			TextView vod_actor = (TextView) convertView.findViewById(R.id.vod_actor);
			TextView vod_status = (TextView) convertView.findViewById(R.id.vod_status);
			TextView vod_area = (TextView) convertView.findViewById(R.id.vod_area);
			TextView list_name = (TextView) convertView.findViewById(R.id.list_name);
			TextView vod_addtime = (TextView) convertView.findViewById(R.id.vod_addtime);
			TextView vod_id = (TextView) convertView.findViewById(R.id.vod_id);

			final ImageView vod_pic = (ImageView) convertView.findViewById(R.id.vod_pic);

			String img_url = listList.get(position).get("vod_pic").toString();
			// Tagging the ImageView with its URL lets the loader callback find the row by tag; if
			// the row has been recycled for another poster, the lookup finds nothing and no stale
			// image is shown.
			vod_pic.setTag(img_url);
			// posters are cached on external storage under the md5 of their URL
			String icon_name = md5(img_url);
			String icon_sd_name = "/.HeQee/qvod/" + icon_name;
			File icon_sd_file = new File(Environment.getExternalStorageDirectory(), icon_sd_name);
			if (icon_sd_file.exists()) {
				// A cached poster is decoded straight from the file, bypassing the loader.
				Bitmap bitmap = BitmapFactory.decodeFile(icon_sd_file.toString());
				vod_pic.setImageBitmap(bitmap);
			} else {
				// A non-null return is shown at once; otherwise the placeholder is shown and the
				// callback fills in the image later.
				Drawable cachedImage = asyncImageLoader.loadDrawable(img_url,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String pic_url) {
								if (imageDrawable != null) {
									ImageView imageViewByTag = (ImageView) listView.findViewWithTag(pic_url);
									if (imageViewByTag != null) {
										imageViewByTag.setImageDrawable(imageDrawable);
									}
									// Only a non-empty URL is saved, under the md5 name that the
									// file check above uses.
									if (!pic_url.equals("")) {
										String icon_name = md5(pic_url);

										Bitmap icon_draw = drawableToBitmap(imageDrawable);
										try {
											saveBitmap(icon_draw, icon_name);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						});
				if (cachedImage == null) {
					vod_pic.setImageResource(R.drawable.movie_prev_poster);
				} else {
					vod_pic.setImageDrawable(cachedImage);
				}
			}

			// Each field is read by key from the row's map, using the same keys the item click
			// handler reads.
			vod_name.setText(listList.get(position).get("vod_name").toString());
			vod_addtime.setText("更新："
					+ TimeStamp2Date(listList.get(position).get("vod_addtime").toString()));
			vod_actor.setText("主演：" + listList.get(position).get("vod_actor").toString());
			list_name.setText("类型：" + listList.get(position).get("list_name").toString());
			vod_id.setText(listList.get(position).get("vod_id").toString());

			// Every row shows the same fixed rating of 4.5 stars.
			vod_rating.setRating(4.5f);

			// An empty area is shown as unknown.
			if (listList.get(position).get("vod_area").toString().equals("")) {
				vod_area.setText("地区：未知");
			} else {
				vod_area.setText("地区："
						+ listList.get(position).get("vod_area").toString());
			}

			// A year of "0" is shown as unknown.
			if (listList.get(position).get("vod_year").toString().equals("0")) {
				vod_year.setText("未知");
			} else {
				vod_year.setText(listList.get(position).get("vod_year").toString());
			}

			// Defaults to "全集"; a non-zero vod_continu gives for example "连载至12集" for "12", and a
			// non-empty vod_title overrides both.
			String vodTitle = "全集";
			if (!listList.get(position).get("vod_continu").toString().equals("0")) {
				vodTitle = "连载至"
						+ listList.get(position).get("vod_continu").toString()
						+ "集";
			}
			if (!listList.get(position).get("vod_title").toString().equals("")) {
				vodTitle = listList.get(position).get("vod_title").toString();
			}
			vod_status.setText(Html.fromHtml("状态：" + "<font color=red>"
					+ vodTitle + "</font>"));
			vod_title.setText(vodTitle);
			// An alpha of 150 on the 0–255 scale makes the title badge background partly
			// see-through.
			vod_title.getBackground().setAlpha(150);
			vod_title.invalidate();
			return convertView;
		}
	}
	public static Intent createIntent(Context context) {
		Intent i = new Intent(context, SearchActivity.class);
		// With CLEAR_TOP, if a SearchActivity is already in the task, the activities above it are
		// cleared rather than a new one being stacked on top.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return i;
	}
}
