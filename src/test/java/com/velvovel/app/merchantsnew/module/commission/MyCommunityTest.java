/*
 * Walks the My page sections end to end against the back end from AppTestSupport. Each test logs
 * in a fresh user and creates records through the screens or directly through the daoimpl classes.
 * It then checks both what the lists show and what the server stored. Screens are chained with
 * next, and results are handed back with receiveResult, because Robolectric does not deliver
 * activity results by itself. Pickers and dialogs are answered with pick, pickPicture and the
 * shadow dialogs, and every reply is awaited with one of the wait helpers before anything is
 * asserted.
 */
package com.velvovel.app.merchantsnew.module.commission;

import static com.velvovel.app.merchantsnew.AppTestSupport.clickGuarded;
import static com.velvovel.app.merchantsnew.AppTestSupport.count;
import static com.velvovel.app.merchantsnew.AppTestSupport.fromMyPage;
import static com.velvovel.app.merchantsnew.AppTestSupport.itemOf;
import static com.velvovel.app.merchantsnew.AppTestSupport.next;
import static com.velvovel.app.merchantsnew.AppTestSupport.pick;
import static com.velvovel.app.merchantsnew.AppTestSupport.pickPicture;
import static com.velvovel.app.merchantsnew.AppTestSupport.server;
import static com.velvovel.app.merchantsnew.AppTestSupport.text;
import static com.velvovel.app.merchantsnew.AppTestSupport.texts;
import static com.velvovel.app.merchantsnew.AppTestSupport.type;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitFor;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitForRows;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitForText;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitForToast;
import static com.velvovel.app.merchantsnew.module.commission.MyVectorTest.login;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovel.app.merchantsnew.AppTestSupport.Condition;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.daoimpl.AccountCompany;
import com.velvovel.app.merchantsnew.daoimpl.AccountContactSetImp;
import com.velvovel.app.merchantsnew.daoimpl.ApplyImp;
import com.velvovel.app.merchantsnew.daoimpl.VectorServiceImp;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.module.server.ActivityDetailActivity;
import com.velvovel.app.merchantsnew.module.server.BBSDetailActivity;

/** My page: job postings, resumes, events, posts, circle and recommending a customer. */
@RunWith(RobolectricTestRunner.class)
public class MyCommunityTest {

	/** Row i of a list as its adapter draws it. */
	static View row(ListView list, int i) {
		// Each call asks the adapter for a fresh row at position i, not the view the list has on
		// screen.
		return list.getAdapter().getView(i, null, list);
	}

