/*
 * Shows a grid of up to six recommended apps and lets the user change the selection before
 * downloading. The apps are read as JSON from the launching intent, and already-installed packages
 * are left out. The activity owns the shared state that its listeners edit directly: the entry
 * list, the per-cell selectionStates, the running selected count and total size, and the two
 * random indices. MyAdapter binds each cell and gives it a SelectToggleListener, which keeps those
 * counters and texts up to date; the luck and download-all listeners read them and start CS with
 * download intents. Icons load through a Volley image loader backed by a disk cache.
 */
package com.example.servicejar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.servicejar.marketad.FileSaveTime;
import com.example.servicejar.marketad.MarketManager;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MustAppActivity extends Activity {
	private GridView gridView;
	public ImageView imageLogo;
	List<MustAppReceData> receDataList;
	private MyAdapter adapter;
	TextView selectedCountText;
	TextView totalSizeText;
	private ImageView closeButton;
	private Button luckButton;
	private Button loadButton;

	public static String mPackage;
	int randomIndex1;
	int randomIndex2;
	private DiskLruImageCache imageCache;
	ImageLoader imageLoader;
	private RequestQueue queue;
	public Context context;
	/**
	 * Counts download intents started by DownloadAllListener; it is never reset, so it grows
	 * across taps.
	 */
	int downloadCount = 0;
	/**
	 * Sum in megabytes of the selected entries' sizes, kept in step with selectedCount by onCreate
	 * and SelectToggleListener.
	 */
	Float totalSize = 0F;
	int selectedCount;
	/**
	 * Selection state per shown cell, sized to the six-cell limit: 0 (the default) or a negative
	 * value means selected, and a positive value p means the cell at index p - 1 was deselected.
	 */
	int[] selectionStates = new int[6];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		// Layouts, views, animations and drawables are all looked up by name through getIdentifier
		// against this package, so renaming a resource breaks the lookup at run time rather than
		// at build time.
		setContentView(getResources().getIdentifier("activity_mustapp",
				"layout", getPackageName()));
		overridePendingTransition(
				getResources().getIdentifier("activity_up_open", "anim",
						getPackageName()),
				getResources().getIdentifier("activity_down_close", "anim",
						getPackageName()));
		gridView = (GridView) findViewById(getResources().getIdentifier(
				"gridView1", "id", getPackageName()));
		gridView.setEnabled(false);
		// Bitmaps go to a disk cache under the path from getPackageCodePath, with a size argument
		// of 10 * 1024 * 1024 = 10485760 bytes, and are stored as PNG at quality 100.
		imageCache = new DiskLruImageCache(this, getPackageCodePath(),
				10 * 1024 * 1024, Bitmap.CompressFormat.PNG, 100);
		queue = Volley.newRequestQueue(this);
		imageLoader = new DiskCacheImageLoader(queue, imageCache);

		mPackage = this.getIntent().getStringExtra("MM_package");

		int selectnumId = getResources().getIdentifier("text_selectnum_app",
				"id", getPackageName());
		int totalsizeId = getResources().getIdentifier("text_all_size", "id",
				getPackageName());
		int imageLogoId = getResources().getIdentifier("image_market_icon",
				"id", getPackageName());
		int imageCloseId = getResources().getIdentifier("image_close_btn", "id",
				getPackageName());
		selectedCountText = (TextView) findViewById(selectnumId);
		totalSizeText = (TextView) findViewById(totalsizeId);
		imageLogo = (ImageView) findViewById(imageLogoId);
		this.closeButton = ((ImageView) findViewById(imageCloseId));

		int choiceId = getResources().getIdentifier("image_luck_btn", "id",
				getPackageName());

		/* 手气不错 */
		this.closeButton.setOnClickListener(new CloseClickListener(this));
		this.luckButton = ((Button) findViewById(choiceId));
		this.luckButton.setOnClickListener(new LuckClickListener(this));

		int loadId = getResources().getIdentifier("image_load_btn", "id",
				getPackageName());

		/* 全部下载 */
		this.loadButton = ((Button) findViewById(loadId));
		this.loadButton.setOnClickListener(new DownloadAllListener(this));
		FileSaveTime.saveFile(String.valueOf(System.currentTimeMillis()),
				"/sdcard/download/SingleSpirit/time/counttime.txt");
		MarketManager.time1 = 0;
		MarketManager.time2 = 0;

		// Each JSON object becomes one entry, and missing fields become empty strings through
		// optString; packages that MarketManager reports as installed are skipped.
		String jsonArray = this.getIntent().getStringExtra("load_gridview_data");
		try {
			JSONArray array = new JSONArray(jsonArray);
			this.receDataList = new ArrayList<MustAppReceData>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				MustAppReceData receData = new MustAppReceData();
				boolean isInstalled = false;
				receData.setPackName(jsonObject.optString("package_name"));
				receData.setName(jsonObject.optString("name"));
				receData.setFileSize(jsonObject.optString("file_size"));
				receData.setIconUrl(jsonObject.optString("icon_url"));
				receData.setId(jsonObject.optString("id"));
				receData.setCategory(jsonObject.optString("category"));
				// 检测安装
				isInstalled = MarketManager.isInstalled(context,
						receData.getPackName());
				if (!isInstalled) {
					this.receDataList.add(receData);
				}
			}
			this.adapter = new MyAdapter(this, getApplicationContext());
			this.gridView.setAdapter(this.adapter);
			// 默认显示六个
			for (int i = 0; i < (this.receDataList.size() > 6 ? 6
					: this.receDataList.size()); i++) {
				// Every shown cell starts selected, so the initial count and total cover the first
				// min(size, 6) entries; with sizes 3.5M, 2M and one that cannot be parsed, the
				// total is 5.50M and the count is 3.
				totalSize = totalSize
						+ this.receDataList.get(i).getSize();
				selectedCount += 1;
			}
			totalSizeText.setText(String.format("%.2f", totalSize) + "M");
			selectedCountText.setText("已选择" + selectedCount + "款应用，共");
		} catch (Exception e) {
			finish();
			e.printStackTrace();
		}
		// Also closes when the array was empty or every listed app was already installed.
		if (receDataList == null || receDataList.size() <= 0) {
			finish();
		}
		imageLogo.setVisibility(ImageView.INVISIBLE);
		ServerApi.MustAppAdApi.tongji(this, 117, mPackage);
	}

	@Override
	protected void onDestroy() {
		// Stops the Volley queue that onCreate created for the icon requests.
		queue.stop();
		super.onDestroy();
	}

	/**
	 * The views of one grid cell.
	 */
	static class ViewHolder {
		ImageView icon;
		ImageView select;
		TextView name;
		TextView size;
	}

	/**
	 * Binds at most six cells, which matches the length of selectionStates, and reads each entry
	 * straight from the activity's list.
	 */
	public static class MyAdapter extends BaseAdapter {
		private MustAppActivity activity;
		private LayoutInflater inflater;
		private Context context;

		public MyAdapter(MustAppActivity activity, Context context) {
			this.activity = activity;
			this.inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return activity.receDataList.size() <= 6 ? activity.receDataList
					.size() : 6;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Each bind gives the cell a listener and check mark for this position's state.
			if (convertView == null) {
				holder = new ViewHolder();
				int layoutId = context.getResources().getIdentifier(
						"gridview_six_item", "layout", context.getPackageName());
				convertView = this.inflater.inflate(layoutId, null);
				int iconId = convertView.getResources().getIdentifier(
						"image_market_icon", "id", context.getPackageName());
				int selectId = convertView.getResources().getIdentifier(
						"image_dagou_state", "id", context.getPackageName());
				int nameId = convertView.getResources().getIdentifier(
						"image_app_name", "id", context.getPackageName());
				int sizeId = convertView.getResources().getIdentifier(
						"image_describe_size", "id", context.getPackageName());

				holder.icon = (ImageView) convertView.findViewById(iconId);
				holder.select = (ImageView) convertView
						.findViewById(selectId);
				holder.name = (TextView) convertView
						.findViewById(nameId);
				holder.size = (TextView) convertView.findViewById(sizeId);
				// The holder is also tagged on the icon, because SelectToggleListener receives the
				// icon as its clicked view and reads the holder from that view's tag.
				holder.icon.setTag(holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			int state = activity.selectionStates[position];
			// A new listener is made on every bind, so the toggle sign comes from selectionStates:
			// a deselected cell passes its stored positive value, and a selected one passes
			// -(position + 1), which is -3 for position 2.
			holder.icon
					.setOnClickListener(new SelectToggleListener(activity,
							state > 0 ? state : -(position + 1), convertView));
			// icon_dagou_disable marks a deselected cell and icon_dagou_normal a selected one.
			holder.select.setImageResource(convertView.getResources().getIdentifier(
					state > 0 ? "icon_dagou_disable" : "icon_dagou_normal", "drawable",
					context.getPackageName()));
			holder.name.setText(activity.receDataList
					.get(position).getName());
			holder.size.setText(activity.receDataList
					.get(position).getFileSize());
			int loadingId = convertView.getResources().getIdentifier(
					"icon_loading", "drawable", context.getPackageName());
			int errorId = convertView.getResources().getIdentifier(
					"ic_delete", "drawable", context.getPackageName());

			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.icon,
					loadingId, errorId);
			activity.imageLoader.get(
					activity.receDataList.get(position)
							.getIconUrl(), listener);
			// Each cell is drawn at 110 percent of its laid-out size.
			convertView.setScaleX(1.1F);
			convertView.setScaleY(1.1F);
			return convertView;
		}
	}
}
