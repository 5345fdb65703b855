/*
 * Shows one video's details from the launching intent's extras and loads its poster from a file
 * cache on external storage, or over the network on a cache miss. A background task then fetches
 * the episode links and lists them under two source tabs. The three tab headers switch between the
 * QVOD list, the BDHD list and the description panel. They do this by pointing the shared field
 * listList at one list and setting type, and the adapter reads both on every redraw. DetailTask
 * fills listQvod and listBdhd from the fetched JSON and picks the starting tab, while the refresh
 * action swaps in new lists and starts another task. Tapping a row hands its url to an external
 * app, or offers a download when that app is missing.
 */
package info.branerel.ka;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.solletia.helper.AsyncImageLoader;
import com.solletia.parse.QvodParse;
import com.solletia.widget.ActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends BaseActivity {
	
	// 影片信息
	private String vod_id, vod_name, vod_year, vod_actor, vod_area, list_name, vod_addtime, vod_continu, vod_pic, vod_title;
	
	private TextView tv_vod_name, tv_vod_year, tv_vod_status, tv_vod_actor, tv_vod_area, tv_list_name, tv_vod_addtime, tv_vod_desc;
	private ImageView iv_vod_pic = null;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

    private LinearLayout detail_qvod_title, detail_bdhd_title;
    private TextView detail_desc_title;
    
    private ListView listView;
    private LinearLayout listview_loading, listview_layout;
    private LinearLayout desc_layout;
    private MyListViewAdapter listViewAdapter;
    		
	/**
	 * The list the adapter currently shows; it aliases listQvod or listBdhd, except right after a
	 * refresh when it is a fresh empty list.
	 */
	private List<Map<String, String>> listList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> listQvod = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> listBdhd = new ArrayList<Map<String, String>>();
	/**
	 * Either QVOD or BDHD; it picks the row icon in getView and how a row tap launches playback,
	 * so it must always match the list listList points at.
	 */
	private String type = QVOD;

	private TextView qvod_count, bdhd_count;
	/**
	 * The last fetched detail JSON, written on the background thread in doInBackground and read on
	 * the main thread in onPostExecute.
	 */
	JSONObject detail;
		
	private ActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		
		// 读取影片信息
		Bundle bundle = this.getIntent().getExtras();
		// Every extra is read as a String. vod_area, vod_year, vod_continu and vod_title are later
		// compared with equals, so the caller must supply all four or onCreate throws
		// NullPointerException.
		vod_id = bundle.getString("vod_id");
		vod_name = bundle.getString("vod_name");
		vod_year = bundle.getString("vod_year");
		vod_actor = bundle.getString("vod_actor");
		vod_area = bundle.getString("vod_area");
		list_name = bundle.getString("list_name");
		vod_addtime = bundle.getString("vod_addtime");
		vod_continu = bundle.getString("vod_continu");
		vod_title =  bundle.getString("vod_title");
		vod_pic = bundle.getString("vod_pic");

		tv_vod_name = (TextView)findViewById(R.id.vod_name);
		tv_vod_year = (TextView) findViewById(R.id.vod_year);
		tv_vod_actor = (TextView) findViewById(R.id.vod_actor);
		tv_vod_status = (TextView) findViewById(R.id.vod_status);
		tv_vod_area = (TextView) findViewById(R.id.vod_area);
		tv_list_name = (TextView) findViewById(R.id.list_name);
		tv_vod_addtime = (TextView) findViewById(R.id.vod_addtime);
		tv_vod_desc = (TextView) findViewById(R.id.vod_desc);
		
		iv_vod_pic = (ImageView)findViewById(R.id.vod_pic);
		
		qvod_count = (TextView) findViewById(R.id.qvod_count);
		bdhd_count = (TextView) findViewById(R.id.bdhd_count);

		
		Bitmap bitmap = null;
        // The cache file is named by the md5 of the poster URL under a fixed folder on external
        // storage. The callback below hashes pic_url the same way before calling saveBitmap.
        String icon_name = this.md5(vod_pic);            
		String icon_sd_name = "/.HeQee/qvod/" + icon_name;            
		File icon_sd_file = new File(Environment.getExternalStorageDirectory(), icon_sd_name);        
		if(icon_sd_file.exists()){
	    	bitmap = BitmapFactory.decodeFile(icon_sd_file.toString());
	    	iv_vod_pic.setImageBitmap(bitmap);
	    }else{
	    	// 异步加载海报，加载完成后缓存到SD卡
	    	Drawable cachedImage = asyncImageLoader.loadDrawable(vod_pic, new AsyncImageLoader.ImageCallback() {
	    		@Override
	    		public void imageLoaded(Drawable imageDrawable, String pic_url) {
	    			// A null drawable means the load produced nothing, so the placeholder set
	    			// below stays in place.
	    			if (imageDrawable != null) {
	    				iv_vod_pic.setImageDrawable(imageDrawable);
	    				// An empty pic_url is not hashed or saved, so no cache file is written for
	    				// a blank URL.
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
	    	// A null return from loadDrawable shows the placeholder poster until imageLoaded
	    	// replaces it; a non-null return is shown at once.
	    	if (cachedImage == null) {
	    		iv_vod_pic.setImageResource(R.drawable.movie_prev_poster);
	    	}
	    	else {
	    		iv_vod_pic.setImageDrawable(cachedImage);
	    	}
	    }

		
		tv_vod_name.setText(vod_name);
		tv_vod_actor.setText("主演：" + vod_actor);
		tv_list_name.setText("类型：" + list_name);
		tv_vod_addtime.setText("更新：" + TimeStamp2Date(vod_addtime));
		if (vod_area.equals("")) {
			tv_vod_area.setText("地区：未知");
		}
		else {
			tv_vod_area.setText("地区：" + vod_area);
		}
		// A year of "0" stands for an unknown year, just as an empty area does above.
		if (vod_year.equals("0")) {
			tv_vod_year.setText("年份：未知");
		}
		else {
			tv_vod_year.setText("年份：" + vod_year);
		}
		// The status starts as the full-set label. A nonzero vod_continu switches it to the serial
		// count, and any non-empty vod_title overrides both; e.g. vod_continu "12" with vod_title
		// "" gives the count text for 12.
		String title = "全集";
		if (!vod_continu.equals("0")) {
			title = "连载至" + vod_continu +"集";
		}
		if (!vod_title.equals("")) {
			title = vod_title;
		}
		// Html.fromHtml renders the font tag, so only the title part of the status appears in red.
		tv_vod_status.setText(Html.fromHtml("状态：" + "<font color=red>" + title + "</font>"));

		detail_qvod_title = (LinearLayout) findViewById(R.id.detail_qvod_title);
        detail_bdhd_title = (LinearLayout) findViewById(R.id.detail_bdhd_title);
        detail_desc_title = (TextView) findViewById(R.id.detail_desc_title);
        listView = (ListView) findViewById(R.id.listView);
        listview_loading = (LinearLayout) findViewById(R.id.listview_loading);
        desc_layout = (LinearLayout) findViewById(R.id.desc_layout);
        listview_layout = (LinearLayout) findViewById(R.id.listview_layout);
		
		actionBar = (ActionBar) findViewById(R.id.actionbar);
        // The home action uses createIntent, so pressing it returns to MainActivity rather than
        // stacking a new copy.
        actionBar.setHomeAction(new ActionBar.IntentAction(this, createIntent(this), R.drawable.ic_title_home_tv));
        actionBar.setTitle(vod_name);
        actionBar.addAction(new RefreshAction());
        
        // The adapter is bound while listList is still empty; rows appear only after DetailTask
        // fills the lists and notifies.
        listViewAdapter = new MyListViewAdapter(this);
        listView.setAdapter(listViewAdapter);
        
        
        // listList and type are both set before notifyDataSetChanged, because getView reads both;
        // changing them after the notify would draw rows with the wrong icon until the next
        // redraw.
        detail_bdhd_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                detail_bdhd_title.setBackgroundResource(R.color.res_title_1);
                detail_qvod_title.setBackgroundResource(R.color.res_title_2);
                detail_desc_title.setBackgroundResource(R.color.res_title_2);
                desc_layout.setVisibility(View.GONE);
                listview_layout.setVisibility(View.VISIBLE);
                
                listList = listBdhd;
            	type = BDHD;
            	listViewAdapter.notifyDataSetChanged();
                listView.setSelection(0);
            }
        });
        
        
        detail_qvod_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                detail_qvod_title.setBackgroundResource(R.color.res_title_1);
                detail_bdhd_title.setBackgroundResource(R.color.res_title_2);
                detail_desc_title.setBackgroundResource(R.color.res_title_2);
                desc_layout.setVisibility(View.GONE);
                listview_layout.setVisibility(View.VISIBLE);
                
                listList = listQvod;
            	type = QVOD;
            	listViewAdapter.notifyDataSetChanged();
                listView.setSelection(0);
            }
        });
        
        // Only visibility and highlights change here. listList and type keep their last values, so
        // reopening a list tab redraws the same source.
        detail_desc_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                detail_bdhd_title.setBackgroundResource(R.color.res_title_2);
                detail_qvod_title.setBackgroundResource(R.color.res_title_2);
                detail_desc_title.setBackgroundResource(R.color.res_title_1);
                listview_layout.setVisibility(View.GONE);
                desc_layout.setVisibility(View.VISIBLE);
            }
        });
        
        
        // type picks the branch, and checkPrograme decides between launching and offering a
        // download. For QVOD the decrypted string becomes the Intent action and the row url is
        // sent with a video MIME type. For BDHD the decrypted string is prefixed to the url to
        // form the data Uri, with no action set.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                try{
                	String intent;
                	// 快播
                	if (DetailActivity.this.type.equals(QVOD)) {
                		if (checkPrograme(new String(mcrypt.decrypt("7826bce7e1e951c6ae5f549b6ed5e264")).trim())) {
                			// getItemAtPosition returns the adapter's getItem value, the row's
                			// map; the cast to Map of String to Object is unchecked but only get
                			// and toString are used.
                			String url = ((Map<String, Object>) parent.getItemAtPosition(position)).get("url").toString();
	                		intent = new String(mcrypt.decrypt("9d6fc547090e358f2f857b966301f71d2be3e8172c7e7c3f98dc2c26d85f676c")).trim();
	                		Intent playIntent = new Intent(intent);
	                    	playIntent.setDataAndType(Uri.parse(url),"video/*");
	                    	startActivity(playIntent);
	                	}
	                	else {
	                		AlertDialog.Builder dialog_exit = new AlertDialog.Builder(DetailActivity.this);
     				
		                    dialog_exit.setTitle("安装快播");
		                    dialog_exit.setMessage("您的设备还没有安装快播，请先下载安装。");
		                    
		                    // The positive button opens the download page with ACTION_VIEW, which
		                    // a browser normally handles; the dialog has no negative button, so it
		                    // is dismissed with back or an outside tap.
		                    dialog_exit.setPositiveButton("下载安装", new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int which) {
		                        	Intent localIntent = new Intent("android.intent.action.VIEW");
									Uri localUri = Uri.parse("http://dl.kuaibo.com/android/QvodPlayer.apk");
									localIntent.setData(localUri);
									startActivity(localIntent);
		                        }
		                    }).create();
		                    dialog_exit.show();
		                    
	                	}
                	}
                	// 百度影音
                	if (DetailActivity.this.type.equals(BDHD)) {
                		if (checkPrograme(new String(mcrypt.decrypt("01852574a5ef9b2206b88fcf4a9c3950")).trim())) {
                			intent = new String(mcrypt.decrypt("68b2e82c166dcbd9794da68cff902342")).trim();
	                		String url = ((Map<String, Object>) parent.getItemAtPosition(position)).get("url").toString();
	                		Intent localIntent = new Intent();
	                		Uri localUri = Uri.parse(intent + url); 
	                		localIntent.setData(localUri);
	                		startActivity(localIntent);
	                	}
	                	else {
	                		AlertDialog.Builder dialog_exit = new AlertDialog.Builder(DetailActivity.this);
     				
		                    dialog_exit.setTitle("安装百度影音");
		                    dialog_exit.setMessage("您的设备还没有安装百度影音，请先下载安装。");
		                    
		                    dialog_exit.setPositiveButton("下载安装", new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int which) {
		                        	Intent localIntent = new Intent("android.intent.action.VIEW");
									Uri localUri = Uri.parse("http://dl.guanying.com/down.php?path=bdvideo");
									localIntent.setData(localUri);
									startActivity(localIntent);
		                        }
		                    }).create();
		                    dialog_exit.show();
		                    
	                	}
                	}
                	
                	
                	
                }catch (Exception e){
                	// Any exception here, including ActivityNotFoundException when no app accepts
                	// the intent, is printed and the tap has no visible effect.
                	e.printStackTrace();
                }
            }
        });
		// The first load starts only after every view and listener is set up, because
		// onPostExecute updates those views.
		new DetailTask().execute();
		
	}
	
	private class DetailTask extends AsyncTask<String, Integer, String> {
		
		// The list this load fills: a refresh replaces the lists, and an earlier load is then
		// dropped.
		private List<Map<String, String>> _list = listQvod;
		
		/**
		 * The params and the returned value are unused; the result travels through the shared
		 * field detail.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				detail = QvodParse.detail(vod_id);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed fetch shows no older data: the lists stay empty and the notice shows.
				detail = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// This is a reference comparison. _list captured listQvod when the task was created,
			// so once performAction assigns a new listQvod the check fails and this result is
			// ignored while the newer task updates the views.
			if (_list != listQvod) {
				return;
			}
			
			try {
				if (detail != null) {
					// The description plus QVOD parse and the BDHD parse are in separate try
					// blocks joined by finally. A JSONException in the first block still lets BDHD
					// parse, and entries already added stay; e.g. if the third QVOD entry lacks
					// url, listQvod keeps the first two.
					try {
						// 剧情
						tv_vod_desc.setText(Html.fromHtml(detail.getString("vod_content")));
						// 快播
						JSONArray json_array_qvod = detail.getJSONObject("vod_url").getJSONArray(QVOD);
						for (int i = 0; i < json_array_qvod.length(); i++) {
							JSONObject obj=(JSONObject)json_array_qvod.opt(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("name", obj.getString("name"));
							map.put("url", obj.getString("url"));
							listQvod.add(map);
						}
					}
					catch (JSONException e) {
					}
					finally {
						// 百度
						try {
							JSONArray json_array_bdhd = detail.getJSONObject("vod_url").getJSONArray(BDHD);
							for (int i = 0; i < json_array_bdhd.length(); i++) {
								JSONObject obj=(JSONObject)json_array_bdhd.opt(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("name", obj.getString("name"));
								map.put("url", obj.getString("url"));
								listBdhd.add(map);
							}
						}
						catch (JSONException e) {
						}
					}
				} else {
					// With no detail, both lists stay empty and only a short notice is shown; the
					// finally below still updates the views.
					Toast.makeText(getApplicationContext(), R.string.notice, Toast.LENGTH_SHORT).show();
				}
			}
			finally{
				// This runs however the block above ends. QVOD is the default start, but an empty
				// QVOD list falls back to BDHD and highlights its tab even if BDHD is empty too;
				// the counts then read e.g. "(0)" and "(3)".
				listList = listQvod;
				if (listList.size() == 0) {
					listList = listBdhd;
					type = BDHD;
					detail_bdhd_title.setBackgroundResource(R.color.res_title_1);
	                detail_qvod_title.setBackgroundResource(R.color.res_title_2);
	                detail_desc_title.setBackgroundResource(R.color.res_title_2);
				}
				qvod_count.setText("(" + listQvod.size() + ")");
				bdhd_count.setText("(" + listBdhd.size() + ")");
				// The list panel is always shown and the loading indicator hidden, so the view
				// never stays on the spinner after a load finishes.
				desc_layout.setVisibility(View.GONE);
				listview_layout.setVisibility(View.VISIBLE);
				listViewAdapter.notifyDataSetChanged();
				listview_loading.setVisibility(View.GONE);
			}
			
		}
		
		
	}
	

	
	
	/**
	 * Reads the outer fields listList and type on every call instead of holding its own data, so
	 * switching tabs needs only notifyDataSetChanged.
	 */
	private class MyListViewAdapter extends BaseAdapter {

        private Context _context;

        public MyListViewAdapter(Context context) {
            _context = context;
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
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused and only its texts and icon are reset; inflating with
            // a null parent drops the layout params of the item's root.
            if (convertView == null) {
                convertView = LayoutInflater.from(_context).inflate(R.layout.detail_listview_item, null);
            }
            TextView name = (TextView) convertView
                    .findViewById(R.id.name);
            TextView url = (TextView) convertView
                    .findViewById(R.id.url);
            ImageView icon = (ImageView) convertView
                    .findViewById(R.id.icon);
            
            if (DetailActivity.this.type.equals(QVOD)){
            	icon.setImageResource(R.drawable.qvod);
            }
            else if (DetailActivity.this.type.equals(BDHD)){
            	icon.setImageResource(R.drawable.bdhd);
            }
            
            // Each map must hold both name and url keys; DetailTask always puts both, so any row
            // it builds satisfies this.
            name.setText(listList.get(position).get("name").toString());
            url.setText(listList.get(position).get("url").toString());
            
            return convertView;
        }
    }
	
	
	private class PopAdTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Reads the config parameter stored under offer_switcher_key through MobclickAgent,
			// keeps it in the field offer_switcher and passes it to onPostExecute.
			offer_switcher = MobclickAgent.getConfigParams(getApplicationContext(), offer_switcher_key);
			return offer_switcher;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!result.equals("off")) {
				result.equals("");
			}
			super.onPostExecute(result);
		}
	}
	
	
	@Override
    protected void onResume() {
        super.onResume();
    }
    
	
	private class RefreshAction implements ActionBar.Action {

        @Override
        public int getDrawable() {
            return R.drawable.ic_refresh;
        }

        @Override
        public void performAction(View view) {
        	// type and the highlighted tab must be reset together with the lists, or getView would
        	// draw BDHD icons over a list that onPostExecute may reset to QVOD.
        	type = QVOD;
        	detail_qvod_title.setBackgroundResource(R.color.res_title_1);
        	detail_bdhd_title.setBackgroundResource(R.color.res_title_2);
        	detail_desc_title.setBackgroundResource(R.color.res_title_2);
			// The spinner is shown and both panels hidden until the new task's onPostExecute
			// reveals the list again.
			listview_loading.setVisibility(View.VISIBLE);
	        desc_layout.setVisibility(View.GONE);
	        listview_layout.setVisibility(View.GONE);
	        // All three lists are replaced with new objects before the task starts. This drops any
	        // alias that listList still holds to an old list, so the reload cannot append to stale
	        // entries. The type and the highlighted tab are reset to QVOD, the default that
	        // onPostExecute applies.
	        listList = new ArrayList<Map<String, String>>();
			listQvod = new ArrayList<Map<String, String>>();
			listBdhd = new ArrayList<Map<String, String>>();
			// Each refresh starts a new task without cancelling the previous one; the reference
			// check in onPostExecute keeps an older task from touching the new lists.
			new DetailTask().execute();
        }
    }
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the front and finishes the
	 * activities above it in the task, instead of opening another copy.
	 */
	public static Intent createIntent(Context context) {
        Intent i = new Intent(context, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }
	
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
	
	
	/**
	 * Its action only shows a toast and changes no stored state.
	 */
	protected class AddFavAction implements ActionBar.Action {
		 
        @Override
        public int getDrawable() {
            return R.drawable.ic_fav;
        }
 
        @Override
        public void performAction(View view) {
            Toast.makeText(getApplicationContext(), "添加收藏", 2000).show();
        }
 
    }

}
