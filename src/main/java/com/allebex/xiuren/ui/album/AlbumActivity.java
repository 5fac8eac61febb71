/*
 * Shows a three-column grid of albums for a nickname passed in the intent, and opens
 * AlbumPhotosActivity for a tapped album. init sets the title from the isSelf extra and measures
 * the screen. When the network is available, it shows a progress dialog and starts an asynchronous
 * request through the application's request object. The request's listener posts a message to a
 * handler, which stops the dialog and either shows a network error or refreshes the adapter. The
 * adapter reads the shared static list XiurenData.mAlbums for its count, items and rows, so it
 * shows whatever that list holds at refresh time.
 */
package com.allebex.xiuren.ui.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.R;
import com.allebex.xiuren.RequestListener;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.Album;
import com.allebex.xiuren.utils.ImageLoader;

public class AlbumActivity extends BaseActivity {
	private GridView mDisplay;
	private Button mBtnAlbumBack;
	private TextView mTvName;
	private Boolean isSelf;
	private String mNickname;
	private AlbumAdapter mAlbumAdapter;
	private int mScreenWidth;
	private int mScreenHeight;

	/**
	 * Bound to the thread that creates the activity, so results from the request listener are
	 * applied to the views here rather than on the thread that delivered them.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			stopProgressDialog();
			switch (msg.what) {
			case 1:
				// arg1 carries the response's error field. 1 means failure and shows a toast; any
				// other value refreshes the grid.
				if(msg.arg1==1){
					AlbumActivity.this.showLongToast(R.string.network_error);
				}else{
					// 更新 adapter
					AlbumActivity.this.mAlbumAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_layout);
		// Defaults to false when the extra is absent, which selects the plain album title.
		isSelf = getIntent().getBooleanExtra("isSelf", false);
		mNickname = getIntent().getStringExtra("nickname");
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		mDisplay = (GridView) findViewById(R.id.gv_album_display);
		mBtnAlbumBack = (Button) findViewById(R.id.btn_album_back);
		mTvName = (TextView) findViewById(R.id.tv_name);
	}

	@Override
	protected void setListener() {
		mBtnAlbumBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same static list the adapter reads, so it matches the
				// tapped cell as long as the list has not changed since the last refresh.
				int album_id = XiurenData.mAlbums.get(position).getAid();
				
				Intent intent = new Intent(AlbumActivity.this, AlbumPhotosActivity.class);
				// AlbumPhotosActivity reads this under the key "aid", defaulting to 0.
				intent.putExtra("aid", album_id);
				startActivity(intent);
				return;
			};
		});
	}

	@Override
	protected void init() {

		mAlbumAdapter = new AlbumAdapter(this);
		mDisplay.setAdapter(mAlbumAdapter);
		if(isSelf){
			mTvName.setText(R.string.my_album);
		}else{
			mTvName.setText(R.string.album);
		}
		// 初始化屏幕宽高
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;
		// Without a network only the error toast is shown, and the grid keeps whatever the current
		// list holds.
		if (isNetworkAvailable) {
			startProgressDialog();
			getAlbums();
		} else {
			showLongToast(R.string.network_error);
		}
	}

	// 获取相册列表
	private void getAlbums() {
		GetAlbumsRequestParam param = new GetAlbumsRequestParam(
				mApplication.mXiuren, mNickname);
		RequestListener<GetAlbumsResponseBean> listener = new RequestListener<GetAlbumsResponseBean>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(GetAlbumsResponseBean bean) {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				// The error value is copied to arg1 so the handler can branch on it without
				// holding the bean.
				msg.arg1=bean.error;
				handler.sendMessage(msg);
			}
		};
		mApplication.mAsyncRequest.getAlbums(param, listener);
	}

	class AlbumAdapter extends BaseAdapter {
		private Context mContext;
		public ImageLoader imageLoader;

		public AlbumAdapter(Context context) {
			mContext = context;
			imageLoader = new ImageLoader(context);
		}

		@Override
		public int getCount() {
			return XiurenData.mAlbums.size();
		}

		@Override
		public Object getItem(int position) {
			return XiurenData.mAlbums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new cell inflates the layout and sizes the cover once. Recycled cells reuse the
			// ViewHolder stored in the tag and only rebind the image and name.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.album_gridview_item, null);
				holder = new ViewHolder();
				holder.album_cover = (ImageView) convertView.findViewById(R.id.iv_album_cover);
				// 40 dp is converted to pixels for the current density and subtracted from the
				// screen width before the width is split into three.
				int padding = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 40, mContext
								.getResources().getDisplayMetrics());
				
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				// For example, a 1080 px screen at density 3 gives padding 120 and a 320 x 320
				// cover. Height equals width, so every cover is square.
				params.width = (mScreenWidth - padding)/3;
				params.height = (mScreenWidth - padding)/3;
				holder.album_cover.setLayoutParams(params);
				holder.album_name = (TextView) convertView
						.findViewById(R.id.tv_album_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Album album = XiurenData.mAlbums.get(position);
			imageLoader.DisplayImage(album.getCover_url(),holder.album_cover,"album");
			holder.album_name.setText(album.getAlbum_name());
			return convertView;
		}

		class ViewHolder {
			ImageView album_cover;
			TextView album_name;
		}
	}

}
