/*
 * Tests the personal page and the screens reached from it. It also supplies helpers that other
 * tests in the package reuse: logIn creates and logs in a distinct user, png makes a square PNG of
 * a given size, and waitForPicture recognises which picture an ImageView shows by its width. Each
 * test builds screens under Robolectric, clicks through them, and waits on asynchronous loads with
 * waitFor or waitForToast. It then checks the screen against the server() records or the locally
 * kept login. The class runs in NATIVE graphics mode so bitmaps are real images.
 */
package com.velvovel.app.merchantsnew.module.commission;

import static com.velvovel.app.merchantsnew.AppTestSupport.clickGuarded;
import static com.velvovel.app.merchantsnew.AppTestSupport.login;
import static com.velvovel.app.merchantsnew.AppTestSupport.myPage;
import static com.velvovel.app.merchantsnew.AppTestSupport.next;
import static com.velvovel.app.merchantsnew.AppTestSupport.put;
import static com.velvovel.app.merchantsnew.AppTestSupport.server;
import static com.velvovel.app.merchantsnew.AppTestSupport.text;
import static com.velvovel.app.merchantsnew.AppTestSupport.type;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitFor;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velvovel.app.merchantsnew.AppTestSupport.Condition;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.module.login.Home;
import com.velvovel.app.merchantsnew.module.login.LoginActivity;

