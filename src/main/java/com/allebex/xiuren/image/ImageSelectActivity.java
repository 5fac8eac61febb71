/*
 * Previews one image, whose path arrives in the "image" intent extra, and lets the user either
 * cancel or upload it. onCreate binds the views, attaches the listeners and then fills the
 * preview. Confirming starts an UploadAsyncTask with the application, this activity and the single
 * file path, and the task decides what happens after that.
 */
package com.allebex.xiuren.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.models.Image;
import com.allebex.xiuren.utils.Utils;

public class ImageSelectActivity extends BaseActivity {
	private BaseApplication mApplication;
	private TextView mBtnCancel;
	private TextView mBtnOk;
	private ImageView mIvPortraitPreview;
	private Bitmap mBitmap;
	private Image image;
	private String result;
	public final static int UPLOAD_SUCCESS = 0x5a;
	private String filepath;
	private int code = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_select_layout);
		mApplication = (BaseApplication) getApplication();
		// The same path is used for both the preview and the upload.
		filepath = getIntent().getStringExtra("image");
		findViewById();
		setListener();
		init();
	}

	protected void findViewById() {
		mIvPortraitPreview = (ImageView) this
				.findViewById(R.id.ivPortraitPreview);
		mBtnCancel = (TextView) this.findViewById(R.id.btnCancel);
		mBtnOk = (TextView) this.findViewById(R.id.btnOk);
	}

	protected void setListener() {
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new task is built on each tap, since an AsyncTask instance can only be
				// executed once.
				new UploadAsyncTask(mApplication, ImageSelectActivity.this)
						.execute(new String[] { filepath });
			}
		});
	}

	protected void init() {
		// Decodes the file on the main thread, scaled down to about the screen's size.
		mIvPortraitPreview.setImageBitmap(Utils.getBitmap(filepath,
				mScreenWidth, mScreenHeight));
	}

}
