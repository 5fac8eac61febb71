/*
 * These Robolectric tests walk the paths into TaotuListActivity and check what each list shows.
 * Each path clicks a button, takes the intent that click started with shadowOf, and launches
 * TaotuListActivity from that intent, so the intent's extras decide which list loads. The rows
 * arrive asynchronously, so titles keeps polling the adapter until the expected number of rows is
 * there. The expected titles depend on the logged-in account and on whom that account follows on
 * the server.
 */
package com.allebex.xiuren.ui.taotu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allebex.xiuren.R;
import com.allebex.xiuren.ui.PeopleTestBase;
import com.allebex.xiuren.ui.home.PublicHomeActivity;
import com.allebex.xiuren.widget.PullDownView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Taotu lists: all, followed users' (and their refresh button), my own, and one user's from a home page; a row opens its detail. */
public class TaotuListActivityTest extends PeopleTestBase {

	@Test
	public void listsFromTheTaotuTabButtons() throws Exception {
		login("alin@xiuren.test");
		TaotuActivity tab = show(TaotuActivity.class, null).get();
		// The all-taotu list must show all four titles in server order.
		assertEquals(Arrays.asList("夏日花园", "海边私语", "雨巷", "晨光"), titles(open(tab, R.id.iv_recommend_taotu_more), 4));
		// 阿林关注了糖糖和光影工作室
		TaotuListActivity follow = open(tab, R.id.ly_taotu_follow_btn);
		// The followed list drops 海边私语, the one title whose owner and partner are both outside the
		// account's follows.
		assertEquals(Arrays.asList("夏日花园", "雨巷", "晨光"), titles(follow, 3));

		// Position 1 is the second row, 雨巷 in the order asserted just above; the click should
		// start the detail screen for that row.
		listView(follow).performItemClick(null, 1, 1);
		Intent detail = shadowOf(follow).getNextStartedActivity();
		assertEquals(TaotuDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The title travels under the extra key "taotu_titile", spelled exactly as the detail
		// screen reads it.
		assertEquals("雨巷", detail.getStringExtra("taotu_titile"));

		// Switching accounts and building a fresh tab means the my-taotu button is resolved for
		// the new user.
		login("guangying@xiuren.test");
		tab = show(TaotuActivity.class, null).get();
		TaotuListActivity mine = open(tab, R.id.ly_mytaotu_btn);
		assertEquals("我的套图", ((TextView) mine.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(Arrays.asList("夏日花园", "雨巷"), titles(mine, 2));
	}

	@Test
	public void refreshButtonShowsTheTaotusOfANewFollow() throws Exception {
		// A freshly registered account follows nobody, so the followed list starts with zero rows.
		login(register(unique("新人"), null));
		TaotuListActivity follow = open(show(TaotuActivity.class, null).get(), R.id.ly_taotu_follow_btn);
		assertEquals(0, rows(listView(follow)).getCount());
		// The follow is added straight on the server, bypassing the UI, so the open list only
		// learns of it through the refresh button.
		call("user", "addFollow", "uid", 1004);
		follow.findViewById(R.id.btn_refresh).performClick();
		layOutOnReply(listView(follow));
		// The two titles are the ones linked to user 1004 through owner or partner.
		assertEquals(Arrays.asList("海边私语", "雨巷"), titles(follow, 2));
	}

	@Test
	public void oneUsersTaotusFromHerHomePage() throws Exception {
		login("alin@xiuren.test");
		// The nickname extra picks whose public home page opens.
		Intent intent = new Intent().putExtra("nickname", "Kiki");
		PublicHomeActivity home = show(PublicHomeActivity.class, intent).get();
		TextView count = (TextView) home.findViewById(R.id.tv_userinfo_head_count2);
		// Waits until the header's second counter reads 2, which shows the home info has loaded
		// before its item is clicked.
		waitFor(() -> "2".equals(count.getText().toString()));
		assertEquals(Arrays.asList("海边私语", "雨巷"), titles(open(home, R.id.ly_userinfo_head_item2), 2));
	}

	/**
	 * Uses the intent recorded by the click, so the list screen starts with exactly the extras the
	 * real button set.
	 */
	private TaotuListActivity open(Activity from, int button) throws Exception {
		from.findViewById(button).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		return show(TaotuListActivity.class, next).get();
	}

	private static ListView listView(TaotuListActivity list) {
		// The list sits inside a PullDownView, so rows are read from its inner ListView.
		return ((PullDownView) list.findViewById(R.id.main_taotu_listview)).getListView();
	}

	/**
	 * The adapter is fetched once and reused; each poll rebuilds every row view with a null
	 * convertView and reads its title TextView.
	 */
	private List<String> titles(TaotuListActivity list, int rows) throws Exception {
		ListView view = listView(list);
		ListAdapter adapter = rows(view);
		List<String> titles = new ArrayList<String>();
		waitFor(() -> {
			// Cleared on every poll so each attempt lists the adapter's current rows only. The
			// list is cleared rather than replaced because the lambda cannot reassign a captured
			// local.
			titles.clear();
			for (int i = 0; i < adapter.getCount(); i++) {
				titles.add(((TextView) adapter.getView(i, null, view).findViewById(R.id.tv_item_title)).getText().toString());
			}
			// A row count different from rows keeps waitFor polling, so 0 in one check and 3 in
			// the next still settles on the final count.
			return titles.size() == rows;
		});
		return titles;
	}
}
