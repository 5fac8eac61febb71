/*
 * A visitor opens the home of 光影工作室, uses the footer's more-albums button to reach AlbumActivity,
 * opens the single album 作品集 in AlbumPhotosActivity, and taps the second photo to open
 * ImageViewActivity. Each step takes the intent the previous screen started from its shadow. The
 * album's three photos are counted in the grid, in the viewer intent's URL array and in the
 * gallery pager.
 */
package com.allebex.xiuren.ui.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.allebex.xiuren.R;
import com.allebex.xiuren.image.ImageViewActivity;
import com.allebex.xiuren.ui.PeopleTestBase;
import com.allebex.xiuren.ui.home.PublicHomeActivity;
import com.allebex.xiuren.widget.touchgallery.GalleryWidget.GalleryViewPager;

import org.junit.Test;

/** A photographer's albums (from 更多相册 on his home), an album's photos, one full screen. */
public class AlbumActivityTest extends PeopleTestBase {

	@Test
	public void albumsThenPhotosThenViewer() throws Exception {
		login(register(unique("访客"), null));
		PublicHomeActivity home = openHome("光影工作室").get();
		assertEquals("相册(1)", text(PublicHomeActivity.mFooter, R.id.tv_home_lv_album_title));
		PublicHomeActivity.mFooter.findViewById(R.id.btn_home_albums_more).performClick();
		AlbumActivity albums = show(AlbumActivity.class, shadowOf(home).getNextStartedActivity()).get();
		assertEquals("相册", text(albums.getWindow().getDecorView(), R.id.tv_name));
		GridView grid = albums.findViewById(R.id.gv_album_display);
		// The album list loads asynchronously, so the test waits for both the count and the album
		// name.
		waitFor(() -> grid.getAdapter().getCount() == 1 && "作品集".equals(text(row(grid, 0), R.id.tv_album_name)));

		grid.performItemClick(row(grid, 0), 0, 0);
		AlbumPhotosActivity photos = show(AlbumPhotosActivity.class,
				shadowOf(albums).getNextStartedActivity()).get();
		GridView photoGrid = photos.findViewById(R.id.gv_album_photos_display);
		waitFor(() -> "作品集".equals(text(photos.getWindow().getDecorView(), R.id.tv_album_photo_title)));
		assertEquals(3, photoGrid.getAdapter().getCount());

		// Tapping position 1 still hands all three URLs to the viewer, which pages through the
		// whole album.
		photoGrid.performItemClick(row(photoGrid, 1), 1, 1);
		Intent viewer = shadowOf(photos).getNextStartedActivity();
		assertEquals(3, viewer.getStringArrayExtra("photos_url").length);
		ImageViewActivity image = show(ImageViewActivity.class, viewer).get();
		assertEquals(3, ((GalleryViewPager) image.findViewById(R.id.imageViewer)).getAdapter().getCount());
	}
}
