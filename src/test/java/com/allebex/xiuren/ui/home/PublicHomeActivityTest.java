/*
 * Each scenario is set up on XiurenServer first, with register to create accounts and as or login
 * to act as one, and then PublicHomeActivity is opened through openHome and read through its
 * static mHead and mFooter views. The tests cover a model's counts and forwarded share, following
 * and unfollowing, a consumer's follows button, the reward dialog's checks and payment, and shared
 * taotu and album rows. They also cover the avatar flows through the camera, the gallery with and
 * without a crop screen, and the scaled camera preview.
 */
package com.allebex.xiuren.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.allebex.xiuren.R;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.image.ImageSelectActivity;
import com.allebex.xiuren.server.XiurenServer;
import com.allebex.xiuren.ui.PeopleTestBase;
import com.allebex.xiuren.ui.relation.FollowsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** A home page, following and unfollowing, a reward, and changing my avatar. */
public class PublicHomeActivityTest extends PeopleTestBase {

	@Test
	public void modelsHomeThenFollowAndUnfollow() throws Exception {
		String model = unique("模特");
		// An invite code makes register create a model account with user type M.
		String modelEmail = register(model, "XR-MODEL-03");
		as(modelEmail);
		XiurenServer.sharePhoto(modelEmail, 1, "分享一张");
		// Page 1 of the model's own list has the shared photo first, and its mid is forwarded so
		// the home shows two posts.
		int shared = call("mblog", "getMblogList", "sub_type", "self", "page", 1).getJSONArray("datas").getJSONObject(0).getInt("mid");
		call("mblog", "addMblogForward", "id", shared, "message", "转发分享");
		// A fresh visitor logs in, so the follow button starts as 加关注 and the third count starts
		// at 0.
		login(register(unique("访客"), null));

		PublicHomeActivity home = openHome(model).get();
		assertEquals("个人首页", header(R.id.tv_name));
		assertEquals("2", header(R.id.tv_userinfo_head_count1));
		assertEquals("0", header(R.id.tv_userinfo_head_count2));
		assertEquals("0", header(R.id.tv_userinfo_head_count3));
		assertEquals("微博(2)", header(R.id.tv_home_lv_mblog_title));
		assertEquals("相册(0)", footer(R.id.tv_home_lv_album_title));
		ListView list = home.findViewById(R.id.userinfo_display);
		assertEquals(2, rows(list).getCount());
		// Row 0 is the forward, carrying its own text above the shared post's text and photo view.
		View forward = row(list, 0);
		assertEquals("转发分享", text(forward, R.id.tvItemContent));
		assertEquals("分享一张", text(forward, R.id.tvItemSubContent));
		assertNotNull(forward.findViewById(R.id.weibo_sharePhotoView));

		assertEquals("加关注", header(R.id.tv_btn_one));
		PublicHomeActivity.mHead.findViewById(R.id.lybtnOne).performClick();
		// Both the label and the third count change when the server answers, so the test polls for
		// both together.
		waitFor(() -> "已关注".equals(header(R.id.tv_btn_one)) && "1".equals(header(R.id.tv_userinfo_head_count3)));
		assertEquals("关注成功", latestToast());
		PublicHomeActivity.mHead.findViewById(R.id.lybtnOne).performClick();
		waitFor(() -> "加关注".equals(header(R.id.tv_btn_one)) && "0".equals(header(R.id.tv_userinfo_head_count3)));
		assertEquals("已取消关注", latestToast());
	}

	@Test
	public void consumersHomeOffersTheirFollows() throws Exception {
		login(register(unique("访客"), null));
		PublicHomeActivity home = openHome("阿林").get();
		assertEquals(View.GONE, PublicHomeActivity.mHead.findViewById(R.id.lybtnOne).getVisibility());
		assertEquals("TA的关注", header(R.id.tv_btn_two));
		PublicHomeActivity.mHead.findViewById(R.id.lybtnTwo).performClick();
		Intent follows = shadowOf(home).getNextStartedActivity();
		assertEquals(FollowsActivity.class.getName(), follows.getComponent().getClassName());
		assertEquals("阿林", follows.getStringExtra("nickname"));
	}

