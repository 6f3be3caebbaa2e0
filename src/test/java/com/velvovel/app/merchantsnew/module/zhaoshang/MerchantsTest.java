/*
 * Drives the merchants tab through Robolectric, against the server that AppTestSupport.server()
 * exposes. It goes from the carrier list on Home to search, a carrier's detail, one of its units,
 * the rent form and the recommend buttons. Every test logs in a new user first, and some seed
 * carriers through AccountMyVector before Home is built, so the first load already includes them.
 * Loads finish off the main thread, so each step clicks a view and then waits for a row count, a
 * row's texts or a toast instead of asserting at once. The helpers open screens in the order a
 * user would: a search, one result, then a unit at a fixed list position.
 */
package com.velvovel.app.merchantsnew.module.zhaoshang;

import static com.velvovel.app.merchantsnew.AppTestSupport.next;
import static com.velvovel.app.merchantsnew.AppTestSupport.pick;
import static com.velvovel.app.merchantsnew.AppTestSupport.pull;
import static com.velvovel.app.merchantsnew.AppTestSupport.server;
import static com.velvovel.app.merchantsnew.AppTestSupport.texts;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitFor;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitForRows;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovel.app.merchantsnew.AppTestSupport;
import com.velvovel.app.merchantsnew.AppTestSupport.Condition;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.daoimpl.AccountMyVector;
import com.velvovel.app.merchantsnew.module.commission.EarnCommissionNewActivity;
import com.velvovel.app.merchantsnew.module.login.Home;
import com.velvovel.app.merchantsnew.ui.imagezoom.SimpleSampleActivity;

/** The merchants tab: carriers, filters, search, a carrier and its units, rent and recommend. */
@RunWith(RobolectricTestRunner.class)
public class MerchantsTest {
	/**
	 * Seeded from the clock so that phone numbers change from run to run; each login takes the
	 * next value and pads it to seven digits. For example, 4231 gives "1375" + "0004231", an
	 * eleven-digit number, and any value below 100000 fits.
	 */
	private static int count = (int) (System.nanoTime() % 100000);

	/** Logs a new user in as LoginActivity does and returns the UserID. */
	static String login(String tel) throws Exception {
		// The password and display name are the same for every test user; only the phone number
		// tells them apart.
		return AppTestSupport.login(tel, "abc123", "老王").get("UserID");
	}

	/**
	 * XListView adds a header and a footer to the adapter, so a count above 2 means at least one
	 * carrier row has arrived; an empty result leaves exactly 2.
	 */
	static void waitForLoaded(final ListView list) throws InterruptedException {
		waitFor("carriers", new Condition() {
			@Override
			public boolean holds() {
				// The adapter is null until the first load sets it, hence the null check before
				// the count.
				return list.getAdapter() != null && list.getAdapter().getCount() > 2;
			}
		});
	}

	/** The texts of the row at the list position (headers included). */
	static List<String> row(ListView list, int position) {
		// Asks the adapter for a new view (no convertView) and collects its texts, so a row can be
		// read even when it is scrolled out of sight; position 0 is the pull header.
		return texts(list.getAdapter().getView(position, null, list));
	}

	static ListView merchantsList(Home home) {
		// Runs what setup posted to the main looper, so the list is in place before it is looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) home.findViewById(android.R.id.list);
	}

