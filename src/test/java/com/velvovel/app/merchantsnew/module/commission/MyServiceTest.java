/*
 * Drives the service and requirement screens of the earn-commission module end to end under
 * Robolectric. Each of the first two tests logs in, opens its list from the my page, publishes
 * through the form, checks the row the test server stored, then goes through the list row, the
 * detail screen with a friend's phone, the alter form and deletion. Login, the server stub and
 * list lookup come from AppTestSupport and MyProductTest, so these tests share that state. The
 * steps must run in order, because each one waits on the toast or row left by the one before.
 */
package com.velvovel.app.merchantsnew.module.commission;

import static com.velvovel.app.merchantsnew.AppTestSupport.clickGuarded;
import static com.velvovel.app.merchantsnew.AppTestSupport.fromMyPage;
import static com.velvovel.app.merchantsnew.AppTestSupport.next;
import static com.velvovel.app.merchantsnew.AppTestSupport.pick;
import static com.velvovel.app.merchantsnew.AppTestSupport.server;
import static com.velvovel.app.merchantsnew.AppTestSupport.text;
import static com.velvovel.app.merchantsnew.AppTestSupport.texts;
import static com.velvovel.app.merchantsnew.AppTestSupport.type;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitForRows;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitForText;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitForToast;
import static com.velvovel.app.merchantsnew.module.commission.MyProductTest.app;
import static com.velvovel.app.merchantsnew.module.commission.MyProductTest.call;
import static com.velvovel.app.merchantsnew.module.commission.MyProductTest.list;
import static com.velvovel.app.merchantsnew.module.commission.MyProductTest.login;
import static com.velvovel.app.merchantsnew.module.commission.MyProductTest.pictures;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.module.server.LeaveRequestTelActivity;
import com.velvovel.app.merchantsnew.module.server.LeaveServiceTelActivity;

