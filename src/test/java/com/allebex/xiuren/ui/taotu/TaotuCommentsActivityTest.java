/*
 * Covers TaotuCommentsActivity, reached from a detail's comment counter or started directly with a
 * "tid" extra. The tests read comments, write a comment, reply to it, and check that publishing
 * from page 2 returns the list to page 1. publish() links the two screens: the comments screen
 * starts EditActivity for result, the test shows the editor, appends its text and publishes, and
 * the editor's result code is handed back. rows() and field() read the adapter behind the
 * PullDownView's list.
 */
package com.allebex.xiuren.ui.taotu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.allebex.xiuren.R;
import com.allebex.xiuren.ui.PeopleTestBase;
import com.allebex.xiuren.ui.personal.EditActivity;
import com.allebex.xiuren.widget.PullDownView;

import org.junit.Test;

/** A taotu's comments: reading them a page at a time, commenting and replying to a comment. */
public class TaotuCommentsActivityTest extends PeopleTestBase {

	@Test
	public void commentCounterOpensTheComments() throws Exception {
		login("alin@xiuren.test");
		Intent intent = new Intent().putExtra("taotu_titile", "海边私语");
		TaotuDetailActivity detail = show(TaotuDetailActivity.class, intent).get();
		// The counter text "| 评论(2)" shows that the detail has loaded before it is tapped.
		waitFor(() -> "| 评论(2)".equals(((TextView) detail.findViewById(R.id.tv_taotu_comment_count)).getText().toString()));
		detail.findViewById(R.id.tv_taotu_comment_count).performClick();
		TaotuCommentsActivity comments = show(TaotuCommentsActivity.class,
				shadowOf(detail).getNextStartedActivity()).get();
		waitFor(() -> rows(comments).getCount() == 2);
		assertEquals("期待正片", field(comments, 0, R.id.tvCommentItemContent));
		assertEquals("糖糖", field(comments, 0, R.id.tvCommentItemName));
		assertEquals("花絮拍得真好", field(comments, 1, R.id.tvCommentItemContent));
		assertEquals("阿林", field(comments, 1, R.id.tvCommentItemName));
	}

	@Test
	public void commentThenReplyToTheComment() throws Exception {
		login("zhou@xiuren.test");
		TaotuCommentsActivity comments = show(TaotuCommentsActivity.class,
				new Intent().putExtra("tid", 3)).get();
		// Taotu 3 starts with no comments, so the empty-state layout is showing.
		assertEquals(View.VISIBLE, comments.findViewById(R.id.ly_detail_nocomment).getVisibility());
		String text = "油纸伞很有味道 " + System.nanoTime();
		comments.findViewById(R.id.ly_comment_btn).performClick();
		publish(comments, text);
		// Waits until row 0 holds this comment. The empty-state layout must then be gone.
		waitFor(() -> rows(comments).getCount() > 0 && text.equals(field(comments, 0, R.id.tvCommentItemContent)));
		assertEquals(View.GONE, comments.findViewById(R.id.ly_detail_nocomment).getVisibility());

		// 点评论行上的回复图标
		rows(comments).getView(0, null, null).findViewById(R.id.ivCommentItemReplyIcon).performClick();
		String thanks = "谢谢 " + System.nanoTime();
		publish(comments, thanks);
		waitFor(() -> ("回复@小周:" + thanks).equals(field(comments, 0, R.id.tvCommentItemContent)));
		// The reply becomes row 0 and pushes the original comment to row 1.
		assertEquals(text, field(comments, 1, R.id.tvCommentItemContent));
	}

	@Test
	public void moreThenCommentShowsTheFirstPageFromTheNewComment() throws Exception {
		login("kiki@xiuren.test");
		// 11 comments through the server ensure more than the first page's 10 rows.
		for (int i = 0; i < 11; i++) {
			call("taotu", "addTaotuComment", "to_tid", 4, "commentContent", "晨光真美 " + i);
		}
		TaotuCommentsActivity comments = show(TaotuCommentsActivity.class,
				new Intent().putExtra("tid", 4)).get();
		PullDownView pull = comments.findViewById(R.id.main_taotu_comments_listview);
		assertEquals(10, rows(comments).getCount());
		more(pull).performClick();
		layOutOnReply(pull.getListView());
		waitFor(() -> rows(comments).getCount() > 10);

		// 翻到第 2 页后发表：列表回到第 1 页，新评论在最前
		String text = "清晨的光 " + System.nanoTime();
		comments.findViewById(R.id.ly_comment_btn).performClick();
		publish(comments, text);
		// Publishing while on page 2 reloads page 1, giving exactly 10 rows with the new comment
		// first.
		waitFor(() -> rows(comments).getCount() == 10);
		assertEquals(text, field(comments, 0, R.id.tvCommentItemContent));
	}

	/** Adds the text in the editor the screen opened (a reply comes with "回复@nick:"), publishes, hands the result back. */
	private void publish(TaotuCommentsActivity comments, String text) throws Exception {
		// The request intent is reused at 668 so the result is delivered for the same request.
		Intent intent = shadowOf(comments).getNextStartedActivityForResult().intent;
		EditActivity edit = show(EditActivity.class, intent).get();
		((EditText) edit.findViewById(R.id.et_mblog)).append(text);
		edit.findViewById(R.id.btn_publish).performClick();
		waitFor(() -> edit.isFinishing());
		assertEquals("发布成功", latestToast());
		// The editor's own result code is handed back, and the comments screen reloads on it.
		shadowOf(comments).receiveResult(intent, shadowOf(edit).getResultCode(), null);
		layOutOnReply(((PullDownView) comments.findViewById(R.id.main_taotu_comments_listview)).getListView());
	}

	private static ListAdapter rows(TaotuCommentsActivity comments) {
		// Reaches the comments list through the PullDownView and uses the ListView overload of
		// rows().
		return rows(((PullDownView) comments.findViewById(R.id.main_taotu_comments_listview)).getListView());
	}

	private static String field(TaotuCommentsActivity comments, int row, int id) {
		// Builds the row's view with no convertView or parent and reads one field from it.
		return text(rows(comments).getView(row, null, null), id);
	}
}
