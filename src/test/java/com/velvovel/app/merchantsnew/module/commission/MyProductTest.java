/*
 * Covers publishing products, the paged list of one's own products, product details and changes,
 * products one is agent for, and suppliers. Data is seeded either straight into server() or
 * through the app's ProductImp dao and LeavePhoneActivity, so rows look as the app would write
 * them. Screens are then opened under Robolectric and checked against their texts and the stored
 * fields. A shared counter gives every login a new phone number. Several helpers idle the main
 * looper because fragments, broadcasts and list layout take effect only once queued main-thread
 * work has run.
 */
package com.velvovel.app.merchantsnew.module.commission;

import static com.velvovel.app.merchantsnew.AppTestSupport.callFromPopup;
import static com.velvovel.app.merchantsnew.AppTestSupport.clickGuarded;
import static com.velvovel.app.merchantsnew.AppTestSupport.fromMyPage;
import static com.velvovel.app.merchantsnew.AppTestSupport.loadMore;
import static com.velvovel.app.merchantsnew.AppTestSupport.next;
import static com.velvovel.app.merchantsnew.AppTestSupport.pick;
import static com.velvovel.app.merchantsnew.AppTestSupport.rows;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velvovel.app.merchantsnew.AppTestSupport;
import com.velvovel.app.merchantsnew.AppTestSupport.Condition;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.daoimpl.ProductImp;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.module.server.LeavePhoneActivity;
import com.velvovel.app.merchantsnew.ui.chosemoreimg.ImageItem;

/** My products, the products I am agent for, my suppliers. */
@RunWith(RobolectricTestRunner.class)
public class MyProductTest {
	/**
	 * Clock-seeded and below one hundred thousand, so phone numbers likely differ between runs;
	 * newTel raises it on each call.
	 */
	private static int count = (int) (System.nanoTime() % 100000);
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static String newTel() {
		// Pads the count to seven digits, e.g. 42 gives 13860000042, an eleven-digit number.
		return "1386" + String.format("%07d", count++);
	}

	/** Logs in a new user; their UserID. */
	static String login() throws Exception {
		return login(newTel());
	}

	static String login(String tel) throws Exception {
		// The phone number becomes the login name and the name suffix; only the UserID is
		// returned.
		return AppTestSupport.login(tel, "abc123", "老孙" + tel).get("UserID");
	}

	/** A company of the user, as MyCompanyAddActivity stores it; its ID. */
	static String company(String uid, String name) throws Exception {
		Map<String, String> company = new LinkedHashMap<String, String>();
		// Every company gets these values, and the tests compare the supplier screens against
		// them; names carry the uid to stay unique.
		for (String[] field : new String[][] { { "UserID", uid }, { "CompanyName", name }, { "Faren", "孙总" }, { "Tel", "02788881234" },
				{ "CompanyType", "贸易型" }, { "Address", "光谷大道1号" }, { "Detail", "办公设备批发零售" }, { "Img", "" } }) {
			company.put(field[0], field[1]);
		}
		return server().insert("Company", company).get("ID");
	}

	/** A product published through the app's dao as PublishProductActivity does; its ID. */
	static String product(String uid, String companyId, String name) throws Exception {
		// Every product made here has price 100 and type 2; the detail screens show that type as
		// 手机, and the stored TypeID is "2".
		new ProductImp().publishProduct(companyId, name, "说明" + name, "100", "2", uid, app(), new Handler(Looper.getMainLooper()));
		// The ID is found by name, so callers pass unique names, usually by adding the uid.
		return server().find("Product", "Name", name).get("ID");
	}

