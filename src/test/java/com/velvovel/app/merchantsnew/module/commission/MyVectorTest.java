/*
 * Exercises the carrier (Kjy) screens and their units (Kjy_House) end to end under Robolectric.
 * Carriers are published through MyVectorAddActivity or straight through AccountMyVector, then
 * viewed, altered and deleted, and their stored rows are checked on the test server. Units are
 * added and edited through the detail screens. One test follows a carrier into the home list,
 * search and merchants detail. DescriptionActivity, the text screen both forms open, is tested on
 * its own, including the text it builds from a push's extras. Every test logs in with a fresh
 * phone number, so names and rows don't collide.
 */
package com.velvovel.app.merchantsnew.module.commission;

import static com.velvovel.app.merchantsnew.AppTestSupport.clickGuarded;
import static com.velvovel.app.merchantsnew.AppTestSupport.fromMyPage;
import static com.velvovel.app.merchantsnew.AppTestSupport.next;
import static com.velvovel.app.merchantsnew.AppTestSupport.pick;
import static com.velvovel.app.merchantsnew.AppTestSupport.pickPicture;
import static com.velvovel.app.merchantsnew.AppTestSupport.server;
import static com.velvovel.app.merchantsnew.AppTestSupport.texts;
import static com.velvovel.app.merchantsnew.AppTestSupport.type;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitFor;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitForRows;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitForToast;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.velvovel.app.merchantsnew.AppTestSupport;
import com.velvovel.app.merchantsnew.AppTestSupport.Condition;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.daoimpl.AccountMyVector;
import com.velvovel.app.merchantsnew.module.login.Home;
import com.velvovel.app.merchantsnew.module.zhaoshang.MerchantsDetailActivity;
import com.velvovel.app.merchantsnew.module.zhaoshang.SearchActivity;

/** My carriers and their units, published here and shown in the merchants tab; DescriptionActivity. */
@RunWith(RobolectricTestRunner.class)
public class MyVectorTest {
	/**
	 * Seeded below 100000 from nanoTime and raised on every login, so phone numbers differ within
	 * a run and usually across runs.
	 */
	private static int count = (int) (System.nanoTime() % 100000);

	static String login() throws Exception {
		// %07d pads the counter to seven digits; for example, 4321 gives "13650004321", eleven
		// digits in all. Only the UserID of the logged-in account is returned.
		return AppTestSupport.login("1365" + String.format("%07d", count++), "abc123", "老周").get("UserID");
	}

	/** A carrier of the user, published through the app's dao as MyVectorAddActivity does; its KjyID. */
	static String carrier(String uid, String name) throws Exception {
		// The string uid is parsed to an int, so a non-numeric uid throws here. The lookup right
		// after assumes the row is stored by the time this call returns.
		AccountMyVector.accountMyVectorAdd(Integer.parseInt(uid), name, "简介" + name, "周先生", "12345", "13911112222", "光谷大道9号",
				4, "12000", "30元", "3元", RuntimeEnvironment.getApplication(), new Handler());
		// Found by name, which login's unique uid keeps distinct; a missing row makes get throw
		// NullPointerException.
		return server().find("Kjy", "KjyName", name).get("KjyID");
	}

	/** Writes a text in DescriptionActivity, opened by the click on description_layout, and hands it back. */
	static void describe(Activity form, String text) {
		form.findViewById(R.id.description_layout).performClick();
		// The intent is peeked before next() takes it, so the form can be answered with the same
		// request.
		Intent request = shadowOf(form).peekNextStartedActivity();
		DescriptionActivity description = next(form, DescriptionActivity.class);
		type(description, R.id.content_tv, text);
		description.findViewById(R.id.save_tv).performClick();
		// A non-empty text saves and finishes the description screen.
		assertTrue(description.isFinishing());
		// The result intent carries the text back, which is how the form receives it.
		shadowOf(form).receiveResult(request, shadowOf(description).getResultCode(), shadowOf(description).getResultIntent());
	}

