/*
 * Shows the image file named by the "file" intent extra on a crop canvas and returns the cropped
 * bitmap to the caller. onCreate decodes the file at full size, binds the views, hands the bitmap
 * to the canvas and wires the two buttons. Confirming returns the canvas's bitmap under "data"
 * with result code 4, and cancelling finishes with no result set.
 */
package com.allebex.xiuren.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.R;
import com.allebex.xiuren.widget.CropCanvasView;

public class CutActivity extends BaseActivity {

	private CropCanvasView canvas = null;
	private String file;
	private Bitmap backB;
	private Button ensure;
	private Button cancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cut_image_layout);
		
		file = getIntent().getStringExtra("file");
		
		// Decoded without scaling, so the canvas receives the file at its full pixel size.
		backB = BitmapFactory.decodeFile(file);
		
		// Views must be bound before init, because init passes the bitmap to the canvas found
		// here.
		findViewById();
		init();
		setListener();
	}

	@Override
	protected void findViewById() {
		canvas = (CropCanvasView)findViewById(R.id.myCanvas);
		ensure = (Button)findViewById(R.id.btn_cutEnsure);
		cancel = (Button)findViewById(R.id.btn_cutCancel);
	}

	@Override
	protected void setListener() {
		ensure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The bitmap from getSubsetBitmap is sent as a Parcelable in the result intent
				// under "data".
				bundle.putParcelable("data", canvas.getSubsetBitmap());
				intent.putExtras(bundle);
				CutActivity.this.setResult(4, intent);
				CutActivity.this.finish();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CutActivity.this.finish();
			}
		});
	}

	@Override
	protected void init() {
		canvas.setBitmap(backB);
	}

}