	/** A search screen that has searched the keyword and shows one result. */
	static SearchActivity search(String keyword) throws InterruptedException {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.ed_search)).setText(keyword);
		// The image beside the field is the search button.
		search.findViewById(R.id.imageView).performClick();
		waitForRows((ListView) search.findViewById(R.id.search_list), 1);
		return search;
	}

	/** The carrier detail of park 1 (光谷软件园), opened from a search. */
	static MerchantsDetailActivity openPark1() throws Exception {
		SearchActivity search = search("光谷软件园");
		((ListView) search.findViewById(R.id.search_list)).performItemClick(null, 0, 0);
		MerchantsDetailActivity detail = next(search, MerchantsDetailActivity.class);
		// Five items: the pull header, the carrier's own header with its intro, the units B栋502
		// and A栋301, and the load-more footer.
		waitForRows((ListView) detail.findViewById(R.id.merchants_detail_list), 5);
		return detail;
	}

	@Test
	public void browseCarriersPageByPageRefreshBackToTopAndKeepFirstPage() throws Exception {
		String uid = login("1375" + String.format("%07d", count++));
		// Eleven carriers are one more than a page of ten, so the first page shows carriers 11
		// down to 2 and the second page only carrier 1.
		for (int i = 1; i <= 11; i++) {
			AccountMyVector.accountMyVectorAdd(Integer.parseInt(uid), "浏览载体" + uid + "-" + i, "简介", "赵", "1", "13900000000",
					"地址" + i, 1, String.valueOf(1000 * i), "价格" + i, "2", RuntimeEnvironment.getApplication(), new Handler());
		}
		Home home = Robolectric.buildActivity(Home.class).setup().visible().get();
		final ListView list = merchantsList(home);
		// Twelve items: the pull header, ten carriers and the footer.
		waitForRows(list, 12);
		String newest = "浏览载体" + uid + "-11";
		// Newest first: carrier 11 is at position 1, its name shown twice (as the title and after
		// 名称：) and its acreage 1000 * 11 = 11000.
		assertEquals("[" + newest + ", 名称：, " + newest + ", 地址：, 地址11, 价格：, 价格11, 面积：, 11000, 招租, 推荐]", row(list, 1).toString());

		list.getAdapter().getView(11, null, list).performClick(); // the footer: load more
		waitFor("page 2", new Condition() {
			@Override
			public boolean holds() {
				return list.getAdapter().getCount() > 12;
			}
		});
		// The oldest carrier now sits at position 11, where the footer was.
		assertEquals("浏览载体" + uid + "-1", row(list, 11).get(0));

		// A refresh reloads only the first page in place of both pages, so the count falls back to
		// 12.
		pull(list);
		waitForRows(list, 12);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the header closes
		pull(list); // within 2 s of the last pull: ignored
		// Carrier 12 is added after the ignored pull, so it can appear only through the pull made
		// once the 2 s have passed.
		final String latest = "浏览载体" + uid + "-12";
		AccountMyVector.accountMyVectorAdd(Integer.parseInt(uid), latest, "简介", "赵", "1", "13900000000", "地址12", 1, "12000", "价格12",
				"2", RuntimeEnvironment.getApplication(), new Handler());
		// Waits in real time, not on the looper clock, to leave the 2-second window.
		Thread.sleep(2000);
		pull(list);
		waitFor(latest, new Condition() {
			@Override
			public boolean holds() {
				// The count stays 12 because a refresh replaces the rows instead of appending
				// them.
				return list.getAdapter().getCount() == 12 && row(list, 1).get(0).equals(latest);
			}
		});

		// Scrolls away from the top so the top button has something to undo.
		list.setSelection(8);
		home.findViewById(R.id.merchants_top).performClick();
		assertEquals(1, list.getSelectedItemPosition()); // the first row: XListView's header is not selectable

		// With carrier 12 deleted on the server, the new Home can show it only from the first page
		// kept by the earlier load.
		server().table("Kjy").remove(server().find("Kjy", "KjyName", latest));
		Home again = Robolectric.buildActivity(Home.class).setup().visible().get();
		ListView cached = merchantsList(again);
		waitForRows(cached, 12);
		assertEquals(latest, row(cached, 1).get(0));
	}

	@Test
	public void filterByAcreageDistrictAndType() throws Exception {
		String uid = login("1376" + String.format("%07d", count++));
		// a second small carrier, outside 武昌区, so that choosing the district changes the rows
		AccountMyVector.accountMyVectorAdd(Integer.parseInt(uid), "小载体" + uid, "简介", "赵", "1", "13900000000", "地址", 1, "3000", "价格",
				"2", RuntimeEnvironment.getApplication(), new Handler());
		Home home = Robolectric.buildActivity(Home.class).setup().visible().get();
		final ListView list = merchantsList(home);
		waitForLoaded(list);
		pick(home, R.id.merchants_head_acreage, 1); // 10000以下
		// The condition checks one carrier under 10000 that must stay and one above it that must
		// drop out.
		waitFor("small carriers", new Condition() {
			@Override
			public boolean holds() {
				return texts(list).contains("武昌滨江写字楼") && !texts(list).contains("光谷软件园");
			}
		});
		pick(home, R.id.merchants_head_area, 1); // 武昌区, from Area_List
		assertEquals("武昌区", ((TextView) home.findViewById(R.id.merchants_head_area)).getText().toString());
		// Three items: header, 武昌滨江写字楼 alone and footer; the district leaves out the small carrier
		// added above.
		waitForRows(list, 3);
		assertEquals("武昌滨江写字楼", row(list, 1).get(0));
		pick(home, R.id.merchants_head_type, 2); // 厂房: none in 武昌区 under 10000
		waitForToast("暂无载体信息");
		// With no match, the list keeps only its header and footer.
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void searchByKeyword() throws Exception {
		login("1377" + String.format("%07d", count++));
		Home home = Robolectric.buildActivity(Home.class).setup().visible().get();
		home.findViewById(R.id.merchants_search).performClick();
		SearchActivity search = next(home, SearchActivity.class);
		EditText keyword = (EditText) search.findViewById(R.id.ed_search);
		// Spaces alone count as no keyword, so the screen asks for one instead of searching.
		keyword.setText("   ");
		search.findViewById(R.id.imageView).performClick();
		waitForToast("请输入要搜索的关键字...");
		keyword.setText("没有这个园区");
		search.findViewById(R.id.imageView).performClick();
		waitForToast("没有您搜索的结果");
		// The spaces around and between the words still find 江岸创业街厂房, whose name has none.
		keyword.setText(" 江岸 创业街 ");
		search.findViewById(R.id.imageView).performClick();
		ListView results = (ListView) search.findViewById(R.id.search_list);
		waitForRows(results, 1);
		// Checks the contents of the single result row, not their positions: name, address, price
		// and acreage.
		assertTrue(row(results, 0).containsAll(Arrays.asList("江岸创业街厂房", "创业街18号", "18元/㎡·月", "20000")));
	}

	@Test
	public void openCarrierItsUnitsAndZoom() throws Exception {
		login("1378" + String.format("%07d", count++));
		MerchantsDetailActivity detail = openPark1();
		ListView units = (ListView) detail.findViewById(R.id.merchants_detail_list);
		assertEquals("光谷软件园", ((TextView) detail.findViewById(R.id.merchants_detail_title)).getText().toString());
		// Position 1 is the carrier header holding the intro, not a unit.
		assertTrue(texts(units.getAdapter().getView(1, null, units)).contains("软件与信息服务产业园，配套齐全。"));
		assertEquals("B栋502", row(units, 2).get(0));
		// Only two units exist, so asking for the next page gives a toast instead of rows.
		units.getAdapter().getView(4, null, units).performClick(); // the footer: next page
		waitForToast("已经是全部房源了");

		detail.findViewById(R.id.merchants_detail_head_topimg).performClick();
		assertNotNull(next(detail, SimpleSampleActivity.class));

		// Position 3 is A栋301, the second unit.
		units.performItemClick(null, 3, 3);
		MerchantsDetaiHouseActivity unit = next(detail, MerchantsDetaiHouseActivity.class);
		assertTrue(texts(unit.getWindow().getDecorView()).containsAll(Arrays.asList("A栋301", "张经理", "关山大道1号A栋",
				"45元/㎡·月", "300", "13800000001", "精装修，可直接入驻。")));
		unit.findViewById(R.id.merchants_detail_house_topimg).performClick();
		assertNotNull(next(unit, SimpleSampleActivity.class));
	}

	@Test
	public void rentAUnitChecksThePhone() throws Exception {
		String uid = login("1379" + String.format("%07d", count++));
		MerchantsDetailActivity detail = openPark1();
		((ListView) detail.findViewById(R.id.merchants_detail_list)).performItemClick(null, 3, 3);
		MerchantsDetaiHouseActivity unit = next(detail, MerchantsDetaiHouseActivity.class);
		unit.findViewById(R.id.merchants_detail_house_renting).performClick();
		RentingActivity renting = next(unit, RentingActivity.class);
		EditText phone = (EditText) renting.findViewById(R.id.renting_phonenumber);
		phone.setText("");
		renting.findViewById(R.id.renting_commit).performClick();
		waitForToast("请输入手机号码");
		// Eleven digits alone do not pass: this number fails the format check, so the form checks
		// more than the length.
		phone.setText("12345678901");
		renting.findViewById(R.id.renting_commit).performClick();
		waitForToast("请输入正确的手机格式");
		// A number not used before, so the record found by Tel below belongs to this test.
		String tel = "1880" + String.format("%07d", count++);
		phone.setText(tel);
		renting.findViewById(R.id.renting_commit).performClick();
		waitForToast("提交成功");
		assertTrue(renting.isFinishing());
		Map<String, String> hire = server().find("HireHouse", "Tel", tel);
		// The request names the carrier and the unit joined by a space, and carries the logged-in
		// user's id.
		assertEquals("光谷软件园 A栋301", hire.get("Title"));
		assertEquals(uid, hire.get("UserID"));
	}

	@Test
	public void recommendACustomerFromListSearchAndUnit() throws Exception {
		login("1370" + String.format("%07d", count++));
		Home home = Robolectric.buildActivity(Home.class).setup().visible().get();
		ListView list = merchantsList(home);
		waitForLoaded(list);
		// The name is read from the list, so the test holds for whichever carrier comes first.
		String name = row(list, 1).get(0);
		// Clicks the button inside a new row view; its listener still starts the commission screen
		// from Home.
		list.getAdapter().getView(1, null, list).findViewById(R.id.merchants_item_recommend).performClick();
		assertRecommends(home, name);

		SearchActivity search = search("光谷软件园");
		ListView results = (ListView) search.findViewById(R.id.search_list);
		results.getAdapter().getView(0, null, results).findViewById(R.id.merchants_item_recommend).performClick();
		assertRecommends(search, "光谷软件园");

		MerchantsDetailActivity detail = openPark1();
		((ListView) detail.findViewById(R.id.merchants_detail_list)).performItemClick(null, 2, 2);
		MerchantsDetaiHouseActivity unit = next(detail, MerchantsDetaiHouseActivity.class);
		unit.findViewById(R.id.merchants_detail_house_recommend).performClick();
		// The unit's recommendation names the carrier and the unit joined by a space, as the rent
		// request's Title does.
		assertRecommends(unit, "光谷软件园 B栋502");
	}

	static void assertRecommends(Activity from, String kjyname) {
		// Robolectric hands back and removes the oldest intent this activity started, so each
		// click is checked once and in order. If no activity was started, this gives null and the
		// next line fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(EarnCommissionNewActivity.class.getName(), intent.getComponent().getClassName());
		// Extras arrive as strings, layoutStyle included.
		assertEquals("1", intent.getStringExtra("layoutStyle"));
		assertEquals(kjyname, intent.getStringExtra("kjyname"));
	}
}