	@Test
	public void publishACarrierFromMyPage() throws Exception {
		String uid = login();
		MyVectorActivity mine = fromMyPage(R.id.earncommission_medium_layout, MyVectorActivity.class);
		// A new user has no carriers, so the first load ends in this toast.
		waitForToast("您还没有添加过哦");
		mine.findViewById(R.id.myvector_add).performClick();
		Intent addRequest = shadowOf(mine).peekNextStartedActivity();
		MyVectorAddActivity add = next(mine, MyVectorAddActivity.class);

		// Submitting the empty form must be refused with the incomplete-info toast.
		clickGuarded(add, R.id.publish_myvector_tv);
		assertEquals("信息不完善", ShadowToast.getTextOfLatestToast());
		String name = "发布载体" + uid;
		type(add, R.id.publish_myvector_name, name);
		add.findViewById(R.id.type_layout).performClick();
		// The item at position 1 of the type chooser is stored as kjyType "2", as asserted below.
		pick(1); // 厂房
		describe(add, "新建的标准厂房");
		type(add, R.id.publish_myvector_linkman, "周先生");
		type(add, R.id.publish_myvector_qq, "12345");
		type(add, R.id.publish_myvector_mobilenumber, "13911112222");
		type(add, R.id.publish_myvector_address, "光谷大道9号");
		type(add, R.id.publish_myvector_acreage, "12000");
		type(add, R.id.publish_myvector_propertyfee, "3元");
		type(add, R.id.publish_myvector_price, "30元");
		pickPicture(add, R.id.myvector_img);
		clickGuarded(add, R.id.publish_myvector_tv);
		waitForToast("上传成功!");
		// The add screen reports success with result code 2; the same code is replayed to the list
		// further down.
		assertEquals(2, shadowOf(add).getResultCode());

		Map<String, String> kjy = server().find("Kjy", "KjyName", name);
		assertEquals(Arrays.asList(uid, "2", "新建的标准厂房", "13911112222", "12000", "3元", "30元"), Arrays.asList(kjy.get("UserID"),
				kjy.get("kjyType"), kjy.get("Remark_Summary"), kjy.get("ModelTel"), kjy.get("BuildingArea"), kjy.get("Wuye"), kjy.get("Price")));
		assertTrue(kjy.get("Images").startsWith("/upload/"));

		shadowOf(mine).receiveResult(addRequest, 2, null);
		ListView list = (ListView) mine.findViewById(R.id.my_vector_list);
		// Only the list's reload after the replayed result brings the new carrier in.
		waitForRows(list, 1);
		// The row's second and third texts are the carrier's name and its description.
		assertEquals(Arrays.asList(name, "新建的标准厂房"), texts(list.getAdapter().getView(0, null, list)).subList(1, 3));
	}

	@Test
	public void openSeeChangeAndDeleteMyCarrier() throws Exception {
		String uid = login();
		String name = "我的载体" + uid;
		carrier(uid, name);
		// Built directly because carrier() has already stored the row; the list loads the
		// logged-in user's carriers.
		MyVectorActivity mine = Robolectric.buildActivity(MyVectorActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.my_vector_list);
		waitForRows(list, 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_layout).performClick();
		MyVectorDetailActivity detail = next(mine, MyVectorDetailActivity.class);
		// With no units yet the detail screen shows the empty toast, but row 0 of its list still
		// exists as the carrier's head.
		waitForToast("您还没有添加过哦");
		assertEquals(name, ((TextView) detail.findViewById(R.id.myvector_detail_topname)).getText().toString());

		ListView units = (ListView) detail.findViewById(R.id.myvector_detail_list);
		units.getAdapter().getView(0, null, units).findViewById(R.id.myvector_detail_head).performClick();
		MyVectorMoreActivity more = next(detail, MyVectorMoreActivity.class);
		assertTrue(texts(more.getWindow().getDecorView()).containsAll(Arrays.asList(name, "简介" + name, "周先生", "12345",
				"13911112222", "光谷大道9号", "工业园", "12000", "3元", "30元")));
		more.findViewById(R.id.myvector_more_alter).performClick();
		MyVectorAlterActivity alter = next(more, MyVectorAlterActivity.class);
		assertEquals("13911112222", ((EditText) alter.findViewById(R.id.myvector_alter_mobilenumber)).getText().toString());
		type(alter, R.id.myvector_alter_name, name + "改");
		type(alter, R.id.myvector_alter_mobilenumber, "13933334444");
		clickGuarded(alter, R.id.myvector_alter_tv);
		// The alter screen confirms with the add-success toast.
		waitForToast("添加成功!");
		// Looked up by UserID because the name was just changed.
		Map<String, String> kjy = server().find("Kjy", "UserID", uid);
		assertEquals(name + "改", kjy.get("KjyName"));
		assertEquals("13933334444", kjy.get("ModelTel"));

		// The list built before the alter is reused; deleting through back_item must empty it and
		// remove the server row.
		list.getAdapter().getView(0, null, list).findViewById(R.id.back_item).performClick();
		waitForToast("删除成功");
		assertEquals(0, list.getAdapter().getCount());
		assertNull(server().find("Kjy", "UserID", uid));
	}