	/** Writes a long text in MyDetailAllActivity, opened by the click on layout, and hands it back. */
	static void writeAll(Activity form, int layout, String text) {
		form.findViewById(layout).performClick();
		// Peeked before next takes the activity, because receiveResult needs this same request to
		// match the form's request code.
		Intent request = shadowOf(form).peekNextStartedActivity();
		MyDetailAllActivity all = next(form, MyDetailAllActivity.class);
		type(all, R.id.content_tv, text);
		all.findViewById(R.id.save_tv).performClick();
		// Hands the editor's result code and intent back to the form as onActivityResult would
		// receive them, so the form keeps the typed text.
		shadowOf(form).receiveResult(request, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
	}

	@Test
	public void myJobPostings() throws Exception {
		String uid = login();
		// The company is created directly so the publish form's company dialog has an entry to
		// pick. Its name carries the uid, which keeps it apart from other tests' companies.
		AccountCompany.accountCompanyAdd(uid, "招聘公司" + uid, "周总", "02788880000", "光谷大道1号", "做软件的公司", "科技型", 320500, 320000, RuntimeEnvironment.getApplication(), new Handler());
		MyRecruitActivity mine = fromMyPage(R.id.myrecruit_layout, MyRecruitActivity.class);
		// A user with no postings gets this toast instead of rows.
		waitForToast("您还没有发布招聘信息");
		mine.findViewById(R.id.myrecruit_add).performClick();
		// Kept so the publish screen's result can be handed back to the list later, which makes
		// the list reload.
		Intent publishRequest = shadowOf(mine).peekNextStartedActivity();
		PublishRecruitActivity publish = next(mine, PublishRecruitActivity.class);
		// Publishing without a position is refused with a toast.
		clickGuarded(publish, R.id.publish_recruit);
		waitForToast("请输入职位");
		type(publish, R.id.position, "Java工程师");
		clickGuarded(publish, R.id.salary_layout);
		// Salary option 4 is stored as 4 and shown on the detail screen as 3000-5000.
		pick(4);
		writeAll(publish, R.id.position_introduce_layout, "三年以上经验");
		writeAll(publish, R.id.folies_layout, "五险一金");
		publish.findViewById(R.id.company_layout).performClick();
		// The company dialog appears only after the companies reply, so the test waits for it to
		// show before picking its first entry.
		waitFor("my companies", new Condition() {
			@Override
			public boolean holds() {
				return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		pick(0);
		type(publish, R.id.linkman, "周先生");
		type(publish, R.id.phone, "13912345678");
		pickPicture(publish, R.id.add_img);
		clickGuarded(publish, R.id.publish_recruit);
		waitForToast("上传成功!");
		Map<String, String> recruit = server().find("Recruit", "UserID", uid);
		// The record holds each typed value under its column, with salary stored as the picked
		// index.
		assertEquals(Arrays.asList("Java工程师", "4", "三年以上经验", "五险一金", "13912345678"), Arrays.asList(recruit.get("Position"),
				recruit.get("Salary"), recruit.get("position_introduce"), recruit.get("folies"), recruit.get("phone")));
		// The picked picture is uploaded and stored as a path under /upload/.
		assertTrue(recruit.get("Img").startsWith("/upload/"));

		// Returning the publish result makes the list reload, now with the one posting.
		shadowOf(mine).receiveResult(publishRequest, shadowOf(publish).getResultCode(), null);
		ListView list = mine.getListView();
		waitForRows(list, 1);
		assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("招聘公司" + uid, "Java工程师")));
		// An application is added directly against this posting's ID, so the applicants screen has
		// one entry to show.
		new ApplyImp().addApplyByRecruitID(Integer.parseInt(recruit.get("ID")), "王五", "Java工程师", 7, RuntimeEnvironment.getApplication(), new Handler());
		row(list, 0).findViewById(R.id.item_layout).performClick();
		MyRecruitDetailActivity detail = next(mine, MyRecruitDetailActivity.class);
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("3000-5000", "光谷大道1号", "做软件的公司")));
		detail.findViewById(R.id.button_see).performClick();
		SeeRecruitActivity seen = next(detail, SeeRecruitActivity.class);
		waitForRows(seen.getListView(), 3); // the resume between the XListView's header and footer
		// The applicant's line begins with the name followed by 在.
		assertTrue(texts(seen.getListAdapter().getView(0, null, seen.getListView())).get(0).startsWith("王五 在 "));

		detail.findViewById(R.id.button_alter).performClick();
		MyRecruitAlterActivity alter = next(detail, MyRecruitAlterActivity.class);
		type(alter, R.id.position, "高级Java工程师");
		clickGuarded(alter, R.id.publish_recruit);
		waitForToast("修改成功!");
		// The map found before the edit is read again without a new find, and it shows the changed
		// position.
		assertEquals("高级Java工程师", recruit.get("Position"));

		// The row's delete control removes the posting on the server, so find then returns null.
		row(list, 0).findViewById(R.id.back_item).performClick();
		waitForToast("删除成功");
		assertNull(server().find("Recruit", "UserID", uid));
	}