	/** Chooses pictures for a form as the picture chooser does: its broadcast with the image list. */
	static void pictures(int number) throws Exception {
		ArrayList<ImageItem> items = new ArrayList<ImageItem>();
		for (int i = 0; i < number; i++) {
			// The files hold only a short text, not image data; the form is given their paths as
			// the chosen pictures.
			File file = File.createTempFile("pic", ".jpg", app().getCacheDir());
			FileOutputStream out = new FileOutputStream(file);
			out.write(("picture " + i).getBytes());
			out.close();
			ImageItem item = new ImageItem();
			item.sourcePath = file.getPath();
			items.add(item);
		}
		// Idling right after sending delivers the broadcast before this returns.
		app().sendBroadcast(new Intent("com_velvovel_app_android_choseImg").addCategory(Intent.CATEGORY_DEFAULT).putExtra("image_list", items));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/** The list of the shown fragment of the type. */
	static ListView list(Activity activity, Class<? extends ListFragment> type) {
		// Idling first lets pending fragment transactions finish, so the fragment manager lists
		// the fragment now shown.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment fragment : activity.getFragmentManager().getFragments()) {
			// A fragment of the right type that is hidden or not added is passed over, so after a
			// tab switch only the visible one is returned.
			if (type.isInstance(fragment) && !fragment.isHidden() && fragment.isAdded()) {
				return (ListView) ((ListFragment) fragment).getListView();
			}
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	/** The tel popup of the list's row at the position calls the number. */
	static void call(Activity activity, ListView list, int position, String tel) {
		// Clicking the row opens a popup, whose call must use tel: followed by the number.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		assertEquals("tel:" + tel, callFromPopup(activity));
	}

	/** Leaves a phone number on a product as LeavePhoneActivity does (sign 1: I need it, 2: I want to be its agent). */
	static void leavePhone(String productId, int sign, String tel) throws Exception {
		LeavePhoneActivity leave = Robolectric.buildActivity(LeavePhoneActivity.class,
				new Intent().putExtra("ID", productId).putExtra("TiTle", "需要产品").putExtra("sign", sign)).setup().get();
		type(leave, R.id.renting_phonenumber, tel);
		clickGuarded(leave, R.id.renting_commit);
		// Waiting for the toast means the number is stored before the caller goes on.
		waitForToast("提交成功");
	}

	@Test
	public void publishListPagedAndDeleteMyProducts() throws Exception {
		String uid = login();
		String companyId = company(uid, "甲办公设备公司" + uid);
		MyProductActivity mine = fromMyPage(R.id.earncommission_myproduct_layout, MyProductActivity.class);
		waitForToast("您还没有添加过哦");
		mine.findViewById(R.id.myproduct_add).performClick();
		// Peeked rather than taken, so next can still open the publish screen, and this request
		// can later carry the publish result back.
		Intent request = shadowOf(mine).peekNextStartedActivity();
		PublishProductActivity publish = next(mine, PublishProductActivity.class);
		String name = "激光打印机" + uid;
		type(publish, R.id.publishproduct_title, name);
		type(publish, R.id.publishproduct_price, "1999");
		type(publish, R.id.details_content, "黑白激光打印机，双面打印，包邮");
		publish.findViewById(R.id.type_layout).performClick();
		Intent typeRequest = shadowOf(publish).peekNextStartedActivity();
		ChoseProductTypeActivity chose = next(publish, ChoseProductTypeActivity.class);
		ListView parents = (ListView) chose.findViewById(R.id.chose_service_listView);
		ListView children = (ListView) chose.findViewById(R.id.sub_menu);
		// The left list holds top categories; the right list holds the children of the selected
		// one, the first at the start.
		waitForRows(parents, "电子产品", "办公用品");
		waitForRows(children, "手机", "电脑");
		parents.getAdapter().getView(1, null, parents).findViewById(R.id.chose_service_tv).performClick();
		waitForRows(children, "打印机", "文具");
		children.getAdapter().getView(0, null, children).findViewById(R.id.chose_service_right_tv).performClick();
		// The type screen's result is handed to the publish screen by hand.
		shadowOf(publish).receiveResult(typeRequest, shadowOf(chose).getResultCode(), shadowOf(chose).getResultIntent());
		pick(publish, R.id.company_layout, "甲办公设备公司" + uid);
		pictures(2);
		publish.findViewById(R.id.publish_product_btn).performClick();
		waitForToast("上传成功!");
		Map<String, String> stored = server().find("Product", "Name", name);
		// 打印机 under 办公用品 is stored as TypeID 5; the two pictures become an Img of two parts joined
		// by |.
		assertEquals(Arrays.asList(uid, companyId, "5", "1999", "黑白激光打印机，双面打印，包邮"), Arrays.asList(stored.get("UserID"),
				stored.get("CompanyID"), stored.get("TypeID"), stored.get("Price"), stored.get("Detail")));
		assertEquals(2, stored.get("Img").split("\\|").length);

		// fifteen newer ones fill the first page
		for (int i = 1; i <= 15; i++) {
			// These are published after the printer, so the newest-first list shows them on page
			// one and the printer alone on page two.
			product(uid, companyId, "第" + i + "件" + uid);
		}
		// Handing the publish result to the list screen makes it reload.
		shadowOf(mine).receiveResult(request, shadowOf(publish).getResultCode(), null);
		ListView list = list(mine, MyProductFragment.class);
		waitForRows(list, 15);
		// A row reads as delete button, name, price and details; row 0 is the newest, 第15件.
		assertEquals(Arrays.asList("删除", "第15件" + uid, "100", "说明第15件" + uid), texts(list.getAdapter().getView(0, null, list)));
		// State 0 is SCROLL_STATE_IDLE; a throwaway ListView is passed as the source, and the next
		// page still loads.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(new ListView(app()), 0);
		waitForRows(list, 16);
		// a row of page 2 carries its type and company too
		list.getAdapter().getView(15, null, list).findViewById(R.id.item_layout).performClick();
		MyProductDetailActivity detail = next(mine, MyProductDetailActivity.class);
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(name, "1999", "打印机", "甲办公设备公司" + uid)));

		// Deleting the printer's row leaves fifteen rows and removes its server row.
		list.getAdapter().getView(15, null, list).findViewById(R.id.relativeLayout_del).performClick();
		waitForToast("删除成功");
		assertEquals(15, list.getAdapter().getCount());
		assertNull(server().find("Product", "Name", name));
	}

