/*
 * Tests the trade-records screen, reached from the message box's fourth row, whose label depends
 * on the user's type. A paying user must see a spending label, the remaining balance and paged
 * reward rows. The receiving account must see an income label and the reward at its full amount.
 * open asserts that the box row and the screen title both show the expected label before returning
 * the screen.
 */
package com.allebex.xiuren.ui.meassage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.allebex.xiuren.R;
import com.allebex.xiuren.server.XiurenServer;
import com.allebex.xiuren.ui.PeopleTestBase;
import com.allebex.xiuren.widget.PullDownView;

import org.junit.Test;

import java.util.Locale;

/** The trade records and the balance (a U user's spending, an M/G user's income). */
public class TradeRecordsActivityTest extends PeopleTestBase {

	@Test
	public void consumerSeesBalanceAndSpendingPageByPage() throws Exception {
		String payer = register(unique("赏客"), null);
		// 115 credits minus eleven rewards of 10 leaves 5, the balance asserted below.
		XiurenServer.addCredits(payer, 115);
		as(payer);
		for (int i = 0; i < 11; i++) {
			call("user", "reward", "money", 10, "to_uid", 1006);
		}
		login(payer);
		TradeRecordsActivity trades = open(R.string.consume_detail);
		PullDownView pull = trades.findViewById(R.id.main_trade_records_lisaview);
		ListView list = pull.getListView();
		// The balance loads apart from the list, so the test also waits until the tip no longer
		// shows its loading prefix.
		waitFor(() -> moreShown(pull) && !text(trades.getWindow().getDecorView(), R.id.tvCreditsTip).startsWith("获取"));
		assertEquals("秀人币：5.0", text(trades.getWindow().getDecorView(), R.id.tvCreditsTip));
		assertEquals("积分：0", text(trades.getWindow().getDecorView(), R.id.tvExtvantagesTip));
		// Ten of the eleven spendings fill page one, and more brings the eleventh.
		assertEquals(10, rows(list).getCount());
		assertEquals("【打赏支出】", text(row(list, 0), R.id.tv_trade_action));
		assertEquals("打赏@北岸摄影 10.0秀人币", text(row(list, 0), R.id.tv_trade_record_content));

		more(pull).performClick();
		waitFor(() -> moreShown(pull));
		assertEquals(11, rows(list).getCount());
	}

	@Test
	public void photographerSeesIncomeAsTheWholeReward() throws Exception {
		String nick = unique("赏客");
		String payer = register(nick, null);
		XiurenServer.addCredits(payer, 10);
		as(payer);
		call("user", "reward", "money", 10, "to_uid", 1006);
		// The income view is read as the seeded account that the row below shows receiving this
		// reward.
		login("beian@xiuren.test");
		TradeRecordsActivity trades = open(R.string.income_detail);
		PullDownView pull = trades.findViewById(R.id.main_trade_records_lisaview);
		ListView list = pull.getListView();
		waitFor(() -> moreShown(pull));
		// 受赏者得六成 (6.0)，记录里显示的是打赏的全额；小数点用逗号的地区也一样
		Locale locale = Locale.getDefault();
		// The German locale writes decimals with a comma, yet the label must still read 6.0. The
		// default is restored in finally so later tests keep their locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("【打赏收入 6.0】", text(row(list, 0), R.id.tv_trade_action));
		} finally {
			Locale.setDefault(locale);
		}
		// The record text shows the full 10.0 paid, not the 6.0 received.
		assertEquals("10.0秀人币：@" + nick + " 打赏了你", text(row(list, 0), R.id.tv_trade_record_content));
	}

	/** The message box's fourth row, labelled by the user's type, opens the trade records. */
	private TradeRecordsActivity open(int label) throws Exception {
		MeassageActivity box = show(MeassageActivity.class, null).get();
		ListView menu = box.findViewById(R.id.message_box_list);
		assertEquals(box.getString(label), text(row(menu, 3), R.id.tv_message));
		menu.performItemClick(null, 3, 3);
		TradeRecordsActivity trades = show(TradeRecordsActivity.class,
				shadowOf(box).getNextStartedActivity()).get();
		assertEquals(box.getString(label), text(trades.getWindow().getDecorView(), R.id.tv_trade_records_title));
		return trades;
	}
}
