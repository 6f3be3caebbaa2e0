/*
 * Part of the back-end stand-in (see StubServer): the route table of the park, enterprise services and demands, products and trade leads.
 * Staff-entered categories (data.txt): Service (ID, ServiceName, ParentID) and ProductType (ID, ProductName, ParentID), ParentID 0 at the top.
 * Users' records: ServiceInfo (UserID, Title, PriceRange, Detail, ServiceID, Images), CustomerNeed (UserID, Title, Price, Detail,
 * ServiceID, Img), Product (CompanyID, TypeID, Name, UserID, Detail, Price, Img); the requests left on them: Server_Fuwu and Server_Need
 * (MasterID, UserID, SolutID, Phone), Product_Need and Product_DaiLi (ProductID, Tel).
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.StubServer.Reply;
import backend.StubServer.Request;
import backend.StubServer.Route;

class ServiceRoutes {
	static void register(StubServer server) {
		server.idKey("Product", "ID");
		server.idKey("ServiceInfo", "ID");
		server.idKey("CustomerNeed", "ID");
		Routes.imageField("Product", "Product", "Img");
		Routes.imageField("ServiceInfo", "ServiceInfo", "Images");
		Routes.imageField("CustomerNeed", "CustomerNeed", "Img");
		server.route("Service_Parent", children("Service"));
		server.route("Service_Under", children("Service"));
		server.route("ProductType_Parent", children("ProductType"));
		server.route("ProductType_ByParentID", children("ProductType"));
		server.route("ServiceInfo_ByServiceID", rows("ServiceInfo", "Images", true, "ServiceID=id"));
		server.route("CustomerNeed_ByServiceID", rows("CustomerNeed", "Img", true, "ServiceID=id"));
		server.route("Server_Fuwu", Routes.add("Server_Fuwu"));
		server.route("Server_Need", Routes.add("Server_Need"));
		server.route("Product_List", rows("Product", "Img", false));
		server.route("Product_ByTypeID", rows("Product", "Img", false, "TypeID"));
		server.route("Product_Need_Add", Routes.add("Product_Need"));
		server.route("Product_DaiLi_Add", Routes.add("Product_DaiLi"));
	}

	/** The categories under the one sent as id (the top ones when none is sent), in the data file's order. */
	static Route children(final String table) {
		return new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				String parent = request.get("id").isEmpty() ? "0" : request.get("id");
				List<Map<String, String>> found = new ArrayList<Map<String, String>>();
				for (Map<String, String> record : server.table(table)) {
					if (parent.equals(record.get("ParentID"))) {
						found.add(record);
					}
				}
				return new Reply(true, "", found);
			}
		};
	}

	/** As Routes.list, each row with its pictures ("" before any is linked) and, with user, its author's UserName. */
	static Route rows(final String table, final String imageField, final boolean user, final String... fields) {
		return new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				Reply reply = Routes.page(request, Routes.select(server.table(table), request, fields));
				for (int i = 0; i < reply.data.size(); i++) {
					Map<String, String> row = new LinkedHashMap<String, String>(reply.data.get(i));
					if (user) {
						Map<String, String> author = server.find("User_Info", "UserID", row.get("UserID"));
						row.put("UserName", author == null ? "" : author.get("UserName"));
					}
					if (!row.containsKey(imageField)) {
						row.put(imageField, "");
					}
					reply.data.set(i, row);
				}
				return reply;
			}
		};
	}
}
