/*
 * Exercises the service tab: choosing the current park, paging and filtering parks, enterprise
 * services and demands with their leave-a-phone forms, the add popup, and trade leads with product
 * needs and agency. Each test first logs in a fresh random phone and names its rows after it,
 * because the server's tables can keep rows from other tests. Waits therefore look for this test's
 * own rows, and expected counts are capped by what the table holds. The rows, row and click
 * helpers read lists through their adapters, skipping headers and footers, and poll through
 * waitFor until a background reply has filled the list.
 */
package com.velvovel.app.merchantsnew.module.server;

import static com.velvovel.app.merchantsnew.AppTestSupport.clickGuarded;
import static com.velvovel.app.merchantsnew.AppTestSupport.count;
import static com.velvovel.app.merchantsnew.AppTestSupport.loadMore;
import static com.velvovel.app.merchantsnew.AppTestSupport.next;
import static com.velvovel.app.merchantsnew.AppTestSupport.put;
import static com.velvovel.app.merchantsnew.AppTestSupport.server;
import static com.velvovel.app.merchantsnew.AppTestSupport.text;
import static com.velvovel.app.merchantsnew.AppTestSupport.texts;
import static com.velvovel.app.merchantsnew.AppTestSupport.toldOfRows;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitFor;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitForText;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velvovel.app.merchantsnew.AppTestSupport;
import com.velvovel.app.merchantsnew.AppTestSupport.Condition;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.module.commission.PublishRequirementActivity;
import com.velvovel.app.merchantsnew.module.commission.PublishServiceActivity;
import com.velvovel.app.merchantsnew.module.login.Home;
import com.velvovel.app.merchantsnew.ui.imagezoom.SimpleSampleActivity;
import com.velvovel.app.merchantsnew.ui.imagezoom.ViewPagerActivity;

