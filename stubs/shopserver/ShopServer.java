/*
 * Stand-in for the shop's back end (the server behind www.server.example, www.vendor.example,
 * www.mall.example and the image hosts), which can't be had here. Written from the app's own calls:
 * it keeps a seeded shop, its technicians, members, projects, offers and orders in memory and does the
 * work each request asks for. The JVM's proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=port())
 * sends the app's traffic here, so requests arrive with absolute targets and are routed on the path alone.
 */
package shopserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class ShopServer {

	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	private final Gson gson = new Gson();
	private final Random random = new Random();
	private HttpServer server;
	private int seq = 100;

	private final Map<String, Object> shop;
	private final List<Map<String, Object>> technicians = new ArrayList<>();
	private final List<Map<String, Object>> members = new ArrayList<>();
	private final List<Map<String, Object>> projects = new ArrayList<>();
	private final List<Map<String, Object>> offers = new ArrayList<>();
	private final List<Map<String, Object>> orders = new ArrayList<>();
	private final List<Map<String, Object>> feedbacks = new ArrayList<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Set<String> verified = new HashSet<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private Map<String, Object> release;
	private byte[] releaseBytes;

	/**
	 * Each start seeds the same fixed shop, three technicians, four members, two projects, one
	 * offer and six orders, and keeps them only in memory. Order and offer dates are built from
	 * the current day, so the seeded rows fall in the current month whenever the server runs.
	 */
	private ShopServer() {
		shop = row("shopid", "1", "accountid", "10001", "tel", "13800000000", "password", "123456",
				"shopname", "悦心养生馆", "address", "浙江省,杭州市,西湖区,文三路100号", "shopimgurl", "/upload/shop.png",
				"starttime", "09:00-23:00", "business", "1", "activitystr", "0110", "acreagedesc", "1",
				"techniciannumsdesc", "1", "qq", "12345678", "shopdesc", "专业推拿足疗，环境安静舒适。",
				"longitude", "120.13", "latitude", "30.28", "nickname", "悦心养生馆", "sex", "男");
		technicians.add(row("tid", "1", "spname", "王师傅", "sex", "0", "headimgurl", "/upload/tech.png"));
		technicians.add(row("tid", "2", "spname", "李师傅", "sex", "1", "headimgurl", "/upload/tech.png"));
		technicians.add(row("tid", "3", "spname", "张师傅", "sex", "0", "headimgurl", "/upload/tech.png"));
		members.add(row("uid", "1", "name", "陈晓明", "sex", "0", "tel", "13900000001", "balance", "500", "headimgurl", "/upload/member.png"));
		members.add(row("uid", "2", "name", "刘芳", "sex", "1", "tel", "13900000002", "balance", "260", "headimgurl", "/upload/member.png"));
		members.add(row("uid", "3", "name", "赵磊", "sex", "0", "tel", "13900000003", "balance", "80", "headimgurl", "/upload/member.png"));
		members.add(row("uid", "4", "name", "孙丽", "sex", "1", "tel", "13900000004", "balance", "1000", "headimgurl", "/upload/member.png"));
		List<Object> levels = new ArrayList<>();
		levels.add(row("plid", "1", "pdlevel", "高级", "pimoney", "138"));
		levels.add(row("plid", "2", "pdlevel", "特级", "pimoney", "168"));
		projects.add(row("pid", "1", "shopid", "1", "pdname", "全身推拿", "pdimgurl", "/upload/project.png",
				"pddesc", "舒筋活络，缓解疲劳", "mimoney", "138", "isopen", "0", "quantitative", "1", "projecttime", "60",
				"scrollimageurl", "/upload/project.png;;;", "levels", levels));
		levels = new ArrayList<>();
		levels.add(row("plid", "3", "pdlevel", "高级", "pimoney", "98"));
		projects.add(row("pid", "2", "shopid", "1", "pdname", "足底按摩", "pdimgurl", "/upload/project.png",
				"pddesc", "足部反射区按摩", "mimoney", "98", "isopen", "1", "quantitative", "1", "projecttime", "45",
				"scrollimageurl", ";;;", "levels", levels));
		LocalDate today = LocalDate.now();
		offers.add(row("sfid", "1", "shopid", "1", "money", "100", "fmoney", "20", "state", "1",
				"startweekStr", today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth(),
				"endweekStr", today.plusDays(30).getYear() + "-" + today.plusDays(30).getMonthValue() + "-" + today.plusDays(30).getDayOfMonth(),
				"starttime", "9:00", "endtime", "22:00"));
		String day = today.format(DateTimeFormatter.ISO_LOCAL_DATE) + " ";
		orders.add(order("1", "1", "1", day + "19:00", "1"));
		orders.get(0).put("ordercode", "20240001");
		orders.add(order("2", "2", "2", day + "18:00", "4"));
		orders.get(1).put("orderresponse", "0");
		orders.add(order("3", "1", "1", day + "15:00", "5"));
		orders.get(2).putAll(row("tid", "1", "orderresponse", "2", "attitudescore", "5", "comment", "手法很好，下次还来"));
		orders.add(order("4", "3", "2", day + "14:00", "5"));
		orders.get(3).putAll(row("tid", "2", "orderresponse", "2", "attitudescore", "2", "comment", "等得有点久"));
		orders.add(order("5", "4", "1", day + "11:00", "6"));
		orders.add(order("6", "2", "2", day + "10:00", "7"));
		// Every seeded image path serves the same PNG bytes, whatever picture its name suggests.
		for (String name : new String[] { "shop.png", "tech.png", "member.png", "project.png" }) {
			uploads.put(name, PNG);
		}
		// The seeded release has version code 1. publishRelease replaces it, and the download path
		// then serves only the file named by the newest release and answers 404 for any other
		// name.
		publishRelease("1.0", 1, "seller.apk", false, "seller 1.0".getBytes(StandardCharsets.UTF_8));
	}

	private Map<String, Object> order(String orderid, String uid, String pid, String orderdate, String status) {
		Map<String, Object> m = find(members, "uid", uid);
		Map<String, Object> p = find(projects, "pid", pid);
		return row("orderid", orderid, "shopid", shop.get("shopid"), "uid", uid, "username", m.get("name"),
				"pid", pid, "projectname", p.get("pdname"), "orderimgurl", p.get("pdimgurl"),
				"orderdate", orderdate, "ordertime", orderdate.substring(0, 11) + "08:30",
				"ordercode", "2024" + orderid + "0" + orderid, "orderservertime", p.get("projecttime"),
				"ytotalprice", p.get("mimoney"), "orderusercontacts", m.get("name"), "ordertel", m.get("tel"),
				"orderstatus", status);
	}

	public static ShopServer start(int port) {
		ShopServer s = new ShopServer();
		try {
			// Binds to the loopback address only, so traffic reaches it through the proxy setting
			// on the same machine. Port 0 lets the system choose a free port, which port() then
			// reports.
			s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		s.server.createContext("/", s::handle);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized String lastCode(String tel) {
		return codes.get(tel);
	}

	public synchronized void publishRelease(String apkVersion, int apkCode, String apkName, boolean force, byte[] bytes) {
		release = row("apkVersion", apkVersion, "apkCode", apkCode, "apkName", apkName,
				"downloadUrl", "http://www.server.example/Massage/download/" + apkName, "forceUpdate", force ? "1" : "0");
		releaseBytes = bytes;
	}

	public synchronized Map<String, Object> order(String orderid) {
		return find(orders, "orderid", orderid);
	}

	public synchronized Map<String, Object> project(String pid) {
		return find(projects, "pid", pid);
	}

	public synchronized Map<String, Object> shop() {
		return shop;
	}

	public synchronized List<Map<String, Object>> offers() {
		return offers;
	}

	public synchronized List<Map<String, Object>> feedbacks() {
		return feedbacks;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/upload/")) {
				send(ex, uploads.get(path.substring(8)), URLConnection.guessContentTypeFromName(path));
			} else if (path.startsWith("/Massage/download/")) {
				send(ex, path.substring(18).equals(release.get("apkName")) ? releaseBytes : null,
						"application/vnd.android.package-archive");
			} else if (path.equals("/about/disclaimer.html")) {
				send(ex, ("<html><head><meta charset=\"utf-8\"><title>免责声明</title></head><body><h3>免责声明</h3>"
						+ "<p>本应用提供的信息仅供参考，商家对其发布的项目与服务内容负责。</p></body></html>")
						.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
			} else if (path.equals("/Massage/uploadSingle.execute")) {
				upload(ex, body);
			} else if (path.startsWith("/Massage/")) {
				Object reply = action(path.substring(8), form(new String(body, StandardCharsets.UTF_8)));
				if (reply == null) {
					send(ex, null, null);
				} else {
					send(ex, gson.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
				}
			} else {
				send(ex, null, null);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	/** The answer for a POST path after /Massage, or null for an unknown path. */
	private Object action(String path, Map<String, String> f) {
		switch (path) {
		case "/UpAction/shopapp_shopLogin":
			// Only the single seeded shop account can log in; any other tel or password is
			// refused.
			if (!shop.get("tel").equals(f.get("tel")) || !shop.get("password").equals(f.get("password"))) {
				return refuse("账号或密码错误");
			}
			return ok(content(row("shoptel", shop.get("tel"), "shopid", shop.get("shopid"), "shopaddress", shop.get("address"),
					"shopname", shop.get("shopname"), "accountid", shop.get("accountid"), "shopimgurl", shop.get("shopimgurl"))));
		case "/UpAction/shopapp_userCodeByShop": {
			String tel = f.get("tel");
			if (!shop.get("tel").equals(tel)) {
				return refuse("该手机号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(tel, code);
			// No text message is sent: the code is printed and stored, and lastCode hands it to a
			// caller instead of the phone.
			System.out.println("SMS " + tel + " " + code);
			return ok("");
		}
		case "/UpAction/shopapp_verificationCode":
			if (codes.get(f.get("tel")) == null || !codes.get(f.get("tel")).equals(f.get("verificationCode"))) {
				return refuse("验证码错误");
			}
			verified.add(f.get("tel"));
			return ok("");
		case "/UpAction/shopapp_updatePassword":
			if (!verified.remove(f.get("tel"))) {
				return refuse("请先验证手机号");
			}
			shop.put("password", f.get("newpassword"));
			return ok("");
		case "/UpAction/shopapp_getOrdersByShop": {
			String type = f.get("ordertype");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> o : shopOrders()) {
				String st = (String) o.get("orderstatus");
				boolean in = "0".equals(type) ? st.equals("1") : "1".equals(type) ? st.equals("4") || st.equals("5")
						: "2".equals(type) && (st.equals("6") || st.equals("7"));
				if (in && shop.get("accountid").equals(f.get("accountid"))) {
					rows.add(pick(o, "username", "projectname", "orderdate", "shopname", "orderid", "ytotalprice", "orderstatus", "orderimgurl"));
				}
			}
			return ok(page(rows, f.get("inPageSize"), f.get("readSize")));
		}
		case "/UpAction/shopapp_getOrderDetailByShop": {
			Map<String, Object> o = find(orders, "orderid", f.get("orderid"));
			if (o == null) {
				return refuse("订单不存在");
			}
			Map<String, Object> d = pick(o, "ordertime", "ordercode", "projectname", "orderservertime", "orderdate",
					"ytotalprice", "orderusercontacts", "ordertel", "orderstatus");
			d.putAll(row("shopimgurl", shop.get("shopimgurl"), "shopname", shop.get("shopname"), "starttime", shop.get("starttime"),
					"shopaddress", String.valueOf(shop.get("address")).replace(",", ""), "projectimgurl", o.get("orderimgurl")));
			if (o.get("orderstatus").equals("4")) {
				d.putAll(pick(o, "orderresponse", "tid"));
			}
			if (o.get("orderstatus").equals("5")) {
				d.putAll(pick(o, "attitudescore", "comment"));
			}
			return ok(content(d));
		}
		case "/UpAction/shopapp_validateOrderCodeShop":
			for (Map<String, Object> o : orders) {
				if (o.get("orderstatus").equals("1") && o.get("shopid").equals(shop.get("shopid")) && o.get("ordercode").equals(f.get("ordercodeshop"))) {
					o.put("orderstatus", "4");
					o.put("orderresponse", "0");
					return ok("");
				}
			}
			return refuse("订单码无效");
		case "/UpAction/shopapp_getTechniciansByOrderid": {
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> t : technicians) {
				boolean busy = false;
				for (Map<String, Object> o : orders) {
					busy |= t.get("tid").equals(o.get("tid")) && !o.get("orderid").equals(f.get("orderid"))
							&& o.get("orderstatus").equals("4") && "1".equals(o.get("orderresponse"));
				}
				if (!busy) {
					rows.add(pick(t, "spname", "sex", "tid", "headimgurl"));
				}
			}
			return ok(content(rows));
		}
		case "/UpAction/shopapp_appointTechnicianByOrderid": {
			Map<String, Object> o = find(orders, "orderid", f.get("orderid"));
			if (o == null || find(technicians, "tid", f.get("tid")) == null) {
				return refuse("订单或技师不存在");
			}
			o.put("tid", f.get("tid"));
			return ok("");
		}
		case "/UpAction/shopapp_doTechnicianOperByOrderid": {
			Map<String, Object> o = find(orders, "orderid", f.get("orderid"));
			if (o != null && "0".equals(o.get("orderresponse")) && o.get("tid") != null) {
				o.put("orderresponse", "1");
			} else if (o != null && "1".equals(o.get("orderresponse"))) {
				o.put("orderresponse", "2");
			} else {
				return refuse("请先选择技师");
			}
			return ok("");
		}
		case "/UpAction/shop_getBusinessType":
			return ok(shop.get("business"));
		case "/UpAction/shop_setBusiness":
			shop.put("business", "true".equals(f.get("business")) ? "1" : "0");
			return ok("");
		case "/UpAction/spApp_findShopInfo": {
			String[] a = String.valueOf(shop.get("address")).split(",", 4);
			Map<String, Object> d = pick(shop, "activitystr", "longitude", "latitude", "shopname", "tel", "shopdesc", "qq", "acreagedesc", "techniciannumsdesc");
			d.putAll(row("provinces", a[0], "city", a[1], "region", a[2], "address", a[3]));
			return ok(content(d));
		}
		case "/UpAction/spApp_updateShopInfo":
			store(shop, f, "shopname", "tel", "qq", "techniciannumsdesc", "acreagedesc", "activitystr", "shopdesc");
			return ok("");
		case "/UpAction/spApp_updateShopAddress":
			shop.put("address", f.get("provinces") + "," + f.get("city") + "," + f.get("region") + "," + f.get("address"));
			store(shop, f, "longitude", "latitude");
			return ok("");
		case "/UpAction/spApp_findFavoInfo": {
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> o : offers) {
				if (o.get("shopid").equals(f.get("shopid"))) {
					rows.add(pick(o, "sfid", "money", "fmoney", "startweekStr", "endweekStr", "starttime", "endtime"));
				}
			}
			return ok(content(rows));
		}
		case "/UpAction/spApp_addFavoInfo": {
			Map<String, Object> o = row("sfid", next());
			store(o, f, "shopid", "money", "fmoney", "startweekStr", "endweekStr", "starttime", "endtime", "state");
			offers.add(o);
			return ok("");
		}
		case "/UpAction/spApp_updateFavoInfo": {
			Map<String, Object> o = find(offers, "sfid", f.get("sfid"));
			if (o == null) {
				return refuse("优惠活动不存在");
			}
			store(o, f, "money", "fmoney", "startweekStr", "endweekStr", "starttime", "endtime", "state");
			return ok("");
		}
		case "/UpAction/spApp_delFavoInfo":
			offers.remove(find(offers, "sfid", f.get("sfid")));
			return ok("");
		case "/UpAction/businessman_queryAllProject": {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> p : projects) {
				if (p.get("shopid").equals(f.get("shopid"))) {
					rows.add(pick(p, "pid", "pdname", "pdimgurl", "pddesc", "mimoney", "isopen", "quantitative", "projecttime"));
				}
			}
			return ok(page(rows, f.get("inPage"), f.get("readSize")));
		}
		case "/UpAction/businessman_deleteProject": {
			Map<String, Object> p = find(projects, "pid", f.get("pid"));
			if (p == null) {
				return refuse("项目不存在");
			}
			p.put("isopen", "0".equals(p.get("isopen")) ? "1" : "0");
			return ok("");
		}
		case "/UpAction/businessman_queryProject": {
			Map<String, Object> p = find(projects, "pid", f.get("pid"));
			return p == null ? refuse("项目不存在") : ok(content(p));
		}
		case "/UpAction/businessman_addProject": {
			List<Object> levels = new ArrayList<>();
			levels.add(row("plid", next(), "pdlevel", "高级", "pimoney", f.get("mimoney")));
			Map<String, Object> p = row("pid", next(), "isopen", "1", "levels", levels);
			store(p, f, "shopid", "pdname", "projecttime", "quantitative", "mimoney", "pddesc", "pdimgurl", "scrollimageurl");
			projects.add(p);
			return ok("");
		}
		case "/UpAction/businessman_updateProject":
		case "/UpAction/businessman_updateImage": {
			Map<String, Object> p = find(projects, "pid", f.get("pid"));
			if (p == null) {
				return refuse("项目不存在");
			}
			store(p, f, "pdname", "projecttime", "quantitative", "mimoney", "pddesc", "pdimgurl", "scrollimageurl");
			return ok("");
		}
		case "/UpAction/businessman_deleteLevel":
			for (Map<String, Object> p : projects) {
				for (Object l : (List<?>) p.get("levels")) {
					if (((Map<?, ?>) l).get("plid").equals(f.get("plid"))) {
						if ("高级".equals(((Map<?, ?>) l).get("pdlevel"))) {
							return refuse("最初等级不能删除");
						}
						((List<?>) p.get("levels")).remove(l);
						return ok("");
					}
				}
			}
			return refuse("等级不存在");
		case "/UpAction/businessman_deleteScrollImage": {
			Map<String, Object> p = find(projects, "pid", f.get("pid"));
			if (p == null) {
				return refuse("项目不存在");
			}
			String[] s = (String.valueOf(p.get("scrollimageurl")) + ";;;").split(";", -1);
			s[Integer.parseInt(f.get("serial")) - 1] = "";
			p.put("scrollimageurl", s[0] + ";" + s[1] + ";" + s[2] + ";");
			return ok("");
		}
		case "/UpAction/businessman_memberList": {
			String q = f.get("matching") == null ? "" : f.get("matching");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> m : members) {
				if (((String) m.get("name")).contains(q) || ((String) m.get("tel")).contains(q)) {
					rows.add(pick(m, "uid", "name", "sex", "balance", "headimgurl"));
				}
			}
			return ok(page(rows, f.get("inPage"), f.get("readSize")));
		}
		case "/UpAction/businessman_memberDetailed": {
			Map<String, Object> m = find(members, "uid", f.get("uid"));
			if (m == null) {
				return refuse("会员不存在");
			}
			BigDecimal money = BigDecimal.ZERO;
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> o : shopOrders()) {
				if (o.get("uid").equals(m.get("uid"))) {
					rows.add(row("name", o.get("projectname"), "price", o.get("ytotalprice"), "date", o.get("orderdate"), "imgurl", o.get("orderimgurl")));
					if (o.get("orderstatus").equals("4") || o.get("orderstatus").equals("5")) {
						money = money.add(new BigDecimal((String) o.get("ytotalprice")));
					}
				}
			}
			Map<String, Object> d = pick(m, "name", "headimgurl", "sex", "balance", "tel");
			Map<String, Object> paged = page(rows, f.get("inPage"), f.get("readSize"));
			d.putAll(row("money", money.toPlainString(), "orders", String.valueOf(rows.size()), "memberOrder", paged.get("content")));
			return ok(row("dataSize", rows.size(), "content", d));
		}
		case "/UpAction/businessman_statistics": {
			BigDecimal money = BigDecimal.ZERO;
			int orderer = 0, rated = 0, bad = 0, good = 0;
			Set<Object> users = new HashSet<>();
			for (Map<String, Object> o : shopOrders()) {
				if (!((String) o.get("orderdate")).startsWith(String.valueOf(f.get("month")))) {
					continue;
				}
				if (o.get("orderstatus").equals("4") || o.get("orderstatus").equals("5")) {
					money = money.add(new BigDecimal((String) o.get("ytotalprice")));
					orderer++;
					users.add(o.get("uid"));
				}
				if (o.get("attitudescore") != null) {
					double score = Double.parseDouble((String) o.get("attitudescore"));
					rated++;
					bad += score <= 2 ? 1 : 0;
					good += score >= 4 ? 1 : 0;
				}
			}
			Map<String, Object> d = row("money", money.toPlainString(), "orderer", String.valueOf(orderer),
					"user", String.valueOf(users.size()), "bad", String.valueOf(bad));
			if (rated > 0) {
				d.put("praiseRate", Math.round(good * 100.0 / rated) + "%");
			}
			return ok(content(d));
		}
		case "/JsonAction/JsonUserJsonAction!editUserInformation.action":
			if (!shop.get("accountid").equals(f.get("userInformation.uid"))) {
				return refuse("用户不存在");
			}
			shop.put("nickname", f.get("userInformation.ulnickname"));
			shop.put("sex", f.get("userInformation.ulSex"));
			return ok("");
		case "/UpAction/shopapp_addFeedback":
			// Feedback is only added to the list that feedbacks() returns; nothing else happens to
			// it.
			feedbacks.add(row("username", f.get("username"), "content", f.get("content")));
			return ok("");
		case "/UpAction/userinfo_getUnifiedLastVersion":
			return ok(content(release));
		default:
			return null;
		}
	}

	/** Stores the one file of a multipart/form-data body and answers with its path. */
	private void upload(HttpExchange ex, byte[] body) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		// Decoding as ISO-8859-1 maps each byte to one char, so the offsets found in the text are
		// also valid offsets into body for the copy below. Only the first part that has a filename
		// is stored, under a new numbered name that keeps the file's extension.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int part = text.indexOf("filename=\"");
		String filename = text.substring(part + 10, text.indexOf('"', part + 10));
		int start = text.indexOf("\r\n\r\n", part) + 4;
		int end = text.indexOf("\r\n" + boundary, start);
		String name = next() + (filename.contains(".") ? filename.substring(filename.lastIndexOf('.')) : "");
		byte[] bytes = new byte[end - start];
		System.arraycopy(body, start, bytes, 0, bytes.length);
		uploads.put(name, bytes);
		send(ex, gson.toJson(ok(content("/upload/" + name))).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	private List<Map<String, Object>> shopOrders() {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> o : orders) {
			if (o.get("shopid").equals(shop.get("shopid"))) {
				rows.add(row("shopname", shop.get("shopname")));
				rows.get(rows.size() - 1).putAll(o);
			}
		}
		rows.sort(Comparator.comparing((Map<String, Object> o) -> (String) o.get("orderdate")).reversed());
		return rows;
	}

	private static void send(HttpExchange ex, byte[] bytes, String type) throws IOException {
		if (bytes == null) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> form(String body) {
		Map<String, String> f = new HashMap<>();
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				String[] kv = pair.split("=", 2);
				f.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return f;
	}

	/** One page of rows (1-based page number, readSize rows) with the total count. */
	private static Map<String, Object> page(List<Map<String, Object>> rows, String pageNo, String readSize) {
		int size = readSize == null ? Math.max(rows.size(), 1) : Integer.parseInt(readSize);
		int from = Math.min(rows.size(), (pageNo == null ? 0 : Integer.parseInt(pageNo) - 1) * size);
		return row("dataSize", rows.size(), "content", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
	}

	private static Map<String, Object> ok(Object data) {
		return row("manageResults", true, "data", data);
	}

	private static Map<String, Object> refuse(String reason) {
		return row("manageResults", false, "errorMessage", reason);
	}

	private static Map<String, Object> content(Object content) {
		return row("content", content);
	}

	private String next() {
		return String.valueOf(++seq);
	}

	private static void store(Map<String, Object> m, Map<String, String> f, String... keys) {
		for (String k : keys) {
			if (f.containsKey(k)) {
				m.put(k, f.get(k));
			}
		}
	}

	private static Map<String, Object> pick(Map<String, Object> m, String... keys) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (String k : keys) {
			if (m.get(k) != null) {
				r.put(k, m.get(k));
			}
		}
		return r;
	}

	private static Map<String, Object> find(List<Map<String, Object>> rows, String key, Object value) {
		for (Map<String, Object> r : rows) {
			if (r.get(key).equals(value)) {
				return r;
			}
		}
		return null;
	}

	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}
}
