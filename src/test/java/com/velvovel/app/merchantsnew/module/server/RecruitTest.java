/*
 * Tests the recruitment screens: postings listed, paged and opened, a job seeker applying with a
 * resume, and a recruiter paging through resumes. The resume and recruit helpers put rows shaped
 * like those the publish screens send. Their codes are shown as text: Salary 3 shows as 2000-3000,
 * education 4 as 本科 and experience 2 as 1年以下. Login, list, zoom and call helpers come from
 * CommunityScreens, and every test starts by logging a user in.
 */
package com.velvovel.app.merchantsnew.module.server;

import static com.velvovel.app.merchantsnew.AppTestSupport.clickGuarded;
import static com.velvovel.app.merchantsnew.AppTestSupport.next;
import static com.velvovel.app.merchantsnew.AppTestSupport.pull;
import static com.velvovel.app.merchantsnew.AppTestSupport.put;
import static com.velvovel.app.merchantsnew.AppTestSupport.server;
import static com.velvovel.app.merchantsnew.AppTestSupport.texts;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitFor;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.ListView;

import com.velvovel.app.merchantsnew.AppTestSupport.Condition;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.module.commission.PublishResumeActivity;

/** 招聘: job postings, applying with a resume, and all resumes. */
@RunWith(RobolectricTestRunner.class)
public class RecruitTest extends CommunityScreens {

	/** A resume as PublishResumeActivity sends it, its photo linked. */
	static Map<String, String> resume(String userID, String name) throws Exception {
		// Birth 1990 is what the shown age is computed from. The phone, stored with spaces, is
		// dialled without them, as tel:13907000010. Img is the path the detail's zoom must
		// receive.
		return put("Apply", "UserID=" + userID, "Name=" + name, "Sex=1", "Birth=1990", "Education=4", "Experience=3", "Phone=139 0700 0010",
				"Salary=5", "Position=会计", "Companyname=汉口贸易有限公司", "PositionHistory=出纳", "SalaryHistory=3", "WorkTime=2015-2020",
				"WorkContent=记账报税", "SchoolName=武汉大学", "Professional=会计学", "SchoolTime=2008-2012", "DetailsContent=踏实肯干", "Img=/apply.jpg");
	}

	/** A job posting as PublishRecruitActivity sends it, its picture linked. */
	static Map<String, String> recruit(String companyID, String position) throws Exception {
		// Only CompanyID and Position vary. CompanyID links the posting to a company, so its
		// detail can show that company's name, address and description.
		return put("Recruit", "UserID=0", "Position=" + position, "Salary=3", "position_introduce=熟悉Java", "CompanyID=" + companyID,
				"experience=2", "education=4", "folies=五险一金", "linkman=王经理", "phone=13907000009", "Img=/recruit.jpg");
	}

	@Test
	public void recruitment() throws Exception {
		login("13907000001", "求职者甲");
		Map<String, String> company = put("Company", "CompanyName=楚天科技有限公司", "Address=光谷大道77号", "Detail=软件外包与咨询");
		// Sixteen postings exceed one page: the first page holds fifteen with the newest, 工程师16,
		// at position 1, and loading more brings 工程师1 as the sixteenth.
		for (int i = 1; i <= 16; i++) {
			recruit(company.get("ID"), "工程师" + i);
		}
		RecruitActivity activity = Robolectric.buildActivity(RecruitActivity.class).setup().get();
		ListView list = shown(activity, RecruitListFragment.class);
		waitForRows(list, 15, 1, "工程师16");
		assertEquals(Arrays.asList("工程师16", "2000-3000", "楚天科技有限公司"), row(list, 1));
		more(list);
		waitForRows(list, -1, 16, "工程师1");
		// Pulling to refresh goes back to page 1, so the list again shows fifteen rows led by
		// 工程师16.
		pull(list);
		waitForRows(list, 15, 1, "工程师16");

		// Position 2 is the second posting when newest comes first, so the detail is for 工程师15.
		click(list, 2);
		RecruitDetailActivity detail = next(activity, RecruitDetailActivity.class);
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("工程师15", "楚天科技有限公司", "2000-3000", "本科",
				"1年以下", "熟悉Java", "软件外包与咨询", "王经理", "光谷大道77号", "五险一金")));
		assertEquals("/recruit.jpg", zoom(detail, R.id.img_top));
		assertEquals("tel:13907000009", call(detail, R.id.call));
	}

	@Test
	public void applyWithMyResume() throws Exception {
		Map<String, String> me = login("13907000002", "求职者乙");
		Map<String, String> post = recruit("0", "出纳");
		// The detail is opened directly with the coded Salary, education and experience it shows.
		RecruitDetailActivity detail = Robolectric.buildActivity(RecruitDetailActivity.class, new Intent().putExtra("ID", post.get("ID"))
				.putExtra("Salary", "3").putExtra("education", "4").putExtra("experience", "2")).setup().get();
		// With no resume yet, applying asks to create one, and confirming starts
		// PublishResumeActivity.
		clickGuarded(detail, R.id.apply);
		confirm("您还没有发布过简历，现在就去创建？");
		assertEquals(PublishResumeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		Map<String, String> resume = resume(me.get("UserID"), "求职者乙");
		clickGuarded(detail, R.id.apply);
		// Confirming the chooser sends the chosen resume; its ID is stored as ApplyID together
		// with the resume's name and position.
		confirm("选择简历");
		waitForToast("提交成功!");
		Map<String, String> sent = server().find("Recruit_Apply", "RecruitID", post.get("ID"));
		assertEquals(resume.get("ID") + "|求职者乙|会计", sent.get("ApplyID") + "|" + sent.get("Name") + "|" + sent.get("Position"));
		// the same resume to the same post again within three days
		clickGuarded(detail, R.id.apply);
		confirm("选择简历");
		waitForToast("3天内同一职位不可重复投递!");
	}

	@Test
	public void applications() throws Exception {
		login("13907000003", "招聘者丙");
		// Eleven resumes fill one page of ten with the newest, 应聘者11, first; the eleventh comes
		// after loading more.
		for (int i = 1; i <= 11; i++) {
			resume("0", "应聘者" + i);
		}
		RecruitActivity activity = Robolectric.buildActivity(RecruitActivity.class).setup().get();
		activity.findViewById(R.id.application).performClick();
		ListView list = shown(activity, ApplicationListFragment.class);
		waitForRows(list, 10, 1, "应聘者11");
		// The expected age is the current year minus the birth year 1990 that resume() puts, so
		// the check holds in any year.
		String age = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990);
		assertTrue(row(list, 1).containsAll(Arrays.asList(age, "本科")));
		more(list);
		waitForRows(list, -1, 11, "应聘者1");
		pull(list);
		waitForRows(list, 10, 1, "应聘者11");

		click(list, 1);
		final ApplyDetailActivity detail = next(activity, ApplyDetailActivity.class);
		// The detail's texts are polled rather than read at once, so the wait ends only when the
		// resume's fields are on screen.
		waitFor("the resume", new Condition() {
			@Override
			public boolean holds() {
				return texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("应聘者11", age, "会计", "汉口贸易有限公司", "出纳",
						"记账报税", "武汉大学", "踏实肯干"));
			}
		});
		assertEquals("tel:13907000010", call(detail, R.id.call));
		assertEquals("/apply.jpg", zoom(detail, R.id.avater));
	}
}
