/*
 * Shows the history screen, structured like the favourites screen: a list view backed by listList
 * through MyListViewAdapter, an action bar with home, search and favourites actions, and a footer
 * requesting further pages. onCreate wires the views and starts a GetListViewDataTask for page 0.
 * Footer clicks advance page and start another task whose onPostExecute refreshes the adapter and
 * updates the footer. A row tap opens HomeActivity with the row's channel_id and channel_name, and
 * the drawable and bitmap helpers override inherited hooks for writing JPEG files.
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

public class HistoryActivity extends BaseActivity {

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
	 * Backing rows for the adapter, the click handler and the paging check; each map needs
	 * channel_id, plus channel_name for clicks to work.
	 */
	private List<Map<String, String>> listList = new ArrayList<Map<String,String>>();
	/**
	 * Page counter starting at 0; only incremented, so a refresh repeats the most recent page.
	 */
	private int page = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		ShowAd();
		
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		// Home goes through createIntent, reusing an existing history screen rather than adding
		// another.
		actionBar.setHomeAction(new ActionBar.IntentAction(this, createIntent(this), R.drawable.ic_title_home_tv));
		actionBar.setTitle("历史记录");
		actionBar.addAction(new SearchAction());
		// The favourites action replaces the history action that the favourites screen shows, so
		// each screen links to the other.
		actionBar.addAction(new FavAction());
		
		listViewAdapter = new MyListViewAdapter(this);
		listView = (ListView) this.findViewById(R.id.listView);
		gridview_loading = (LinearLayout) findViewById(R.id.gridview_loading);
		listview_loading = (LinearLayout) findViewById(R.id.listview_loading);
		listview_error = (LinearLayout) findViewById(R.id.listview_error);
		gridview_main = (RelativeLayout) findViewById(R.id.gridview_main);
		
		// Inflated with no parent; the child views are cached so the click handler toggles them
		// directly.
		footerView = View.inflate(this, R.layout.listitem_loading_bar, null);
		l_pbar = (ProgressBar) footerView.findViewById(R.id.l_pbar);
		l_loading_text = (TextView) footerView.findViewById(R.id.l_loading_text);
		l_normal_text = (TextView) footerView.findViewById(R.id.l_normal_text);
		
		listView.addFooterView(footerView, null, true);
		listView.setAdapter(listViewAdapter);
		
		// Each footer click first shows the spinner and loading text, hiding the normal text, then
		// asks for the next page.
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l_pbar.setVisibility(View.VISIBLE);
				l_loading_text.setVisibility(View.VISIBLE);
				l_normal_text.setVisibility(View.GONE);
				// Incremented before the request, so the first click asks for page "1".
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
				// The item comes from getItem, so it is the listList map at this position; missing
				// channel_id or channel_name causes a NullPointerException.
				Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);
	        	String channel_id = map.get("channel_id").toString();
	        	String channel_name = map.get("channel_name").toString();
	        	
	        	Intent intent = new Intent(HistoryActivity.this, HomeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("channel_id", channel_id);
				bundle.putString("channel_name", channel_name);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
        
        // Initial request for page "0", made once the list and footer are set up.
        new GetListViewDataTask(String.valueOf(page)).execute();
	}
	
	/**
	 * With FLAG_ACTIVITY_CLEAR_TOP an existing HistoryActivity in the task is brought forward and
	 * everything above it is finished.
	 */
	public static Intent createIntent(Context context) {
		Intent i = new Intent(context, HistoryActivity.class);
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
		// Always defers to the superclass result, even after starting an activity or the feedback
		// screen.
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
			// Shows the loading panels and hides content before reloading, leaving page as it is.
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
			// Starts FavActivity with a plain intent, so the favourites screen is stacked on top
			// of history.
			Intent intent = new Intent();
			intent.setClass(HistoryActivity.this, FavActivity.class);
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
			Toast.makeText(HistoryActivity.this, "History", Toast.LENGTH_LONG).show();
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
			intent.setClass(HistoryActivity.this, SearchActivity.class);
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
			UMFeedbackService.openUmengFeedbackSDK(HistoryActivity.this);
		}
	}
	
	/**
	 * listview异步加载(channel)
	 */
	private class GetListViewDataTask extends AsyncTask<Void, Void, String> {
		
		private String _month;
		private String _page;
		
		public GetListViewDataTask(String page) {
			// Stores the page string unchanged for this task.
			_page = page;
		}
		
		@Override
        protected String doInBackground(Void... params) {  
            return null;  
		}
		
		@Override
        protected void onPostExecute(String result) {  
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, so notifying the adapter here is allowed and
            // makes it reread listList.
            listViewAdapter.notifyDataSetChanged();
            
            listview_loading.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Above 100 rows the footer is removed and no more pages can be requested; at 100 or
            // fewer it returns to its idle state.
            if(listList.size() > 100){
            	//remove footers
            	listView.removeFooterView(footerView);
            }else{
            	footerView.findViewById(R.id.l_pbar).setVisibility(View.GONE);
    			footerView.findViewById(R.id.l_loading_text).setVisibility(View.GONE);
    			footerView.findViewById(R.id.l_normal_text).setVisibility(View.VISIBLE);
            }
            
            // Scrolls to the top only while the first page is shown.
            if(page == 0){
            	listView.setSelection(0);
            }
        }
	}

	/**
	 * Builds a bitmap at the drawable's intrinsic size, choosing RGB_565 for opaque drawables and
	 * ARGB_8888 otherwise; a missing intrinsic size (-1) makes createBitmap throw.
	 */
	@Override
	public Bitmap drawableToBitmap(Drawable drawable) { // drawable 转换成 bitma
		int width = drawable.getIntrinsicWidth(); // 取 drawable 的长宽
		int height = drawable.getIntrinsicHeight();
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565; // 取 drawable 的颜色格式
		Bitmap bitmap = Bitmap.createBitmap(width, height, config); // 建立对应 bitmap
		Canvas canvas = new Canvas(bitmap); // 建立对应 bitmap 的 画布
		// Bounds must cover the whole bitmap before drawing, since draw paints only within them.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas); // 把 drawable 内容画到画布中
		return bitmap;
	}
	
	/**
	 * Saves a full-size bitmap of bm as bitName in a hidden channel directory on external storage.
	 */
	@Override
	public void saveBitmap(Bitmap bm, String bitName) throws IOException {
	    Bitmap thumb = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight());
	    File dir = new File(Environment.getExternalStorageDirectory(), "/.Norvik/qvod/channel");
        if (!dir.exists()) {
            // Creates any missing parent directories; a failure surfaces later when the output
            // stream is opened.
            dir.mkdirs();
        }
	    File file = new File(dir + "/" + bitName);
	    // An existing file is kept by createNewFile and then overwritten by the stream.
	    file.createNewFile();
	    FileOutputStream fOut = new FileOutputStream(file);
		// JPEG at maximum quality 100; any alpha channel is dropped.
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
		 * Context used to inflate rows.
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
		 * Inflates history_listview_item only when no recycled view is supplied. It shows the
		 * row's channel_id in the channel_id text view and its channel_name, if any, in the
		 * channel_name view.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		        if (convertView == null) {  
		            convertView = LayoutInflater.from(_context).inflate(R.layout.history_listview_item, null);  
		        }  
		        TextView channel_name = (TextView)convertView.findViewById(R.id.channel_name);
		        TextView channel_id = (TextView)convertView.findViewById(R.id.channel_id);
		        channel_id.setText(listList.get(position).get("channel_id").toString());
		        channel_name.setText(listList.get(position).get("channel_name"));
		        return convertView;
		}

	}
}
