/*
 * Tests the enterprise forum: paging and refreshing the post list, publishing a post and replying
 * in a post's detail. Posts and replies are seeded with put, the forum screen opens with a kjyID,
 * and CommunityScreens helpers wait on rows and pages. The add screen's result is forwarded by
 * hand so the list reloads. server().find confirms the stored KjyID, BBSID and UserID.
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

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.velvovel.app.merchantsnew.R;

/** 企业社区: the park's forum, posts and their replies. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest extends CommunityScreens {

	static EnterpriseCommunitiesActivity forum(String kjyID) {
		// kjyID chooses whose posts and events the screen loads.
		return Robolectric.buildActivity(EnterpriseCommunitiesActivity.class, new Intent().putExtra("kjyID", kjyID)).setup().get();
	}

	@Test
	public void posts() throws Exception {
		Map<String, String> me = login("13907000021", "发帖人");
		// Ten posts fill exactly one page; the newest, post 10, shows first.
		for (int i = 1; i <= 10; i++) {
			put("BBS", "KjyID=905", "UserID=" + me.get("UserID"), "Title=帖子" + i, "Detail=内容" + i);
		}
		EnterpriseCommunitiesActivity forum = forum("905");
		ListView list = shown(forum, BBSListFragment.class);
		waitForRows(list, 10, 1, "帖子10");
		assertTrue(row(list, 1).containsAll(Arrays.asList("内容10", "发帖人")));

		forum.findViewById(R.id.bbs_add).performClick();
		IntentForResult open = shadowOf(forum).peekNextStartedActivityForResult();
		AddBBSActivity add = next(forum, AddBBSActivity.class);
		// Publishing with empty fields only toasts.
		add.findViewById(R.id.bbs_publish).performClick();
		waitForToast("请将信息填写完整");
		type(add, R.id.add_title, "招合伙人");
		type(add, R.id.add_detail, "寻找技术合伙人一名");
		add.findViewById(R.id.bbs_publish).performClick();
		waitForToast("发表成功!!");
		assertEquals("905", server().find("BBS", "Title", "招合伙人").get("KjyID"));
		// Forwarding the result makes the forum reload; the new post becomes row 1 and the page
		// stays at ten rows.
		shadowOf(forum).receiveResult(open.intent, shadowOf(add).getResultCode(), null);
		// Looked up again in case the reload replaced the fragment and its list.
		list = shown(forum, BBSListFragment.class);
		waitForRows(list, 10, 1, "招合伙人");
		more(list);
		// Page two holds the one post pushed off page one, the oldest.
		waitForRows(list, 11, 11, "帖子1");
		pull(list);
		waitForRows(list, 10, 1, "招合伙人");
		// Lets the pull header finish closing before the next pull.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the header closes
		// This pull comes within 2 s of the previous one and is ignored, so the post put next is
		// not loaded by it.
		pull(list); // within 2 s of the last pull: ignored
		put("BBS", "KjyID=905", "UserID=" + me.get("UserID"), "Title=晚到的帖子", "Detail=内容");
		// Waiting past the 2 s makes the next pull count and show the late post at the top.
		Thread.sleep(2000);
		pull(list);
		waitForRows(list, 10, 1, "晚到的帖子");

		forum.findViewById(R.id.event).performClick();
		shown(forum, EventListFragment.class);
		// On the events tab the add button is hidden.
		assertEquals(View.GONE, forum.findViewById(R.id.bbs_add).getVisibility());
		forum.findViewById(R.id.bbs).performClick();
		shown(forum, BBSListFragment.class);
	}

	@Test
	public void replies() throws Exception {
		Map<String, String> me = login("13907000022", "回帖人");
		Map<String, String> owner = put("User_Info", "LoginName=13907000023", "UserName=楼主");
		Map<String, String> post = put("BBS", "KjyID=906", "UserID=" + owner.get("UserID"), "Title=求推荐代账公司", "Detail=预算有限");
		// Eleven replies: a first page of ten, then a second page of one.
		for (int i = 1; i <= 11; i++) {
			put("BBS_Reply", "BBSID=" + post.get("ID"), "UserID=" + owner.get("UserID"), "Detail=回复" + i);
		}
		EnterpriseCommunitiesActivity forum = forum("906");
		ListView posts = shown(forum, BBSListFragment.class);
		waitForRows(posts, 1, 1, "求推荐代账公司");
		click(posts, 1);
		BBSDetailActivity detail = next(forum, BBSDetailActivity.class);
		ListView replies = (ListView) detail.findViewById(R.id.bbsdetail_list);
		// page 1 (getReply: the user's name asked per row), then page 2 (getReply2: the name in the row)
		waitForRows(replies, 10, 1, "楼主");
		assertTrue(row(replies, 1).contains("回复11"));
		// Adapter position 1 holds the post itself as a header: title, the author line and detail.
		assertTrue(texts(replies.getAdapter().getView(1, null, replies)).containsAll(Arrays.asList("求推荐代账公司", "来自:楼主", "预算有限")));
		more(replies);
		waitForRows(replies, 11, 11, "回复1");
		assertTrue(row(replies, 11).contains("楼主"));
		clickGuarded(detail, R.id.huifu_btn);
		waitForToast("请输入回复内容!!");
		type(detail, R.id.huifu_content, "推荐园区里的那家");
		clickGuarded(detail, R.id.huifu_btn);
		waitForToast("发送成功！");
		// The sent reply appears as row 12, after the eleven loaded.
		assertTrue(row(replies, 12).containsAll(Arrays.asList("回帖人", "推荐园区里的那家")));
		Map<String, String> reply = server().find("BBS_Reply", "Detail", "推荐园区里的那家");
		assertEquals(post.get("ID") + "|" + me.get("UserID"), reply.get("BBSID") + "|" + reply.get("UserID"));
	}
}
