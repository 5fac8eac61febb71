/*
 * Lets the user pick photos from the device's JPEG and PNG images, either several (up to nine,
 * counting any chosen earlier) or exactly one. A background thread queries MediaStore and then
 * signals the UI-thread handler, which builds the grid adapter. The adapter loads thumbnails on a
 * five-thread pool through a soft-reference cache and posts them back to the UI thread. Selection
 * is kept in two places that must stay in step: selectedPhotoList holds the chosen paths and
 * mSelectMap holds the checked state per grid position. Confirming returns "selected_photos" and
 * the "original_pic" flag with result code 3.
 */
package com.allebex.xiuren.image;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.utils.Utils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Grid picker activity, also holding the adapter, the grid cell view, the thumbnail cache and the
 * helpers that walk directories.
 */
@SuppressLint("NewApi")
public class PhotosMutiSelectedActivity extends BaseActivity {

	private static final String[] imageType = new String[] { "jpg", "png",
			"jepg", "gif" };

	private BaseApplication mApplication;

	private GridView mGridView;

	private Button mBtnCancel;

	private Button mBtnSelectedOk;

	private CheckBox mCheckBox;

	private ProgressBar mProgressBar;

	private List<String> pictureList;

	private PhotosShowAdapter mPhotosShowAdapter;

	private ArrayList<String> selectedPhotoList;

	private boolean mutiSelecte = true;

	private File file = null;
	/**
	 * Shared accumulator for getFile and getAllFile; each call appends to it and returns this same
	 * list.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Number of images already chosen before this screen opened, counted against the nine-image
	 * limit.
	 */
	private int hcount = 0;
	/**
	 * Position picked last in single-select mode; -1 means nothing has been picked yet.
	 */
	private int lastSelected = -1;
	/**
	 * Maps a position in pictureList to whether its cell shows as checked; getView and
	 * GridDisplayer read it.
	 */
	private Map<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();

	ExecutorService executorService;// 线程池
	BmpMemoryCache bmpMemoryCache = new BmpMemoryCache();// 缓存

