/*
 * Tests the park-events and community-events screens, from seeded Kjy_HuoDong rows to paging,
 * details, comments, sign-ups and publishing a new event. event puts a complete record, the tests
 * open the screen with a kjyID, and CommunityScreens helpers wait on rows and follow clicks to the
 * detail, zoom and join screens. Results of started-for-result screens are handed back by hand
 * through receiveResult, so the list reloads as it would on device. Afterwards server().find
 * checks what reached the server.
 */
package com.velvovel.app.merchantsnew.module.server;

import static com.velvovel.app.merchantsnew.AppTestSupport.clickGuarded;
import static com.velvovel.app.merchantsnew.AppTestSupport.next;
import static com.velvovel.app.merchantsnew.AppTestSupport.pull;
import static com.velvovel.app.merchantsnew.AppTestSupport.put;
import static com.velvovel.app.merchantsnew.AppTestSupport.server;
import static com.velvovel.app.merchantsnew.AppTestSupport.texts;
import static com.velvovel.app.merchantsnew.AppTestSupport.type;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.module.commission.AllPhoneActivity;
import com.velvovel.app.merchantsnew.module.commission.JoinActivity;

/** 园区活动 and 创业社区: events, their comments and sign-ups, publishing one. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest extends CommunityScreens {

	/** An event as Myactivity_Add sends it, its picture linked. */
	static Map<String, String> event(String kjyID, String name) throws Exception {
		// Img is a path starting with '/', which zoom later expects back as the url extra.
		return put("Kjy_HuoDong", "KjyID=" + kjyID, "UserID=0", "Name=" + name, "Sponsor=园区管委会", "Tel=02787001234",
				"Time=2024-06-01 09:00", "Addr=园区广场", "Detail=" + name + "的详情", "Img=/" + name + ".jpg");
	}

	@Test
	public void parkEvents() throws Exception {
		login("13907000011", "活动达人");
		// Eleven events make a first page of ten plus a second page of one; the newest, 11, is
		// listed first.
		for (int i = 1; i <= 11; i++) {
			event("901", "园区活动" + i);
		}
		SheetsActivity sheets = Robolectric.buildActivity(SheetsActivity.class, new Intent().putExtra("kjyID", "901")).setup().get();
		ListView list = shown(sheets, EventListFragment.class);
		waitForRows(list, 10, 1, "园区活动11");
		assertTrue(row(list, 1).containsAll(Arrays.asList("园区管委会", "2024-06-01 09:00", "园区广场")));
		more(list);
		// After the footer the 11th row is the oldest, "园区活动1".
		waitForRows(list, 11, 11, "园区活动1");
		pull(list);
		// Pulling down reloads page one, back to ten rows starting with the newest.
		waitForRows(list, 10, 1, "园区活动11");

		click(list, 1);
		OtherActivityDetailActivity detail = next(sheets, OtherActivityDetailActivity.class);
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("园区活动11的详情", "园区管委会", "园区广场")));
		assertEquals("/园区活动11.jpg", zoom(detail, R.id.activity_img));
		detail.findViewById(R.id.activity_apply).performClick();
		next(detail, JoinActivity.class).findViewById(R.id.join_commit).performClick();
		waitForToast("提交成功");
		// The detail screen's ID extra is the event ID the sign-up row must carry as HDID.
		String id = detail.getIntent().getStringExtra("ID");
		// The sign-up stores the phone saved at login as ModelTel.
		assertEquals("13907000011", server().find("Kjy_HuoDong_Join", "HDID", id).get("Tel"));
		// A fresh join screen for the same event is rejected with the already-signed-up toast.
		Robolectric.buildActivity(JoinActivity.class, new Intent().putExtra("ID", id)).setup().get().findViewById(R.id.join_commit).performClick();
		waitForToast("该活动您已报名!");
	}

	@Test
	public void publishEvent() throws Exception {
		Map<String, String> me = login("13907000012", "发布者");
		SheetsActivity sheets = Robolectric.buildActivity(SheetsActivity.class, new Intent().putExtra("kjyID", "902")).setup().get();
		sheets.findViewById(R.id.activity_add).performClick();
		// Peeked, not consumed, so its intent can later deliver the add screen's result back to
		// sheets.
		IntentForResult open = shadowOf(sheets).peekNextStartedActivityForResult();
		Myactivity_Add add = next(sheets, Myactivity_Add.class);
		add.findViewById(R.id.activity_put).performClick();
		// Pressing publish with empty fields only toasts and sends nothing.
		waitForToast("请将信息填写完整");
		type(add, R.id.activity_name, "创业路演");
		type(add, R.id.activity_people, "孵化器");
		type(add, R.id.phone_people, "02787005678");
		type(add, R.id.activity_addr, "二楼会议室");
		type(add, R.id.activity_contact, "十个项目现场路演");
		// A touch-down on the time field opens the picker dialog; a click alone does not.
		add.findViewById(R.id.activity_time).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		confirm("选取活动时间");
		String time = ((TextView) add.findViewById(R.id.activity_time)).getText().toString();
		// Accepts any date and hour the picker starts with but fixes the format and the minute
		// part to 12.
		assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:12"));
		// the picture: from the gallery, then cropped
		add.findViewById(R.id.add_img).performClick();
		// Chooses the gallery entry in the picture popup, which starts an activity for result.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photo).performClick();
		// The gallery result carries an image Uri; answering it starts the crop request read next.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/1")));
		// Creates the external storage folder before the crop result delivers its bitmap.
		Environment.getExternalStorageDirectory().mkdirs();
		// The crop result brings a 40 by 40 bitmap in the "data" extra, which publishing then
		// uploads.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		add.findViewById(R.id.activity_put).performClick();
		waitForToast("上传成功!");
		Map<String, String> event = server().find("Kjy_HuoDong", "Name", "创业路演");
		// Joins the stored fields into one string so a failure shows every field at once; KjyID
		// and UserID come from the screen's extra and the login.
		assertEquals("902|" + me.get("UserID") + "|孵化器|02787005678|" + time + "|二楼会议室|十个项目现场路演", event.get("KjyID") + "|"
				+ event.get("UserID") + "|" + event.get("Sponsor") + "|" + event.get("Tel") + "|" + event.get("Time") + "|"
				+ event.get("Addr") + "|" + event.get("Detail"));
		// The uploaded picture is saved under /upload/, not under the local content Uri.
		assertTrue(event.get("Img"), event.get("Img").startsWith("/upload/"));
		// Hands the add screen's result code to sheets, which reloads its list to show the new
		// event.
		shadowOf(sheets).receiveResult(open.intent, shadowOf(add).getResultCode(), null);
		waitForRows(shown(sheets, EventListFragment.class), 1, 1, "创业路演");
	}

	@Test
	public void communityEvents() throws Exception {
		Map<String, String> me = login("13907000013", "评论者");
		Map<String, String> fan = put("User_Info", "LoginName=13907000014", "UserName=热心网友");
		Map<String, String> event = event("903", "创业沙龙");
		// Six comments: a first page of five, then a second of one.
		for (int i = 1; i <= 6; i++) {
			put("Kjy_HuoDong_Comment", "HDID=" + event.get("ID"), "UserID=" + fan.get("UserID"), "Detail=评论" + i);
		}
		put("Kjy_HuoDong_Join", "HDID=" + event.get("ID"), "Tel=13907000015");
		NewCompanyCommunitiesActivity activity = Robolectric.buildActivity(NewCompanyCommunitiesActivity.class,
				new Intent().putExtra("kjyID", "903")).setup().get();
		ListView list = shown(activity, CommunitiesListFragment.class);
		waitForRows(list, 1, 1, "创业沙龙");
		// 评论 6, 报名 1
		assertTrue(row(list, 1).toString(), row(list, 1).containsAll(Arrays.asList("园区管委会", "评论 ", "6", "报名 ", "1")));

		click(list, 1);
		NewActivityDetailActivity detail = next(activity, NewActivityDetailActivity.class);
		ListView comments = (ListView) detail.findViewById(R.id.activitydetail_list);
		waitForRows(comments, 5, 1, "热心网友");
		// Newest first: the first row holds comment 6.
		assertTrue(row(comments, 1).contains("评论6"));
		more(comments);
		waitForRows(comments, 6, 6, "评论1");
		clickGuarded(detail, R.id.fb_btn);
		// An empty comment is rejected before sending.
		waitForToast("请输入评论内容!!");
		type(detail, R.id.fb_content, "我也想参加");
		clickGuarded(detail, R.id.fb_btn);
		waitForToast("发送成功！");
		// The sent comment is appended to the shown list as row 7, without a reload.
		assertTrue(row(comments, 7).containsAll(Arrays.asList("评论者", "我也想参加")));
		assertEquals(me.get("UserID"), server().find("Kjy_HuoDong_Comment", "Detail", "我也想参加").get("UserID"));
		assertEquals("/创业沙龙.jpg", zoom(detail, R.id.activity_img));
		detail.findViewById(R.id.activity_apply).performClick();
		// The join screen started from the detail gets the event's ID.
		assertEquals(event.get("ID"), next(detail, JoinActivity.class).getIntent().getStringExtra("ID"));
	}

	@Test
	public void eventPageAndSignUps() throws Exception {
		login("13907000016", "主办方");
		Map<String, String> event = event("904", "技术讲座");
		put("Kjy_HuoDong_Join", "HDID=" + event.get("ID"), "Tel=13907000017");
		put("Kjy_HuoDong_Join", "HDID=" + event.get("ID"), "Tel=13907000018");
		ActivityInformationActivity activity = Robolectric.buildActivity(ActivityInformationActivity.class,
				new Intent().putExtra("kjyID", "904")).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.activity_list);
		waitForRows(list, 1, 1, "技术讲座");
		click(list, 1);
		ActivityDetailActivity detail = next(activity, ActivityDetailActivity.class);
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("技术讲座的详情", "园区管委会", "2024-06-01 09:00", "园区广场")));
		assertEquals("/技术讲座.jpg", zoom(detail, R.id.activity_img));
		detail.findViewById(R.id.activity_apply).performClick();
		ListView phones = (ListView) next(detail, AllPhoneActivity.class).findViewById(R.id.allphone_list);
		// Sign-ups are listed newest first: the later phone in row 1, the earlier in row 2.
		waitForRows(phones, 2, 1, "13907000018");
		assertTrue(row(phones, 2).contains("13907000017"));
	}
}
