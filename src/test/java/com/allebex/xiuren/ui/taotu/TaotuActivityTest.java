/*
 * Opens the taotu tab and checks that the recommended grid lists the 4 seeded taotu in order. It
 * then taps the second cell and confirms that the detail screen is started with that taotu's
 * title.
 */
package com.allebex.xiuren.ui.taotu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.allebex.xiuren.AppTestBase;
import com.allebex.xiuren.R;

import org.junit.Test;

/** The taotu tab: the recommended grid, and a cell opening its detail. */
public class TaotuActivityTest extends AppTestBase {

	@Test
	public void recommendedGridShowsEveryTaotuAndOpensOne() throws Exception {
		login("alin@xiuren.test");
		TaotuActivity tab = show(TaotuActivity.class, null).get();
		GridView grid = (GridView) tab.findViewById(R.id.recommend_taotu_gridview);
		// The wait ends once all 4 cells are in. Cell 0 is 夏日花园 and cell 3 is 晨光.
		waitFor(() -> grid.getAdapter().getCount() == 4);
		assertEquals("夏日花园", cellTitle(grid, 0));
		assertEquals("晨光", cellTitle(grid, 3));

		// Position 1 is 海边私语, passed as both position and id.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(TaotuDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("海边私语", next.getStringExtra("taotu_titile"));
	}

	/**
	 * Builds the cell view fresh from the adapter and reads its title.
	 */
	private static String cellTitle(GridView grid, int position) {
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_recommon_taotu_title)).getText().toString();
	}
}
