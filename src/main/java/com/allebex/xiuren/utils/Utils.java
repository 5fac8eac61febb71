package com.allebex.xiuren.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.allebex.xiuren.R;
import com.allebex.xiuren.ui.album.AlbumPhotosActivity;
import com.allebex.xiuren.ui.home.PublicHomeActivity;
import com.allebex.xiuren.ui.taotu.TaotuDetailActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用工具：版本号、数字提取、图片缩放，以及微博文本中的 @昵称、《套图/相册》链接和 #话题# 高亮
 */
public class Utils {

	/** @昵称 */
	private static final Pattern AT_PATTERN = Pattern.compile("@[\u4e00-\u9fa5\\w]+");
	/** 《套图或相册名》 */
	private static final Pattern LINK_PATTERN = Pattern.compile("《([^《》]+)》");
	/** #话题# */
	private static final Pattern HIGHLIGHT_PATTERN = Pattern.compile("#[^#]+#");
	/** 整数或小数 */
	private static final Pattern NUM_PATTERN = Pattern.compile("\\d+(\\.\\d+)?");

	/**
	 * 取得已安装应用的版本号，未安装时返回0
	 */
	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 取得文本中的第一个数字，没有数字时返回空串
	 */
	public static String GetNumString(String content) {
		Matcher matcher = NUM_PATTERN.matcher(content);
		if (matcher.find()) {
			return matcher.group();
		}
		return "";
	}

	/**
	 * 按宽高缩小解码本地图片，失败时返回null
	 */
	public static Bitmap getBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= width
				&& options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 为每个 @昵称 加上可点击链接，点击打开此人的主页
	 */
	public static SpannableString getAtString(Context context, String content,
			SpannableString spannableString) {
		Matcher matcher = AT_PATTERN.matcher(content);
		while (matcher.find()) {
			final String nickname = matcher.group().substring(1);
			spannableString.setSpan(new LinkSpan(context, R.color.at_link) {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(widget.getContext(), PublicHomeActivity.class);
					intent.putExtra("nickname", nickname);
					widget.getContext().startActivity(intent);
				}
			}, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	/**
	 * 为《名称》加上可点击链接：type 为 "taotu" 时打开套图详情（按标题查找），为 "album" 时打开 id 对应的相册
	 */
	public static SpannableString getLinkString(Context context, String content,
			final String type, final int id, SpannableString spannableString) {
		Matcher matcher = LINK_PATTERN.matcher(content);
		while (matcher.find()) {
			final String title = matcher.group(1);
			spannableString.setSpan(new LinkSpan(context, R.color.main_link_text_color) {
				@Override
				public void onClick(View widget) {
					Intent intent;
					if ("album".equals(type)) {
						intent = new Intent(widget.getContext(), AlbumPhotosActivity.class);
						intent.putExtra("aid", id);
						intent.putExtra("album_name", title);
					} else {
						intent = new Intent(widget.getContext(), TaotuDetailActivity.class);
						intent.putExtra("tid", id);
						intent.putExtra("taotu_titile", title);
					}
					widget.getContext().startActivity(intent);
				}
			}, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	/**
	 * 高亮显示 #话题#
	 */
	public static SpannableString getHighlightString(Context context, String content,
			SpannableString spannableString) {
		Matcher matcher = HIGHLIGHT_PATTERN.matcher(content);
		while (matcher.find()) {
			spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(
					R.color.main_highlight_text_color)), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	/**
	 * 有颜色、无下划线的可点击文字
	 */
	private static abstract class LinkSpan extends ClickableSpan {
		private int mColor;

		LinkSpan(Context context, int colorId) {
			mColor = context.getResources().getColor(colorId);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(mColor);
			ds.setUnderlineText(false);
		}
	}
}