/** The service tab: the park, enterprise services and demands, trade leads. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTabTest {
	/**
	 * The random phone of this test's user, also used to make seeded names, districts and IDs
	 * unique.
	 */
	String tel;
	/**
	 * The UserID the server gave the logged-in user; stored requests are checked against it as the
	 * asker.
	 */
	String userId;

	/** A logged-in user, stored as LoginActivity stores one. */
	@Before
	public void login() throws Exception {
		// Eleven digits: 139 followed by an eight-digit number from 10000000 to 99999999, for
		// example 13912345678.
		tel = "139" + (10000000 + new Random().nextInt(90000000));
		userId = AppTestSupport.login(tel, "abc123", "用户" + tel).get("UserID");
	}

	static String park(String name, String type, String areaId, String acreage) throws Exception {
		// Returns the park's name, which tests use to find its row. The image path is built from
		// the name, so zoom checks can predict it.
		return put("Kjy", "KjyName=" + name, "kjyType=" + type, "AreaID=" + areaId, "BuildingArea=" + acreage,
				"Images=/kjy/" + name + ".jpg", "Address=光谷大道", "Remark_Summary=园区", "Price=30").get("KjyName");
	}

	/** The data rows of a list, each as the texts it shows (none while a worker thread is changing them). */
	static List<List<String>> rows(AbsListView list) {
		List<List<String>> rows = new ArrayList<List<String>>();
		ListAdapter adapter = list.getAdapter();
		// A reply handled on another thread can change the data between getCount and getView. The
		// catch then reports no rows, so the waiting condition simply tries again.
		try {
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				// Header and footer views are skipped, so index 0 of the result is the first data
				// row.
				if (adapter.getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
					rows.add(texts(adapter.getView(i, null, list)));
				}
			}
		} catch (IndexOutOfBoundsException e) {
			rows.clear();
		}
		return rows;
	}

	/** Waits for the row that shows text and gives its position in the list. */
	static int row(final AbsListView list, final String text) throws Exception {
		// A one-element array lets the anonymous Condition hand the found index back.
		final int[] at = { -1 };
		waitFor(text, new Condition() {
			@Override
			public boolean holds() {
				List<List<String>> rows = rows(list);
				for (int i = 0; i < rows.size(); i++) {
					// Scans every row, so the index left is the last row showing the text. A match
					// found in an earlier poll is kept.
					at[0] = rows.get(i).contains(text) ? i : at[0];
				}
				return at[0] >= 0;
			}
		});
		// rows() drops headers, so with a HeaderViewListAdapter the adapter position is one more:
		// data index 0 becomes position 1.
		return list.getAdapter() instanceof HeaderViewListAdapter ? at[0] + 1 : at[0];
	}

	/** Clicks the view id of the row that shows text, or (id 0) the row itself. */
	static void click(AbsListView list, String text, int id) throws Exception {
		int position = row(list, text);
		View row = list.getAdapter().getView(position, null, list);
		// Id 0 clicks the row through the list's item listener. Any other id clicks that child in
		// a view the adapter builds for the position.
		if (id == 0) {
			list.performItemClick(row, position, position);
		} else {
			row.findViewById(id).performClick();
		}
	}

	static void waitForCount(final AbsListView list, final int count) throws Exception {
		waitFor(count + " rows", new Condition() {
			@Override
			public boolean holds() {
				return rows(list).size() == count && toldOfRows(list);
			}
		});
	}

	static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
		// Idles the main looper first, so fragment transactions started by a preceding click are
		// committed before the search.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment fragment : activity.getFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return type.cast(fragment);
			}
		}
		throw new AssertionError(type.getSimpleName());
	}

	static Home serviceTab() throws Exception {
		server();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// The bottom service button switches Home to the service page, whose title bar later shows
		// the current park.
		home.findViewById(R.id.bottom_service).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** Types into the phone form (null: keeps its text) and sends it, after the screens' 800 ms double-click guard. */
	static void send(Activity form, int phone, String text, int commit, String toast) throws Exception {
		// Null keeps the prefilled text, for example the locked logged-in phone, or the empty
		// field of a recommend form.
		if (text != null) {
			((TextView) form.findViewById(phone)).setText(text);
		}
		clickGuarded(form, commit);
		waitForToast(toast);
	}

	static void chooseItem(String item) throws Exception {
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Finds the item by its label in the latest dialog, so tests need not know the order of
		// districts, types or acreage ranges.
		dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(item));
	}

	static <T extends Activity> T start(Class<T> type) throws Exception {
		server();
		return Robolectric.buildActivity(type).setup().get();
	}

	@Test
	public void currentParkIsTheFirstOneAndZooms() throws Exception {
		// The park's KjyID is saved in merchant info, and its picture path is what the zoom screen
		// receives.
		String park = park("首页园区" + tel, "1", "1", "20000");
		Home home = serviceTab();
		waitForText(home, R.id.servicepage_titlebar, park);
		assertEquals(server().find("Kjy", "KjyName", park).get("KjyID"), SaveGetUserInfo.getMerchantsInfo(home).get("KjyID"));
		home.findViewById(R.id.serverpage_img).performClick();
		assertEquals("/kjy/" + park + ".jpg", next(home, SimpleSampleActivity.class).getIntent().getStringExtra("url"));
	}

	@Test
	public void chooseParkFromListOrSearch() throws Exception {
		String listed = park("列表园区" + tel, "2", "1", "5000");
		String searched = park("搜索园区" + tel, "2", "1", "5000");
		Home home = serviceTab();
		home.findViewById(R.id.titlebar_layout).performClick();
		ServiceFilterActivity filter = next(home, ServiceFilterActivity.class);
		// Clicking a park in the filter list makes it the current park in Home's title bar and
		// finishes the filter.
		click((AbsListView) filter.findViewById(R.id.xlistview), listed, R.id.servicefilter_item_layout);
		waitForText(home, R.id.servicepage_titlebar, listed);
		assertTrue(filter.isFinishing());

		home.findViewById(R.id.titlebar_layout).performClick();
		filter = next(home, ServiceFilterActivity.class);
		filter.findViewById(R.id.service_search).performClick();
		FuzzySearchActivity search = next(filter, FuzzySearchActivity.class);
		search.findViewById(R.id.iv_fuzzysearch).performClick();
		// An empty search only shows a toast. The keyword typed next contains a space, yet the
		// search still finds 搜索园区 with this tel.
		waitForToast("请输入要搜索的关键字...");
		((TextView) search.findViewById(R.id.ed_fuzzysearch)).setText("搜索 园区" + tel);
		search.findViewById(R.id.iv_fuzzysearch).performClick();
		AbsListView found = (AbsListView) search.findViewById(R.id.fuzzysearch_list);
		click(found, searched, R.id.servicefilter_item_layout);
		waitForText(home, R.id.servicepage_titlebar, searched);
		// Choosing from the search results closes both the search and the filter screens.
		assertTrue(filter.isFinishing() && search.isFinishing());
	}

	@Test
	public void parkListPagesAndFilters() throws Exception {
		// Eleven parks, plus the two below, exceed one page of ten.
		for (int i = 0; i < 11; i++) {
			park("分页园区" + i, "3", "1", "5000");
		}
		String district = "测试区" + tel;
		// The district ID is 9 followed by the phone's last five digits, for example 945678 for
		// 13912345678, so no other test's parks fall in it.
		put("Area_List", "areaName=" + district, "areaID=9" + tel.substring(6));
		String shop = park("商铺园区" + tel, "5", "9" + tel.substring(6), "70000");
		park("厂房园区" + tel, "2", "9" + tel.substring(6), "70000");
		ServiceFilterActivity filter = start(ServiceFilterActivity.class);
		AbsListView list = (AbsListView) filter.findViewById(R.id.xlistview);
		waitForCount(list, 10);
		loadMore(list);
		// The second page adds up to ten more rows: at most twenty in all, or the whole table when
		// it holds fewer.
		waitForCount(list, Math.min(20, server().table("Kjy").size()));
		filter.onRefresh();
		waitForCount(list, 10);

		// each choice changes the rows, so every wait below is met only by its own reply
		filter.findViewById(R.id.service_filter_area).performClick();
		waitFor("districts", new Condition() {
			@Override
			public boolean holds() {
				return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		chooseItem(district);
		// The new district holds exactly the two parks put above. Type 商铺, which is kjyType 5,
		// then leaves only the shop.
		waitForCount(list, 2);
		filter.findViewById(R.id.service_filter_type).performClick();
		chooseItem("商铺");
		waitForCount(list, 1);
		row(list, shop);
		assertEquals("商铺", text(filter, R.id.service_filter_type));
		filter.findViewById(R.id.service_filter_acreage).performClick();
		chooseItem("10000以下");
		// Both parks have acreage 70000, so 10000以下 matches nothing and shows the empty toast,
		// while 60000以上 brings the shop back.
		waitForToast("暂无载体信息！");
		assertEquals(0, rows(list).size());
		filter.findViewById(R.id.service_filter_acreage).performClick();
		chooseItem("60000以上");
		row(list, shop);
	}

	@Test
	public void servicesOfAChosenCategoryAskedFor() throws Exception {
		// Fifteen rows in category 6, plus the master's one, give sixteen: one more than a page of
		// fifteen.
		for (int i = 0; i < 15; i++) {
			put("ServiceInfo", "UserID=" + userId, "Title=记账服务" + i, "PriceRange=面议", "Detail=代理记账", "ServiceID=6");
		}
		String master = put("User_Info", "LoginName=1" + tel, "UserName=张会计").get("UserID");
		String title = "季度报税" + tel;
		String id = put("ServiceInfo", "UserID=" + master, "Title=" + title, "PriceRange=500", "Detail=一年四次", "ServiceID=6",
				"Images=/svc/a.jpg|/svc/b.jpg").get("ID");
		EnterpriseServiceActivity activity = start(EnterpriseServiceActivity.class);
		// Before any category is chosen, the title bar shows 办公选址.
		assertEquals("办公选址", text(activity, R.id.servicepage_titlebar));
		activity.findViewById(R.id.titlebar_layout).performClick();
		ChoseServiceActivity chose = next(activity, ChoseServiceActivity.class);
		AbsListView right = (AbsListView) chose.findViewById(R.id.sub_menu);
		// Waits for the right menu to load before clicking, so the left click replaces entries
		// already shown.
		row(right, "工商注册");
		click((AbsListView) chose.findViewById(R.id.chose_service_listView), "金融服务", R.id.chose_service_tv);
		// 金融服务 and then 代理记账 selects the category whose rows carry ServiceID 6, as the list below
		// shows.
		click(right, "代理记账", R.id.chose_service_right_tv);
		waitForText(activity, R.id.servicepage_titlebar, "代理记账");
		assertTrue(chose.isFinishing());

		AbsListView list = fragment(activity, EnterpriseServiceListFragment.class).getListView();
		waitForCount(list, 15);
		// The master's service, put last, comes first, with its poster's name before the title.
		assertEquals(Arrays.asList("张会计", title), rows(list).get(0).subList(0, 2));
		loadMore(list);
		// The count for ServiceID 6 can include rows from other tests, so the expectation is
		// capped at two pages, thirty.
		waitForCount(list, Math.min(30, count("ServiceInfo", "ServiceID", "6")));
		fragment(activity, EnterpriseServiceListFragment.class).onRefresh();
		waitForCount(list, 15);
		click(list, title, 0);
		ServiceDetailActivity detail = next(activity, ServiceDetailActivity.class);
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("张会计", title, "一年四次")));
		detail.findViewById(R.id.details_avatar).performClick();
		// Images holds paths separated by |, and the avatar opens the first one, /svc/a.jpg.
		assertEquals("/svc/a.jpg", next(detail, SimpleSampleActivity.class).getIntent().getStringExtra("url"));

		// ask for it with my own number (locked), then recommend a friend from its row
		detail.findViewById(R.id.service_need).performClick();
		LeaveServiceTelActivity leave = next(detail, LeaveServiceTelActivity.class);
		assertEquals(Arrays.asList("我要服务", tel), Arrays.asList(text(leave, R.id.title_name), text(leave, R.id.leave_phonenumber)));
		// The ask form prefills the logged-in phone and disables the field, so sending with null
		// submits that phone.
		assertFalse(leave.findViewById(R.id.leave_phonenumber).isEnabled());
		send(leave, R.id.leave_phonenumber, null, R.id.commit_btn, "提交成功");
		Map<String, String> asked = server().find("Server_Fuwu", "Phone", tel);
		// The stored request names the service's owner as MasterID, the asker as UserID and the
		// service as SolutID.
		assertEquals(Arrays.asList(master, userId, id), Arrays.asList(asked.get("MasterID"), asked.get("UserID"), asked.get("SolutID")));
		click(list, title, R.id.service_item_recommend);
		leave = next(activity, LeaveServiceTelActivity.class);
		assertEquals("推荐朋友", text(leave, R.id.title_name));
		// A phone of only spaces is refused. The friend's number, 2 followed by tel, is accepted
		// and stored against the same service.
		send(leave, R.id.leave_phonenumber, "  ", R.id.commit_btn, "请输入正确的电话号码");
		send(leave, R.id.leave_phonenumber, "2" + tel, R.id.commit_btn, "提交成功");
		assertEquals(id, server().find("Server_Fuwu", "Phone", "2" + tel).get("SolutID"));
	}

	@Test
	public void demandsOfTheCategoryAndSolvingOne() throws Exception {
		String master = put("User_Info", "LoginName=1" + tel, "UserName=王经理").get("UserID");
		for (int i = 0; i < 10; i++) {
			put("CustomerNeed", "UserID=" + master, "Title=求购设备" + i, "Price=面议", "Detail=二手", "ServiceID=2", "Img=");
		}
		String title = "求租厂房" + tel;
		String id = put("CustomerNeed", "UserID=" + master, "Title=" + title, "Price=面议", "Detail=两千平米", "ServiceID=2",
				"Img=/need/a.jpg").get("ID");
		EnterpriseServiceActivity activity = start(EnterpriseServiceActivity.class);
		activity.findViewById(R.id.demand).performClick();
		AbsListView list = fragment(activity, EnterpriseDemandListFragment.class).getListView();
		// The position returned counts a header, so the data index is at - 1.
		int at = row(list, title); // waits for the reply before the rows are read
		assertEquals(Arrays.asList("王经理", title), rows(list).get(at - 1).subList(0, 2));
		loadMore(list);
		waitForCount(list, Math.min(20, count("CustomerNeed", "ServiceID", "2")));
		fragment(activity, EnterpriseDemandListFragment.class).onRefresh();
		waitForCount(list, Math.min(10, count("CustomerNeed", "ServiceID", "2")));
		// A second activity loads page 1 afresh. Finding the title there shows the newest demand
		// still leads the first page.
		EnterpriseServiceActivity again = start(EnterpriseServiceActivity.class); // starts again from page 1
		again.findViewById(R.id.demand).performClick();
		row(fragment(again, EnterpriseDemandListFragment.class).getListView(), title);
		// Goes back to the first activity's list to open the detail.
		click(list, title, 0);
		RequirementDetailActivity detail = next(activity, RequirementDetailActivity.class);
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("王经理", title, "两千平米")));
		detail.findViewById(R.id.details_avatar).performClick();
		assertEquals("/need/a.jpg", next(detail, SimpleSampleActivity.class).getIntent().getStringExtra("url"));

		detail.findViewById(R.id.requirement_solve).performClick();
		LeaveRequestTelActivity leave = next(detail, LeaveRequestTelActivity.class);
		assertEquals("我来解决", text(leave, R.id.titlename));
		send(leave, R.id.leave_phonenumber, null, R.id.commit_btn, "提交成功");
		Map<String, String> offer = server().find("Server_Need", "Phone", tel);
		assertEquals(Arrays.asList(master, userId, id), Arrays.asList(offer.get("MasterID"), offer.get("UserID"), offer.get("SolutID")));
		detail.findViewById(R.id.requirement_recommend).performClick();
		leave = next(detail, LeaveRequestTelActivity.class);
		assertEquals("推荐朋友", text(leave, R.id.titlename));
		// The recommend form starts empty, so keeping its text fails with the phone toast.
		send(leave, R.id.leave_phonenumber, null, R.id.commit_btn, "请输入正确的电话号码");
		send(leave, R.id.leave_phonenumber, "2" + tel, R.id.commit_btn, "提交成功");
		assertEquals(id, server().find("Server_Need", "Phone", "2" + tel).get("SolutID"));
	}

	@Test
	public void addPopupOpensThePublishScreens() throws Exception {
		EnterpriseServiceActivity activity = start(EnterpriseServiceActivity.class);
		int[] items = { R.id.add_server, R.id.add_demand };
		Class<?>[] screens = { PublishServiceActivity.class, PublishRequirementActivity.class };
		for (int i = 0; i < 2; i++) {
			// The popup is opened again on each turn because choosing an item starts a screen:
			// add_server starts PublishServiceActivity and add_demand starts
			// PublishRequirementActivity.
			activity.findViewById(R.id.service_add).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void tradeLeadsPagedAndByType() throws Exception {
		for (int i = 0; i < 11; i++) {
			// Eleven phones of type 2 and then the pen of type 6, so with newest first the pen
			// heads page 1.
			put("Product", "CompanyID=1", "TypeID=2", "Name=手机" + i, "UserID=" + userId, "Detail=新款", "Price=999");
		}
		String pen = put("Product", "CompanyID=1", "TypeID=6", "Name=钢笔" + tel, "UserID=" + userId, "Detail=金笔尖", "Price=25").get("Name");
		TradeLeadsActivity activity = start(TradeLeadsActivity.class);
		AbsListView list = (AbsListView) activity.findViewById(R.id.xlistview);
		waitForCount(list, 10);
		// A product row starts with name, detail and price, here the pen's 金笔尖 and 25.
		assertEquals(Arrays.asList(pen, "金笔尖", "25"), rows(list).get(0).subList(0, 3));
		loadMore(list);
		waitForCount(list, Math.min(20, server().table("Product").size()));
		activity.onRefresh();
		waitForCount(list, 10);

		activity.findViewById(R.id.tradeleads_titlebar_layout).performClick();
		ChoseProductActivity chose = next(activity, ChoseProductActivity.class);
		AbsListView right = (AbsListView) chose.findViewById(R.id.sub_menu);
		row(right, "电脑");
		// 办公用品 and then 文具 chooses type 6. The list then holds only that type, so no 手机 row is
		// left.
		click((AbsListView) chose.findViewById(R.id.chose_service_listView), "办公用品", R.id.chose_service_tv);
		click(right, "文具", R.id.chose_service_right_tv);
		waitForText(activity, R.id.product_type, "文具");
		// Waits for the pen first, so the count check reads the filtered reply rather than the
		// earlier list.
		row(list, pen);
		waitForCount(list, Math.min(10, count("Product", "TypeID", "6")));
		assertFalse(rows(list).toString().contains("手机"));
	}

	@Test
	public void productDetailNeedAndAgency() throws Exception {
		String pad = "笔记本" + tel;
		String id = put("Product", "CompanyID=1", "TypeID=6", "Name=" + pad, "UserID=" + userId, "Detail=A5", "Price=8",
				"Img=/p/a.jpg|/p/b.jpg").get("ID");
		String ink = put("Product", "CompanyID=1", "TypeID=6", "Name=墨水" + tel, "UserID=" + userId, "Detail=蓝黑", "Price=5",
				"Img=/p/ink.jpg").get("ID");
		TradeLeadsActivity activity = start(TradeLeadsActivity.class);
		AbsListView list = (AbsListView) activity.findViewById(R.id.xlistview);
		click(list, pad, 0);
		ProductDetailActivity detail = next(activity, ProductDetailActivity.class);
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(pad, "8", "A5")));
		// With two images the detail hides the avatar and shows slides. With one image it shows
		// the avatar instead, as the ink product below does.
		assertEquals(View.GONE, detail.findViewById(R.id.details_avatar).getVisibility());
		ArrayList<View> slides = new ArrayList<View>();
		// Slides are found by content description; top-->1 is the first.
		detail.findViewById(R.id.ad_view).findViewsWithText(slides, "top-->1", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		slides.get(0).performClick();
		ViewPagerActivity pager = next(detail, ViewPagerActivity.class);
		// The pager receives the image paths joined by -, giving /p/a.jpg-/p/b.jpg, and num 1.
		assertEquals(Arrays.asList("/p/a.jpg-/p/b.jpg", "1"), Arrays.asList(pager.getIntent().getStringExtra("url"), pager.getIntent().getStringExtra("num")));
		detail.findViewById(R.id.product_need).performClick();
		LeavePhoneActivity leave = next(detail, LeavePhoneActivity.class);
		assertEquals(Arrays.asList("需要产品", tel), Arrays.asList(text(leave, R.id.textView), text(leave, R.id.renting_phonenumber)));
		// An empty phone is refused. 15412345678 has eleven digits yet fails the format check. The
		// logged-in phone succeeds and stores a Product_Need row for this product.
		send(leave, R.id.renting_phonenumber, "", R.id.renting_commit, "请输入手机号码");
		send(leave, R.id.renting_phonenumber, "15412345678", R.id.renting_commit, "请输入正确的手机格式");
		send(leave, R.id.renting_phonenumber, tel, R.id.renting_commit, "提交成功");
		assertEquals(id, server().find("Product_Need", "Tel", tel).get("ProductID"));

		click(list, "墨水" + tel, 0);
		detail = next(activity, ProductDetailActivity.class);
		detail.findViewById(R.id.details_avatar).performClick();
		assertEquals("/p/ink.jpg", next(detail, SimpleSampleActivity.class).getIntent().getStringExtra("url"));
		detail.findViewById(R.id.product_daili).performClick();
		leave = next(detail, LeavePhoneActivity.class);
		assertEquals("我要代理", text(leave, R.id.textView));
		// The agency form keeps its prefilled phone and stores a Product_DaiLi row carrying the
		// ink's ID.
		send(leave, R.id.renting_phonenumber, null, R.id.renting_commit, "提交成功");
		assertEquals(ink, server().find("Product_DaiLi", "Tel", tel).get("ProductID"));
	}
}
