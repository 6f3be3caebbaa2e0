/*
 * Drives the policy-service screens end to end against the server given by server(). Each test
 * seeds rows with put or insert, opens a screen, then works the XListView fragments, detail
 * screens and declaration form as a user would. The static helpers reach lists through their
 * adapters, where the footer is the last item, so paging and footer hints are checked without
 * scrolling. After a submit, tests look the stored row up in its server table to confirm what was
 * sent.
 */
package com.velvovel.app.merchantsnew.module.server;

import static com.velvovel.app.merchantsnew.AppTestSupport.callFromPopup;
import static com.velvovel.app.merchantsnew.AppTestSupport.clickGuarded;
import static com.velvovel.app.merchantsnew.AppTestSupport.next;
import static com.velvovel.app.merchantsnew.AppTestSupport.put;
import static com.velvovel.app.merchantsnew.AppTestSupport.server;
import static com.velvovel.app.merchantsnew.AppTestSupport.texts;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitForRows;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;

/** 政策服务: the latest policies, special projects and declarations. */
@RunWith(RobolectricTestRunner.class)
public class PolicyServiceTest {

	/** Clicks the XListView's footer ("查看更多"), as the user does to load the next page. */
	static String loadMore(AbsListView list) throws InterruptedException {
		// The footer is the adapter's last item. Its hint is read right after the click, before
		// any reply, so the policies test sees the loading text here.
		ListAdapter adapter = list.getAdapter();
		android.view.View footer = adapter.getView(adapter.getCount() - 1, null, list);
		footer.performClick();
		return ((TextView) footer.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString();
	}

	static void click(AbsListView list, int position) {
		// The position is passed as both position and id, since these rows carry no separate ids.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static String footerHint(AbsListView list) {
		// Builds the footer view afresh, so after the reply it shows the hint the list has settled
		// on.
		ListAdapter adapter = list.getAdapter();
		return ((TextView) adapter.getView(adapter.getCount() - 1, null, list)
				.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString();
	}

	static AbsListView list(Activity activity, Class<? extends ListFragment> type) {
		// Returns the first attached fragment of the type. When none is attached, for example
		// before a tab click has been processed, it throws an AssertionError naming the type.
		for (Fragment fragment : activity.getFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return ((ListFragment) fragment).getListView();
			}
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	static PolicyServiceActivity open() throws Exception {
		// The server is set up before the activity is built, because setup() takes the activity
		// through creation and resume.
		server();
		return Robolectric.buildActivity(PolicyServiceActivity.class,
				new Intent().putExtra("kjyID", "1")).setup().get();
	}

	/** The tel popup's call button dials the number. */
	static void call(Activity activity, int consult, String tel) throws InterruptedException {
		// The dialled URI is the tel with a tel: prefix, for example 02788880002 becomes
		// tel:02788880002.
		clickGuarded(activity, consult);
		assertEquals("tel:" + tel, callFromPopup(activity));
	}

	@Test
	public void policies() throws Exception {
		PolicyServiceActivity activity = open();
		AbsListView list = list(activity, NewPolicyListFragment.class);
		waitForRows(list, "大学生创业扶持政策", "市人社局", "高新技术企业认定管理办法", "市科技局", "关于支持小微企业发展的若干意见", "市经信委");
		// Asks for page 2. The server has no more rows, so the empty toast follows and the footer
		// returns to its normal hint.
		String loading = loadMore(list);
		waitForToast("没有更多数据了");
		// the footer stops loading once page 2 (empty) has come
		assertEquals(activity.getString(R.string.xlistview_footer_hint_loading), loading);
		assertEquals(activity.getString(R.string.xlistview_footer_hint_normal), footerHint(list));
		// A policy put after the first load appears only after onRefresh, and at the top ahead of
		// the three older ones, so rows come newest first.
		put("Policy", "Name=园区人才公寓申请办法", "Sponsor=园区管委会", "Detail=人才可申请公寓。", "Tel=02788880004");
		((NewPolicyListFragment) activity.getFragmentManager().getFragments().get(0)).onRefresh();
		waitForRows(list, "园区人才公寓申请办法", "园区管委会", "大学生创业扶持政策", "市人社局", "高新技术企业认定管理办法", "市科技局", "关于支持小微企业发展的若干意见", "市经信委");

		// Position 3 counts a header at 0: the new policy is at 1 and 大学生创业扶持政策 at 2, so 3 opens
		// 高新技术企业认定管理办法, whose consult tel is 02788880002.
		click(list, 3);
		PolicyDetailActivity detail = next(activity, PolicyDetailActivity.class);
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(
				"高新技术企业认定管理办法", "市科技局", "认定后享受15%的企业所得税税率。")));
		call(detail, R.id.policy_consult, "02788880002");
	}

	@Test
	public void declarations() throws Exception {
		// The user is stored on the server and also saved locally as logged in. That is why the
		// declare form later prefills 13900000801, and insert's returned map supplies the UserID.
		Map<String, String> user = server().insert("User_Info", user("13900000801"));
		SaveGetUserInfo.saveUserInfo1(RuntimeEnvironment.getApplication(), "13900000801", "123456", "申报人", "1", "", user.get("UserID"), "");
		PolicyServiceActivity activity = open();
		activity.findViewById(R.id.declare).performClick();
		// The declare tab's fragment is attached only once the main looper has run the pending
		// work.
		shadowOf(Looper.getMainLooper()).idle();
		AbsListView list = list(activity, DeclareListFragment.class);
		waitForRows(list, "孵化器建设专项资金", "2015年度科技型中小企业创新基金");
		loadMore(list);
		waitForToast("没有更多数据了");

		// Position 1 is the first data row, 孵化器建设专项资金, and the stored ZhuanxiangID must carry its
		// project ID 2.
		click(list, 1);
		DeclareDetailActivity detail = next(activity, DeclareDetailActivity.class);
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("孵化器建设专项资金", "市发改委")));
		call(detail, R.id.consult, "02788880012");
		detail.findViewById(R.id.declare).performClick();
		DeclareActivity declare = next(detail, DeclareActivity.class);
		assertEquals("13900000801", ((TextView) declare.findViewById(R.id.declare_phonenumber)).getText().toString());
		((TextView) declare.findViewById(R.id.declare_name)).setText("赵申报");
		((TextView) declare.findViewById(R.id.declare_company)).setText("申报科技有限公司");
		((TextView) declare.findViewById(R.id.declare_back)).setText("已有厂房");
		declare.findViewById(R.id.declare_commit).performClick();
		waitForToast("提交成功");
		assertTrue(declare.isFinishing());
		// The stored row is found by the typed name and checked field by field; its Tel comes from
		// the saved login, not from typing.
		Map<String, String> stored = server().find("Declaration", "Name", "赵申报");
		assertEquals("2", stored.get("ZhuanxiangID"));
		assertEquals("13900000801", stored.get("Tel"));
		assertEquals("申报科技有限公司", stored.get("CompanyName"));
		assertEquals("已有厂房", stored.get("Back"));
	}

	@Test
	public void declarationOfAnUnknownProjectFails() throws Exception {
		server();
		// Project ID 999 matches no project, so the submit fails: the toast is 提交失败, the form
		// stays open and no Declaration row is stored.
		DeclareActivity declare = Robolectric.buildActivity(DeclareActivity.class, new Intent().putExtra("ID", "999")).setup().get();
		((TextView) declare.findViewById(R.id.declare_name)).setText("钱无项目");
		declare.findViewById(R.id.declare_commit).performClick();
		waitForToast("提交失败");
		assertTrue(!declare.isFinishing() && server().find("Declaration", "Name", "钱无项目") == null);
	}

	static Map<String, String> user(String phone) {
		// LoginName and Password match what declarations() saves locally, so the server user and
		// the saved login agree.
		Map<String, String> user = new LinkedHashMap<String, String>();
		user.put("LoginName", phone);
		user.put("Password", "123456");
		user.put("UserName", "申报人");
		return user;
	}
}
