/*
 * Part of the back-end stand-in (see StubServer): the route table of my profile, feedback, companies, relations and commissions.
 * Tables: Company (ID; UserID, CompanyName, Faren, Tel, Address, Detail, CompanyType, CityID, ProvinceID, Img), Feedback
 * (UserID, Feedback) and Earn (Earn_Id; Sid: the commission package, Account_Id: the account that set it, Contact_Id: the
 * relation attached). A user's profile is User_Info's record; relations are the contacts of Address_List.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.StubServer.Reply;
import backend.StubServer.Request;
import backend.StubServer.Route;

class ProfileRoutes {
	/** Company_Add and Company_Modify send the fields in lower case; Company_ByUserID reads them back capitalised. */
	private static final String[] COMPANY = { "userID=UserID", "companyName=CompanyName", "faren=Faren", "tel=Tel",
			"address=Address", "detail=Detail", "companyType=CompanyType", "cityID=CityID", "provinceID=ProvinceID" };

	static void register(StubServer server) {
		server.idKey("Company", "ID");
		server.idKey("Earn", "Earn_Id");
		Routes.imageField("Company", "Company", "Img");
		// a user's profile: JsonTools.getUserInfo reads LoginName, UserName, EMail, Tel, CompanyName; PersonalActivity
		// Account_Nickname and Account_Username; MyEarnCommissionActivity a top-level Account_Name; JsonToVectorService UserName
		server.route("GetUserByID", new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				Map<String, String> user = server.find("User_Info", "UserID", request.get("UserID"));
				if (user == null) {
					return Routes.fail("用户不存在");
				}
				Map<String, String> profile = new LinkedHashMap<String, String>(user);
				profile.remove("Password");
				profile.put("Tel", user.get("ModelTel"));
				profile.put("CompanyName", user.get("CompanyName"));
				profile.put("Account_Nickname", user.get("UserName"));
				profile.put("Account_Username", user.get("LoginName"));
				Reply reply = Routes.ok("", profile);
				reply.top.put("Account_Name", user.get("UserName"));
				return reply;
			}
		});
		server.route("User_Modify", Routes.update("User_Info", "UserID", "Tel=ModelTel"));
		server.route("feedback_commit", Routes.add("Feedback"));
		// a user's supply (services) and demand entries
		server.route("Account-Provide", Routes.list("ServiceInfo", "UserID=id"));
		server.route("Account-Requirement", Routes.list("CustomerNeed", "UserID=id"));
		// my companies; Img is "" until pictures are linked
		server.route("Company_ByUserID", Routes.list("Company", "UserID"));
		server.route("Company_UserID", Routes.list("Company", "UserID"));
		server.route("Company_Add", new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				Map<String, String> company = Routes.record(request, COMPANY);
				company.put("Img", "");
				return Routes.ok("添加成功", server.insert("Company", company));
			}
		});
		server.route("Company_Modify", Routes.update("Company", "id", COMPANY));
		server.route("Company_Del", Routes.delete("Company", "companyId"));
		// my relations (depth 1: my uploaded contacts) and the commission packages they are attached to
		server.route("Account-Relation", Routes.list("Address_List", "UserID=id"));
		server.route("Earn-Set", Routes.add("Earn", "id=Sid", "aid=Account_Id", "cid=Contact_Id"));
		server.route("Earn", Routes.list("Earn", "Account_Id=id"));
	}
}
