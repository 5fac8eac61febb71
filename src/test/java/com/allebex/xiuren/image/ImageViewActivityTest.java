/*
 * Drives the writer's mblog feed as the reader. Tapping the second picture of the row at position
 * 1 must start ImageViewActivity with a two-page GalleryViewPager opened at page 1. A forward of a
 * single-picture post, opened in DetailWeiboActivity, must start the same viewer with only that
 * picture's URL in photos_url.
 */
package com.allebex.xiuren.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.allebex.xiuren.R;
import com.allebex.xiuren.ui.personal.DetailWeiboActivity;
import com.allebex.xiuren.ui.personal.MblogActivity;
import com.allebex.xiuren.ui.personal.MblogTestBase;
import com.allebex.xiuren.widget.touchgallery.GalleryWidget.GalleryViewPager;

import org.junit.Test;

/** Viewing an mblog's pictures full screen. */
public class ImageViewActivityTest extends MblogTestBase {

	@Test
	public void tapAPictureToPageThroughThemFullScreen() throws Exception {
		login(readerEmail);
		MblogActivity page = mblogs(writer);
		ListView list = feed(page);
		View row = row(list, 1);
		GridView pictures = (GridView) row.findViewById(R.id.weibo_images_gridview).findViewById(R.id.images_mcvCard);
		// The cell built for grid position 1 is clicked, which is why the viewer is expected to
		// open on item 1.
		pictures.getAdapter().getView(1, null, pictures).performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());

		ImageViewActivity viewer = show(ImageViewActivity.class, intent).get();
		GalleryViewPager pager = (GalleryViewPager) viewer.findViewById(R.id.imageViewer);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		// 转发的单张图：在详情页里点它，同样全屏打开原图
		String picture = "http://photoshare.example/pic/one.png";
		call("mblog", "addMblogForward", "id", post("一张图", picture), "message", "转发一张图");
		DetailWeiboActivity detail = open(mblogs(null), 0);
		// The forwarded post's picture in the detail header carries the click that opens the
		// viewer.
		header(detail).findViewById(R.id.forward_weibo_image).performClick();
		intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());
		assertArrayEquals(new String[] {picture}, intent.getStringArrayExtra("photos_url"));
	}
}
