/*
 * Exercises MblogActivity through Robolectric as a user would, in two modes: as the tab (no
 * nickname, showing the logged-in user's own feed) and as one user's page (a nickname extra,
 * titled "所有微博"). Each test starts the screen with mblogs(), which waits for the first page, then
 * works on the PullDownView's inner list through feed(), rows() and row(). The writer's 11 seeded
 * posts fill one page of 10 plus one row on page 2, and the paging assertions depend on that
 * split. reloads() puts a counter on the adapter, so a test can wait for a refresh even when the
 * row count does not change. Started screens, dialogs and popups are read back through Robolectric
 * shadows; the editor is the only one actually shown, and its result code is handed back to the
 * feed.
 */
package com.allebex.xiuren.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allebex.xiuren.R;
import com.allebex.xiuren.ui.home.PublicHomeActivity;
import com.allebex.xiuren.ui.meassage.RewardActivity;
import com.allebex.xiuren.ui.taotu.TaotuDetailActivity;
import com.allebex.xiuren.widget.PullDownView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** The mblog feed screen (the "Mblog" tab, or one user's mblogs) and what its rows offer. */
public class MblogActivityTest extends MblogTestBase {

	@Test
	public void feedLoadsPullsAndPagesMore() throws Exception {
		login(writerEmail);
		// Started as the tab with the writer logged in, the title shows the writer's own nickname.
		MblogActivity tab = mblogs(null);
		ListView list = feed(tab);
		assertEquals(10, rows(list).getCount());
		assertEquals(writer, text(tab.findViewById(R.id.tv_name)));
		// Rows are newest first. Index 0 is the taotu share and index 1 the two-picture post.
		// Posts 第9条 down to 第2条 fill indexes 2 to 9, which is why index 9 is 第2条 and 第1条 is left
		// for page 2.
		assertEquals("@糖糖 的新套图《夏日花园》 #秀人#", text(row(list, 0), R.id.tvItemContent));
		assertEquals("两张图", text(row(list, 1), R.id.tvItemContent));
		assertEquals(writer + " 第2条", text(row(list, 9), R.id.tvItemContent));

		// 下拉刷新：从第1页重新加载
		PullDownView pull = (PullDownView) tab.findViewById(R.id.main_feed_listview);
		// The observer is registered before the pull so that the reload it causes is counted. The
		// array is shared with the lambda below.
		int[] changes = reloads(list);
		pull(pull);
		// The row count is 10 both before and after the reload, so only the change counter can
		// show that a reload happened.
		waitFor(() -> changes[0] > 0);
		assertEquals(10, rows(list).getCount());

		// 点"更多"：第2页接在后面
		assertEquals("更多", text(more(list)));
		more(list).performClick();
		// 11 is page 1's 10 rows plus the one remaining post, 第1条, which lands at index 10.
		waitFor(() -> rows(list).getCount() == 11);
		assertEquals(writer + " 第1条", text(row(list, 10), R.id.tvItemContent));

		// 已是最后一页时再点"更多"，自动加载关闭；下拉刷新后滚到底又自动加载第2页
		more(list).performClick();
		// This pull comes after a "更多" click on the last page. The list must drop back to page 1's
		// 10 rows before the scroll below can show that auto-loading works again.
		pull(pull);
		waitFor(() -> rows(list).getCount() == 10);
		// First visible item 9 with 2 items visible, out of the list's full count, puts the end of
		// the list on screen. That is the case that should trigger loading page 2.
		pull.onScroll(list, 9, 2, list.getCount());
		waitFor(() -> rows(list).getCount() == 11);

		// 刷新按钮：在第2页时也从第1页重新加载
		tab.findViewById(R.id.btn_refresh).performClick();
		// Waits for the 11-row list to change, then requires exactly page 1's 10 rows.
		waitFor(() -> rows(list).getCount() != 11);
		assertEquals(10, rows(list).getCount());
	}

	@Test
	public void sharedTaotuAndAlbumPostsAreListed() throws Exception {
		login(readerEmail);
		// After the reader shares an album and a video, the reader's own tab lists them newest
		// first: the album share, then the video share.
		shareTaotuAndAlbum(readerEmail);
		ListView list = feed(mblogs(null));
		assertEquals("分享相册", text(row(list, 0), R.id.tvItemContent));
		// The album card's image grid is nested inside weibo_shareAlbumView and holds 3 images.
		// The video card at 85 uses mcvCard with 2.
		assertEquals(3, ((GridView) row(list, 0).findViewById(R.id.weibo_shareAlbumView).findViewById(R.id.images_mcvCard)).getAdapter().getCount());
		assertEquals("分享视频《海边私语》", text(row(list, 1), R.id.tvItemContent));
		assertEquals(2, ((GridView) row(list, 1).findViewById(R.id.mcvCard)).getAdapter().getCount());
	}

	@Test
	public void oneUsersMblogs() throws Exception {
		login(readerEmail);
		MblogActivity page = mblogs(writer);
		ListView list = feed(page);
		// With a nickname extra the title reads "所有微博" rather than a name. Every row belongs to
		// the writer, even though the reader also follows a friend.
		assertEquals("所有微博", text(page.findViewById(R.id.tv_name)));
		assertEquals(10, rows(list).getCount());
		for (int i = 0; i < 10; i++) {
			assertEquals(writer, text(row(list, i), R.id.tvItemName));
		}
	}

	@Test
	public void publishWithAGalleryPictureThenTheListReloadsItsOwnKind() throws Exception {
		login("tangtang@xiuren.test");
		MblogActivity page = mblogs(writer);
		ListView list = feed(page);
		// Moving to page 2 first lets the reload after publishing prove that it starts again from
		// page 1.
		more(list).performClick();
		waitFor(() -> rows(list).getCount() == 11);
		page.findViewById(R.id.btn_write_mblog).performClick();
		// The request intent is kept so the editor's result code can be delivered back for it at
		// 134.
		ShadowActivity.IntentForResult write = shadowOf(page).getNextStartedActivityForResult();
		EditActivity edit = show(EditActivity.class, write.intent).get();
		edit.findViewById(R.id.btn_publish).performClick();
		// Publishing with no text or picture is refused with the no_content toast, and the editor
		// stays open.
		assertEquals(edit.getString(R.string.no_content), latestToast());

		// PhotosMutiSelectedActivity 读 MediaStore：这里给出它选好一张图时的结果
		File picture = new File(app.getCacheDir(), "gallery.png");
		// A real 64x48 PNG is written to the cache so the editor gets an existing file path.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
		edit.findViewById(R.id.ib_insert_pics).performClick();
		Intent picker = shadowOf(edit).getNextStartedActivity();
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(picture.getPath());
		// Request code 3 with a "selected_photos" list stands in for the picker's reply, carrying
		// the one PNG path.
		shadowOf(edit).receiveResult(picker, 3, new Intent().putStringArrayListExtra("selected_photos", picked));
		// 再次选图：相册里已选的一张只算一次
		edit.findViewById(R.id.insert_pic_add).performClick();
		picker = shadowOf(edit).getNextStartedActivity();
		// The next picker launch carries the picture either as a count ("hcount") or in
		// "select_files". Their sum must be 1, so the picture is not counted twice.
		assertEquals(1, picker.getIntExtra("hcount", -1) + picker.getStringArrayListExtra("select_files").size());

		// nanoTime makes the text unique, so finding it at row 0 of tangtang's feed identifies
		// this post.
		String text = "新微博" + System.nanoTime();
		((EditText) edit.findViewById(R.id.et_mblog)).setText(text);
		edit.findViewById(R.id.btn_publish).performClick();
		waitFor(edit::isFinishing);
		assertEquals(edit.getString(R.string.publish_success), latestToast());

		// 他人的微博页重新加载后仍只有此人的微博
		int[] changes = reloads(list);
		shadowOf(page).receiveResult(write.intent, shadowOf(edit).getResultCode(), null);
		waitFor(() -> changes[0] > 0);
		// 在第2页时发表：从第1页重新加载
		assertEquals(10, rows(list).getCount());
		for (int i = 0; i < rows(list).getCount(); i++) {
			assertEquals(writer, text(row(list, i), R.id.tvItemName));
		}
		// 自己的首页：新微博在最前，带着图片
		ListView mine = feed(mblogs(null));
		assertEquals(text, text(row(mine, 0), R.id.tvItemContent));
		assertNotNull(row(mine, 0).findViewById(R.id.weibo_image));
		// 糖糖是种子用户：不把这条留给别的测试
		call("mblog", "deleteMblog", "mid", String.valueOf(mblog(mine, 0).getMid()));
	}

	@Test
	public void likeThenUnlike() throws Exception {
		login(readerEmail);
		ListView list = feed(mblogs(writer));
		// Row 2 is the plain post 第9条. Its likes count is read from the Mblog model before the tap
		// so the expected count can be computed.
		int loves = mblog(list, 2).getLovesCount();
		row(list, 2).findViewById(R.id.ly_feed_like_icon).performClick();
		// The wait is on the model's isLove flag. The displayed count must then be exactly one
		// above the starting value, and the second tap brings it back.
		waitFor(() -> mblog(list, 2).getIsLove());
		assertEquals(String.valueOf(loves + 1), text(row(list, 2), R.id.tv_feed_like_count));
		row(list, 2).findViewById(R.id.ly_feed_like_icon).performClick();
		waitFor(() -> !mblog(list, 2).getIsLove());
		assertEquals(String.valueOf(loves), text(row(list, 2), R.id.tv_feed_like_count));
	}

	@Test
	public void favouriteThenUnfavourite() throws Exception {
		login(readerEmail);
		MblogActivity page = mblogs(writer);
		ListView list = feed(page);
		AlertDialog menu = longPress(list, 3);
		// On someone else's post the long-press menu has two items, with the favourite action at
		// index 1.
		assertEquals(2, menu.getListView().getCount());
		assertEquals("收藏", menu.getListView().getAdapter().getItem(1));
		shadowOf(menu).clickOnItem(1);
		waitFor(() -> mblog(list, 3).isFavorite());
		assertEquals(page.getString(R.string.favorite_success), latestToast());

		menu = longPress(list, 3);
		// After favouriting, the same slot reads 取消收藏, so the menu reflects the post's current
		// state.
		assertEquals("取消收藏", menu.getListView().getAdapter().getItem(1));
		shadowOf(menu).clickOnItem(1);
		waitFor(() -> !mblog(list, 3).isFavorite());
	}

	@Test
	public void deleteOwnMblog() throws Exception {
		login("tangtang@xiuren.test");
		String text = "要删掉的" + System.nanoTime();
		// The post is created straight through the server so that it is the newest row on 糖糖's
		// page.
		call("mblog", "addMblog", "content", text, "pics", "", "is_original", "0");
		MblogActivity page = mblogs("糖糖");
		ListView list = feed(page);
		assertEquals(text, text(row(list, 0), R.id.tvItemContent));
		int count = rows(list).getCount();
		AlertDialog menu = longPress(list, 0);
		// On one's own post the menu gains a third item, 删除, at index 2.
		assertEquals("删除", menu.getListView().getAdapter().getItem(2));
		shadowOf(menu).clickOnItem(2);
		// The row is removed in place, giving one row fewer. Reopening the page at 194 checks that
		// the server no longer lists it either.
		waitFor(() -> rows(list).getCount() == count - 1);
		assertEquals(page.getString(R.string.delete_success), latestToast());
		ListView again = feed(mblogs("糖糖"));
		for (int i = 0; i < rows(again).getCount(); i++) {
			assertNotEquals(text, text(row(again, i), R.id.tvItemContent));
		}
	}

	@Test
	public void linksInsideAPostOpenTheUserAndTheTaotu() throws Exception {
		login(readerEmail);
		MblogActivity page = mblogs(writer);
		// Row 0 is the writer's taotu share, whose text contains both the @mention and the 《》
		// title.
		View row = row(feed(page), 0);
		TextView content = (TextView) row.findViewById(R.id.tvItemContent);
		// tapLink fails unless exactly one clickable span covers exactly these characters.
		Intent home = tapLink(page, content, "@糖糖");
		assertEquals(PublicHomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("糖糖", home.getStringExtra("nickname"));
		Intent taotu = tapLink(page, content, "《夏日花园》");
		assertEquals(TaotuDetailActivity.class.getName(), taotu.getComponent().getClassName());
		// The title travels in the "taotu_titile" extra, the same key the taotu screens read.
		assertEquals("夏日花园", taotu.getStringExtra("taotu_titile"));
		// 套图卡片
		row.findViewById(R.id.weibo_taotuImageView).performClick();
		assertEquals("夏日花园", shadowOf(page).getNextStartedActivity().getStringExtra("taotu_titile"));
	}

	@Test
	public void titleMenuOpensRewardHistory() throws Exception {
		login(readerEmail);
		MblogActivity tab = mblogs(null);
		// Tapping the title opens a PopupWindow menu, which the test reads from the application
		// shadow.
		tab.findViewById(R.id.tv_name).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView menu = (ListView) popup.getContentView().findViewById(R.id.lvMenuGroup);
		assertEquals("打赏历史", menu.getAdapter().getItem(2));
		menu.performItemClick(null, 2, 2);
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(RewardActivity.class.getName(), next.getComponent().getClassName());
	}

	/**
	 * Sends a drag from y=10 down to y=800, with all three events sharing one timestamp.
	 */
	private static void pull(PullDownView pull) {
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 800, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 800, 0));
	}

	/** PullDownView's "更多" at the foot of the list. */
	private static TextView more(ListView list) {
		// The last adapter position is the list's footer, and its first child is the "更多"
		// TextView.
		return (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}

	private static AlertDialog longPress(ListView list, int position) {
		// Calls the long-click listener directly, passing the position as both position and id.
		// The menu is then the latest AlertDialog.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
