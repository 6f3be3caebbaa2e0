/*
 * Part of the back-end stand-in (see StubServer): the route table of recruitment and resumes, events, communities and posts.
 * Tables: Recruit (job postings), Apply (resumes), Recruit_Apply (a resume sent to a posting), Kjy_HuoDong (events),
 * Kjy_HuoDong_Comment and Kjy_HuoDong_Join (an event's comments and sign-ups), BBS (posts) and BBS_Reply (their replies).
 */
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.StubServer.Reply;
import backend.StubServer.Request;
import backend.StubServer.Route;

class CommunityRoutes {
	static void register(StubServer server) {
		server.idKey("Recruit", "ID");
		server.idKey("Apply", "ID");
		server.idKey("Kjy_HuoDong", "ID");
		server.idKey("BBS", "ID");
		Routes.imageField("Recruit", "Recruit", "Img");
		Routes.imageField("Apply", "Apply", "Img");
		Routes.imageField("Kjy_HuoDong", "Kjy_HuoDong", "Img");
		// recruitment and resumes
		server.route("GetAllRecruit", rows("Recruit"));
		server.route("GetAllApply", rows("Apply"));
		server.route("GetApplyByUserID", rows("Apply", "UserID"));
		server.route("getApplyByID", rows("Apply", "ID"));
		server.route("AddApplyByApplyID", new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				for (Map<String, String> sent : Routes.select(server.table("Recruit_Apply"), request, "RecruitID", "ApplyID")) {
					if (System.currentTimeMillis() - time(sent.get("TimeStr")) < 3 * 24 * 3600 * 1000L) {
						return Routes.fail("3天内同一职位不可重复投递");
					}
				}
				Map<String, String> sent = Routes.record(request);
				sent.put("TimeStr", StubServer.now());
				return Routes.ok("申请成功", server.insert("Recruit_Apply", sent));
			}
		});
		// events, their comments and sign-ups
		server.route("EventList_ByKjyID", rows("Kjy_HuoDong", "KjyID"));
		server.route("Add_EventList", Routes.add("Kjy_HuoDong"));
		server.route("CountComment_HDID", countAsMessage("Kjy_HuoDong_Comment"));
		server.route("CountJoin_HDID", countAsMessage("Kjy_HuoDong_Join"));
		server.route("GetComment_ByHDID", rows("Kjy_HuoDong_Comment", "HDID"));
		server.route("Event_Comment_Add", addWithTime("Kjy_HuoDong_Comment"));
		server.route("Join_Event", Routes.add("Kjy_HuoDong_Join", "HuoDongID=HDID"));
		server.route("GetJoin_ByTel", new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				boolean joined = !Routes.select(server.table("Kjy_HuoDong_Join"), request, "HDID", "Tel").isEmpty();
				return new Reply(joined, joined ? "已报名" : "未报名", null);
			}
		});
		server.route("GetJoin_ByHDID", Routes.list("Kjy_HuoDong_Join", "HDID"));
		// posts and replies
		server.route("GetArticle_ByKjyID", rows("BBS", "KjyID"));
		server.route("PublishMyBBS", Routes.add("BBS"));
		server.route("GetReply_ByID", rows("BBS_Reply", "BBSID=ID"));
		server.route("PublishMyReply", addWithTime("BBS_Reply"));
		// GetUserByID (the writer's UserName that getReply asks per row) is ProfileRoutes' profile endpoint
	}

	/**
	 * Like Routes.list, each row with the fields its parsers read that the record doesn't hold: Img ("" before a
	 * picture is linked), AlterTime (the add time), the writer's UserName, the company of a posting (CompanyName,
	 * Address, Detail), the park of a post (KjyName) and, for a reply, its post as HDID (getReply and getReply2 both
	 * read GetReply_ByID).
	 */
	static Route rows(final String table, final String... fields) {
		return new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				Reply reply = Routes.page(request, Routes.select(server.table(table), request, fields));
				for (int i = 0; i < reply.data.size(); i++) {
					Map<String, String> row = new LinkedHashMap<String, String>(reply.data.get(i));
					fill(row, "Img", "");
					fill(row, "AlterTime", row.get("AddTime"));
					fill(row, "HDID", row.get("BBSID"));
					Map<String, String> user = server.find("User_Info", "UserID", row.get("UserID"));
					fill(row, "UserName", user == null ? "" : user.get("UserName"));
					if (row.containsKey("CompanyID")) {
						Map<String, String> company = server.find("Company", "ID", row.get("CompanyID"));
						for (String field : new String[] { "CompanyName", "Address", "Detail" }) {
							fill(row, field, company == null ? "" : company.get(field));
						}
					}
					if (table.equals("BBS")) {
						Map<String, String> park = server.find("Kjy", "KjyID", row.get("KjyID"));
						fill(row, "KjyName", park == null ? "" : park.get("KjyName"));
					}
					reply.data.set(i, row);
				}
				return reply;
			}
		};
	}

	private static void fill(Map<String, String> row, String field, String value) {
		if (!row.containsKey(field) && value != null) {
			row.put(field, value);
		}
	}

	/** The number of the table's records of the request's HDID, as Message (how getEventList reads it). */
	private static Route countAsMessage(final String table) {
		return new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				return new Reply(true, String.valueOf(Routes.select(server.table(table), request, "HDID").size()), null);
			}
		};
	}

	/** Adds a comment or reply and answers its add time as Message (the screens show it). */
	private static Route addWithTime(final String table) {
		return new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				return new Reply(true, server.insert(table, Routes.record(request)).get("AddTime"), null);
			}
		};
	}

	private static long time(String value) {
		try {
			return new SimpleDateFormat("yyyy/M/d H:mm:ss").parse(value).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
