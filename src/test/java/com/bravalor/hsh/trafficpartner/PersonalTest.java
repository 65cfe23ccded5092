/*
 * Drives the personal centre tab of MainActivity and the screens it opens: the user details and
 * entry links on the tab, avatar changes from the album and the camera, nickname and sex edits,
 * password changes, and the invitation share and history. Each test first logs a fresh user into
 * the test server's Store. It then acts through view clicks and activity results that it delivers
 * by hand, and checks both the screens and the user record in the store. Robolectric only records
 * started activities and never launches them, so a test reads each intent with nextStarted and
 * then starts or answers the next screen itself. Image checks compress solid-colour bitmaps to PNG
 * and decode what the server sends back.
 */
package com.bravalor.hsh.trafficpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalor.hsh.trafficpartner.fragment.PersonalCenterFragment;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import llbl.server.Store;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The personal centre tab and the screens it opens. Real bitmaps (native graphics): the screens'
 * BitmapFactory.decodeFile needs surefire's --add-opens java.base/java.io=ALL-UNNAMED.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalTest extends AppTest {

	/** A logged-in user who has signed in today (so that the home tab opens no sign-in dialog). */
	private static Store.User user() {
		Store.User user = newUser();
		// The pattern keeps only the day, so any sign-in time earlier today counts as today. The
		// date comes from the default time zone.
		user.lastSignIn = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		loginAs(user);
		return user;
	}

	/** The main screen with the fourth tab chosen, and that tab's view. */
	private View personalTab() {
		// A new MainActivity on each call gives a new fragment tree. The tab's fragment is then
		// found by the class-name tag it is added with.
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.rl_tab4).performClick();
		// Idling the main looper runs the fragment transaction that the tab click posts. Without
		// it, findFragmentByTag could find no fragment and getView would throw.
		shadowOf(Looper.getMainLooper()).idle();
		// Drops the intents queued during start-up, so the next nextStarted in a test sees only
		// what its own click started.
		shadowOf(main).clearNextStartedActivities();
		return main.getSupportFragmentManager().findFragmentByTag(PersonalCenterFragment.class.getName()).getView();
	}

	private static String text(Activity activity, int id) {
		// Looks up from the decor view, so an id anywhere in the window is found.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps an item (1 = first) of the action sheet that is showing. */
	private static void chooseInSheet(int item) {
		// The sheet is the latest dialog shown. It must be showing before the tap and gone after
		// it, so a choice that leaves the sheet open fails here.
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		((LinearLayout) sheet.findViewById(R.id.lLayout_content)).getChildAt(item - 1).performClick();
		assertFalse(sheet.isShowing());
	}

	private static Bitmap picture(int width, int height) {
		// ARGB_8888 filled with one opaque colour makes every pixel equal, so any crop or scale of
		// it can be checked with a single pixel.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(255, 128, 0));
		return bitmap;
	}

	/** The image that the server serves at this address, read over HTTP. */
	private static Bitmap served(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// BitmapFactory.decodeStream returns null for bytes it cannot decode, so a URL that
			// serves no image makes later getWidth calls throw.
			return BitmapFactory.decodeStream(in);
		}
	}

	private static boolean showsBitmap(ImageView view) {
		// A loaded image shows as a BitmapDrawable; no drawable at all, or any other kind, counts
		// as not loaded yet.
		return view.getDrawable() instanceof BitmapDrawable;
	}

	@Test
	public void tabShowsTheUserAndOpensEachEntry() throws Exception {
		Store.User user = user();
		user.nickName = "阿明";
		// The PNG is stored under the same path that the served URL below points to, so the tab
		// can download it over HTTP.
		store().files.put("userfiles/head/test-a.png", png(picture(60, 60)));
		user.userimg = server().url("userfiles/head/test-a.png");
		loginAs(user);
		View tab = personalTab();
		MainActivity main = (MainActivity) tab.getContext();
		assertEquals("个人中心", text(tab, R.id.top_title_word));
		assertEquals("阿明", text(tab, R.id.nichenggr_tv));
		assertEquals(user.invitaCode, text(tab, R.id.my_invite_code_tv));
		ImageView avatar = (ImageView) tab.findViewById(R.id.touxiang_iv);
		// The avatar arrives in the background, so the check waits until a decoded bitmap shows.
		waitUntil(() -> showsBitmap(avatar));

		// entries and screens are parallel arrays: a click on entry i must start screens[i]. Help
		// and about both open AboutHelpActivity and differ only in the isAbout extra.
		int[] entries = {R.id.mo_he_rl, R.id.modification_personal_message_rl, R.id.modification_password_rl,
				R.id.exchange_history_rl, R.id.invite_history_rl, R.id.usinghelp_rl, R.id.about_rl};
		Class<?>[] screens = {HomePageMoHeActivity.class, ModificationPersonalMessageActivity.class,
				XiuGaiPasswordActivity.class, ChangeHistoryActivity.class, InvitationHistoryActivity.class,
				AboutHelpActivity.class, AboutHelpActivity.class};
		for (int i = 0; i < entries.length; i++) {
			tab.findViewById(entries[i]).performClick();
			Intent started = nextStarted(main);
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			if (screens[i] == AboutHelpActivity.class) {
				// Help passes isAbout 1 and about passes 2. A missing extra reads as the default
				// 0, so an entry that sets none fails.
				assertEquals(entries[i] == R.id.usinghelp_rl ? 1 : 2, started.getIntExtra("isAbout", 0));
			}
		}
		assertEquals("切换账号", text(tab, R.id.right_tv));
		// Switching account starts LoginActivity and also finishes MainActivity, so the old user's
		// tab is not left on the back stack.
		tab.findViewById(R.id.right_ll).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void avatarIsChangedFromTheAlbumOnTheTabAndFromTheCameraOnTheProfile() throws Exception {
		Store.User user = user();
		View tab = personalTab();
		MainActivity main = (MainActivity) tab.getContext();
		tab.findViewById(R.id.touxiang_iv).performClick();
		chooseInSheet(2); // 从相册选择
		// An album pick goes out as ACTION_PICK, and the test answers it itself with a file URI.
		Intent pick = nextStarted(main);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The album image is a 400 by 300 PNG in a temp file, so the screen must turn a non-square
		// picture into a square one.
		File photo = File.createTempFile("album", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picture(400, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The upload is asynchronous. userimg on the store's user changes once the server accepts
		// the file, and afterwards the app saves the same URL under the userimg preference.
		waitUntil(() -> !user.userimg.isEmpty());
		String first = user.userimg;
		waitUntil(() -> first.equals(PreferenceUtils.getPrefString(main, "userimg", "")));
		Bitmap head = served(first);
		assertEquals(200, head.getWidth()); // cut to a square of 200
		assertEquals(200, head.getHeight());
		// Pixel (100, 100) is the centre of the 200 square. It must keep the source colour, which
		// shows that the server holds the uploaded picture and not another image.
		assertEquals(Color.rgb(255, 128, 0), head.getPixel(100, 100));
		ImageView avatar = (ImageView) tab.findViewById(R.id.touxiang_iv);
		// The tab's avatar must end up showing the new 200-wide image, not just any bitmap.
		waitUntil(() -> showsBitmap(avatar) && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 200);

		ModificationPersonalMessageActivity profile = start(ModificationPersonalMessageActivity.class, new Intent());
		profile.findViewById(R.id.my_head_portrait_rl).performClick();
		chooseInSheet(1); // 拍照
		Intent camera = nextStarted(profile);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera answer carries a 160 by 120 bitmap in the data extra. After upload it too is
		// 200 wide.
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture(160, 120)));
		waitForToast("头像修改成功");
		// Every upload yields a new URL, so the camera one must differ from the album one.
		assertFalse(first.equals(user.userimg));
		assertEquals(200, served(user.userimg).getWidth());
		assertEquals(user.userimg, PreferenceUtils.getPrefString(profile, "userimg", ""));

		// a cancelled pick and a file that is no image change nothing
		String second = user.userimg;
		profile.findViewById(R.id.my_head_portrait_rl).performClick();
		chooseInSheet(2);
		// A cancelled pick comes back with no intent and must start no upload.
		shadowOf(profile).receiveResult(nextStarted(profile), Activity.RESULT_CANCELED, null);
		File text = File.createTempFile("note", ".txt");
		try (FileOutputStream out = new FileOutputStream(text)) {
			out.write("not a picture".getBytes("UTF-8"));
		}
		profile.findViewById(R.id.my_head_portrait_rl).performClick();
		chooseInSheet(2);
		shadowOf(profile).receiveResult(nextStarted(profile), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
		// The text file cannot be decoded, so the screen refuses it with a toast before any
		// upload.
		assertEquals("无法读取图片", toast());
		// After waiting and running the pending main-thread work, the same toast must still be the
		// latest. This shows no success toast followed, and userimg keeps its second value.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("无法读取图片", toast());
		assertEquals(second, user.userimg);
	}

	@Test
	public void nicknameAndSexAreChangedAndShownAfterReopening() {
		Store.User user = user();
		ModificationPersonalMessageActivity profile = start(ModificationPersonalMessageActivity.class, new Intent());
		// A new user shows 男 before any change.
		assertEquals("男", text(profile, R.id.sex_tv));
		profile.findViewById(R.id.nickname_rl).performClick();
		// The nickname editor is the AlertDialog activity, and its answer comes back in the
		// returnValue extra.
		Intent dialog = nextStarted(profile);
		assertEquals(AlertDialog.class.getName(), dialog.getComponent().getClassName());
		shadowOf(profile).receiveResult(dialog, Activity.RESULT_OK, new Intent().putExtra("returnValue", "小蓝"));
		waitUntil(() -> "小蓝".equals(text(profile, R.id.nickname_tv)));
		assertEquals("小蓝", user.nickName);

		profile.findViewById(R.id.sex_rl).performClick();
		chooseInSheet(2); // 女
		waitUntil(() -> "女".equals(text(profile, R.id.sex_tv)));
		// The store keeps sex as a code: the second sheet item, 女, is stored as "2".
		assertEquals("2", user.sex);

		// A fresh profile screen and a fresh tab must read the changes back, which proves they
		// were saved and not only shown.
		assertEquals("女", text(start(ModificationPersonalMessageActivity.class, new Intent()), R.id.sex_tv));
		assertEquals("小蓝", text(personalTab(), R.id.nichenggr_tv));
	}

	/**
	 * Starts a new screen on every call, so no field or state carries over between attempts.
	 */
	private XiuGaiPasswordActivity changePassword(String old, String new1, String new2) {
		XiuGaiPasswordActivity screen = start(XiuGaiPasswordActivity.class, new Intent());
		((EditText) screen.findViewById(R.id.fillin_old_mima)).setText(old);
		((EditText) screen.findViewById(R.id.fillin_new_mima)).setText(new1);
		((EditText) screen.findViewById(R.id.fillin_again_new_mima)).setText(new2);
		screen.findViewById(R.id.xiugaimima_confirm_butt).performClick();
		return screen;
	}

	@Test
	public void passwordChangeChecksItsFieldsAndTheNewOneLogsIn() {
		Store.User user = user();
		// Each row holds the old password, the new password, its repeat and the toast expected.
		// Every row breaks exactly one rule against the user's password 123456; for example, 12345
		// has 5 characters, below the 6 to 16 allowed.
		String[][] refused = {{"", "654321", "654321", "请输入旧密码"}, {"111111", "654321", "654321", "旧密码不匹配"},
				{"123456", "", "", "密码不能为空"}, {"123456", "12345", "12345", "密码不能小于6位，大于16位"},
				{"123456", "123456", "123456", "与原密码匹配,不需要修改"}, {"123456", "654321", "654320", "两次密码不匹配"}};
		for (String[] c : refused) {
			changePassword(c[0], c[1], c[2]);
			assertEquals(c[3], toast());
		}
		// None of the refused attempts reached the store.
		assertEquals("123456", user.password);

		XiuGaiPasswordActivity screen = changePassword("123456", "654321", "654321");
		waitForToast("密码修改成功");
		assertTrue(screen.isFinishing());
		assertEquals("654321", user.password);
		// A successful change also writes the new password to the userPWD preference.
		assertEquals("654321", PreferenceUtils.getPrefString(screen, "userPWD", ""));

		// The old password must now be refused, and the new one must log in, which finishes
		// LoginActivity.
		for (String password : new String[] {"123456", "654321"}) {
			LoginActivity login = start(LoginActivity.class, new Intent());
			((EditText) login.findViewById(R.id.login_dianhuahaoma_et)).setText(user.userName);
			((EditText) login.findViewById(R.id.login_mima_et)).setText(password);
			login.findViewById(R.id.login_butt).performClick();
			if (password.equals("123456")) {
				waitForToast("用户名或密码错误");
			} else {
				waitUntil(login::isFinishing);
			}
		}
	}

	@Test
	public void invitationIsSharedAndInvitedUsersShowInTheHistoryPaged() {
		Store.User user = user();
		InvitationActivity invite = start(InvitationActivity.class, new Intent());
		assertEquals(user.invitaCode, text(invite, R.id.my_invite_code_tv));
		invite.findViewById(R.id.invitation_friends_butt).performClick();
		Intent chooser = nextStarted(invite);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("流量伴侣", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text must carry the user's own code as an invitaCode parameter.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("invitaCode=" + user.invitaCode));

		// friends registered with the code, as the register call does it: each earns the inviter 10 beans
		Store.User other = newUser();
		Store.User friend = null;
		// 22 invitations make more than two pages of 10, so paging can be checked across pages.
		for (int i = 0; i < 22; i++) {
			friend = newUser();
			friend.inviter = user.userName;
			store().credit(user, 1, 10, false, "邀请", "邀请好友" + friend.userName + "注册", friend);
			store().credit(user, 3, 5, false, "红包", "好友的红包", friend); // not an invitation
		}
		store().credit(other, 1, 10, false, "邀请", "邀请好友注册", newUser()); // another user's invitation

		InvitationHistoryActivity history = start(InvitationHistoryActivity.class, new Intent());
		PullToRefreshListView list = (PullToRefreshListView) history.findViewById(R.id.lv_invitation_history);
		// The sum counts only invitation credits: 22 × 10 = 220. It leaves out the 22 × 5 of the
		// other kind and the other user's 10.
		waitUntil(() -> "220".equals(text(history, R.id.tv_invitation_history_sumbean)));
		ListView rows = list.getRefreshableView();
		// The first page holds 10 rows, not counting the list's header and footer.
		assertEquals(10, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		// The first row after the header is the newest one, which is the last friend the loop
		// made.
		View newest = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals(friend.userName, ((TextView) newest.findViewById(R.id.item_invitation_history_tv_phone)).getText().toString());
		assertEquals("10", ((TextView) newest.findViewById(R.id.item_invitation_history_tv_num)).getText().toString());
		assertNotNull(((TextView) newest.findViewById(R.id.item_invitation_history_tv_time)).getText());

		history.onPullDownToRefresh(list); // 清空后列表马上知道，不等回复
		assertEquals(rows.getAdapter().getCount(), rows.getCount());
		// The refresh reloads only the first page of 10.
		waitUntil(() -> history.lists.size() == 10);

		refused(user, () -> history.onPullUpToRefresh(list));// 上拉加载第二页失败
		// The retry after the failed page must ask for page two again, giving 20 rows in all.
		history.onPullUpToRefresh(list); // the user pulls up for the next page
		waitUntil(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() > 10);
		assertEquals(20, history.lists.size());
	}

	private static byte[] png(Bitmap bitmap) {
		// A lossless PNG keeps the colour exact for the pixel check on the served image.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
