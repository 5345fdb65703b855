/*
 * Shows the favourites screen: a list view backed by listList through MyListViewAdapter, an action
 * bar with home, search and history actions, and a footer that asks for further pages. onCreate
 * wires the views and starts a GetListViewDataTask for page 0. Each footer click advances page and
 * starts another task, whose onPostExecute refreshes the adapter, swaps the loading panel for the
 * list and either resets or drops the footer. Tapping a row opens HomeActivity with that row's
 * channel_id and channel_name. drawableToBitmap and saveBitmap override inherited hooks that turn
 * drawables into JPEG files.
 */
package info.branerel.ka;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.feedback.UMFeedbackService;
import com.solletia.helper.AsyncImageLoader;
import com.solletia.widget.ActionBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavActivity extends BaseActivity {

	private ListView listView;
	private GridView gridView;
	private LinearLayout gridview_loading;
	private LinearLayout listview_loading;
	private LinearLayout listview_error;
	private RelativeLayout gridview_main;
	private View footerView;
	private MyListViewAdapter listViewAdapter;
	private ActionBar actionBar;
	private TextView l_loading_text;
	private TextView l_normal_text;
	private ProgressBar l_pbar;
	private int gridViewPos = 0;
	private View lastGridView;
	private List<Map<String, String>> monthList = new ArrayList<Map<String,String>>();
	/**
	 * Rows shared by the adapter, the row click handler and the size check in onPostExecute; every
	 * map must hold channel_id, and channel_name too for a row to be clickable.
	 */
	private List<Map<String, String>> listList = new ArrayList<Map<String,String>>();
	/**
	 * Zero-based page index; it is only ever incremented here, so the refresh action reloads
	 * whatever page was last requested.
	 */
	private int page = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fav);
		ShowAd();
		
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		// The home action uses createIntent, so pressing it brings an existing instance forward
		// instead of stacking a copy.
		actionBar.setHomeAction(new ActionBar.IntentAction(this, createIntent(this), R.drawable.ic_title_home_tv));
		actionBar.setTitle("收藏");
		actionBar.addAction(new SearchAction());
		actionBar.addAction(new HistoryAction());
		
		listViewAdapter = new MyListViewAdapter(this);
		listView = (ListView) this.findViewById(R.id.listView);
		gridview_loading = (LinearLayout) findViewById(R.id.gridview_loading);
		listview_loading = (LinearLayout) findViewById(R.id.listview_loading);
		listview_error = (LinearLayout) findViewById(R.id.listview_error);
		gridview_main = (RelativeLayout) findViewById(R.id.gridview_main);
		
		// The footer is inflated without a parent, and its three child views are kept in fields so
		// the click handler can switch them without new lookups.
		footerView = View.inflate(this, R.layout.listitem_loading_bar, null);
		l_pbar = (ProgressBar) footerView.findViewById(R.id.l_pbar);
		l_loading_text = (TextView) footerView.findViewById(R.id.l_loading_text);
		l_normal_text = (TextView) footerView.findViewById(R.id.l_normal_text);
		
		listView.addFooterView(footerView, null, true);
		listView.setAdapter(listViewAdapter);
		
		// A footer click switches the footer into its loading state before the next page is
		// requested, so a second click during loading is visibly pending.
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l_pbar.setVisibility(View.VISIBLE);
				l_loading_text.setVisibility(View.VISIBLE);
				l_normal_text.setVisibility(View.GONE);
				// The increment happens before the task is built, so from page 0 the first click
				// requests "1".
				page = page + 1;
				new GetListViewDataTask(String.valueOf(page)).execute();
			}
		});

		
        /**
         * 列表点击
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition returns the adapter's getItem, which is the listList map at
				// that position; a row lacking channel_id or channel_name makes toString throw a
				// NullPointerException here.
				Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);
	        	String channel_id = map.get("channel_id").toString();
	        	String channel_name = map.get("channel_name").toString();
	        	
	        	Intent intent = new Intent(FavActivity.this, HomeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("channel_id", channel_id);
				bundle.putString("channel_name", channel_name);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
        
        // First load, run after the adapter and footer are ready, requesting page "0".
        new GetListViewDataTask(String.valueOf(page)).execute();
	}
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP means that if a FavActivity already exists in the task, the
	 * activities above it are finished and it is reused.
	 */
	public static Intent createIntent(Context context) {
		Intent i = new Intent(context, FavActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return i;
	}
	
	/**
	 * 创建menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * menu监听
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unlisted menu ids fall through to default and are left to the superclass.
		switch (item.getItemId()) {
		case R.id.mainMenuXad:
			startActivity(new Intent(this, XadActivity.class));
			break;
		case R.id.mainMenuFeedback:
			UMFeedbackService.openUmengFeedbackSDK(this);
			break;
		case R.id.mainMenuAbout:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		default:
			break;
		}
		// The superclass result is returned even for handled items, so its own handling still
		// runs.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * actionbar
	 *
	 */
	private class RefreshAction implements ActionBar.Action {
		@Override
		public int getDrawable() {
			return R.drawable.ic_refresh;
		}

		@Override
		public void performAction(View view) {
			// Hides both content areas behind their loading panels before reloading the current
			// page unchanged.
			gridview_loading.setVisibility(View.VISIBLE);
			gridview_main.setVisibility(View.GONE);
			
			listview_error.setVisibility(View.GONE);
			listview_loading.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			
			new GetListViewDataTask(String.valueOf(page)).execute();
		}
	}
	
	private class FavAction implements ActionBar.Action {
		@Override
		public int getDrawable() {

			return R.drawable.ic_fav;
		}

		@Override
		public void performAction(View view) {
			// Opens a new FavActivity without CLEAR_TOP, so each press stacks another copy.
			Intent intent = new Intent();
			intent.setClass(FavActivity.this, FavActivity.class);
			startActivity(intent);
		}
	}
	
	private class HistoryAction implements ActionBar.Action {
		@Override
		public int getDrawable() {
			return R.drawable.ic_history;
		}

		@Override
		public void performAction(View view) {
			Toast.makeText(FavActivity.this, "History", Toast.LENGTH_LONG).show();
		}
	}
	
	private class SearchAction implements ActionBar.Action {
		@Override
		public int getDrawable() {
			return R.drawable.ic_search;
		}

		@Override
		public void performAction(View view) {
			Intent intent = new Intent();
			intent.setClass(FavActivity.this, SearchActivity.class);
			startActivity(intent);
		}
	}
	
	private class FeedBackAction implements ActionBar.Action {
		@Override
		public int getDrawable() {

			return R.drawable.ic_compose;

		}

		@Override
		public void performAction(View view) {
			UMFeedbackService.openUmengFeedbackSDK(FavActivity.this);
		}
	}
	
	/**
	 * listview异步加载(channel)
	 */
	private class GetListViewDataTask extends AsyncTask<Void, Void, String> {
		
		private String _month;
		private String _page;
		
		/**
		 * Keeps the page number exactly as the caller formatted it, for example "1".
		 */
		public GetListViewDataTask(String page) {
			_page = page;
		}
		
		@Override
        protected String doInBackground(Void... params) {  
            return null;  
		}
		
		@Override
        protected void onPostExecute(String result) {  
            super.onPostExecute(result);
            // Runs on the UI thread after the background step, so the adapter rereads listList
            // here before the list is shown.
            listViewAdapter.notifyDataSetChanged();
            
            listview_loading.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // More than 100 rows ends paging by removing the footer: 101 rows drops it, while
            // exactly 100 keeps it and resets it to its idle text.
            if(listList.size() > 100){
            	//remove footers
            	listView.removeFooterView(footerView);
            }else{
            	// These are the same views cached in l_pbar, l_loading_text and l_normal_text,
            	// looked up again through the footer.
            	footerView.findViewById(R.id.l_pbar).setVisibility(View.GONE);
    			footerView.findViewById(R.id.l_loading_text).setVisibility(View.GONE);
    			footerView.findViewById(R.id.l_normal_text).setVisibility(View.VISIBLE);
            }
            
            // Only the first page scrolls the list back to the top; later pages keep the current
            // position.
            if(page == 0){
            	listView.setSelection(0);
            }
        }
	}

	/**
	 * Uses the drawable's intrinsic size, so a drawable reporting -1 (no intrinsic size) makes
	 * createBitmap throw. Opaque drawables get RGB_565 at 2 bytes per pixel; anything else gets
	 * ARGB_8888 at 4 bytes to keep alpha, so a 100x100 translucent icon takes 40000 bytes.
	 */
	@Override
	public Bitmap drawableToBitmap(Drawable drawable) { // drawable 转换成 bitma
		int width = drawable.getIntrinsicWidth(); // 取 drawable 的长宽
		int height = drawable.getIntrinsicHeight();
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565; // 取 drawable 的颜色格式
		Bitmap bitmap = Bitmap.createBitmap(width, height, config); // 建立对应 bitmap
		Canvas canvas = new Canvas(bitmap); // 建立对应 bitmap 的 画布
		// draw paints inside the current bounds, so they must be set to the full bitmap first or
		// the output may be blank or clipped.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas); // 把 drawable 内容画到画布中
		return bitmap;
	}
	
	@Override
	public void saveBitmap(Bitmap bm, String bitName) throws IOException {
	    // Writes the whole of bm as a JPEG to a hidden channel directory on external storage,
	    // named bitName.
	    Bitmap thumb = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight());
	    File dir = new File(Environment.getExternalStorageDirectory(), "/.Norvik/qvod/channel");
        if (!dir.exists()) {
            // mkdirs also creates missing parents; its result is not checked, so a failure shows
            // up as an IOException when the file is opened.
            dir.mkdirs();
        }
	    File file = new File(dir + "/" + bitName);
	    // If the file already exists createNewFile just returns false and the stream below
	    // truncates it.
	    file.createNewFile();
	    FileOutputStream fOut = new FileOutputStream(file);
		// Quality 100 is the highest JPEG setting; JPEG keeps no alpha, so transparent pixels are
		// not preserved.
		try {
			thumb.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
		} finally {
			fOut.close();
		}
    }
	
	/**
	 * listview
	 *
	 */
	private class MyListViewAdapter extends BaseAdapter {
		
		/**
		 * Used only to inflate row layouts in getView.
		 */
		private Context _context;
		@SuppressWarnings("unused")
		private AsyncImageLoader asyncImageLoader;

		public MyListViewAdapter(Context context) {
			_context = context;
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			return listList.size();
		}

		@Override
		public Object getItem(int position) {
			return listList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return  position;
		}

		/**
		 * Reuses convertView when the list passes one back, inflating fav_listview_item only for
		 * new rows. The row's channel_id value is written into the channel_id text view, and its
		 * channel_name, if any, into the channel_name view.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		        if (convertView == null) {  
		            convertView = LayoutInflater.from(_context).inflate(R.layout.fav_listview_item, null);  
		        }  
		        TextView channel_name = (TextView)convertView.findViewById(R.id.channel_name);
		        TextView channel_id = (TextView)convertView.findViewById(R.id.channel_id);
		        channel_id.setText(listList.get(position).get("channel_id").toString());
		        channel_name.setText(listList.get(position).get("channel_name"));
		        return convertView;
		}

	}
}
