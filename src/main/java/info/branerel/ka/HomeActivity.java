/*
 * Shows a paged list of videos for one category, whose id, name and total count arrive as intent
 * extras, and opens DetailActivity for a tapped row. GetListViewDataTask fetches each page off the
 * UI thread into its own rows and then appends them to listList, the shared list that
 * MyListViewAdapter reads. A tap on the footer view bumps page and fetches the next page, and
 * RefreshAction swaps in a new list and restarts at page 1. The footer is dropped once listList
 * holds at least count items. Poster images come from a file on external storage named by md5 of
 * the URL, or else from AsyncImageLoader, whose callback finds the row by its tag and passes the
 * image to saveBitmap under that same name.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.feedback.UMFeedbackService;
import com.solletia.helper.AsyncImageLoader;
import com.solletia.parse.QvodParse;
import com.solletia.widget.ActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * md5, TimeStamp2Date, drawableToBitmap and saveBitmap are called unqualified here and are
 * inherited from BaseActivity.
 */
public class HomeActivity extends BaseActivity {

    private ActionBar actionBar;
    private TextView countText;
    private ListView listView;
    private LinearLayout listview_loading;
    private LinearLayout listview_error;
    private MyListViewAdapter listViewAdapter;
    /**
     * Every row map is read by key in getView and in the item click handler, so each must hold all
     * the vod_* keys and list_name; a missing key makes toString throw NullPointerException.
     */
    private List<Map<String, String>> listList = new ArrayList<Map<String, String>>();
    /**
     * The 1-based number of the last page requested. A footer tap raises it before the request, a
     * failed load lowers it again, and a refresh resets it to 1.
     */
    private int page = 1;
    private String list_id;
    private String list_name;
    /**
     * The total item count, kept as a string and parsed with Integer.parseInt in onPostExecute, so
     * a missing or non-numeric value throws NumberFormatException there.
     */
    private String count;
    private View footerView;
    private ProgressBar l_pbar;
    private TextView l_loading_text;
    private TextView l_normal_text;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The launching intent must carry extras; with none, getExtras returns null and the
        // getString calls below throw.
        Bundle mBundle = getIntent().getExtras();
        list_id = mBundle.getString("list_id");
        list_name = mBundle.getString("list_name");
        count = mBundle.getString("count");

        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(list_name);
        actionBar.setHomeAction(new ActionBar.IntentAction(this, MainActivity.createIntent(this), R.drawable.ic_title_home_tv));
        actionBar.addAction(new SearchAction());
        actionBar.addAction(new RefreshAction());
        actionBar.addAction(new FeedBackAction());

        listViewAdapter = new MyListViewAdapter(this);
        countText = (TextView) findViewById(R.id.count);
        countText.setText("本栏目共" + count + "部影片");

        listView = (ListView) findViewById(R.id.listView);
        listview_loading = (LinearLayout) findViewById(R.id.listview_loading);
        listview_error = (LinearLayout) findViewById(R.id.listview_error);
        // Inflated once and kept for the activity's life; onPostExecute removes and re-adds this
        // same view, and the references to its children stay valid.
        footerView = View.inflate(HomeActivity.this, R.layout.listitem_loading_bar, null);
        l_pbar = (ProgressBar) footerView.findViewById(R.id.l_pbar); // 取得加载进度条
        l_loading_text = (TextView) footerView.findViewById(R.id.l_loading_text); // 取得提示文字
        l_normal_text = (TextView) footerView.findViewById(R.id.l_normal_text); // 取得提示文字
        // The footer is added before setAdapter, which is the order older Android versions need
        // for footers.
        listView.addFooterView(footerView, null, true);
        listView.setAdapter(listViewAdapter);
        // Puts the footer into its loading state and then requests the next page; for example,
        // after page 1 has loaded, a tap fetches page "2".
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                l_pbar.setVisibility(View.VISIBLE);
                l_loading_text.setVisibility(View.VISIBLE);
                l_normal_text.setVisibility(View.GONE);
                page = page + 1;
                new GetListViewDataTask(String.valueOf(page)).execute();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no header views, position is the index into listList, so the item is one of
                // its row maps.
                Map<String, String> m = (Map<String, String>) parent.getItemAtPosition(position);
                // Each key must be present in the map, or toString throws before DetailActivity
                // starts.
                String vod_id = m.get("vod_id").toString();
                String vod_name = m.get("vod_name").toString();
                String vod_year = m.get("vod_year").toString();
                String vod_actor = m.get("vod_actor").toString();
                String vod_area = m.get("vod_area").toString();
                String list_name = m.get("list_name").toString();
                String vod_addtime = m.get("vod_addtime").toString();
                String vod_continu = m.get("vod_continu").toString();
                String vod_title = m.get("vod_title").toString();
                String vod_pic = m.get("vod_pic").toString();
                Intent intent = new Intent(HomeActivity.this, DetailActivity.class);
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

