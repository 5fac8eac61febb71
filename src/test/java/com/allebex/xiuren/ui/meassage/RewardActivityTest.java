/*
 * Tests the reward history reached from the mblog tab's title menu. A fresh user is given credits
 * and sends eleven rewards through server calls. The test then logs in and opens the menu's third
 * item. It checks the history title, the first page of ten rows and the row count after more loads
 * page two.
 */
package com.allebex.xiuren.ui.meassage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.allebex.xiuren.R;
import com.allebex.xiuren.server.XiurenServer;
import com.allebex.xiuren.ui.PeopleTestBase;
import com.allebex.xiuren.ui.personal.MblogActivity;
import com.allebex.xiuren.widget.PullDownView;

import org.junit.Test;

/** The reward history, from the mblog tab's title menu. */
public class RewardActivityTest extends PeopleTestBase {

	@Test
	public void rewardHistoryPageByPage() throws Exception {
		String payer = register(unique("赏客"), null);
		// 110 credits pay for exactly eleven rewards of 10.
		XiurenServer.addCredits(payer, 110);
		as(payer);
		for (int i = 0; i < 11; i++) {
			call("user", "reward", "money", 10, "to_uid", 1004);
		}
		login(payer);
		MblogActivity mblogs = show(MblogActivity.class, null).get();
		mblogs.findViewById(R.id.tv_name).performClick();
		// The title tap opens a PopupWindow, which is read from the application's shadow.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView menu = popup.getContentView().findViewById(R.id.lvMenuGroup);
		// Item 2 holds the history label, and the click below uses the same position.
		assertEquals("打赏历史", rows(menu).getItem(2));
		menu.performItemClick(null, 2, 2);
		RewardActivity rewards = show(RewardActivity.class,
				shadowOf(mblogs).getNextStartedActivity()).get();
		assertEquals("打赏支出", text(rewards.getWindow().getDecorView(), R.id.tv_reward_title));
		PullDownView pull = rewards.findViewById(R.id.main_reward_lisaview);
		ListView list = pull.getListView();
		waitFor(() -> moreShown(pull));
		// The first page holds ten of the eleven rewards.
		assertEquals(10, rows(list).getCount());
		assertEquals("你打赏了@Kiki 10.0秀人币", text(row(list, 0), R.id.tv_reward_content));

		more(pull).performClick();
		layOutOnReply(list);
		waitFor(() -> moreShown(pull));
		// The remaining reward comes from page two.
		assertEquals(11, rows(list).getCount());
	}
}
