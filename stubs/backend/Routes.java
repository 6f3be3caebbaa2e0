/*
 * Part of the back-end stand-in (see StubServer): the generic operations that most endpoints are
 * (add, update, delete by id, list by fields with paging, get by id, count), and the route table of
 * the account endpoints, uploads and image links. Each area of the app adds its own table.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import backend.StubServer.Reply;
import backend.StubServer.Request;
import backend.StubServer.Route;

public class Routes {
	/** The parameter that HttpUtil.HEAD_PATH adds to every GET; it is not a field of any record. */
	static final String HEAD_KEY = "client";

	/** Where Img_Link puts the pictures of each table: the stored table, its id key and the image field. */
	private static final Map<String, String[]> IMAGE_FIELDS = new LinkedHashMap<String, String[]>();

	static void register(StubServer server) {
		CarrierRoutes.register(server);
		ServiceRoutes.register(server);
		ProductRoutes.register(server);
		CommunityRoutes.register(server);
		MyCommunityRoutes.register(server);
		ParkRoutes.register(server);
		ProfileRoutes.register(server);
		server.idKey("User_Info", "UserID");
		server.idKey("Img", "ImgID");
		imageField("User_Info", "User_Info", "Head");
		server.route("User_Login", new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				Map<String, String> user = server.find("User_Info", "LoginName", request.get("LoginName"));
				if (user == null || !user.get("Password").equals(request.get("Password"))) {
					return fail("用户名或密码错误");
				}
				return ok("登录成功", user);
			}
		});
		server.route("User_Exists", new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				return new Reply(server.find("User_Info", "LoginName", request.get("LoginName")) != null, "", null);
			}
		});
		server.route("SendSMS", new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				String code = String.valueOf(100000 + new Random().nextInt(900000));
				System.out.println("SMS to " + request.get("MobileTel") + ": " + code);
				return new Reply(true, code, null);
			}
		});
		server.route("User_Add", new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				if (server.find("User_Info", "LoginName", request.get("LoginName")) != null) {
					return fail("该手机号码已注册");
				}
				Map<String, String> user = record(request);
				user.put("ModelTel", request.get("LoginName"));
				user.put("Head", "");
				user.put("EMail", "");
				return ok("注册成功", server.insert("User_Info", user));
			}
		});
		server.route("UserPassword_Modify", new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				Map<String, String> user = server.find("User_Info", "LoginName", request.get("LoginName"));
				if (user == null) {
					return fail("用户名不存在");
				}
				user.put("Password", request.get("NewPassword"));
				return ok("修改成功", user);
			}
		});
		server.route("Upload", new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				if (request.file == null) {
					return fail("没有文件");
				}
				Map<String, String> img = new LinkedHashMap<String, String>();
				img.put("NowName", server.saveFile(request.file));
				return ok("上传成功", server.insert("Img", img));
			}
		});
		server.route("Img_Link", new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				String[] field = IMAGE_FIELDS.get(request.get("TableName"));
				Map<String, String> record = field == null ? null
						: server.find(field[0], server.idKeyOf(field[0]), request.get("ID"));
				if (record == null) {
					return fail("记录不存在");
				}
				StringBuilder paths = new StringBuilder();
				for (String id : request.get("ImgID").split("-")) {
					Map<String, String> img = server.find("Img", "ImgID", id);
					if (img != null) {
						paths.append(paths.length() == 0 ? "" : "|").append(img.get("NowName"));
					}
				}
				record.put(field[1], paths.toString());
				return ok("关联成功", record);
			}
		});
	}

	/** Img_Link with TableName table sets field of the records of store. */
	static void imageField(String table, String store, String field) {
		IMAGE_FIELDS.put(table, new String[] { store, field });
	}

	static Reply ok(String message, Map<String, String> record) {
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		if (record != null) {
			data.add(record);
		}
		return new Reply(true, message, data);
	}

	static Reply fail(String message) {
		return new Reply(false, message, null);
	}

	/** The request's parameters as a new record, each renamed "sent=stored" where a pair names it. */
	static Map<String, String> record(Request request, String... renames) {
		Map<String, String> record = new LinkedHashMap<String, String>(request.params);
		record.remove(HEAD_KEY);
		for (String rename : renames) {
			String[] pair = rename.split("=");
			if (record.containsKey(pair[0])) {
				record.put(pair[1], record.remove(pair[0]));
			}
		}
		return record;
	}

	/** Adds a record made of the request's parameters. */
	static Route add(final String table, final String... renames) {
		return new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				return ok("添加成功", server.insert(table, record(request, renames)));
			}
		};
	}

	/** Changes the record whose id is sent as idParam to the request's parameters. */
	static Route update(final String table, final String idParam, final String... renames) {
		return new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				Map<String, String> record = server.find(table, server.idKeyOf(table), request.get(idParam));
				if (record == null) {
					return fail("记录不存在");
				}
				Map<String, String> changes = record(request, renames);
				changes.remove(idParam);
				record.putAll(changes);
				return ok("修改成功", record);
			}
		};
	}

	/** Deletes the record whose id is sent as idParam. */
	static Route delete(final String table, final String idParam) {
		return new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				Map<String, String> record = server.find(table, server.idKeyOf(table), request.get(idParam));
				if (record == null) {
					return fail("记录不存在");
				}
				server.table(table).remove(record);
				return ok("删除成功", null);
			}
		};
	}

	/** The record whose id is sent as idParam. */
	static Route get(final String table, final String idParam) {
		return new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				Map<String, String> record = server.find(table, server.idKeyOf(table), request.get(idParam));
				return record == null ? fail("记录不存在") : ok("", record);
			}
		};
	}

	/**
	 * The records, newest first, whose fields equal the request's parameters of the same names
	 * ("Field=param" where the names differ; an empty or missing parameter matches all), one page
	 * of PageRow from NowPage when the request names them.
	 */
	static Route list(final String table, final String... fields) {
		return new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				return page(request, select(server.table(table), request, fields));
			}
		};
	}

	/** The number of records that list would find, as Data[0].Count. */
	static Route count(final String table, final String... fields) {
		return new Route() {
			@Override
			public Reply answer(Request request, StubServer server) {
				Map<String, String> count = new LinkedHashMap<String, String>();
				count.put("Count", String.valueOf(select(server.table(table), request, fields).size()));
				return ok("", count);
			}
		};
	}

	static List<Map<String, String>> select(List<Map<String, String>> records, Request request, String... fields) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> record : records) {
			boolean match = true;
			for (String field : fields) {
				String[] pair = field.split("=");
				String wanted = request.get(pair.length > 1 ? pair[1] : pair[0]);
				match &= wanted.isEmpty() || wanted.equals(record.get(pair[0]));
			}
			if (match) {
				found.add(record);
			}
		}
		Collections.reverse(found);
		return found;
	}

	/** One page of the records (an empty page is still a success: the screens tell it apart). */
	static Reply page(Request request, List<Map<String, String>> records) {
		int row = request.get("PageRow").isEmpty() ? records.size() : Integer.parseInt(request.get("PageRow"));
		int page = request.get("NowPage").isEmpty() ? 1 : Integer.parseInt(request.get("NowPage"));
		int from = Math.min(records.size(), (page - 1) * row);
		List<Map<String, String>> data = new ArrayList<Map<String, String>>(records.subList(from, Math.min(records.size(), from + row)));
		return new Reply(true, "", data);
	}
}