        // The first load asks for page 1 while the loading panel is shown.
        new GetListViewDataTask(String.valueOf(page)).execute();
    }

    /**
     * Loads one page of items for list_id in the background, then adds it to listList and refreshes
     * the list and the footer on the UI thread. A failed load shows the error panel instead.
     */
    private class GetListViewDataTask extends AsyncTask<Void, Void, String> {

        private String _page;
        // The list this page belongs to: a refresh replaces listList, and a page of the old list
        // is then dropped.
        private List<Map<String, String>> _list = listList;
        // The page's rows, kept apart from the list that the adapter reads until onPostExecute.
        private List<Map<String, String>> _rows = new ArrayList<Map<String, String>>();

        public GetListViewDataTask(String page) {
            _page = page;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // QvodParse.list fills _rows with the maps for this page; rows are not added to
                // listList until onPostExecute runs on the UI thread.
                QvodParse.list(list_id, _page, _rows, "");
            } catch (Exception e) {
                e.printStackTrace();
                // A failed load hands its error to onPostExecute.
                return e.toString();
            }
            // A null result tells onPostExecute that the page loaded.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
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
            // Rows are appended before notifyDataSetChanged, so the count the adapter reports
            // already includes the new page.
            listList.addAll(_rows);
            listViewAdapter.notifyDataSetChanged();
            listview_loading.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // For example, with count "45" and pages of 20, 20 and 5 rows, the size reaches 45
            // after the third page and the footer is removed; at 40 the footer stays.
            if (listList.size() >= Integer.parseInt(count)) {
                listView.removeFooterView(footerView);
            }else{
                // There are more items to fetch, so the footer is shown again after a refresh and
                // returns to its idle prompt after the loading state set by a tap.
                if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(footerView, null, true);
                }
                footerView.findViewById(R.id.l_pbar).setVisibility(View.GONE);
                footerView.findViewById(R.id.l_loading_text).setVisibility(View.GONE);
                footerView.findViewById(R.id.l_normal_text).setVisibility(View.VISIBLE);
                
            }
            // Only the first page scrolls the list to the top, which covers both the first load
            // and a refresh.
            if (page == 1) {
                listView.setSelection(0);
            }
        }
    }

    /**
     * Reads the outer listList on every call, so once notified it follows the field after a
     * refresh has replaced the list.
     */
    private class MyListViewAdapter extends BaseAdapter {

        private AsyncImageLoader asyncImageLoader;
        private Context _context;

        public MyListViewAdapter(Context c) {
            _context = c;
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
            // Row ids are list positions, so they shift when a refresh replaces the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            // A recycled convertView is reused as it is; otherwise a new row is inflated with no
            // parent.
            if (convertView == null) {

                v = LayoutInflater.from(_context).inflate(R.layout.list_listview_item, null);

            } else {

                v = convertView;

            }
            TextView vod_title;
            RatingBar vod_rating;
            TextView vod_year;
            TextView vod_name;
            TextView vod_actor;
            TextView vod_status;
            TextView vod_area;
            TextView list_name;
            TextView vod_addtime;
            TextView vod_id;

            vod_title = (TextView) v.findViewById(R.id.vod_title);
            vod_rating = (RatingBar) v.findViewById(R.id.vod_rating);
            vod_name = (TextView) v.findViewById(R.id.vod_name);
            vod_year = (TextView) v.findViewById(R.id.vod_year);
            vod_actor = (TextView) v.findViewById(R.id.vod_actor);
            vod_status = (TextView) v.findViewById(R.id.vod_status);
            vod_area = (TextView) v.findViewById(R.id.vod_area);
            list_name = (TextView) v.findViewById(R.id.list_name);
            vod_addtime = (TextView) v.findViewById(R.id.vod_addtime);
            vod_id = (TextView) v.findViewById(R.id.vod_id);

            final ImageView vod_pic = (ImageView) v.findViewById(R.id.vod_pic);
            String img_url = listList.get(position).get("vod_pic").toString();
            // The URL tag lets the image callback find the row still bound to that URL. A recycled
            // row gets a new tag, so an image that arrives late for its old URL does not land on
            // it.
            vod_pic.setTag(img_url);
            Drawable cachedImage = null;
            // The cache file is named by md5 of the URL and sits in a directory under the external
            // storage root.
            String icon_name = md5(img_url);
            String icon_sd_name = "/.HeQee/qvod/" + icon_name;
            File icon_sd_file = new File(Environment.getExternalStorageDirectory(), icon_sd_name);
            if (icon_sd_file.exists()) {
                // A cached poster is decoded from the file on the UI thread, and AsyncImageLoader
                // is not called.
                Bitmap bitmap = BitmapFactory.decodeFile(icon_sd_file.toString());
                vod_pic.setImageBitmap(bitmap);
            } else {
                // A non-null return is shown at once; a null return means the image arrives later
                // through imageLoaded, and the placeholder poster shows until then.
                cachedImage = asyncImageLoader.loadDrawable(img_url, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                        if (imageDrawable != null) {
                            // findViewWithTag compares tags with equals; it returns null when no
                            // visible row still shows this URL, and then only the save below
                            // happens.
                            ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
                            if (imageViewByTag != null) {
                                imageViewByTag.setImageDrawable(imageDrawable);
                            }
                            // An empty URL skips the save, so nothing is cached under md5 of "".
                            if (!imageUrl.equals("")) {
                                String icon_name = md5(imageUrl);
                                Bitmap icon_draw = drawableToBitmap(imageDrawable);
                                // A failed save is only printed, so the image is loaded again the
                                // next time a row shows this URL.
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
            vod_name.setText(listList.get(position).get("vod_name").toString());
            // TimeStamp2Date turns the raw vod_addtime value into the displayed update time.
            vod_addtime.setText("更新：" + TimeStamp2Date(listList.get(position).get("vod_addtime").toString()));
            vod_actor.setText("主演：" + listList.get(position).get("vod_actor").toString());
            list_name.setText("类型：" + listList.get(position).get("list_name").toString());
            vod_id.setText(listList.get(position).get("vod_id").toString());
            // Every row gets the same fixed rating of 4.5.
            vod_rating.setRating(4.5f);
            // An empty area and a year of "0" are each shown with fixed text instead of the value.
            if (listList.get(position).get("vod_area").toString().equals("")) {
                vod_area.setText("地区：未知");
            } else {
                vod_area.setText("地区：" + listList.get(position).get("vod_area").toString());
            }
            if (listList.get(position).get("vod_year").toString().equals("0")) {
                vod_year.setText("未知");
            } else {
                vod_year.setText(listList.get(position).get("vod_year").toString());
            }
            // vod_title wins when it is not empty; otherwise a non-zero vod_continu gives the
            // episode text. For example, vod_continu "12" with an empty vod_title gives "连载至12集",
            // and a vod_title of "HD" gives "HD".
            String str = "全集";
            if (!listList.get(position).get("vod_continu").toString().equals("0")) {
                str = "连载至" + listList.get(position).get("vod_continu").toString() + "集";
            }
            if (!listList.get(position).get("vod_title").toString().equals("")) {
                str = listList.get(position).get("vod_title").toString();
            }
            // Html.fromHtml renders the font tag, so the status value shows in red.
            vod_status.setText(Html.fromHtml("状态：<font color=red>" + str + "</font>"));
            vod_title.setText(str);
            // Sets the title background to 150 of 255 opacity.
            vod_title.getBackground().setAlpha(150);
            vod_title.invalidate();

            return v;
        }
    }

    /**
     * Shows the loading panel and hides the list and the error panel while a refresh loads page 1
     * again.
     */
    private class RefreshAction implements ActionBar.Action {

        @Override
        public int getDrawable() {

            return R.drawable.ic_refresh;
        }

        @Override
        public void performAction(View view) {
            listview_loading.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            listview_error.setVisibility(View.GONE);
            // Refresh replaces the list with a new empty one and starts again from page 1.
            listList = new ArrayList<Map<String, String>>();
            page = 1;
            // The task is built after listList is replaced, so its _list is the new list, and any
            // task started earlier is ignored when it finishes.
            new GetListViewDataTask(String.valueOf(page)).execute();
        }

    }

    /**
     * Opens the feedback screen of the Umeng feedback service.
     */
    private class FeedBackAction implements ActionBar.Action {

        @Override
        public int getDrawable() {

            return R.drawable.ic_compose;
        }

        @Override
        public void performAction(View view) {

            UMFeedbackService.openUmengFeedbackSDK(HomeActivity.this);
        }

    }

    /**
     * Opens SearchActivity without extras.
     */
    protected class SearchAction implements ActionBar.Action {

        @Override
        public int getDrawable() {

            return R.drawable.ic_search;
        }

        @Override
        public void performAction(View view) {
            Intent mIntent = new Intent();
            mIntent.setClass(HomeActivity.this, SearchActivity.class);
            startActivity(mIntent);
        }
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an instance of HomeActivity already in the task is brought to
     * the front and the activities above it are finished.
     */
    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

}
