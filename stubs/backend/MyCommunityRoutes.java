/*
 * Part of the back-end stand-in (see StubServer): the route table of my job postings, resumes, events, posts, circles and commission.
 * Tables: Recruit, Apply, Recruit_Apply, Kjy_HuoDong and BBS as CommunityRoutes keeps them; Address_List (the phone contacts
 * a user uploaded: UserID, Name, Tel) and User_Commend (a recommended customer: UserID, CommenderName, CommenderTel,
 * CommendProject_one, Back).
 */
package backend;

import java.util.Map;

import backend.StubServer.Reply;
import backend.StubServer.Request;
import backend.StubServer.Route;

class MyCommunityRoutes {
	static void register(StubServer server) {
		// my job postings and the resumes sent to them
		server.route("AddRecruitByUserID", Routes.add("Recruit"));
		server.route("AlterRecruitByUserID", Routes.update("Recruit", "ID", "companyID=CompanyID"));
		server.route("GetRecruitByUserID", CommunityRoutes.rows("Recruit", "UserID"));
		server.route("DelRecruitByUserID", Routes.delete("Recruit", "ID"));
		server.route("getApplyIDByRecruitID", Routes.list("Recruit_Apply", "RecruitID"));
		// my resumes
		server.route("AddApplyByUserID", Routes.add("Apply"));
		server.route("AlterApplyByUserID", Routes.update("Apply", "ID"));
		server.route("DelApplyByUserID", Routes.delete("Apply", "ID"));
		// my events and posts
		server.route("EventList_ByUserID", CommunityRoutes.rows("Kjy_HuoDong", "UserID"));
		server.route("Delete_EventList", Routes.delete("Kjy_HuoDong", "ID"));
		server.route("GetBBS_ByCompanyID", CommunityRoutes.rows("BBS", "UserID"));
		server.route("MyBBS_Del", Routes.delete("BBS", "ID"));
		// my circle: uploaded contacts, a contact once however often it is uploaded
		server.route("Address_List_Add", new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				if (!Routes.select(server.table("Address_List"), request, "UserID", "Tel").isEmpty()) {
					return Routes.fail("该联系人已上传");
				}
				return Routes.ok("上传成功", server.insert("Address_List", Routes.record(request)));
			}
		});
		server.route("Address_List_Query", Routes.list("Address_List", "UserID=id"));
		// recommending a customer, and the carrier names its project picker offers
		server.route("User_Commend_Add", new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				Map<String, String> commend = Routes.record(request, "back=Back");
				return Routes.ok("推荐成功", server.insert("User_Commend", commend));
			}
		});
		server.route("GetKjyName", Routes.list("Kjy", "kjyType=KjyType", "AreaID"));
	}
}