	@Test
	public void rewardIsCheckedThenSent() throws Exception {
		String email = register(unique("赏客"), null);
		login(email);
		ActivityController<PublicHomeActivity> home = openHome("Kiki");
		assertEquals("打赏", header(R.id.tv_btn_two));
		Dialog dialog = rewardDialog();
		// With no amount the dialog asks for one; 5 is under the minimum of 10; 30 passes the
		// minimum but exceeds the balance.
		ok(dialog);
		assertEquals("请输入打赏的秀人币", latestToast());
		((EditText) dialog.findViewById(R.id.inputCredits)).setText("5");
		ok(dialog);
		assertEquals("打赏不能少于10秀人币", latestToast());
		((EditText) dialog.findViewById(R.id.inputCredits)).setText("30");
		ok(dialog);
		assertEquals("秀人币不足", latestToast());
		dialog.dismiss();

		// 充值之后回到首页，余额随首页信息更新
		XiurenServer.addCredits(email, 50.5);
		home.pause().resume();
		waitFor(() -> app.mXiuren.getCredits() == 50.5f);
		dialog = rewardDialog();
		((RadioButton) dialog.findViewById(R.id.radio20)).setChecked(true);
		ok(dialog);
		waitFor(() -> "打赏成功".equals(latestToast()));
		assertEquals(30.5f, app.mXiuren.getCredits(), 0f);
		// 再次打开：上次的金额不会被再次送出
		ok(rewardDialog());
		assertEquals("请输入打赏的秀人币", latestToast());
	}

	@Test
	public void sharedTaotuAndAlbumRows() throws Exception {
		String model = unique("分享");
		String modelEmail = register(model, null);
		as(modelEmail);
		shareTaotuAndAlbum(modelEmail);
		login(register(unique("访客"), null));
		ListView list = openHome(model).get().findViewById(R.id.userinfo_display);
		assertEquals(2, rows(list).getCount());
		// Row 0 holds the album card with three images and row 1 a card grid with two.
		assertEquals(3, ((GridView) row(list, 0).findViewById(R.id.weibo_shareAlbumView).findViewById(R.id.images_mcvCard)).getAdapter().getCount());
		assertEquals(2, ((GridView) row(list, 1).findViewById(R.id.mcvCard)).getAdapter().getCount());
	}

	@Test
	public void takingAPhotoMakesTheCameraFolder() throws Exception {
		login(register(unique("拍头像"), null));
		openHome(null);
		// External storage is mounted before the tap so the camera choice has somewhere to create
		// its folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PublicHomeActivity.mHead.findViewById(R.id.ivPortrait).performClick();
		try {
			// Item 2 of the portrait dialog starts the camera.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		} catch (NullPointerException e) {
			// 启动相机时系统把 file:// 输出交给媒体库登记，这里没有媒体库
		}
		// The folder exists even though starting the camera threw.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "XiurenForAndroid/camera").isDirectory());
	}

	@Test
	public void changeMyAvatarFromTheGallery() throws Exception {
		login(register(unique("换头像"), null));
		ActivityController<PublicHomeActivity> controller = openHome(null);
		PublicHomeActivity home = controller.get();
		PublicHomeActivity.mHead.findViewById(R.id.ivPortrait).performClick();
		// Item 1 is the gallery, and pickAndCrop answers with one temp file and then a 256 x 256
		// bitmap.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		pickAndCrop(home);
		waitFor(() -> "上传成功".equals(latestToast()));
		// The result intent carries the uploaded URL, and after pause and resume the reloaded home
		// info must show it as the middle avatar.
		String url = shadowOf(home).getResultIntent().getStringExtra("url");
		assertTrue(url, url.startsWith("http://photoshare.example/upload/"));
		controller.pause().resume();
		waitFor(() -> url.equals(XiurenData.mHomeInfo.getmMember().getAvatar_middle()));
	}

	private static String footer(int id) {
		return text(PublicHomeActivity.mFooter, id);
	}

	private static Dialog rewardDialog() {
		PublicHomeActivity.mHead.findViewById(R.id.lybtnTwo).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static void ok(Dialog dialog) {
		dialog.findViewById(R.id.positiveButton).performClick();
	}

	@Test
	public void changeMyAvatarWithNoCropScreen() throws Exception {
		login(register(unique("无裁剪"), null));
		PublicHomeActivity home = openHome(null).get();
		// checkActivities(true) makes starting an activity that nothing resolves throw, so the
		// crop request fails and the app takes its no-crop path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		PublicHomeActivity.mHead.findViewById(R.id.ivPortrait).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// pick answers the gallery request with a real 64 x 64 JPEG.
		pick(home, photo(64, 64));
		// 没有裁剪界面时原图直接存进还不存在的 XiurenForAndroid/image 再上传
		waitFor(() -> "上传成功".equals(latestToast()));
	}

	@Test
	public void aCameraPhotoIsPreviewedScaledToTheScreen() throws Exception {
		ImageSelectActivity preview = show(ImageSelectActivity.class,
				new Intent().putExtra("image", photo(4000, 3000).getAbsolutePath())).get();
		ImageView image = preview.findViewById(R.id.ivPortraitPreview);
		// The source is 4000 pixels wide, so a narrower bitmap shows the preview was scaled down.
		assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() < 4000);
	}

	private static File photo(int width, int height) throws Exception {
		File photo = File.createTempFile("photo", ".jpg");
		// ImageIO writes an all-black RGB image of the given size as JPEG, so the app decodes a
		// real file.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		return photo;
	}
}