	@Test
	public void aRecreatedScreenShowsOneListOfMyProducts() throws Exception {
		login();
		ActivityController<MyProductActivity> screen = Robolectric.buildActivity(MyProductActivity.class).setup();
		screen.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// After recreate the container holds one child, so the restored fragment is not shown next
		// to a second one.
		assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.fragment_layout_main)).getChildCount());
	}

	@Test
	public void openCallAndChangeMyProduct() throws Exception {
		String uid = login();
		company(uid, "乙公司" + uid);
		String other = company(uid, "丙公司" + uid);
		// The product goes under the first company, so the change below can move it to the second.
		String id = product(uid, server().find("Company", "CompanyName", "乙公司" + uid).get("ID"), "旧名" + uid);
		leavePhone(id, 1, "13812345678");
		MyProductActivity mine = Robolectric.buildActivity(MyProductActivity.class).setup().get();
		ListView list = list(mine, MyProductFragment.class);
		waitForRows(list, "删除", "旧名" + uid, "100", "说明旧名" + uid);
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_layout).performClick();
		MyProductDetailActivity detail = next(mine, MyProductDetailActivity.class);
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("旧名" + uid, "100", "手机", "乙公司" + uid)));
		waitForRows(list(detail), "电话：", "13812345678");
		// Position 2 of the detail's list is the row of the left phone number, and its call must
		// dial it.
		call(detail, list(detail), 2, "13812345678");

		detail.findViewById(R.id.top_alter).performClick();
		MyProductAlterActivity alter = next(detail, MyProductAlterActivity.class);
		type(alter, R.id.alter_name, "新名" + uid);
		type(alter, R.id.alter_price, "200");
		pick(alter, R.id.company_layout, "丙公司" + uid);
		clickGuarded(alter, R.id.alter_commit);
		waitForToast("修改成功!");
		Map<String, String> stored = server().find("Product", "ID", id);
		// Name, price and company take the typed and picked values, while TypeID stays 2.
		assertEquals(Arrays.asList("新名" + uid, "200", other, "2"),
				Arrays.asList(stored.get("Name"), stored.get("Price"), stored.get("CompanyID"), stored.get("TypeID")));
	}

	@Test
	public void productsIAmAgentFor() throws Exception {
		String seller = login();
		String companyId = company(seller, "丁公司" + seller);
		List<String> expected = new ArrayList<String>();
		String agent = newTel();
		// Products 1 to 10 become the agent's through the dao and product 11 through sign 2, so
		// both ways must show up in the list.
		for (int i = 1; i <= 11; i++) {
			String id = product(seller, companyId, "代理品" + i + seller);
			if (i < 11) {
				new ProductImp().addDailiProduct(Integer.parseInt(id), agent, app(), new Handler(Looper.getMainLooper()));
			} else {
				leavePhone(id, 2, agent);
			}
		}
		// Newest first: 11 down to 2 fill the first page of ten, each row as name, price and
		// details.
		for (int i = 11; i > 1; i--) {
			expected.addAll(Arrays.asList("代理品" + i + seller, "100", "说明代理品" + i + seller));
		}
		login(agent);
		MyProductActivity mine = Robolectric.buildActivity(MyProductActivity.class).setup().get();
		// On the agent tab the add button reads 代理.
		mine.findViewById(R.id.bottom_dailiproduct).performClick();
		assertEquals("代理", ((android.widget.TextView) mine.findViewById(R.id.myproduct_add)).getText().toString());
		ListView list = list(mine, DaiLiProductFragment.class);
		waitForRows(list, expected.toArray(new String[0]));
		// The second page holds only product 1; a further load finds nothing and shows the toast.
		loadMore(list);
		expected.addAll(Arrays.asList("代理品1" + seller, "100", "说明代理品1" + seller));
		waitForRows(list, expected.toArray(new String[0]));
		loadMore(list);
		waitForToast("没有更多数据！");

		// Position 1 is the row of 代理品11, the newest.
		list.performItemClick(null, 1, 1);
		DailProductDetailActivity detail = next(mine, DailProductDetailActivity.class);
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("代理品11" + seller, "100", "手机", "丁公司" + seller)));
	}

	@Test
	public void mySuppliersAndTheirProducts() throws Exception {
		String seller = login();
		String companyId = company(seller, "戊公司" + seller);
		String id = product(seller, companyId, "戊的产品" + seller);
		login();
		// The buyer's login name is their phone number; leaving it on the seller's product makes
		// the seller one of the buyer's suppliers.
		String buyer = SaveGetUserInfo.getUserInfo1(app()).get("LoginName");
		leavePhone(id, 1, buyer);
		MySupplierActivity suppliers = fromMyPage(R.id.earncommission_myconsumer_layout, MySupplierActivity.class);
		waitForRows(list(suppliers), "戊公司" + seller, "02788881234");
		loadMore(list(suppliers));
		waitForToast("没有更多数据");

		list(suppliers).performItemClick(null, 1, 1);
		MySalerDetailActivity saler = next(suppliers, MySalerDetailActivity.class);
		// The supplier detail shows every field as company() stored it.
		assertTrue(texts(saler.getWindow().getDecorView()).containsAll(Arrays.asList("戊公司" + seller, "孙总", "02788881234",
				"贸易型", "光谷大道1号", "办公设备批发零售")));
		ListView products = (ListView) saler.findViewById(R.id.mysaler_detail_list);
		waitFor("products", new Condition() {
			@Override
			public boolean holds() {
				return rows(products).containsAll(Arrays.asList("戊的产品" + seller, "说明戊的产品" + seller));
			}
		});
		products.performItemClick(null, 2, 2);
		ProductDetailActivity product = next(saler, ProductDetailActivity.class);
		assertTrue(texts(product.getWindow().getDecorView()).containsAll(Arrays.asList("戊的产品" + seller, "说明戊的产品" + seller)));
		// Asking to become agent starts LeavePhoneActivity for the same product with sign 2.
		product.findViewById(R.id.product_daili).performClick();
		Intent leave = shadowOf(product).getNextStartedActivity();
		assertEquals(Arrays.asList(id, 2), Arrays.asList(leave.getStringExtra("ID"), leave.getIntExtra("sign", 0)));
	}
}
