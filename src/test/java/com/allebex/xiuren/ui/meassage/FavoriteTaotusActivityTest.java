/*
 * Tests the favourite-taotus screen opened from the user's home. The test favourites taotus by id
 * through server calls and then logs in. It opens the screen from the home footer and checks rows,
 * titles and names once moreShown holds. A row tap must start TaotuDetailActivity with the title
 * as an extra. A refresh must pick up a favourite added afterwards.
 */
package com.allebex.xiuren.ui.meassage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.allebex.xiuren.R;
import com.allebex.xiuren.ui.PeopleTestBase;
import com.allebex.xiuren.ui.home.PublicHomeActivity;
import com.allebex.xiuren.ui.taotu.TaotuDetailActivity;
import com.allebex.xiuren.widget.PullDownView;

import org.junit.Test;

/** My favourite taotus (from my home), one opens its detail. */
public class FavoriteTaotusActivityTest extends PeopleTestBase {

	@Test
	public void favouriteTaotusOpenTheirDetail() throws Exception {
		String email = register(unique("收藏"), null);
		as(email);
		call("taotu", "favorite", "id", 1, "type", "get");
		// Two favourites come back in the order they were added: the first id is row 0, the second
		// row 1.
		call("taotu", "favorite", "id", 3, "type", "get");
		login(email);
		PublicHomeActivity home = openHome(null).get();
		PublicHomeActivity.mFooter.findViewById(R.id.lyMyFavoriteTaotus).performClick();
		FavoriteTaotusActivity favorites = show(FavoriteTaotusActivity.class,
				shadowOf(home).getNextStartedActivity()).get();
		PullDownView pull = favorites.findViewById(R.id.main_favorite_taotu_listview);
		ListView list = pull.getListView();
		waitFor(() -> moreShown(pull));
		assertEquals(2, rows(list).getCount());
		assertEquals("夏日花园", text(row(list, 0), R.id.tv_item_title));
		assertEquals("光影工作室", text(row(list, 0), R.id.tv_taotu_listitem_name));
		assertEquals("雨巷", text(row(list, 1), R.id.tv_item_title));

		// The row view, position and id all point at the second row.
		list.performItemClick(row(list, 1), 1, 1);
		Intent detail = shadowOf(favorites).getNextStartedActivity();
		assertEquals(TaotuDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The extra key is spelled as TaotuDetailActivity reads it.
		assertEquals("雨巷", detail.getStringExtra("taotu_titile"));

		// 又收藏一个，刷新按钮重新加载
		call("taotu", "favorite", "id", 4, "type", "get");
		favorites.findViewById(R.id.btn_refresh).performClick();
		layOutOnReply(list);
		waitFor(() -> rows(list).getCount() == 3);
		// The newly favourited taotu is appended as the last row.
		assertEquals("晨光", text(row(list, 2), R.id.tv_item_title));
	}
}