/** My page: the page, my profile and picture, password, logout, notifications, about, feedback, a user's card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyPageTest {
	/**
	 * Seeded from the clock and kept below one million, so numbers likely differ from an earlier
	 * run; each logIn raises it, so users within a run differ too.
	 */
	private static int count = (int) (System.nanoTime() % 1000000);

	/** Stores a new user in the stand-in and keeps the login as LoginActivity does; gives the user's record. */
	public static Map<String, String> logIn(String name, String head) throws Exception {
		// 30000000 plus a count below one million stays eight digits, giving an eleven-digit
		// number; e.g. count 123456 gives 13730123456.
		String tel = "137" + String.format("%08d", 30000000 + count++);
		// The same number serves as login name and ModelTel, which is why later checks compare
		// phone fields with LoginName.
		return login(tel, "abc123", name, "Head=" + head, "EMail=", "ModelTel=" + tel);
	}

	/**
	 * Tests pass different sizes so that a picture's width tells which file a screen loaded.
	 */
	public static byte[] png(int size) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static void waitForPicture(final ImageView view, final int width) throws InterruptedException {
		waitFor("a picture " + width + " wide", new Condition() {
			@Override
			public boolean holds() {
				// Holds only once the view has a bitmap drawable of exactly that width, so a
				// placeholder or an older picture of another size does not satisfy it.
				return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width;
			}
		});
	}

	static <T extends Activity> T fromSettings(int entry, Class<T> type) {
		// Opens the entry the way a user reaches it and returns the screen it starts, typed as
		// type.
		MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		settings.findViewById(entry).performClick();
		return next(settings, type);
	}

	static void waitForProfile(final EditPersonalDataActivity edit) throws InterruptedException {
		waitFor("the profile", new Condition() {
			@Override
			public boolean holds() {
				// The title progress bar is the loading sign; once it is no longer visible the
				// profile request has finished.
				return edit.findViewById(R.id.title_progressbar).getVisibility() != View.VISIBLE;
			}
		});
	}

	@Test
	public void myPageShowsMyNameAndPictureAndOpensEachEntry() throws Exception {
		// The head is a stored 23-pixel picture, so the page's picture can be told apart by its
		// width.
		logIn("小周", server().saveFile(png(23)));
		Home home = myPage();
		assertEquals("小周", text(home, R.id.name));
		waitForPicture((ImageView) home.findViewById(R.id.mypicture_img), 23);
		int[] entries = { R.id.setting_img, R.id.mypicture_img, R.id.earncommission_myproduct_layout, R.id.earncommission_myconsumer_layout,
				R.id.earncommission_myrequirement_layout, R.id.earncommission_myservice_layout, R.id.earncommission_mycompany_layout,
				R.id.earncommission_medium_layout, R.id.myactivity_layout, R.id.myresume_layout, R.id.myrecruit_layout };
		Class<?>[] screens = { MySettingActivity.class, EditPersonalDataActivity.class, MyProductActivity.class, MySupplierActivity.class,
				MyRequirementActivity.class, MyServiceActivity.class, MyCompanyActivity.class, MyVectorActivity.class, MyActivityInfo.class,
				MyApplyActivity.class, MyRecruitActivity.class };
		// entries and screens are parallel: a click on entries[i] must start screens[i].
		// getNextStartedActivity takes each start off the queue, so every check sees only its own
		// click.
		for (int i = 0; i < entries.length; i++) {
			home.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void editMyProfileAndSeeItAfterReopening() throws Exception {
		Map<String, String> user = logIn("小吴", "");
		// Set on the record before the edit, so the check after saving shows the save left it in
		// place.
		user.put("CompanyName", "吴氏贸易");
		EditPersonalDataActivity edit = fromSettings(R.id.edit_personal_data, EditPersonalDataActivity.class);
		waitForProfile(edit);
		assertEquals(user.get("LoginName"), text(edit, R.id.edit_personal_loginname));
		// Two spaces count as empty, so the nickname check has to trim.
		type(edit, R.id.nick_name_edit, "  ");
		edit.findViewById(R.id.edit_personal_sure).performClick();
		assertEquals("昵称不能为空!", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.nick_name_edit, "吴老板");
		// With no dot after the @, this address fails the email check.
		type(edit, R.id.email_edit, "wu@example");
		edit.findViewById(R.id.edit_personal_sure).performClick();
		assertEquals("邮箱格式不正确!!", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.email_edit, "wu@example.com");
		edit.findViewById(R.id.edit_personal_sure).performClick();
		waitForToast("修改成功");
		// Reads the same record map after saving, so the save must have written the nickname and
		// email there; ModelTel still equals the login name.
		assertEquals("吴老板|wu@example.com|" + user.get("LoginName") + "|吴氏贸易",
				user.get("UserName") + "|" + user.get("EMail") + "|" + user.get("ModelTel") + "|" + user.get("CompanyName"));
		assertEquals("吴老板", SaveGetUserInfo.getUserInfo1(edit).get("UserName"));

		// Rewrites the kept login with several fields empty, so what the reopened screen shows has
		// to come from loading the profile again.
		SaveGetUserInfo.saveUserInfo1(edit, user.get("LoginName"), "abc123", "", "true", "", user.get("UserID"), "");
		EditPersonalDataActivity again = Robolectric.buildActivity(EditPersonalDataActivity.class).setup().get();
		waitForProfile(again);
		assertEquals("吴老板", text(again, R.id.nick_name_edit));
		assertEquals("wu@example.com", text(again, R.id.email_edit));
	}

	@Test
	public void theLongTextEditorGivesBackItsText() throws Exception {
		// Flag "1" gives the company-introduction title, and content is the text offered for
		// editing.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyDetailAllActivity.class).putExtra("flag", "1").putExtra("content", "旧的介绍");
		MyDetailAllActivity detail = Robolectric.buildActivity(MyDetailAllActivity.class, intent).setup().get();
		assertEquals("公司介绍|旧的介绍", text(detail, R.id.topname) + "|" + text(detail, R.id.content_tv));
		// Empties the field, so the following save hits the empty check.
		detail.findViewById(R.id.delete_content).performClick();
		detail.findViewById(R.id.save_tv).performClick();
		assertEquals("描述信息不能为空", ShadowToast.getTextOfLatestToast());
		type(detail, R.id.content_tv, "新的公司介绍");
		detail.findViewById(R.id.save_tv).performClick();
		// Result code 2, with the text under "result", is what the caller gets back.
		assertEquals(2, shadowOf(detail).getResultCode());
		assertEquals("新的公司介绍", shadowOf(detail).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void changeMyPictureAndSeeItOnMyPage() throws Exception {
		// The old head is 22 pixels wide, so a different width later shows that the new picture
		// arrived.
		Map<String, String> user = logIn("小郑", server().saveFile(png(22)));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		EditPersonalDataActivity edit = Robolectric.buildActivity(EditPersonalDataActivity.class).setup().get();
		edit.findViewById(R.id.edit_personal_upload_icon).performClick();
		UploadImageActivity upload = next(edit, UploadImageActivity.class);
		assertEquals("上传用户头像", text(upload, R.id.upload_title));
		upload.findViewById(R.id.upload_from_gallery).performClick();
		IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
		FileOutputStream out = new FileOutputStream(((Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.write(png(29));
		out.close();
		// An empty Intent rather than null is delivered as the result data.
		shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
		clickGuarded(upload, R.id.upload_image_sure);
		waitForToast("上传成功!");
		String head = SaveGetUserInfo.getUserInfo1(upload).get("Head");
		// The head kept locally after the upload must match the one in the server record.
		assertEquals(head, user.get("Head"));
		// Robolectric's MediaStore gives a chosen picture as 100 x 100; the old one was 22 wide
		waitForPicture((ImageView) myPage().findViewById(R.id.mypicture_img), 100);
	}

	@Test
	public void changeMyPasswordWithAnSmsCodeThenLogInWithIt() throws Exception {
		Map<String, String> user = logIn("小钱", "");
		final ChangePasswordSMSActivity sms = fromSettings(R.id.change_password, ChangePasswordSMSActivity.class);
		clickGuarded(sms, R.id.sms_btn);
		// Sending is asynchronous; the code shows up in sms.message once the reply arrives, and is
		// then typed back in as a user would.
		waitFor("the SMS code", new Condition() {
			@Override
			public boolean holds() {
				return sms.message != null;
			}
		});
		type(sms, R.id.sms, sms.message);
		clickGuarded(sms, R.id.next_btn);
		ChangePasswordActivity change = next(sms, ChangePasswordActivity.class);
		type(change, R.id.new_password, "new789");
		type(change, R.id.new_password_again, "new789");
		clickGuarded(change, R.id.change_password_sure);
		waitForToast("修改成功,请重新登入!");
		final LoginActivity login = next(change, LoginActivity.class);
		// The record already holds the new password once the success toast has shown.
		assertEquals("new789", user.get("Password"));
		type(login, R.id.username_edt, user.get("LoginName"));
		type(login, R.id.password_edt, "new789");
		login.findViewById(R.id.login_tv).performClick();
		// Logging in is asynchronous, so the test waits until the login screen starts any screen,
		// then checks that it is Home.
		waitFor("Home", new Condition() {
			@Override
			public boolean holds() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		next(login, Home.class);
	}

	@Test
	public void logOutClearsTheLoginAndTheLoginScreenShowsAlsoNextStart() throws Exception {
		logIn("小孙", "");
		MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_exit_btn).performClick();
		next(settings, LoginActivity.class);
		// Logging out finishes the settings screen as it opens the login screen.
		assertTrue(settings.isFinishing());
		// The kept UserID becomes an empty string, not null.
		assertEquals("", SaveGetUserInfo.getUserInfo1(settings).get("UserID"));
		LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A new login screen neither finishes nor starts another, so with the login cleared it
		// does not go straight on to Home.
		assertFalse(start.isFinishing());
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void notificationSettingsAreKept() throws Exception {
		SettingActivity setting = fromSettings(R.id.notify, SettingActivity.class);
		((CheckBox) setting.findViewById(R.id.cb_sunday)).setChecked(false);
		((TimePicker) setting.findViewById(R.id.start_time)).setCurrentHour(21);
		((TimePicker) setting.findViewById(R.id.end_time)).setCurrentHour(8);
		// 21 to 8 is refused because the start hour is later than the end; it is not taken as an
		// overnight range.
		setting.findViewById(R.id.bu_setTime).performClick();
		assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
		((TimePicker) setting.findViewById(R.id.start_time)).setCurrentHour(8);
		((TimePicker) setting.findViewById(R.id.end_time)).setCurrentHour(21);
		setting.findViewById(R.id.bu_setTime).performClick();
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// A fresh screen reads the saved choices back: Sunday stays off, Monday keeps its checked
		// state, and the end hour is 21.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.cb_sunday)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.cb_monday)).isChecked());
		assertEquals(21, (int) ((TimePicker) again.findViewById(R.id.end_time)).getCurrentHour());
	}

	@Test
	public void aboutSharesChecksForUpdatesLinksTheSiteAndSendsFeedback() throws Exception {
		Map<String, String> user = logIn("小李", "");
		AboutActivity about = fromSettings(R.id.setting_about, AboutActivity.class);
		about.findViewById(R.id.share_product).performClick();
		// Sharing starts a chooser; the ACTION_SEND intent is carried as its EXTRA_INTENT.
		Intent share = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("一站式平台"));
		about.findViewById(R.id.version_update).performClick();
		// The update check starts no screen.
		assertNull(shadowOf(about).getNextStartedActivity());
		TextView site = (TextView) about.findViewById(R.id.office_website);
		((Spanned) site.getText()).getSpans(0, 5, URLSpan.class)[0].onClick(site);
		assertEquals(Uri.parse("http://www.company.example"), shadowOf(about).getNextStartedActivity().getData());

		about.findViewById(R.id.feedback).performClick();
		FeedbackActivity feedback = next(about, FeedbackActivity.class);
		type(feedback, R.id.content_feedback, "  ");
		feedback.findViewById(R.id.save_feedback).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		// The UserID makes the text unique, so the server lookup finds this run's feedback row.
		type(feedback, R.id.content_feedback, "希望增加夜间模式 " + user.get("UserID"));
		feedback.findViewById(R.id.save_feedback).performClick();
		waitForToast("提交成功！");
		assertTrue(feedback.isFinishing());
		assertEquals(user.get("UserID"), server().find("Feedback", "Feedback", "希望增加夜间模式 " + user.get("UserID")).get("UserID"));
	}

	@Test
	public void aUsersCardShowsTheirNamePhoneAndWhetherTheyHaveSupplyAndDemand() throws Exception {
		Map<String, String> other = logIn("老赵", "");
		// One ServiceInfo row for the other user makes their supply show as 已发布; with no demand
		// row, their demand shows 暂无.
		put("ServiceInfo", "UserID=" + other.get("UserID"));
		// The second logIn replaces the kept login, so 小冯 is the current user while viewing the
		// other user's card.
		logIn("小冯", "");
		// The id goes in as an int extra, parsed from the record's string UserID.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class).putExtra("id", Integer.parseInt(other.get("UserID")));
		final PersonalActivity card = Robolectric.buildActivity(PersonalActivity.class, intent).setup().get();
		waitFor("the card", new Condition() {
			@Override
			public boolean holds() {
				return text(card, R.id.personal_name).length() > 0;
			}
		});
		assertEquals("老赵|老赵|联系电话：" + other.get("LoginName") + "|已发布|暂无", text(card, R.id.personal_top_name) + "|"
				+ text(card, R.id.personal_name) + "|" + text(card, R.id.contact_phone) + "|" + text(card, R.id.personinfor_content_supply)
				+ "|" + text(card, R.id.personinfor_content_request));

		// Without an id extra the card shows the logged-in user, who has no ServiceInfo row.
		final PersonalActivity mine = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		waitFor("my card", new Condition() {
			@Override
			public boolean holds() {
				return text(mine, R.id.personal_name).equals("小冯") && text(mine, R.id.personinfor_content_supply).equals("暂无");
			}
		});
	}
}
