/*
 * Part of the back-end stand-in (see StubServer): the route table of policies, declarations, nearby companies, traffic, life and property services.
 * Policies, special projects, bus lines and nearby companies are staff-entered (data.txt); declarations come from the app.
 */
package backend;

import backend.StubServer.Reply;
import backend.StubServer.Request;
import backend.StubServer.Route;

class ParkRoutes {
	static void register(StubServer server) {
		// 最新政策、专项（政策服务）：不按园区分，分页
		server.route("GetNewPolicy_ByKjyID", Routes.list("Policy"));
		server.route("SpecialProject_ByKjyID", Routes.list("SpecialProject"));
		// 专项申报：只收已有专项的申报
		server.route("Declaration", new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				if (server.find("SpecialProject", "ID", request.get("ZhuanxiangID")) == null) {
					return Routes.fail("专项不存在");
				}
				return Routes.ok("申报成功", server.insert("Declaration", Routes.record(request)));
			}
		});
		// 园区的公交线路、周边企业（Img: 图片路径以 | 分隔）
		server.route("BusList_ByKyID", Routes.list("BusLine", "KjyID"));
		server.route("NearbyCompanyList_ByKjyID", Routes.list("NearbyCompany", "KjyID"));
	}
}
