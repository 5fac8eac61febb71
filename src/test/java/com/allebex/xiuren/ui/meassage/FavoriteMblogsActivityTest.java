/*
 * Tests the favourite-mblogs screen opened from the user's home, covering its rows, unfavouriting
 * and reloading. Fixtures are built through server calls as the user: a shared photo and a forward
 * of it, or a shared taotu and album. Only then does the test log in and open the screen. open
 * taps the favourites entry in the home footer, shows the started activity and waits for moreShown
 * before returning it.
 */
package com.allebex.xiuren.ui.meassage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.allebex.xiuren.R;
import com.allebex.xiuren.server.XiurenServer;
import com.allebex.xiuren.ui.PeopleTestBase;
import com.allebex.xiuren.ui.home.PublicHomeActivity;
import com.allebex.xiuren.widget.PullDownView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** My favourite mblogs (from my home), and unfavouriting one. */
public class FavoriteMblogsActivityTest extends PeopleTestBase {

	@Test
	public void favouritesThenUnfavouriteOne() throws Exception {
		String email = register(unique("收藏"), null);
		as(email);
		XiurenServer.sharePhoto(email, 3, "分享逆光");
		// The mid of the newest own mblog, read after each post: first the shared photo, then its
		// forward.
		int shared = call("mblog", "getMblogList", "sub_type", "self", "page", 1).getJSONArray("datas").getJSONObject(0).getInt("mid");
		call("mblog", "addMblogForward", "id", shared, "message", "看这张");
		int forward = call("mblog", "getMblogList", "sub_type", "self", "page", 1).getJSONArray("datas").getJSONObject(0).getInt("mid");
		call("mblog", "favorite", "mid", forward, "type", "get");
		// The forward was favourited first, yet it shows as row 0 below.
		call("mblog", "favorite", "mid", shared, "type", "get");
		login(email);
		FavoriteMblogsActivity favorites = open();
		ListView list = ((PullDownView) favorites.findViewById(R.id.main_favorite_feed_listview)).getListView();
		assertEquals(2, rows(list).getCount());
		View row = row(list, 0);
		assertEquals("看这张", text(row, R.id.tvItemContent));
		assertEquals("分享逆光", text(row, R.id.tvItemSubContent));
		// The forward's row embeds a view for the shared photo it quotes.
		assertNotNull(row.findViewById(R.id.weibo_sharePhotoView));

		list.performItemClick(row, 0, 0);
		// A row tap opens a dialog, and its first item removes the favourite, leaving only the
		// shared photo.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals("分享逆光", text(row(list, 0), R.id.tvItemContent));

		// 再收藏回来，刷新按钮重新加载
		call("mblog", "favorite", "mid", forward, "type", "get");
		favorites.findViewById(R.id.btn_refresh).performClick();
		layOutOnReply(list);
		waitFor(() -> rows(list).getCount() == 2);
	}

	@Test
	public void sharedTaotuAndAlbumFavourites() throws Exception {
		String email = register(unique("收藏"), null);
		as(email);
		JSONArray mine = shareTaotuAndAlbum(email);
		call("mblog", "favorite", "mid", mine.getJSONObject(1).getInt("mid"), "type", "get");
		// The album is favourited before the taotu, and the assertions expect the album at row 0.
		call("mblog", "favorite", "mid", mine.getJSONObject(0).getInt("mid"), "type", "get");
		login(email);
		ListView list = ((PullDownView) open().findViewById(R.id.main_favorite_feed_listview)).getListView();
		assertEquals(2, rows(list).getCount());
		assertEquals("分享相册", text(row(list, 0), R.id.tvItemContent));
		// The album row's grid has three images, and the taotu row's card has two.
		assertEquals(3, ((GridView) row(list, 0).findViewById(R.id.weibo_shareAlbumView).findViewById(R.id.images_mcvCard)).getAdapter().getCount());
		assertEquals("分享视频《海边私语》", text(row(list, 1), R.id.tvItemContent));
		assertEquals(2, ((GridView) row(list, 1).findViewById(R.id.mcvCard)).getAdapter().getCount());
	}

	/** My favourite mblogs, from my home, once the first page is shown. */
	private FavoriteMblogsActivity open() throws Exception {
		PublicHomeActivity home = openHome(null).get();
		// mFooter is a static field, reached through the class rather than the home instance.
		PublicHomeActivity.mFooter.findViewById(R.id.lyMyFavoriteMblogs).performClick();
		FavoriteMblogsActivity favorites = show(FavoriteMblogsActivity.class,
				shadowOf(home).getNextStartedActivity()).get();
		PullDownView pull = favorites.findViewById(R.id.main_favorite_feed_listview);
		waitFor(() -> moreShown(pull));
		return favorites;
	}
}
