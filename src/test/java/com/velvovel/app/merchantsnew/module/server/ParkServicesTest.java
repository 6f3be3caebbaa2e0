/*
 * Tests the park service screens started with a kjyID: the nearby-company grid, businesses around,
 * bus lines, and the life and property tiles. start readies the server and opens a screen for park
 * "1". Grids and lists are checked with waitForRows on texts and driven through the activity's own
 * pull-to-refresh callbacks or loadMore. Clicks on rows and pictures are followed to detail, map,
 * zoom and pager screens by their started intents.
 */
package com.velvovel.app.merchantsnew.module.server;

import static com.velvovel.app.merchantsnew.AppTestSupport.loadMore;
import static com.velvovel.app.merchantsnew.AppTestSupport.next;
import static com.velvovel.app.merchantsnew.AppTestSupport.server;
import static com.velvovel.app.merchantsnew.AppTestSupport.texts;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitForRows;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitForToast;
import static com.velvovel.app.merchantsnew.module.server.PolicyServiceTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.pulltorefresh.PullToRefreshView;
import com.velvovel.app.merchantsnew.ui.imagezoom.SimpleSampleActivity;
import com.velvovel.app.merchantsnew.ui.imagezoom.ViewPagerActivity;

/** The park's nearby companies, bus lines, life and property services, reached as the host starts them. */
@RunWith(RobolectricTestRunner.class)
public class ParkServicesTest {

	static <T extends Activity> T start(Class<T> type) throws Exception {
		server();
		// Every screen here reads kjyID "1", the park whose companies, buses and services the
		// tests expect.
		return Robolectric.buildActivity(type, new Intent().putExtra("kjyID", "1")).setup().get();
	}

	@Test
	public void nearbyCompanyGrid() throws Exception {
		NearbyCompanyActivity activity = start(NearbyCompanyActivity.class);
		AbsListView grid = (AbsListView) activity.findViewById(R.id.gridView);
		PullToRefreshView pull = (PullToRefreshView) activity.findViewById(R.id.main_pull_refresh_view);
		// Page one holds three companies; the footer refresh adds the fourth.
		waitForRows(grid, "东湖物流有限公司", "江城餐饮管理有限公司", "楚天印务有限公司");
		activity.onFooterRefresh(pull);
		waitForRows(grid, "东湖物流有限公司", "江城餐饮管理有限公司", "楚天印务有限公司", "光谷软件有限公司");

		// two pictures: the carousel, a tap opens them full screen
		click(grid, 3);
		CompanyDetailActivity detail = next(activity, CompanyDetailActivity.class);
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("光谷软件有限公司", "软件", "张伟", "02787650001", "园区东路1号")));
		// With two pictures the single-image view is hidden and the carousel shown instead.
		assertEquals(View.GONE, detail.findViewById(R.id.company_img).getVisibility());
		ArrayList<View> slides = new ArrayList<View>();
		// Slides are found by content description; "top-->1" matches the first one.
		detail.findViewById(R.id.ad_view).findViewsWithText(slides, "top-->1", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		slides.get(0).performClick();
		Intent pager = shadowOf(detail).getNextStartedActivity();
		assertEquals(ViewPagerActivity.class.getName(), pager.getComponent().getClassName());
		// The pager gets both picture paths joined by '-' and "1" as num.
		assertEquals("/company/1a.jpg-/company/1b.jpg", pager.getStringExtra("url"));
		assertEquals("1", pager.getStringExtra("num"));

		activity.onFooterRefresh(pull);
		// A further footer refresh past the last page only toasts.
		waitForToast("没有更多的数据了!!!");
		// pull-down starts again from page 1
		activity.onHeaderRefresh(pull);
		// The header refresh starts again from page one, so only the first three companies remain.
		waitForRows(grid, "东湖物流有限公司", "江城餐饮管理有限公司", "楚天印务有限公司");
	}

	@Test
	public void businessesAround() throws Exception {
		BusinessesAroundActivity activity = start(BusinessesAroundActivity.class);
		AbsListView list = (AbsListView) activity.findViewById(R.id.business_list);
		// Each business row shows a location label after its name, so the expected texts alternate
		// name and label.
		waitForRows(list, "东湖物流有限公司", "位置：", "江城餐饮管理有限公司", "位置：", "楚天印务有限公司", "位置：", "光谷软件有限公司", "位置：");
		// The location area inside the row opens the map screen, apart from a click on the row
		// itself.
		list.getAdapter().getView(1, null, list).findViewById(R.id.loc_layout).performClick();
		next(activity, BusinessMapActivity.class);

		// one picture: shown alone, a tap zooms it
		click(list, 1);
		CompanyDetailActivity detail = next(activity, CompanyDetailActivity.class);
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("东湖物流有限公司", "物流", "刘洋", "同城配送与仓储。")));
		// A company with one picture hides the carousel and shows the single image, which zooms on
		// tap.
		assertEquals(View.GONE, detail.findViewById(R.id.ad_view).getVisibility());
		detail.findViewById(R.id.company_img).performClick();
		assertEquals("/company/4.jpg", next(detail, SimpleSampleActivity.class).getIntent().getStringExtra("url"));
	}

	@Test
	public void busLines() throws Exception {
		TrafficServiceActivity traffic = start(TrafficServiceActivity.class);
		traffic.findViewById(R.id.bus_layout).performClick();
		BusListActivity activity = next(traffic, BusListActivity.class);
		AbsListView list = (AbsListView) activity.findViewById(R.id.bus_list);
		waitForRows(list, "永18路", "536路");
		loadMore(list);
		// The two bus lines are the whole list, so loading more only toasts.
		waitForToast("没有更多的数据了!!");
		click(list, 2);
		BusDetailActivity detail = next(activity, BusDetailActivity.class);
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("536路", "6:00", "22:00", "光谷广场-软件园-园区东门", "10分钟")));
	}

	@Test
	public void lifeAndPropertyServices() throws Exception {
		LifeServiceActivity life = start(LifeServiceActivity.class);
		life.findViewById(R.id.cate).performClick();
		// The food tile opens a web address as the intent's data.
		assertEquals("http://i.meituan.com", shadowOf(life).getNextStartedActivity().getDataString());
		life.findViewById(R.id.traffic).performClick();
		Intent map = shadowOf(life).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The traffic tile sends an ACTION_VIEW intent with a map address.
		assertEquals("http://map.baidu.com/mobile/webapp/index/index/#index/index/foo=bar/vt=map", map.getDataString());

		PropertyServiceActivity property = start(PropertyServiceActivity.class);
		for (int tile : new int[] { R.id.water_rate, R.id.electric_charge, R.id.property_fee }) {
			// Resetting makes each tile's toast checked on its own, not left over from the
			// previous tile.
			ShadowToast.reset();
			property.findViewById(tile).performClick();
			assertEquals("此服务尚未开通,敬请期待!!", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aParkWithoutNearbyCompanies() throws Exception {
		server();
		// Park "99" has no nearby companies, so the screen toasts that none were found.
		Robolectric.buildActivity(NearbyCompanyActivity.class, new Intent().putExtra("kjyID", "99")).setup();
		waitForToast("没有找到周边企业!");
	}
}
