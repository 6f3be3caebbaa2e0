/*
 * Part of the back-end stand-in (see StubServer): the route table of the carriers (载体) and their units: the merchants tab and my carriers.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.StubServer.Reply;
import backend.StubServer.Request;
import backend.StubServer.Route;

class CarrierRoutes {
	/** The acreage buckets that GetKjyInfoByTiaoJian's Area (1-4) names, as BuildingArea from (inclusive) and to. */
	private static final double[][] AREAS = { { 0, 10000 }, { 10000, 30000 }, { 30000, 60000 }, { 60000, Double.MAX_VALUE } };

	static void register(StubServer server) {
		server.idKey("Kjy", "KjyID");
		server.idKey("Kjy_House", "HouseID");
		Routes.imageField("Kjy", "Kjy", "Images");
		Routes.imageField("Kjy_House", "Kjy_House", "ImagesURL");

		// the merchants tab: carriers by type, district and acreage; districts; search; a carrier's units; rent requests
		server.route("GetKjyInfoByTiaoJian", new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				List<Map<String, String>> found = new ArrayList<Map<String, String>>();
				String area = request.get("Area");
				for (Map<String, String> kjy : Routes.select(server.table("Kjy"), request, "kjyType=KjyType", "AreaID")) {
					if (area.isEmpty() || inArea(kjy.get("BuildingArea"), AREAS[Integer.parseInt(area) - 1])) {
						found.add(kjy);
					}
				}
				return Routes.page(request, found);
			}
		});
		server.route("Area_List", Routes.list("Area_List"));
		server.route("SearchKjyInfo", new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				List<Map<String, String>> found = new ArrayList<Map<String, String>>();
				for (Map<String, String> kjy : Routes.select(server.table("Kjy"), request)) {
					if ((kjy.get("KjyName") + " " + kjy.get("Address")).contains(request.get("SearchWorld"))) {
						found.add(kjy);
					}
				}
				return Routes.page(request, found);
			}
		});
		server.route("Kjy_House_Query", Routes.list("Kjy_House", "KjyID"));
		server.route("HireHouse", new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				return Routes.ok("提交成功", server.insert("HireHouse", Routes.record(request)));
			}
		});

		// my carriers and their units
		server.route("KjyList_ByUserID", Routes.list("Kjy", "UserID=creator_id"));
		server.route("Kjy_Add", add("Kjy", "Images", "MobilTel=ModelTel"));
		server.route("Kjy_Modify", Routes.update("Kjy", "KjyID", "MobilTel=ModelTel", "userID=UserID"));
		server.route("Kjy_Del", Routes.delete("Kjy", "KjyID"));
		server.route("GetKjyHouseByUserIDKjyID", Routes.list("Kjy_House", "UserID", "KjyID"));
		server.route("Kjy_House_Add", add("Kjy_House", "ImagesURL", "userID=UserID", "price=Price", "LinkMan=Linkman"));
		server.route("Kjy_House_Update", Routes.update("Kjy_House", "HouseID", "userID=UserID", "price=Price", "LinkMan=Linkman"));
		server.route("Kjy_House_Del", Routes.delete("Kjy_House", "HouseID"));
	}

	/** Routes.add, the record starting with no picture (the lists read its image field before Img_Link sets it). */
	private static Route add(final String table, final String imageField, final String... renames) {
		return new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				Map<String, String> record = Routes.record(request, renames);
				record.put(imageField, "");
				return Routes.ok("添加成功", server.insert(table, record));
			}
		};
	}

	private static boolean inArea(String buildingArea, double[] bucket) {
		try {
			double area = Double.parseDouble(buildingArea);
			return area >= bucket[0] && area < bucket[1];
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