	private boolean mIsCheck = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photos_muti_selected_layout);

		hcount = getIntent().getIntExtra("hcount", 0);
		mutiSelecte = getIntent().getBooleanExtra("mutiSelecte", true);
		if (mutiSelecte) {
			// In multi-select mode the caller's current selection is preloaded so those cells
			// start out checked.
			selectedPhotoList = getIntent().getStringArrayListExtra(
					"select_files");
		} else {
			selectedPhotoList = new ArrayList<String>();
			// Single-select mode hides the check bar, so the "original picture" box cannot be
			// ticked and its flag stays false.
			RelativeLayout rl_checkBar = (RelativeLayout) findViewById(R.id.check_bar);
			rl_checkBar.setVisibility(View.GONE);
		}
		mApplication = (BaseApplication) getApplication();
		findViewById();
		setListener();
		executorService = Executors.newFixedThreadPool(5); // 5表示最多5个线程同时执行
		init();
	}

	protected void findViewById() {
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mBtnSelectedOk = (Button) findViewById(R.id.btn_selected_ok);
		mProgressBar = (ProgressBar) findViewById(R.id.processBar);
		mGridView = (GridView) findViewById(R.id.gv_system_photos_display);
		mCheckBox = (CheckBox) findViewById(R.id.check_original);
	}

	protected void setListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {

				if (PhotosMutiSelectedActivity.this.mutiSelecte) {
					// Example: with hcount 3 and 6 photos selected, 6 + 3 = 9 reaches the limit,
					// so untouched photos are refused and only deselecting is allowed.
					if (PhotosMutiSelectedActivity.this.selectedPhotoList
							.size()
							+ PhotosMutiSelectedActivity.this.hcount >= 9) {
						// 当用户选择的图片大于等于9张
						GridItem item = (GridItem) view;
						if (PhotosMutiSelectedActivity.this.selectedPhotoList
								.contains(PhotosMutiSelectedActivity.this.pictureList
										.get(position))) {
							PhotosMutiSelectedActivity.this.selectedPhotoList
									.remove(PhotosMutiSelectedActivity.this.pictureList
											.get(position));
							PhotosMutiSelectedActivity.this.mSelectMap.put(
									position, false);
							item.setChecked(false);
						} else {
							showShortToast("你已选择了"
									+ (PhotosMutiSelectedActivity.this.selectedPhotoList
											.size() + PhotosMutiSelectedActivity.this.hcount)
									+ "张图片，最多只能选择9张");
						}
					} else {
						GridItem item = (GridItem) view;
						if (PhotosMutiSelectedActivity.this.selectedPhotoList
								.contains(PhotosMutiSelectedActivity.this.pictureList
										.get(position))) {
							PhotosMutiSelectedActivity.this.selectedPhotoList
									.remove(PhotosMutiSelectedActivity.this.pictureList
											.get(position));
							PhotosMutiSelectedActivity.this.mSelectMap.put(
									position, false);
							item.setChecked(false);
						} else {
							PhotosMutiSelectedActivity.this.selectedPhotoList
									.add(PhotosMutiSelectedActivity.this.pictureList
											.get(position));
							PhotosMutiSelectedActivity.this.mSelectMap.put(
									position, true);
							item.setChecked(true);
						}
					}
				} else {
					GridItem item = (GridItem) view;
					// Clears the previous cell's flag so that only one position stays true in the
					// map.
					if (PhotosMutiSelectedActivity.this.lastSelected != -1)
						PhotosMutiSelectedActivity.this.mSelectMap.put(
								PhotosMutiSelectedActivity.this.lastSelected,
								false);
					PhotosMutiSelectedActivity.this.mSelectMap.put(position,
							true);
					PhotosMutiSelectedActivity.this.lastSelected = position;
					// Removes every path from this grid so that the list ends up holding just the
					// newly tapped photo.
					PhotosMutiSelectedActivity.this.selectedPhotoList
							.removeAll(PhotosMutiSelectedActivity.this.pictureList);
					PhotosMutiSelectedActivity.this.selectedPhotoList
							.add(PhotosMutiSelectedActivity.this.pictureList
									.get(position));
					// The previously checked cell is a separate view, so the grid is redrawn to
					// clear its tick.
					PhotosMutiSelectedActivity.this.mPhotosShowAdapter
							.notifyDataSetChanged();
				}
			}
		});

		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotosMutiSelectedActivity.this.finish();
			}
		});

		mBtnSelectedOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("selected_photos",
						selectedPhotoList);
				intent.putExtra("original_pic", mIsCheck);
				PhotosMutiSelectedActivity.this.setResult(3, intent);
				PhotosMutiSelectedActivity.this.finish();
			}
		});

		mCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mIsCheck = isChecked;
					}
				});
	}

	protected void init() {
		getPhotos();
	}

	/**
	 * Created while the activity is being built on the main thread, so messages run on the UI
	 * thread: 0 shows the progress bar, and 1 builds the adapter once pictureList is ready.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mProgressBar.setVisibility(View.VISIBLE);
				break;
			case 1:
				mPhotosShowAdapter = new PhotosShowAdapter(
						PhotosMutiSelectedActivity.this, true);
				mGridView.setAdapter(mPhotosShowAdapter);
				mProgressBar.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * The query runs off the UI thread, and pictureList is assigned before message 1 is sent, so
	 * the adapter never sees it unset.
	 */
	private void getPhotos() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = getContentResolver();

				// 只查询jpeg和png的图片
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED);
				// Rows come sorted by DATE_MODIFIED in ascending order, so older images appear
				// first in the grid.
				if (mCursor != null) {
					pictureList = new ArrayList<String>();
					while (mCursor.moveToNext()) {
						String path = mCursor
								.getString(mCursor
										.getColumnIndex(MediaStore.Images.Media.DATA));
						new File(path).getParentFile().getName();
						pictureList.add(path);
					}
					mCursor.close();
					handler.sendEmptyMessage(1);
				} else {
					// 没有查询结果：显示空列表
					pictureList = new ArrayList<String>();
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * Adds the direct children of a directory to the shared list; a plain file, a missing path or
	 * an exception adds nothing.
	 */
	public List<String> getFile(String path) {

		try {
			file = new File(path);
			if (file.exists() && file.isDirectory()) {
				File[] filecontent = file.listFiles();
				if (filecontent != null)
					for (File f : filecontent) {
						list.add(f.getPath());
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The loop re-reads list.size() on each pass, so entries added while it runs are visited too,
	 * which walks the whole tree breadth-first.
	 */
	public List<String> getAllFile(String path) {
		getFile(path);
		for (int i = 0; i < list.size(); i++) {
			getFile(list.get(i));
		}
		return list;
	}

	public List<String> filterFileBySuffix(String[] suffixs, String path) {
		List<String> files = getAllFile(path);
		List<String> suffixList = new ArrayList<String>();
		for (String filePath : files) {
			file = new File(filePath);
			if (file.exists() && file.isFile()) {
				// Takes the text after the last dot and compares it without regard to case; for
				// example, "a/B.JPG" yields "JPG", which matches "jpg". A path with no dot is
				// compared as a whole.
				String tempSuffix = filePath.substring(filePath.lastIndexOf(".") + 1);
				for (String suffix : suffixs) {
					if (suffix.toLowerCase().equals(tempSuffix.toLowerCase())) {
						suffixList.add(filePath);
					}
				}
			} else {
				filterFileBySuffix(suffixs, filePath);
			}
		}
		return suffixList;
	}

	/**
	 * Holds thumbnails through soft references, so the garbage collector can reclaim them under
	 * memory pressure; get returns null both for an unknown path and for a reference that has been
	 * cleared.
	 */
	public class BmpMemoryCache {
		/**
		 * A synchronized map, because pool threads put into it while the UI thread reads from it.
		 */
		private Map<String, SoftReference<Bitmap>> cache = Collections
				.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

		public Bitmap get(String id) {
			if (!cache.containsKey(id))
				return null;
			SoftReference<Bitmap> ref = cache.get(id);
			return ref.get();
		}

		public void put(String id, Bitmap bitmap) {
			cache.put(id, new SoftReference<Bitmap>(bitmap));
		}
	}

	/**
	 * Applies a decoded thumbnail and its checked state on the UI thread; it is posted through
	 * runOnUiThread from the pool thread.
	 */
	class GridDisplayer implements Runnable {
		GridItem gridItem;
		Bitmap bitmap;
		boolean checked;

		public GridDisplayer(GridItem gridItem, Bitmap bitmap, boolean checked) {
			this.gridItem = gridItem;
			this.bitmap = bitmap;
			this.checked = checked;
		}

		public void run() {
			gridItem.setImageBitmap(bitmap);
			gridItem.setChecked(checked);
		}

	}

	class PhotosShowAdapter extends BaseAdapter {
		private Context mContext;

		/**
		 * Seeds mSelectMap from selectedPhotoList so the preselected paths start out checked;
		 * isMulti is not read.
		 */
		public PhotosShowAdapter(Context context, boolean isMulti) {
			mContext = context;
			for (int i = 0; i < pictureList.size(); i++) {
				if (selectedPhotoList.contains(pictureList.get(i))) {
					mSelectMap.put(i, true);
				} else {
					mSelectMap.put(i, false);
				}
			}
		}

		@Override
		public int getCount() {
			return pictureList.size();
		}

		@Override
		public Object getItem(int position) {
			return pictureList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new cell is built on every call, sized to a third of the screen width minus 8 px,
			// for example 1080 / 3 - 8 = 352 px.
			final GridItem item = new GridItem(mContext);
			item.setLayoutParams(new AbsListView.LayoutParams(mScreenWidth / 3
					- 8, mScreenWidth / 3 - 8));
			final String path = pictureList.get(position);
			Bitmap bitmap = bmpMemoryCache.get(path);
			if (bitmap != null) {
				item.setImageBitmap(bitmap);
				item.setChecked((mSelectMap.get(position) == null) ? false
						: mSelectMap.get(position));
			} else {
				// On a cache miss the decode runs on the pool, and the checked state is read from
				// mSelectMap when the decode finishes, not when the cell was built.
				executorService.submit(new Runnable() {

					@Override
					public void run() {
						try {
							Bitmap bitmap = Utils.getBitmap(path, mScreenWidth
									/ 3 - 8, mScreenWidth / 3 - 8);
							bmpMemoryCache.put(path, bitmap);
							GridDisplayer gd = new GridDisplayer(item, bitmap,
									(mSelectMap.get(position) == null) ? false
											: mSelectMap.get(position));
							PhotosMutiSelectedActivity.this.runOnUiThread(gd);
						} catch (Exception e) {

						}
					}
				});
			}
			return item;
		}
	}

	@SuppressLint("NewApi")
	public class GridItem extends RelativeLayout implements Checkable {
		private ImageView mImgView = null;
		private ImageView mSelcetView = null;
		private Context mContext;
		private boolean mChecked;

		public GridItem(Context context) {
			this(context, null, 0);
		}

		public GridItem(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		@SuppressLint("NewApi")
		public GridItem(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			mContext = context;
			LayoutInflater
					.from(mContext)
					.inflate(R.layout.photos_muti_selected_item, this, true);
			mImgView = (ImageView) findViewById(R.id.iv_photo);
			mImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mSelcetView = (ImageView) findViewById(R.id.select);
		}

		@Override
		public void setChecked(boolean checked) {
			mChecked = checked;
			mSelcetView.setVisibility(checked ? View.VISIBLE : View.GONE);
		}

		@Override
		public boolean isChecked() {
			return mChecked;
		}

		@Override
		public void toggle() {
			setChecked(!mChecked);
		}

		public void setImageBitmap(Bitmap bitmap) {
			// A null bitmap leaves the previous image in place, so a failed decode shows an empty
			// cell.
			if (bitmap != null) {
				mImgView.setImageBitmap(bitmap);
			}
		}
	}
}
