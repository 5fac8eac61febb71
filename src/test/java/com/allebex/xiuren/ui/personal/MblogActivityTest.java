package com.allebex.xiuren.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.allebex.xiuren.R;
import com.allebex.xiuren.widget.PullDownView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The mblog feed screen (the "Mblog" tab, or one user's mblogs) and what its rows offer. */
public class MblogActivityTest extends MblogTestBase {

	@Test
	public void feedLoadsPullsAndPagesMore() throws Exception {
		login(writerEmail);
		MblogActivity tab = Robolectric.buildActivity(MblogActivity.class).setup().get();
		ListView list = feed(tab);
		waitFor(() -> rows(list).getCount() == 10);
		assertEquals(writer, text(tab.findViewById(R.id.tv_name)));
		assertEquals("@糖糖 的新套图《夏日花园》 #秀人#", text(row(list, 0), R.id.tvItemContent));
		assertEquals("两张图", text(row(list, 1), R.id.tvItemContent));
		assertEquals(writer + " 第2条", text(row(list, 9), R.id.tvItemContent));

		// 下拉刷新：从第1页重新加载
		PullDownView pull = (PullDownView) tab.findViewById(R.id.main_feed_listview);
		long t = SystemClock.uptimeMillis();
		int[] changes = reloads(list);
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 800, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 800, 0));
		waitFor(() -> changes[0] > 0);
		assertEquals(10, rows(list).getCount());

		// 点"更多"：第2页接在后面
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(10, null, list);
		assertEquals("更多", text(footer.getChildAt(0)));
		footer.getChildAt(0).performClick();
		waitFor(() -> rows(list).getCount() == 11);
		assertEquals(writer + " 第1条", text(row(list, 10), R.id.tvItemContent));
	}
}
