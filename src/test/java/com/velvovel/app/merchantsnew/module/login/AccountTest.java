package com.velvovel.app.merchantsnew.module.login;

import static com.velvovel.app.merchantsnew.AppTestSupport.clickGuarded;
import static com.velvovel.app.merchantsnew.AppTestSupport.next;
import static com.velvovel.app.merchantsnew.AppTestSupport.put;
import static com.velvovel.app.merchantsnew.AppTestSupport.server;
import static com.velvovel.app.merchantsnew.AppTestSupport.type;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitFor;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.widget.TextView;

import com.velvovel.app.merchantsnew.AppTestSupport.Condition;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.module.commission.ChangePasswordActivity;

/** The account jobs against the back-end stand-in: register, log in, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The counter starts from the clock, below 1000000, so successive runs begin at different
	 * numbers; each phone() call moves it on by one.
	 */
	private static int count = (int) (System.nanoTime() % 1000000);

	/**
	 * "139" plus the counter offset by 40000000, padded to eight digits: a count of 123 gives
	 * 13940000123, eleven digits in all.
	 */
	static String phone() {
		return "139" + String.format("%08d", 40000000 + count++);
	}

	static Map<String, String> user(String tel, String password) throws Exception {
		return put("User_Info", "LoginName=" + tel, "Password=" + password, "UserName=老李", "Head=", "EMail=");
	}

	/**
	 * Uses peek rather than get, so the started intent stays in place for next() to take.
	 */
	static void waitForStart(final Activity activity) throws InterruptedException {
		waitFor("the next screen", new Condition() {
			@Override
			public boolean holds() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
	}

	/**
	 * The SMS screen's worker posts the code into the message field, so this polls until that
	 * field is set and then types the code as a user would.
	 */
	static void waitForCode(final Activity activity, final int field) throws InterruptedException {
		waitFor("the SMS code", new Condition() {
			@Override
			public boolean holds() {
				return code(activity) != null;
			}
		});
		type(activity, field, code(activity));
	}

	/**
	 * Only the two SMS screens are accepted; any other activity fails the cast.
	 */
	static String code(Activity activity) {
		return activity instanceof RegisterFirstActivity ? ((RegisterFirstActivity) activity).message
				: ((LostPasswordSMSActivity) activity).message;
	}

	/**
	 * Clicks log in without waiting, so callers wait for the toast or for the started activity
	 * themselves.
	 */
	static Activity logIn(String tel, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username_edt, tel);
		type(login, R.id.password_edt, password);
		login.findViewById(R.id.login_tv).performClick();
		return login;
	}

	@Test
	public void registerWithSmsCodeThenBackToLogin() throws Exception {
		server();
		String tel = phone();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_register_relativeLayout).performClick();
		RegisterFirstActivity first = next(login, RegisterFirstActivity.class);
		type(first, R.id.loginName, tel);
		first.findViewById(R.id.sms_btn).performClick();
		waitForCode(first, R.id.sms);
		first.findViewById(R.id.next_btn).performClick();

		RegisterActivity second = next(first, RegisterActivity.class);
		assertEquals(tel, ((TextView) second.findViewById(R.id.register_username_edt)).getText().toString());
		type(second, R.id.register_password_edt, "abc&12#3");
		type(second, R.id.register_confirm_password_edt, "abc&12#3");
		type(second, R.id.register_nickname_edt, "小王");
		// clickGuarded sleeps past the app's 800 ms double-click guard; an earlier click would be
		// ignored.
		clickGuarded(second, R.id.register_finish_tv);
		// The success toast and LoginActivity both come after the registration reply, so the test
		// waits for the start before it checks the toast.
		waitForStart(second);
		waitForToast("恭喜您,注册成功");
		next(second, LoginActivity.class);
		Map<String, String> stored = server().find("User_Info", "LoginName", tel);
		assertEquals("小王", stored.get("UserName"));
		assertEquals("abc&12#3", stored.get("Password"));
	}

	@Test
	public void loginStoresTheUserOpensHomeAndIsSkippedNextTime() throws Exception {
		String tel = phone();
		Map<String, String> stored = user(tel, "abc&123");
		Activity login = logIn(tel, "abc&123");
		waitForStart(login);
		next(login, Home.class);
		Map<String, String> prefs = SaveGetUserInfo.getUserInfo1(login);
		assertEquals("true", prefs.get("loginState"));
		assertEquals(stored.get("UserID"), prefs.get("UserID"));
		assertEquals("老李", prefs.get("UserName"));
		assertEquals("", prefs.get("Password"));

		// With the saved state marking the user as logged in, a new LoginActivity finishes at once
		// and starts Home.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(again.isFinishing());
		next(again, Home.class);
	}

	@Test
	public void forgotPasswordSetsANewOneAndOnlyItLogsIn() throws Exception {
		String tel = phone();
		user(tel, "old123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.notknow_password_layout).performClick();
		LostPasswordSMSActivity lost = next(login, LostPasswordSMSActivity.class);
		type(lost, R.id.loginName, tel);
		lost.findViewById(R.id.sms_btn).performClick();
		waitForCode(lost, R.id.sms);
		lost.findViewById(R.id.next_btn).performClick();

		ChangePasswordActivity change = next(lost, ChangePasswordActivity.class);
		assertEquals(tel, ((TextView) change.findViewById(R.id.loginname)).getText().toString());
		type(change, R.id.new_password, "new&4#56");
		type(change, R.id.new_password_again, "new&4#56");
		clickGuarded(change, R.id.change_password_sure);
		waitForToast("修改成功,请重新登入!");
		next(change, LoginActivity.class);
		assertEquals("new&4#56", server().find("User_Info", "LoginName", tel).get("Password"));

		// Logging in with the old password must end in a toast and start no screen.
		Activity old = logIn(tel, "old123");
		waitForToast("登录失败");
		assertNull(shadowOf(old).peekNextStartedActivity());
		Activity fresh = logIn(tel, "new&4#56");
		waitForStart(fresh);
		next(fresh, Home.class);
	}

	@Test
	public void theStandInsRepliesEndInTheAppsMessages() throws Exception {
		String tel = phone();
		user(tel, "abc123");
		RegisterFirstActivity first = Robolectric.buildActivity(RegisterFirstActivity.class).setup().get();
		type(first, R.id.loginName, tel);
		first.findViewById(R.id.sms_btn).performClick();
		waitForToast("抱歉,该手机号码已注册过");

		LostPasswordSMSActivity lost = Robolectric.buildActivity(LostPasswordSMSActivity.class).setup().get();
		type(lost, R.id.loginName, phone());
		lost.findViewById(R.id.sms_btn).performClick();
		waitForToast("用户名不存在");
		type(lost, R.id.loginName, tel);
		lost.findViewById(R.id.sms_btn).performClick();
		waitForCode(lost, R.id.sms);
		// Types a code that differs from the received one: "111111" when the real code is
		// "000000", and "000000" otherwise.
		type(lost, R.id.sms, "000000".equals(lost.message) ? "111111" : "000000");
		lost.findViewById(R.id.next_btn).performClick();
		// The toast is read right after the click, with no wait, so the code comparison runs on
		// the main thread.
		assertEquals("验证码不匹配!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(lost).peekNextStartedActivity());
	}

	@Test
	public void loginScreenChecksPhoneAndPasswordFirst() throws Exception {
		// Each case is a phone, a password and the toast expected for it. The toast is read at
		// once, without waiting, so these checks run before any request is made.
		String[][] cases = { { "", "abc123", "用户名不能为空" }, { "12345678901", "abc123", "手机格式不正确" },
				{ "13912345678", "abc12", "密码为6-20位字符" } };
		for (String[] c : cases) {
			Activity login = logIn(c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(login).peekNextStartedActivity());
		}
	}
}