	@Test
	public void addOpenChangeAndDeleteAUnit() throws Exception {
		String uid = login();
		String kjyId = carrier(uid, "有房源的载体" + uid);
		// Opened straight from the extras the unit screens are shown to need; no carrier list is
		// involved.
		MyVectorDetailActivity detail = Robolectric.buildActivity(MyVectorDetailActivity.class,
				new Intent().putExtra("KjyID", kjyId).putExtra("KjyName", "有房源的载体" + uid).putExtra("Remark_Summary", "简介")).setup().get();
		waitForToast("您还没有添加过哦");
		detail.findViewById(R.id.myvector_detail_add).performClick();
		Intent addRequest = shadowOf(detail).peekNextStartedActivity();
		MyVectorDetailAddAcctivity add = next(detail, MyVectorDetailAddAcctivity.class);
		clickGuarded(add, R.id.myvector_detail_add_commit);
		// As with the carrier form, an empty submit must be refused.
		assertEquals("信息不完善", ShadowToast.getTextOfLatestToast());
		String title = "C栋" + uid;
		type(add, R.id.myvector_detail_add_title, title);
		type(add, R.id.myvector_detail_add_linkman, "钱女士");
		type(add, R.id.myvector_detail_add_phone, "13955556666");
		type(add, R.id.myvector_detail_add_acreage, "260");
		type(add, R.id.myvector_detail_add_averageprice, "28元");
		type(add, R.id.myvector_detail_add_propertyfee, "3元");
		type(add, R.id.myvector_detail_add_address, "光谷大道9号C栋");
		describe(add, "南北通透");
		pickPicture(add, R.id.myvector_detail_add_img);
		clickGuarded(add, R.id.myvector_detail_add_commit);
		waitForToast("上传成功!");
		Map<String, String> house = server().find("Kjy_House", "Title", title);
		assertEquals(Arrays.asList(kjyId, uid, "钱女士", "28元", "南北通透"),
				Arrays.asList(house.get("KjyID"), house.get("UserID"), house.get("Linkman"), house.get("Price"), house.get("Content")));
		assertTrue(house.get("ImagesURL").startsWith("/upload/"));

		// Replays the add screen's result code so the detail list reloads.
		shadowOf(detail).receiveResult(addRequest, shadowOf(add).getResultCode(), null);
		ListView units = (ListView) detail.findViewById(R.id.myvector_detail_list);
		// Two rows: the carrier's head at position 0 and the new unit at 1.
		waitForRows(units, 2);
		units.getAdapter().getView(1, null, units).findViewById(R.id.item_layout).performClick();
		MyVectorDetailHouseActivity unit = next(detail, MyVectorDetailHouseActivity.class);
		assertTrue(texts(unit.getWindow().getDecorView()).containsAll(Arrays.asList(title, "钱女士", "13955556666", "260", "28元",
				"3元", "南北通透", "光谷大道9号C栋")));
		unit.findViewById(R.id.myvector_detail_house_alter).performClick();
		MyVectorDetailAlterActivity alter = next(unit, MyVectorDetailAlterActivity.class);
		type(alter, R.id.myvector_detail_alter_averageprice, "26元");
		clickGuarded(alter, R.id.myvector_detail_alter_commit);
		waitForToast("添加成功!");
		// The first map is read again after the alter, relying on find returning the live row.
		// Linkman must be unchanged because only the price was typed.
		assertEquals("26元", house.get("Price"));
		assertEquals("钱女士", house.get("Linkman"));

		// Row 1 is the unit; its relativeLayout_del deletes it, so the title lookup then finds
		// nothing.
		units.getAdapter().getView(1, null, units).findViewById(R.id.relativeLayout_del).performClick();
		waitForToast("删除成功");
		assertNull(server().find("Kjy_House", "Title", title));
	}

