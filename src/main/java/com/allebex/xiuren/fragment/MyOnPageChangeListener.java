/*
 * Moves a bottom underline image between two tab titles when a ViewPager page is selected, and
 * recolours the titles to mark which tab is current. After construction,
 * setMyOnPageChangeListenerView must be called to supply the views and the tag before any page
 * change, since it also computes the pixel offsets the animations use. The tag picks the colour
 * scheme: "1" uses back_text and resource_text, and "2" uses local_title_bar_change and white.
 */
package com.allebex.xiuren.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.allebex.xiuren.R;

public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	
	private TextView textFavoriteMblogTitle;	
	private TextView textFavoriteTaotuTitle;	
	private ImageView ivBottomLine;
	
	private String tag;
	/**
	 * Index of the page selected last, so onPageSelected can tell which direction the line moves.
	 */
	private int currIndex = 0;	
	private int offset = 0;//动画图片偏移量	
	private int position_one;//页卡1 -> 页卡2 偏移量	
	private int position_two;//页卡1 -> 页卡3偏移量
	
	private Activity activity;	
	private Resources resources;
	
	public MyOnPageChangeListener(Activity activity, Resources resources) {
		this.activity = activity;
		this.resources = resources;
	}
	
	/**
	 * Must run before the first page change, because onPageSelected reads these views and the
	 * offsets computed here.
	 */
	public void setMyOnPageChangeListenerView(TextView textFavoriteMblogTitle, TextView textFavoriteTaotuTitle, ImageView ivBottomLine, String tag) {
		this.textFavoriteMblogTitle = textFavoriteMblogTitle;	
		this.textFavoriteTaotuTitle = textFavoriteTaotuTitle;	
		this.ivBottomLine = ivBottomLine;
		this.tag = tag;
		InitWidth(activity, ivBottomLine);
	}
	
    /**
     * Derives the offsets from the line's layout width and the display width; for example, a 1080
     * px screen and a 100 px line give offset = (270 - 100) / 2 = 85 and position_one = 540.
     */
    private void InitWidth(Activity activity, ImageView ivBottomLine) {

    	int bottomLineWidth = ivBottomLine.getLayoutParams().width;//获取图片宽度

    	DisplayMetrics dm = new DisplayMetrics();

    	activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

    	int screenW = dm.widthPixels;// 获取分辨率宽度

    	//imageView设置平移，使下划线平移到初始位置（平移一个offset）

    	offset = (int) ((screenW / 4.0 - bottomLineWidth) / 2);

    	position_one = (int) (screenW / 2.0);//页卡1->页卡2 偏移量

    	position_two = position_one*2;//页卡1 -> 页卡3 偏移量
    }

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// TranslateAnimation x values are relative to the view's own layout position, so page 0
		// maps to x 0 or offset and page 1 maps to position_one.
		Animation animation = null;
    	if(tag.equals("1")) {
    		switch (arg0) {
        	case 0:
        		// The previous title is dimmed only when moving from the other page, while the
        		// newly selected title is always highlighted.
        		if(currIndex == 1) {
        			animation = new TranslateAnimation(position_one, 0, 0, 0);
        			textFavoriteTaotuTitle.setTextColor(resources.getColor(R.color.back_text));
        		}
        		textFavoriteMblogTitle.setTextColor(resources.getColor(R.color.resource_text));
        		break;
        	case 1:
        		if(currIndex == 0) {
        			animation = new TranslateAnimation(offset, position_one, 0, 0);
        			textFavoriteMblogTitle.setTextColor(resources.getColor(R.color.back_text));
        		}
        		textFavoriteTaotuTitle.setTextColor(resources.getColor(R.color.resource_text));
        		break;
        	default:
        		break;
        	}
    	}
    	else if(tag.equals("2")) {
    		switch (arg0) {
        	case 0:
        		if(currIndex == 1) {
        			animation = new TranslateAnimation(position_one, 0, 0, 0);
        			textFavoriteTaotuTitle.setTextColor(resources.getColor(R.color.local_title_bar_change));
        		}
        		textFavoriteMblogTitle.setTextColor(resources.getColor(R.color.white));
        		break;
        	case 1:
        		if(currIndex == 0) {
        			animation = new TranslateAnimation(offset, position_one, 0, 0);
        			textFavoriteMblogTitle.setTextColor(resources.getColor(R.color.local_title_bar_change));
        		}
        		textFavoriteTaotuTitle.setTextColor(resources.getColor(R.color.white));
        		break;
        	default:
        		break;
        	}
    	}
    	// Stored before the animation starts so the next selection compares against this page.
    	currIndex = arg0;
    	// Without fill-after, the line would jump back to its layout position when the 300 ms
    	// animation ends.
    	animation.setFillAfter(true);//True:图片停在动画结束位置
    	animation.setDuration(300);
    	ivBottomLine.startAnimation(animation);
	}

}
