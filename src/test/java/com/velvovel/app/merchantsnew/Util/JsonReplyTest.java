/*
 * Feeds fixed JSON replies to the parsing helpers in Util and checks what they return and which
 * toast they raise. OK is a successful login reply with one user; FAILED is a failed reply with a
 * message and no data. The parsers that take a Context and a Handler report problems by toasting
 * through the handler. Each test therefore idles the main looper before reading the latest toast.
 */
package com.velvovel.app.merchantsnew.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.os.Handler;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class JsonReplyTest {
	private static final String OK = "{\"Success\":true,\"Message\":\"成功\",\"Data\":[{\"UserID\":\"7\",\"LoginName\":\"13800000000\",\"UserName\":\"\",\"Head\":\"/img/7.jpg\",\"EMail\":\"a@b.c\"}]}";
	private static final String FAILED = "{\"Success\":false,\"Message\":\"密码错误\",\"Data\":[]}";

	@Test
	public void successDecidesTheResultAndUnparsableTextGivesFalse() {
		TryResultObject result = new TryResultObject();
		// The returned flag follows the reply's Success field. A false reply still fills
		// result.json, which is why its Message can be read afterwards; text that is not JSON
		// gives false.
		assertTrue(JsonUtil.tryParseJsonToObjectWithSuccess(OK, result));
		assertFalse(JsonUtil.tryParseJsonToObjectWithSuccess(FAILED, result));
		assertEquals("密码错误", result.json.optString("Message"));
		assertFalse(JsonUtil.tryParseJsonToObjectWithSuccess("<html>", new TryResultObject()));

		// The message variant returns Message only for a successful reply, and null otherwise.
		assertEquals("成功", JsonUtil.tryParseJsonToObjectWithMessage(OK, new TryResultObject()));
		assertNull(JsonUtil.tryParseJsonToObjectWithMessage(FAILED, new TryResultObject()));
		assertNull(JsonUtil.parseJsonToObject("not json"));
		// Only a top-level array counts; an object gives false.
		assertTrue(JsonUtil.tryParseJsonToArray("[1,2]", new TryResultArray()));
		assertFalse(JsonUtil.tryParseJsonToArray("{}", new TryResultArray()));
	}

	@Test
	public void loginParserReadsTheUserOrTellsTheFailure() {
		Handler handler = new Handler(Looper.getMainLooper());
		HashMap<String, String> user = JsonTools.accountLoginJsonPare1(OK, RuntimeEnvironment.getApplication(), handler);
		assertEquals("7", user.get("UserID"));
		// An empty UserName comes back as the placeholder 未设置, and Success is copied into the map
		// as the string "true".
		assertEquals("未设置", user.get("UserName"));
		assertEquals("true", user.get("Success"));

		// A failed reply returns null and posts the login-failure toast, which appears only after
		// the looper is idled.
		assertNull(JsonTools.accountLoginJsonPare1(FAILED, RuntimeEnvironment.getApplication(), handler));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());

		// A successful reply with empty Data gives an empty map rather than null, plus the
		// parse-failure toast.
		HashMap<String, String> empty = JsonTools.accountLoginJsonPare1("{\"Success\":true,\"Data\":[]}", RuntimeEnvironment.getApplication(), handler);
		assertTrue(empty.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("解析数据失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void applicantTimesWithAndWithoutATimeOfDay() {
		Handler handler = new Handler(Looper.getMainLooper());
		String reply = "{\"Success\":true,\"Data\":[{\"ID\":\"1\",\"ApplyID\":\"2\",\"Name\":\"甲\",\"Position\":\"会计\",\"TimeStr\":\"2015/3/4 9:30:00\"},"
				+ "{\"ID\":\"3\",\"ApplyID\":\"2\",\"Name\":\"乙\",\"Position\":\"出纳\",\"TimeStr\":\"2015/12/24\"}]}";
		List<HashMap<String, String>> applicants = JsonToRecruit.getSimpleApplyertList(reply, RuntimeEnvironment.getApplication(), handler);
		// Both the form with a time of day and the date-only form become month 月 day 日, without
		// the year or the time.
		assertEquals("3月4日", applicants.get(0).get("TimeStr"));
		assertEquals("12月24日", applicants.get(1).get("TimeStr"));

		// Blanking the second TimeStr drops that applicant, leaving one, and raises the
		// parse-failure toast instead of failing the whole list.
		assertEquals(1, JsonToRecruit.getSimpleApplyertList(reply.replace("2015/12/24", ""), RuntimeEnvironment.getApplication(), handler).size());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("解析数据失败", ShadowToast.getTextOfLatestToast());
	}
}