	@Test
	public void aCarrierPublishedHereShowsInTheMerchantsTab() throws Exception {
		String uid = login();
		final String name = "招商可见载体" + uid;
		String kjyId = carrier(uid, name);
		// The unit is added straight through the dao, giving the merchants detail below a unit row
		// to show.
		AccountMyVector.accountMyHouseAdd(Integer.parseInt(uid), Integer.parseInt(kjyId), "D栋" + uid, "90", "20元", "2元", "光谷大道9号D栋",
				"孙先生", "13977778888", "临街", RuntimeEnvironment.getApplication(), new Handler());

		// visible() attaches the window, so the home list is drawn and gets its adapter.
		Home home = Robolectric.buildActivity(Home.class).setup().visible().get();
		final ListView list = (ListView) home.findViewById(android.R.id.list);
		waitFor("the carrier in the list", new Condition() {
			@Override
			public boolean holds() {
				// The adapter is checked for null because the list may have none until its first
				// load ends.
				return list.getAdapter() != null && texts(list).contains(name);
			}
		});

		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		type(search, R.id.ed_search, name);
		search.findViewById(R.id.imageView).performClick();
		ListView results = (ListView) search.findViewById(R.id.search_list);
		waitForRows(results, 1);
		// A click at position 0 with a null view opens the merchants detail for the only result.
		results.performItemClick(null, 0, 0);
		MerchantsDetailActivity detail = next(search, MerchantsDetailActivity.class);
		ListView units = (ListView) detail.findViewById(R.id.merchants_detail_list);
		waitForRows(units, 4);
		// Row 2 starts with the unit title, followed by the name and address labels, each before
		// its value.
		assertEquals(Arrays.asList("D栋" + uid, "名称：", name, "地址：", "光谷大道9号D栋"), texts(units.getAdapter().getView(2, null, units)).subList(0, 5));
	}

	@Test
	public void descriptionRejectsAnEmptyTextAndShowsAPush() throws Exception {
		DescriptionActivity description = Robolectric.buildActivity(DescriptionActivity.class,
				new Intent().putExtra("content", "旧的描述")).setup().get();
		// The content extra prefills the text field.
		assertEquals("旧的描述", ((EditText) description.findViewById(R.id.content_tv)).getText().toString());
		// Clearing the text makes save refuse with a toast and leaves the screen open.
		description.findViewById(R.id.delete_content).performClick();
		description.findViewById(R.id.save_tv).performClick();
		assertEquals("描述信息不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(!description.isFinishing());

		DescriptionActivity push = Robolectric.buildActivity(DescriptionActivity.class, new Intent()
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "新消息").putExtra(JPushInterface.EXTRA_ALERT, "有人推荐了客户")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"UserName\": \"老周\", \"UserID\": \"7\"}")).setup().get();
		// The extras JSON comes back re-serialized without spaces after the colons, so it is
		// parsed and printed again. UserName and UserID from it are then listed on their own
		// lines, in that order.
		assertEquals("Title: 新消息\nContent: 有人推荐了客户\nextras: {\"UserName\":\"老周\",\"UserID\":\"7\"}\nUserName: 老周\nUserID: 7",
				((EditText) push.findViewById(R.id.content_tv)).getText().toString());
	}
}
