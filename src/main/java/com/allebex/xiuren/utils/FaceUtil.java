/*
 * Loads the emoji table once into a shared instance and serves two uses from it. mEmojiLists holds
 * the pages for the emoticon panel, and mFaceMap maps bracketed tags to drawable ids so
 * getExpressionString can replace them in text with ImageSpans. getFileText must have run before
 * mEmojiLists is read; getExpressionString calls it itself.
 */
package com.allebex.xiuren.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.allebex.xiuren.R;
import com.allebex.xiuren.models.Emoji;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情工具：读取 assets/emoji.txt 表情表（每行 "[表情文字],图片名"），
 * 生成表情面板的分页列表，并把文本中的 [表情文字] 显示为表情图片
 */
public class FaceUtil {

	/** 每页表情数，另加一个删除键，正好 3 行 7 列 */
	private static final int PAGE_SIZE = 20;

	private static FaceUtil mFaceUtil;

	/** 表情文字与图片资源id的对应关系 */
	private Map<String, Integer> mFaceMap = new HashMap<String, Integer>();
	/** 表情面板的每一页 */
	public List<List<Emoji>> mEmojiLists;

	public static FaceUtil getInstace() {
		if (mFaceUtil == null) {
			mFaceUtil = new FaceUtil();
		}
		return mFaceUtil;
	}

	/**
	 * 读取表情表并分页，已读取过时不再读取
	 */
	public void getFileText(Context context) {
		// mEmojiLists being non-null marks the table as loaded. It is assigned even when reading
		// fails, so a failed read is not retried and leaves an empty list.
		if (mEmojiLists != null) {
			return;
		}
		List<Emoji> emojis = new ArrayList<Emoji>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context
					.getAssets().open("emoji.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// text[0] is the tag and text[1] the drawable name. getIdentifier returns 0 when
				// no drawable has that name, and that 0 is stored as the id.
				String[] text = line.split(",");
				int id = context.getResources().getIdentifier(text[1], "drawable",
						context.getPackageName());
				mFaceMap.put(text[0], id);
				Emoji emoji = new Emoji();
				emoji.setId(id);
				emoji.setCharacter(text[0]);
				emojis.add(emoji);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mEmojiLists = new ArrayList<List<Emoji>>();
		// With 45 emojis, the pages hold 20, 20 and 5 emojis. Each page then gets the delete key,
		// giving 21, 21 and 6 items.
		for (int i = 0; i < emojis.size(); i += PAGE_SIZE) {
			// The page is a copy, so adding the delete key does not change the emojis list.
			List<Emoji> page = new ArrayList<Emoji>(emojis.subList(i,
					Math.min(i + PAGE_SIZE, emojis.size())));
			// 每页最后是删除键
			Emoji delete = new Emoji();
			delete.setId(R.drawable.emotion_delete_icon);
			delete.setCharacter("");
			page.add(delete);
			mEmojiLists.add(page);
		}
	}

	/**
	 * 把文本中的 [表情文字] 显示为表情图片，不认识的保留文字
	 */
	public SpannableString getExpressionString(Context context, String text) {
		getFileText(context);
		SpannableString spannableString = new SpannableString(text);
		// Matches a bracketed run with no brackets inside it, so in "[a[b]" only "[b]" matches.
		Matcher matcher = Pattern.compile("\\[[^\\[\\]]+\\]").matcher(text);
		while (matcher.find()) {
			Integer id = mFaceMap.get(matcher.group());
			// Unknown tags and entries with id 0 are left as plain text.
			if (id != null && id != 0) {
				spannableString.setSpan(new ImageSpan(context, id), matcher.start(),
						matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	/**
	 * 生成一个显示为表情图片的 [表情文字]，用于插入编辑框
	 */
	public SpannableString addFace(Context context, int id, String text) {
		SpannableString spannableString = new SpannableString(text);
		// The image covers the whole text, so deleting it in an edit box removes the tag as a
		// unit.
		spannableString.setSpan(new ImageSpan(context, id), 0, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
}