/** My services and my requirements, a recommended customer. */
@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

	/** A friend's phone left on a service or requirement, as the service tab's screens leave it. */
	static void leaveTel(Class<? extends Activity> type, String masterId, String id, String tel) throws Exception {
		// The leave screen is built directly, with MasterID set to the owner's uid, SolutID to the
		// record's ID and type to "1". setup() runs it through create, start and resume, so its
		// views exist before typing.
		Activity leave = Robolectric.buildActivity(type,
				new Intent().putExtra("MasterID", masterId).putExtra("SolutID", id).putExtra("type", "1")).setup().get();
		type(leave, R.id.leave_phonenumber, tel);
		clickGuarded(leave, R.id.commit_btn);
		// Returns only after the success toast, so callers can count on the phone being stored
		// before the detail list loads.
		waitForToast("提交成功");
	}

	static ListView listOf(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	@Test
	public void publishOpenCallChangeAndDeleteMyService() throws Exception {
		// The uid is appended to titles, so server().find by Title matches only the row this run
		// published.
		String uid = login();
		String name = SaveGetUserInfo.getUserInfo1(app()).get("UserName");
		MyServiceActivity mine = fromMyPage(R.id.earncommission_myservice_layout, MyServiceActivity.class);
		// A fresh user has published nothing, so the first load ends in the empty toast; waiting
		// on it also ensures that load finished before adding.
		waitForToast("您还没有发布相关信息");
		mine.findViewById(R.id.myserver_add).performClick();
		// The request is peeked before next() takes it, so the same intent can later be answered
		// with receiveResult.
		Intent request = shadowOf(mine).peekNextStartedActivity();
		PublishServiceActivity publish = next(mine, PublishServiceActivity.class);
		String title = "代办营业执照" + uid;
		type(publish, R.id.publishrequirement_title_edit, title);
		type(publish, R.id.publishservice_price_edit, "500");
		type(publish, R.id.publishservice_content_edit, "三个工作日内办好营业执照");
		pick(publish, R.id.publishservice_top, "创业服务");
		pick(publish, R.id.publishservice_under, "工商注册");
		pictures(1);
		publish.findViewById(R.id.publish_server_btn).performClick();
		waitForToast("上传成功!");
		Map<String, String> stored = server().find("ServiceInfo", "Title", title);
		// ServiceID "3" is what the category pair picked above stores; changing either pick
		// changes it.
		assertEquals(Arrays.asList(uid, "500", "3", "三个工作日内办好营业执照"),
				Arrays.asList(stored.get("UserID"), stored.get("PriceRange"), stored.get("ServiceID"), stored.get("Detail")));
		assertTrue(stored.get("Images").startsWith("/upload/"));

		// The list learns of the new service only through this result, which carries no data
		// intent; the waitForRows below proves it reloaded.
		shadowOf(mine).receiveResult(request, shadowOf(publish).getResultCode(), null);
		waitForRows(list(mine), "删除", name, "三个工作日内办好营业执照");
		// Gives the detail screen a phone row to show and call.
		leaveTel(LeaveServiceTelActivity.class, uid, stored.get("ID"), "13912345670");
		// getView with a null convertView builds a fresh row whose click listener opens the
		// detail, so no layout pass is needed.
		list(mine).getAdapter().getView(0, null, list(mine)).findViewById(R.id.item_layout).performClick();
		MyServiceDetailActivity detail = next(mine, MyServiceDetailActivity.class);
		// The category line joins the top and under names with a hyphen; waiting on it ensures the
		// detail load finished.
		waitForText(detail, "创业服务-工商注册");
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(title, "500元", "三个工作日内办好营业执照")));
		waitForRows(listOf(detail, R.id.myserver_detail_list), "电话：", "13912345670");
		call(detail, listOf(detail, R.id.myserver_detail_list), 2, "13912345670");

		detail.findViewById(R.id.top_alter).performClick();
		MyServiceAlterActivity alter = next(detail, MyServiceAlterActivity.class);
		// The alter form must come prefilled with the categories it was published under.
		assertEquals(Arrays.asList("创业服务", "工商注册"), Arrays.asList(text(alter, R.id.myservice_top), text(alter, R.id.myservice_under)));
		type(alter, R.id.myservice_title, "加急" + title);
		type(alter, R.id.myservice_price, "800");
		alter.findViewById(R.id.myservice_alter).performClick();
		waitForToast("修改成功!");
		// The map from the first lookup is read again, so this relies on server().find handing
		// back the stored row itself. ServiceID stays "3" because no category was re-picked.
		assertEquals(Arrays.asList("加急" + title, "800", "3"), Arrays.asList(stored.get("Title"), stored.get("PriceRange"), stored.get("ServiceID")));

		// back_item on the first row deletes the record; the list must then be empty.
		list(mine).getAdapter().getView(0, null, list(mine)).findViewById(R.id.back_item).performClick();
		waitForToast("删除成功");
		assertNull(server().find("ServiceInfo", "ID", stored.get("ID")));
		assertEquals(0, list(mine).getAdapter().getCount());
	}

	@Test
	public void publishOpenCallChangeAndDeleteMyRequirement() throws Exception {
		String uid = login();
		String name = SaveGetUserInfo.getUserInfo1(app()).get("UserName");
		MyRequirementActivity mine = fromMyPage(R.id.earncommission_myrequirement_layout, MyRequirementActivity.class);
		waitForToast("您还没有发布相关信息");
		mine.findViewById(R.id.myrequirement_add).performClick();
		Intent request = shadowOf(mine).peekNextStartedActivity();
		PublishRequirementActivity publish = next(mine, PublishRequirementActivity.class);
		String title = "求一笔贷款" + uid;
		type(publish, R.id.publishrequirement_title_edit, title);
		type(publish, R.id.publishrequirement_price_edit, "300000");
		type(publish, R.id.publishrequirement_content_edit, "扩大生产需要三十万流动资金");
		pick(publish, R.id.publishrequirement_top, "金融服务");
		pick(publish, R.id.publishrequirement_under, "融资贷款");
		pictures(2);
		// The same flow as the service test, but this submit goes through clickGuarded.
		clickGuarded(publish, R.id.publish_requirement_btn);
		waitForToast("上传成功!");
		Map<String, String> stored = server().find("CustomerNeed", "Title", title);
		assertEquals(Arrays.asList(uid, "300000", "5", "扩大生产需要三十万流动资金"),
				Arrays.asList(stored.get("UserID"), stored.get("Price"), stored.get("ServiceID"), stored.get("Detail")));
		// The two pictures are stored in Img joined by a pipe, so the split yields two parts.
		assertEquals(2, stored.get("Img").split("\\|").length);

		shadowOf(mine).receiveResult(request, shadowOf(publish).getResultCode(), null);
		waitForRows(list(mine), "删除", name, "扩大生产需要三十万流动资金");
		leaveTel(LeaveRequestTelActivity.class, uid, stored.get("ID"), "13912345671");
		list(mine).getAdapter().getView(0, null, list(mine)).findViewById(R.id.item_layout).performClick();
		MyRequirementDetailActivity detail = next(mine, MyRequirementDetailActivity.class);
		waitForText(detail, "金融服务-融资贷款");
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(title, "300000元", "扩大生产需要三十万流动资金")));
		waitForRows(listOf(detail, R.id.myrequest_detail_list), "电话：", "13912345671");
		call(detail, listOf(detail, R.id.myrequest_detail_list), 2, "13912345671");

		detail.findViewById(R.id.top_alter).performClick();
		MyRequirementAlterActivity alter = next(detail, MyRequirementAlterActivity.class);
		assertEquals(Arrays.asList("金融服务", "融资贷款"), Arrays.asList(text(alter, R.id.requirement_top), text(alter, R.id.requirement_under)));
		type(alter, R.id.requirement_title, "急" + title);
		// Re-picking the under category moves ServiceID from "5" to "6", checked below; Price
		// stays unchanged.
		pick(alter, R.id.requirement_top, "金融服务");
		pick(alter, R.id.requirement_under, "代理记账");
		clickGuarded(alter, R.id.requirement_alter_btn);
		waitForToast("修改成功!");
		assertEquals(Arrays.asList("急" + title, "300000", "6"), Arrays.asList(stored.get("Title"), stored.get("Price"), stored.get("ServiceID")));

		list(mine).getAdapter().getView(0, null, list(mine)).findViewById(R.id.back_item).performClick();
		waitForToast("删除成功");
		assertNull(server().find("CustomerNeed", "ID", stored.get("ID")));
	}

	@Test
	public void recommendedCustomerDetails() {
		// This screen needs no login; it shows only what the four extras carry.
		CustomerDetailActivity customer = Robolectric.buildActivity(CustomerDetailActivity.class, new Intent().putExtra("friendIntent", "企业选址")
				.putExtra("friendName", "王五").putExtra("friendTel", "13712345678").putExtra("detail", "想租500平厂房")).setup().get();
		assertTrue(texts(customer.getWindow().getDecorView()).containsAll(Arrays.asList("企业选址", "王五", "13712345678", "想租500平厂房")));
		customer.findViewById(R.id.details_return).performClick();
		// The return button must finish the activity.
		assertTrue(customer.isFinishing());
	}

	@Test
	public void publishProductChecksEachField() throws Exception {
		login();
		PublishProductActivity publish = Robolectric.buildActivity(PublishProductActivity.class).setup().get();
		// Each step types "1" into the field named in the first column, then submits; the toast
		// must name the next missing field. Step 0 types nothing and gets the title prompt, step 1
		// fills the title and gets the price prompt, and step 2 fills the price and gets the type
		// prompt.
		String[][] steps = { { "", "请输入产品名称" }, { "publishproduct_title", "请输入产品价格" }, { "publishproduct_price", "请选择产品类型" } };
		for (String[] step : steps) {
			if (!step[0].isEmpty()) {
				// getIdentifier turns the id name into its R.id value at runtime, so the table can
				// hold plain names.
				type(publish, publish.getResources().getIdentifier(step[0], "id", publish.getPackageName()), "1");
			}
			publish.findViewById(R.id.publish_product_btn).performClick();
			assertEquals(step[1], ShadowToast.getTextOfLatestToast());
		}
		// a user without companies is told so
		publish.findViewById(R.id.company_layout).performClick();
		waitForToast("抱歉，您还没有添加过公司");
	}
}