	@Test
	public void myResumes() throws Exception {
		String uid = login();
		MyApplyActivity mine = fromMyPage(R.id.myresume_layout, MyApplyActivity.class);
		// A user with no resume gets this toast instead of rows.
		waitForToast("您还没有发布简历");
		mine.findViewById(R.id.myapply_add).performClick();
		Intent publishRequest = shadowOf(mine).peekNextStartedActivity();
		PublishResumeActivity publish = next(mine, PublishResumeActivity.class);
		type(publish, R.id.name, "李四");
		// This control is set before the pickers; the stored record later reads Sex 1.
		publish.findViewById(R.id.layout_right).performClick();
		int[] pickers = { R.id.birth_layout, R.id.education_layout, R.id.experience_layout, R.id.salary_layout };
		for (int picker : pickers) {
			clickGuarded(publish, picker);
			pick(picker == R.id.birth_layout ? 10 : 4);
		}
		// Once the four pickers are set, the work-history section shows; it holds the
		// salary-history picker used next.
		assertEquals(View.VISIBLE, publish.findViewById(R.id.history_layout).getVisibility());
		clickGuarded(publish, R.id.salary_history_layout);
		pick(3);
		int[] fields = { R.id.phone, R.id.position, R.id.companyname_history, R.id.position_history, R.id.work_time, R.id.working_content,
				R.id.schoolname, R.id.professional, R.id.schooltime };
		String[] values = { "13900001111", "产品经理", "江城科技", "产品助理", "2015-2019", "需求分析", "武汉大学", "软件工程", "2011-2015" };
		// Fields and values pair by index, so both arrays must keep the same length and order.
		for (int i = 0; i < fields.length; i++) {
			type(publish, fields[i], values[i]);
		}
		// Everything but the self-introduction is filled, so publishing is refused with that
		// toast.
		clickGuarded(publish, R.id.publish_resume);
		waitForToast("请填写自我介绍!");
		type(publish, R.id.details_content, "认真负责");
		pickPicture(publish, R.id.add_img);
		clickGuarded(publish, R.id.publish_resume);
		waitForToast("上传成功!");
		Map<String, String> resume = server().find("Apply", "UserID", uid);
		// The stored codes are Sex 1, Experience as the picked index 4 and SalaryHistory as the
		// picked index 3, plus the typed company.
		assertEquals(Arrays.asList("1", "4", "3", "江城科技"), Arrays.asList(resume.get("Sex"), resume.get("Experience"),
				resume.get("SalaryHistory"), resume.get("Companyname")));

		shadowOf(mine).receiveResult(publishRequest, shadowOf(publish).getResultCode(), null);
		ListView list = mine.getListView();
		waitForRows(list, 1);
		assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("李四", "产品经理")));
		row(list, 0).findViewById(R.id.item_layout).performClick();
		MyApplyDetailActivity detail = next(mine, MyApplyDetailActivity.class);
		// The detail screen loads its record, so the name is awaited before the other texts are
		// checked.
		waitForText(detail, "李四");
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("3-5年", "2000-3000", "江城科技", "认真负责")));
		detail.findViewById(R.id.apply_alter).performClick();
		MyResumeAlterActivity alter = next(detail, MyResumeAlterActivity.class);
		type(alter, R.id.phone, "13900002222");
		clickGuarded(alter, R.id.publish_resume);
		waitForToast("修改成功!");
		// Read from the map found earlier, which shows the edited phone.
		assertEquals("13900002222", resume.get("Phone"));

		row(list, 0).findViewById(R.id.back_item).performClick();
		waitForToast("删除成功");
		assertNull(server().find("Apply", "UserID", uid));
	}

	@Test
	public void myEventsAndSigningUp() throws Exception {
		String uid = login();
		// The event is published directly by this user, with the uid in its title so the list
		// check finds this test's event.
		new VectorServiceImp().publishAddActivity(1, Integer.parseInt(uid), "创业沙龙" + uid, "园区管委会", "02788881111", "2024-05-01",
				"园区会议室", "交流创业经验", RuntimeEnvironment.getApplication(), new Handler());
		String hdid = server().find("Kjy_HuoDong", "UserID", uid).get("ID");
		// The stored login number passes the format check, while 12345678901 is refused for its
		// format.
		String tel = SaveGetUserInfo.getUserInfo1(RuntimeEnvironment.getApplication()).get("LoginName");
		JoinActivity join = Robolectric.buildActivity(JoinActivity.class, new Intent().putExtra("ID", hdid)).setup().get();
		type(join, R.id.join_phonenumber, "12345678901");
		join.findViewById(R.id.join_commit).performClick();
		waitForToast("请输入正确的手机格式");
		type(join, R.id.join_phonenumber, tel);
		join.findViewById(R.id.join_commit).performClick();
		waitForToast("提交成功");
		// A fresh screen for the same event finds the earlier sign-up and refuses a second one
		// before any number is typed.
		join = Robolectric.buildActivity(JoinActivity.class, new Intent().putExtra("ID", hdid)).setup().get();
		join.findViewById(R.id.join_commit).performClick();
		waitForToast("该活动您已报名!");

		MyActivityInfo mine = fromMyPage(R.id.myactivity_layout, MyActivityInfo.class);
		ListView list = (ListView) mine.findViewById(R.id.my_activity_list);
		waitForRows(list, 1);
		assertTrue(texts(row(list, 0)).contains("创业沙龙" + uid));
		row(list, 0).findViewById(R.id.item_layout).performClick();
		ActivityDetailActivity detail = next(mine, ActivityDetailActivity.class);
		detail.findViewById(R.id.activity_apply).performClick();
		AllPhoneActivity phones = next(detail, AllPhoneActivity.class);
		ListView signedUp = (ListView) phones.findViewById(R.id.allphone_list);
		waitForRows(signedUp, 3); // header and footer of the XListView around the one number
		// Position 1 is the signed-up number, just after the list's header row.
		View number = signedUp.getAdapter().getView(1, null, signedUp);
		assertTrue(texts(number).contains(tel));
		// The number opens a dialog whose call and sms buttons start intents on tel: and smsto:
		// URIs carrying that number; getNextStartedActivity takes each one off the queue.
		number.findViewById(R.id.tel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.call).performClick();
		assertEquals("tel:" + tel, shadowOf(phones).getNextStartedActivity().getDataString());
		ShadowDialog.getLatestDialog().findViewById(R.id.sms).performClick();
		assertEquals("smsto:" + tel, shadowOf(phones).getNextStartedActivity().getDataString());

		// Deleting from the list removes the event itself, so find returns null.
		row(list, 0).findViewById(R.id.back_item).performClick();
		waitForToast("删除成功");
		assertNull(server().find("Kjy_HuoDong", "UserID", uid));
	}

	@Test
	public void myPostsPageByPage() throws Exception {
		String uid = login();
		// Sixteen posts is one more than the first page of 15, so the second page holds only the
		// oldest post.
		for (int i = 1; i <= 16; i++) {
			new VectorServiceImp().publishMyBBS(1, Integer.parseInt(uid), "帖子" + i, "内容" + i, RuntimeEnvironment.getApplication(), new Handler());
		}
		// Made visible so the list lays out rows and can report scrolling.
		MyBBSActivity mine = Robolectric.buildActivity(MyBBSActivity.class).setup().visible().get();
		ListView list = (ListView) mine.findViewById(R.id.mybbslist);
		waitForRows(list, 15);
		// Newest first, so row 0 is the last post published.
		assertTrue(texts(row(list, 0)).contains("在 光谷软件园论坛 发帖 帖子16"));
		// Selecting the last loaded row and reporting the idle scroll state triggers the next
		// page. The listener is called directly because no real scroll takes place.
		list.setSelection(14);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitForRows(list, 16);
		assertTrue(texts(row(list, 15)).contains("在 光谷软件园论坛 发帖 帖子1"));

		row(list, 0).findViewById(R.id.item_layout).performClick();
		BBSDetailActivity post = next(mine, BBSDetailActivity.class);
		assertTrue(texts(post.getWindow().getDecorView()).contains("帖子16"));
		row(list, 0).findViewById(R.id.back_item).performClick();
		waitForToast("删除成功");
		// Deleting row 0 leaves 15 of the 16 posts for this user.
		assertEquals(15, count("BBS", "UserID", uid));
	}

	/** The phone's contacts: 甲 and 乙 twice each under other numbers. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Uses the raw column names, and answers a selection only in the exact form
			// "_id=<id>"; any other selection gives no rows.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "display_name", "data1" });
			String[][] rows = { { "1", "甲", "13700000001" }, { "2", "乙", "13700000002" }, { "3", "甲", "13700000003" }, { "4", "乙", "13700000004" } };
			for (String[] row : rows) {
				if (selection == null || selection.equals("_id=" + row[0])) {
					cursor.addRow(row);
				}
			}
			return cursor;
		}

		/**
		 * The write methods are no-ops; only query is used.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void myCircle() throws Exception {
		final String uid = login();
		// Registered under the contacts authority so the upload reads these four rows.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		MyCircle circle = Robolectric.buildActivity(MyCircle.class).setup().get();
		circle.findViewById(R.id.upload_phone).performClick();
		// Confirms the upload prompt; the wait then ends once the latest dialog is no longer
		// showing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the contacts uploaded", new Condition() {
			@Override
			public boolean holds() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// Four contacts give two address-list records, so contacts that share a name are stored
		// once.
		assertEquals(2, count("Address_List", "UserID", uid));
		circle.findViewById(R.id.once_friends_circle_layout).performClick();
		OnceFriendsActivity friends = next(circle, OnceFriendsActivity.class);
		ListView list = (ListView) friends.findViewById(R.id.once_friends_list);
		// Four rows in all, with the two names between the first and last rows, 乙 before 甲.
		waitForRows(list, 4);
		assertEquals(Arrays.asList("乙", "甲"), Arrays.asList(texts(list.getAdapter().getView(1, null, list)).get(0),
				texts(list.getAdapter().getView(2, null, list)).get(0)));
	}

	@Test
	public void recommendAFriendForAPark() throws Exception {
		final String uid = login();
		// A saved contact for the user, which the friends list then offers.
		new AccountContactSetImp().accountContactSet(Integer.parseInt(uid), "王朋友", "13711112222");
		// The kjyname extra is the park name that is later stored as CommendProject_one, together
		// with the layoutStyle extra.
		EarnCommissionNewActivity earn = Robolectric.buildActivity(EarnCommissionNewActivity.class,
				new Intent().putExtra("layoutStyle", "1").putExtra("kjyname", "光谷软件园")).setup().get();
		earn.findViewById(R.id.earncommission_btn).performClick();
		// An empty friend name is refused at once with a toast, so no wait is needed.
		assertEquals("朋友姓名不能为空", ShadowToast.getTextOfLatestToast());
		earn.findViewById(R.id.earncommission_recommend_tv).performClick();
		OnceFriendsActivity friends = next(earn, OnceFriendsActivity.class);
		ListView list = (ListView) friends.findViewById(R.id.once_friends_list);
		waitForRows(list, 3);
		// Picking row 1, the saved contact, returns to the form and fills the phone field with its
		// number.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("13711112222", ((TextView) earn.findViewById(R.id.earncommission_phone_edt)).getText().toString());
		type(earn, R.id.earncommission_note_relativeLayout, "想租办公室");
		earn.findViewById(R.id.earncommission_btn).performClick();
		waitForToast("推荐成功");
		Map<String, String> commend = server().find("User_Commend", "UserID", uid);
		// The record keeps the friend, the number, the park name from the extra, and the typed
		// note under Back.
		assertEquals(Arrays.asList("王朋友", "13711112222", "光谷软件园", "想租办公室"), Arrays.asList(commend.get("CommenderName"),
				commend.get("CommenderTel"), commend.get("CommendProject_one"), commend.get("Back")));
	}

	/** Clicks the spinner and picks the item once the reply has listed it in the dialog. */
	static void pickWhenListed(Activity activity, int spinner, final String item) throws InterruptedException {
		// The items come from a reply. Picking before itemOf finds the item would miss it, so the
		// wait holds until itemOf gives an index of 0 or more.
		activity.findViewById(spinner).performClick();
		waitFor(item, new Condition() {
			@Override
			public boolean holds() {
				return itemOf(item) >= 0;
			}
		});
		pick(item);
	}

	/**
	 * Opens the recommend screen, picks a service down to level 3, then 企业选址 over it; its first park type has no park in
	 * the old district, so level 4 is blanked.
	 */
	private static EarnCommissionNewActivity aServiceThenSites() throws Exception {
		EarnCommissionNewActivity earn = Robolectric.buildActivity(EarnCommissionNewActivity.class).setup().get();
		earn.findViewById(R.id.spinner_tv1).performClick();
		pick("企业服务");
		pickWhenListed(earn, R.id.spinner_tv2, "金融服务");
		pickWhenListed(earn, R.id.spinner_tv3, "融资贷款");

		// Choosing a new first level after three lower ones are set. Waiting for the empty-data
		// toast orders everything after the replies that refill the lower levels.
		earn.findViewById(R.id.spinner_tv1).performClick();
		pick("企业选址");
		waitForToast("没有要查询的数据");
		return earn;
	}

	/** Fills in the friend and recommends, waiting for the reply. */
	private static void recommend(EarnCommissionNewActivity earn, String name, String phone, String note) throws Exception {
		// Name, phone and note are the fields the recommend button sends.
		type(earn, R.id.earncommission_uesrname_edt, name);
		type(earn, R.id.earncommission_phone_edt, phone);
		type(earn, R.id.earncommission_note_relativeLayout, note);
		earn.findViewById(R.id.earncommission_btn).performClick();
		// Returns only after the success toast, so callers can read the server record straight
		// away.
		waitForToast("推荐成功");
	}

	@Test
	public void recommendThroughTheProjectLevels() throws Exception {
		String uid = login();
		EarnCommissionNewActivity earn = aServiceThenSites();
		// After the switch, level 2 already shows the new first park type and level 4 is blank.
		assertEquals(Arrays.asList("科技园", ""), Arrays.asList(text(earn, R.id.spinner_tv2), text(earn, R.id.spinner_tv4)));
		pickWhenListed(earn, R.id.spinner_tv3, "洪山区");
		waitForText(earn, R.id.spinner_tv4, "请选择"); // set with the district's parks
		earn.findViewById(R.id.spinner_tv4).performClick();
		pick("光谷软件园");
		recommend(earn, "赵朋友", "13722223333", "找厂房");
		// CommendProject_one joins the four levels with single spaces.
		assertEquals("企业选址 科技园 洪山区 光谷软件园", server().find("User_Commend", "UserID", uid).get("CommendProject_one"));
	}

	@Test
	public void aNewFirstLevelDropsTheLowerLevelsPickedBefore() throws Exception {
		String uid = login();
		recommend(aServiceThenSites(), "钱朋友", "13744445555", "先看看");
		// The level 3 picked under the old first level is not sent. Levels 3 and 4 are empty, but
		// their separating spaces remain, so two spaces trail after 科技园.
		assertEquals("企业选址 科技园  ", server().find("User_Commend", "UserID", uid).get("CommendProject_one"));
	}
}
