/*
 * Part of the back-end stand-in (see StubServer): the route table of my products, services and requirements, suppliers and customers.
 * The tables are ServiceRoutes' (Product, ServiceInfo, CustomerNeed; the requests left on them: Product_Need, Product_DaiLi,
 * Server_Fuwu, Server_Need) and ProfileRoutes' Company.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.StubServer.Reply;
import backend.StubServer.Request;
import backend.StubServer.Route;

class ProductRoutes {
	/** The fields of a company that MySell's reader reads besides its ID. */
	private static final String[] COMPANY_FIELDS = { "CompanyName", "Tel", "Faren", "CompanyType", "Address", "Img", "Detail" };

	static void register(StubServer server) {
		server.route("Product_Add", Routes.add("Product"));
		server.route("Product_Update", Routes.update("Product", "ID"));
		server.route("Product_Del", Routes.delete("Product", "ID"));
		server.route("Product_UserID", products(null, "UserID"));
		server.route("Product_ByComID", products(null, "CompanyID"));
		server.route("Product_ByTel", products("Product_DaiLi", "Tel"));
		server.route("MyBuy", Routes.list("Product_Need", "ProductID"));
		server.route("MySell", new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				List<Map<String, String>> companies = new ArrayList<Map<String, String>>();
				for (Map<String, String> need : Routes.select(server.table("Product_Need"), request, "Tel")) {
					Map<String, String> product = server.find("Product", "ID", need.get("ProductID"));
					Map<String, String> company = product == null ? null : server.find("Company", "ID", product.get("CompanyID"));
					if (company != null && !companies.contains(company)) {
						companies.add(company);
					}
				}
				Reply reply = Routes.page(request, companies);
				for (int i = 0; i < reply.data.size(); i++) {
					reply.data.set(i, withFields(reply.data.get(i), COMPANY_FIELDS));
				}
				return reply;
			}
		});
		server.route("ServiceInfo_Add", Routes.add("ServiceInfo"));
		server.route("ServiceInfo_Update", Routes.update("ServiceInfo", "ID"));
		server.route("ServiceInfo_Del", Routes.delete("ServiceInfo", "ID"));
		server.route("ServiceInfo_ByUserID", ServiceRoutes.rows("ServiceInfo", "Images", true, "UserID=id"));
		server.route("GetServiceInfoByServiceInfoID", category("ServiceInfo"));
		server.route("ServerFuwuForMe", Routes.list("Server_Fuwu", "SolutID"));
		server.route("CustomerNeed_Add", Routes.add("CustomerNeed", "PriceRange=Price"));
		server.route("CustomerNeed_Update", Routes.update("CustomerNeed", "ID"));
		server.route("CustomerNeed_Del", Routes.delete("CustomerNeed", "ID"));
		server.route("CustomerNeed_ByUserID", ServiceRoutes.rows("CustomerNeed", "Img", true, "UserID=id"));
		server.route("GetServiceInfoByCustomerNeedID", category("CustomerNeed"));
		server.route("ServerNeedForMe", Routes.list("Server_Need", "SolutID"));
	}

	/** A copy of the record with "" for each of the fields it lacks. */
	static Map<String, String> withFields(Map<String, String> record, String... fields) {
		Map<String, String> row = new LinkedHashMap<String, String>(record);
		for (String field : fields) {
			if (row.get(field) == null) {
				row.put(field, "");
			}
		}
		return row;
	}

	/**
	 * The products whose field equals the request's (or, with a join table, the products that its matching records name
	 * by ProductID), a page of them, each with its type's ProductName and its company's CompanyName.
	 */
	static Route products(final String join, final String field) {
		return new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				List<Map<String, String>> found = join == null ? Routes.select(server.table("Product"), request, field)
						: new ArrayList<Map<String, String>>();
				if (join != null) {
					for (Map<String, String> link : Routes.select(server.table(join), request, field)) {
						Map<String, String> product = server.find("Product", "ID", link.get("ProductID"));
						if (product != null && !found.contains(product)) {
							found.add(product);
						}
					}
				}
				Reply reply = Routes.page(request, found);
				for (int i = 0; i < reply.data.size(); i++) {
					Map<String, String> row = withFields(reply.data.get(i), "Img");
					Map<String, String> type = server.find("ProductType", "ID", row.get("TypeID"));
					Map<String, String> company = server.find("Company", "ID", row.get("CompanyID"));
					row.put("ProductName", type == null ? "" : type.get("ProductName"));
					row.put("CompanyName", company == null ? "" : company.get("CompanyName"));
					reply.data.set(i, row);
				}
				return reply;
			}
		};
	}

	/** The service category of the table's record sent as ID: its own (UnderName) and its parent's (ParentID, ParentName). */
	static Route category(final String table) {
		return new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				Map<String, String> record = server.find(table, "ID", request.get("ID"));
				Map<String, String> under = record == null ? null : server.find("Service", "ID", record.get("ServiceID"));
				if (under == null) {
					return Routes.fail("记录不存在");
				}
				Map<String, String> parent = server.find("Service", "ID", under.get("ParentID"));
				Map<String, String> type = new LinkedHashMap<String, String>();
				type.put("ID", under.get("ID"));
				type.put("UnderName", under.get("ServiceName"));
				type.put("ParentID", under.get("ParentID"));
				type.put("ParentName", parent == null ? "" : parent.get("ServiceName"));
				return Routes.ok("", type);
			}
		};
	}
}
