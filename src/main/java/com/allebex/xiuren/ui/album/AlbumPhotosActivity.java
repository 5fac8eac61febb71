/*
 * Shows the photos of one album, identified by the "aid" intent extra, as a three-column grid of
 * thumbnails, and opens ImageViewActivity to view them at full size. init attaches the adapter
 * and, when the network is available, shows a progress dialog and requests the album's photos
 * asynchronously. The listener posts the response's album name and error flag to a handler. The
 * handler stops the dialog and either shows a network error or sets the title and refreshes the
 * grid. The adapter and both click paths read the shared static list XiurenData.mAlbumPhotos.
 */
package com.allebex.xiuren.ui.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.R;
import com.allebex.xiuren.RequestListener;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.image.ImageViewActivity;
import com.allebex.xiuren.models.AlbumPhoto;
import com.allebex.xiuren.utils.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;

public class AlbumPhotosActivity extends BaseActivity {
	private Button mBtnAlbumPhotoBack;
	private TextView mTvAlbumPhotoTitle;
	private AlbumPhotosAdapter mAlbumPhotosAdapter;
	private GridView mDisplay;
	private int aid;
	private  String albumName;
	/**
	 * Bound to the creating thread, so titles and adapter refreshes coming from the request
	 * listener are applied here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			
			switch (msg.what) {
			case 1:
				AlbumPhotosActivity.this.stopProgressDialog();
				// arg1 is the response's error field and 1 means failure. Otherwise obj holds the
				// album name used as the title.
				if(msg.arg1==1){
					AlbumPhotosActivity.this.showLongToast(R.string.network_error);
				}else{
					mTvAlbumPhotoTitle.setText((String)msg.obj);
					mAlbumPhotosAdapter.notifyDataSetChanged();	
				}	
				
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_photos_layout);
		// 0 when the caller passes no aid; even then the value is still sent in the request.
		aid = getIntent().getIntExtra("aid", 0);
		albumName = getIntent().getStringExtra("album_name");//获取相册名称，title展示
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		mBtnAlbumPhotoBack = (Button) findViewById(R.id.btn_album_photo_back);
		mTvAlbumPhotoTitle = (TextView)findViewById(R.id.tv_album_photo_title);
		mDisplay = (GridView)findViewById(R.id.gv_album_photos_display);
	}

	@Override
	protected void setListener() {
		mBtnAlbumPhotoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlbumPhotosActivity.this.finish();
			}
		});
		mDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//这里是点击相片显示大图
				
				Intent intent = new Intent(AlbumPhotosActivity.this, ImageViewActivity.class);
				XiurenData.mAlbumPhotos.size();
				// Collects the original-size URL of every photo in list order and passes them as a
				// String array under "photos_url".
				ArrayList<String> photos_url = new ArrayList<String>();
				Iterator<AlbumPhoto> it = XiurenData.mAlbumPhotos.iterator();
				
				while(it.hasNext()){
					AlbumPhoto ap = it.next();
					photos_url.add(ap.getOriginal_pic());
				}
				intent.putExtra("photos_url", photos_url.toArray(new String[0]));
				startActivity(intent);
				return;
			};
		});
	}

	@Override
	protected void init() {
		//初始化适配器
		mAlbumPhotosAdapter = new AlbumPhotosAdapter(this);
		mDisplay.setAdapter(mAlbumPhotosAdapter);

		if (isNetworkAvailable) {
			startProgressDialog();
			//利用传入相册id，在异步线程中获得
			getAlbumPhotos(aid);
		} else {
			showLongToast(R.string.network_error);
		}
	}

		//获取相册照片列表  回调处理
		private void getAlbumPhotos(int aid) {
			GetAlbumPhotosRequestParam param = new GetAlbumPhotosRequestParam(
					mApplication.mXiuren, aid);
			RequestListener<GetAlbumPhotosResponseBean> listener = new RequestListener<GetAlbumPhotosResponseBean>() {

				@Override
				public void onStart() {
				}

				

				@Override
				public void onComplete(GetAlbumPhotosResponseBean bean) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					// album_name goes in obj and error in arg1, so the handler needs nothing else
					// from the bean.
					msg.obj = bean.album_name;
					msg.arg1 = bean.error;
					handler.sendMessage(msg);
				}
			};
			mApplication.mAsyncRequest.getAlbumPhotos(param, listener);
		}
		class AlbumPhotosAdapter extends BaseAdapter{

			private Context mContext = null;
			public ImageLoader imageLoader = null;
			
			public AlbumPhotosAdapter(Context context) {
				mContext = context;
				imageLoader = new ImageLoader(context);
			}
			
			@Override
			public int getCount() {
				return XiurenData.mAlbumPhotos.size();
			}

			@Override
			public Object getItem(int position) {
				return XiurenData.mAlbumPhotos.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView; 
				
				// New cells are plain ImageViews sized once. Recycled cells are reused as they are
				// and only rebound below.
				if (convertView == null) {
					imageView = new ImageView(mContext);
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
					// Each cell is a square a third of the screen width less 10 px, e.g. 1080 / 3
					// - 10 = 350 px on a 1080 px screen. CENTER_CROP fills that square.
					params.width = mScreenWidth/3 -10;
					params.height = (mScreenWidth/3  -10);
					imageView.setLayoutParams(params);//左右边距10
					        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);//居中显示
					        imageView.setAdjustViewBounds(true);
				} else {
					imageView = (ImageView)convertView;
				}
				AlbumPhoto mAlbumPhoto= XiurenData.mAlbumPhotos.get(position);
				imageLoader.DisplayImage(mAlbumPhoto.getThumbnail_pic(),imageView,"albumPhoto");
				// The listener is set again on every bind, so a recycled view opens at its current
				// position rather than the one it first showed.
				final int currentNum = position;
				//设置点击监听事件
				imageView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AlbumPhotosActivity.this,ImageViewActivity.class);
						// Both arrays are built in list order, so index i of the originals matches
						// index i of the thumbnails. currentNum therefore points at the tapped
						// photo in each.
						String[] imgs = new String[XiurenData.mAlbumPhotos.size()];
						String[] thumbImgs = new String[XiurenData.mAlbumPhotos.size()];
						for(int i = 0; i < XiurenData.mAlbumPhotos.size(); i++){
							imgs[i] = XiurenData.mAlbumPhotos.get(i).getOriginal_pic();
							thumbImgs[i] = XiurenData.mAlbumPhotos.get(i).getThumbnail_pic();
						}
						intent.putExtra("photos_url", imgs);
						intent.putExtra("thunbs_url", thumbImgs);
						intent.putExtra("currentNum", currentNum);
						startActivity(intent);
					}
					
				});
				return imageView;
			}
		}

}
