/*
 * Stand-in for the service's API (not the real service): a small HTTP server on 127.0.0.1 that
 * answers every path the app sends (PatientUrls, ConfigURL's file address, uploads, the pages of the
 * loading page) with real in-memory state. Requests are POSTed form fields or multipart/form-data;
 * replies are {"ret":"1","msgno":"","msg":"","data":...} or {"ret":"0","msgno":"HD_E0xx","msg":...}.
 * Doctors, hospitals, departments, Q&A, activities, member types and areas come from
 * stubs/api/seed.json (system property stub.seed). SMS texts (security codes, the initial password)
 * are printed to stdout instead of being sent. Chat accounts of members, doctors, the service jids
 * and "system" are created on the XMPP server by in-band registration (Chat below). Payments are
 * never completed here: the WeChat stand-in answers unpaid.
 * Settings (system properties): stub.version (1.0.0), stub.forceUpdate (0), stub.seed, xmpp.host,
 * xmpp.port, xmpp.domain.
 * Admin paths for tests and README runs: stub/doctorAccount (doctorId or jid -> jid, of_password),
 * stub/sendSystemMessage (to = patient id or jid, body, optional from; sent over XMPP).
 */
package stubs.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jivesoftware.smack.packet.Message;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Keeps every account, token, security code, order, upload and sign-up only in fields of this
 * object, so all of it is lost when the process ends and each new instance starts again from the
 * seed file alone. Every API call other than file, APK and page requests runs inside one lock on
 * the instance, which serialises the whole service. Unlike a real backend, it has no database, no
 * SMS gateway and no payment provider behind it.
 */
public class ApiServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final SecureRandom RANDOM = new SecureRandom();

	/** 种子数据：每条记录都是字符串键值 */
	static class Seed {
		Map<String, String> service;
		List<Map<String, String>> hospitals, departments, doctors, qa, activities, memberTypes, areas;
	}

	static class Member {
		String id, jid, name, idCard, sex, phone, password, loginId = "", identityState = "0";
		String provinceId = "", cityId = "", areaId = "", street = "", address = "";
		List<String> idCardPics = new ArrayList<String>();
		Set<String> doctors = new LinkedHashSet<String>();
		List<Tag> tags = new ArrayList<Tag>();
		String duesId = "";
		long duesUntil;
	}

	static class Tag {
		String id, text, date;
		List<String> pics = new ArrayList<String>();
	}

	static class Order {
		String tradeNo, memberId, duesId, price, method, result = "", payDate;
		boolean paid;
	}

	static class ApiError extends RuntimeException {
		final String no;

		ApiError(String no, String msg) {
			super(msg);
			this.no = no;
		}
	}

	/** 一次请求：表单字段（可重复）和上传的文件 */
	static class Req {
		final Map<String, List<String>> fields = new HashMap<String, List<String>>();
		final Map<String, String[]> files = new LinkedHashMap<String, String[]>(); // part name -> {file name, stored name}
		String base, msg = "";

		String get(String k) {
			List<String> l = fields.get(k);
			return l == null || l.isEmpty() ? null : l.get(0);
		}

		String need(String k, String label) {
			String v = get(k);
			if (blank(v)) {
				throw new ApiError("HD_E001", label + "不能为空");
			}
			return v.trim();
		}

		void add(String k, String v) {
			fields.computeIfAbsent(k, x -> new ArrayList<String>()).add(v);
		}
	}

	final HttpServer http;
	final Seed seed;
	final Chat chat = new Chat();
	final long tokenMillis = 7 * 24 * 60 * 60000L;
	final String seedTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	final Map<String, Member> members = new LinkedHashMap<String, Member>();
	final Map<String, Object[]> tokens = new HashMap<String, Object[]>(); // token -> {member id, expiry}
	final Map<String, String[]> codes = new HashMap<String, String[]>(); // phone -> {code, expiry}
	final Map<String, String> sms = new ConcurrentHashMap<String, String>(); // phone -> last SMS text
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	final Map<String, Map<String, String>> signUps = new HashMap<String, Map<String, String>>(); // vdId -> member id -> cause
	int memberSeq = 2000, tagSeq = 0, orderSeq = 0;

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
	}

	public static ApiServer start(int port) throws IOException {
		return new ApiServer(port);
	}

	ApiServer(int port) throws IOException {
		try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(System.getProperty("stub.seed", "stubs/api/seed.json"))), StandardCharsets.UTF_8)) {
			seed = GSON.fromJson(r, Seed.class);
		}
		// 种子数据的图片：纯色PNG
		List<String> pics = new ArrayList<String>(Arrays.asList("doctor_type_1.png", "doctor_type_2.png", "dues_level_1.png",
				"dues_level_2.png", "dues_level_3.png", "service.png", "service_doctor.png", "sys_msg.png", "welcome.png"));
		for (Map<String, String> d : seed.doctors) {
			pics.add("doctor_" + d.get("id") + ".png");
		}
		for (String p : pics) {
			// Seeded pictures are plain 64x64 squares, not real photos or badges. Their colour
			// comes from the hash of the file name, and OR-ing with 0x808080 keeps each channel
			// between 0x80 and 0xFF. The result is a pale colour that stays the same for a given
			// name across restarts.
			files.put(p, png(0x808080 | (p.hashCode() & 0x7f7f7f)));
		}
		// 聊天账号：医生、客服和系统
		List<String> jids = new ArrayList<String>(Arrays.asList("system", "cs1000001", "cs1000002", "cs1000003"));
		for (Map<String, String> d : seed.doctors) {
			jids.add("d" + d.get("id"));
		}
		for (String jid : jids) {
			if (!chat.register(jid)) {
				break;
			}
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
		log("API stand-in on http://127.0.0.1:" + port + "/");
	}

	/** 最后一条发往该手机号的短信（测试用） */
	public String lastSms(String phone) {
		return sms.get(phone);
	}

	static void log(String s) {
		System.out.println("[api] " + s);
	}

	// region HTTP

	void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			Req r = parse(ex);
			String host = ex.getRequestHeaders().getFirst("Host");
			r.base = "http://" + (host == null ? "127.0.0.1:" + http.getAddress().getPort() : host) + "/";
			if (path.equals("commonResource/getFile")) {
				String name = r.get("fileName");
				// 地址里套着文件地址时取里面的文件名
				while (name != null && name.contains("fileName=")) {
					name = URLDecoder.decode(name.replaceFirst("^.*[?&]fileName=", "").replaceFirst("&.*$", ""), "UTF-8");
				}
				byte[] data = name == null ? null : files.get(name);
				String type = name != null && name.endsWith(".png") ? "image/png" : "image/jpeg";
				send(ex, data == null ? 404 : 200, type, data == null ? new byte[0] : data);
			} else if (path.equals("download/AnhePatient.apk")) {
				send(ex, 200, "application/vnd.android.package-archive", apk());
			} else if (path.startsWith("appWeb/")) {
				send(ex, 200, "text/html;charset=UTF-8", page(path.substring(7), r).getBytes(StandardCharsets.UTF_8));
			} else {
				Map<String, Object> reply = new LinkedHashMap<String, Object>();
				synchronized (this) {
					try {
						Object data = api(path, r);
						reply.put("ret", "1");
						reply.put("msgno", "");
						reply.put("msg", r.msg);
						reply.put("data", data);
					} catch (ApiError e) {
						reply.put("ret", "0");
						reply.put("msgno", e.no);
						reply.put("msg", e.getMessage());
					}
				}
				log(path + " -> " + reply.get("ret") + " " + reply.get("msgno"));
				send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** 查询串、application/x-www-form-urlencoded 和 multipart/form-data */
	Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		byte[] body = ex.getRequestBody().readAllBytes();
		parseForm(ex.getRequestURI().getRawQuery(), r);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (type != null && type.startsWith("multipart/form-data") && b.find()) {
			byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
				int start = pos + delim.length + 2;
				int next = indexOf(body, delim, start);
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (next < 0 || headEnd < 0) {
					break;
				}
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
				String name = attr(head, "name"), fileName = attr(head, "filename");
				if (fileName == null) {
					r.add(name, new String(data, StandardCharsets.UTF_8));
				} else {
					r.files.put(name, new String[] {fileName, store(fileName, data)});
				}
				pos = next;
			}
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), r);
		}
		return r;
	}

	static void parseForm(String s, Req r) throws IOException {
		if (blank(s)) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				r.add(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
	}

	static String attr(String head, String name) {
		Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** 保存上传的文件，返回新文件名（缩略图和原图同名） */
	String store(String fileName, byte[] data) {
		Matcher m = Pattern.compile("\\.[A-Za-z0-9]{1,5}$").matcher(fileName);
		String name = UUID.randomUUID().toString().replace("-", "").substring(0, 16) + (m.find() ? m.group().toLowerCase() : ".jpg");
		files.put(name, data);
		return name;
	}

	// endregion

	// region API

	Object api(String path, Req r) throws Exception {
		switch (path) {
			case "commonResource/loadingPage":
				return loadingPage(r);
			case "userCenter/sendSecurityCode":
				return sendSecurityCode(r);
			case "userCenter/doctorSelect":
				return doctorSelect(r);
			case "userCenter/register":
				return register(r);
			case "userCenter/login":
				return login(r);
			case "userCenter/resetPwd":
				return resetPwd(r);
			case "stub/doctorAccount":
				return doctorAccount(r);
			case "stub/sendSystemMessage":
				return sendSystemMessage(r);
			default:
		}
		Member m = member(r);
		switch (path) {
			case "apiCommonUtils/checkToken":
				return loginData(m, r.get("token"), r.base);
			case "userCenter/logout":
				tokens.remove(r.get("token"));
				return map();
			case "userCenter/changePwd":
				return changePwd(m, r);
			case "userCenter/changePhoneNo":
				return changePhoneNo(m, r);
			case "userCenter/setLoginId":
				return setLoginId(m, r);
			case "userCenter/getUserInfo":
				return map("phone", m.phone, "user_login_id", m.loginId, "login_id_changeflg", blank(m.loginId) ? "0" : "1",
						"identity_state", m.identityState, "address", m.address, "province_id", m.provinceId, "city_id", m.cityId,
						"area_id", m.areaId, "street", m.street);
			case "userCenter/getIdCardNo":
				return map("identity_card", m.idCard);
			case "userCenter/compIdCardInfo":
				return compIdCardInfo(m, r);
			case "userCenter/editAddress":
				return editAddress(m, r);
			case "userCenter/checkHealthInfo":
				return map("health_info_base", healthBase(m), "health_info_detail", healthDetail(m));
			case "commonResource/synAddressData":
				return synAddressData(r);
			case "commonResource/uploadFile":
				return sendFile(r);
			case "consultManage/hefuDoctorList":
			case "consultManage/doctorList":
				return doctorList(r);
			case "consultManage/doctorDetail":
				return doctorDetail(m, r);
			case "consultManage/addDoctor":
				return addDoctor(m, r);
			case "consultManage/deleteDoctor":
				if (!m.doctors.remove(doctor(r.get("doctorId")).get("id"))) {
					throw new ApiError("HD_E013", "您未添加该医生");
				}
				return map();
			case "consultManage/myDoctors":
				return doctorListData(doctorsOf(m.doctors), r.base);
			case "consultManage/consultDetail":
			case "consultManage/consultDetailSearch":
				return consultDetail(m, r);
			case "consultManage/initConsult":
				return initConsult(m, r);
			case "consultManage/patientDetail":
				return map("patient_id", m.id, "jid", m.jid, "head_pic", "", "name", m.name, "address", m.address,
						"health_info_base", healthBase(m), "health_info_detail", healthDetail(m), "dues_level_pic",
						fileUrl(r.base, "dues_level_" + levelType(m) + ".png"));
			case "freeClinic/activityList":
				return activityList(m);
			case "freeClinic/activityInfo":
				return activityInfo(m, r);
			case "freeClinic/signUp":
				return signUp(m, r);
			case "freeClinic/vdDoctorList":
				List<Map<String, String>> duty = new ArrayList<Map<String, String>>();
				for (Map<String, String> d : seed.doctors) {
					if ("1".equals(d.get("duty"))) {
						duty.add(d);
					}
				}
				return doctorListData(duty, r.base);
			case "tagManage/addTag":
				return addTag(m, r);
			case "tagManage/getTagList":
				List<Map<String, Object>> tags = new ArrayList<Map<String, Object>>();
				for (Tag t : page(m.tags, r)) {
					tags.add(tagData(t, r.base));
				}
				return map("tag_list", tags);
			case "tagManage/tagDetail":
				return tagData(tag(m, r), r.base);
			case "tagManage/delTag":
				m.tags.remove(tag(m, r));
				return map();
			case "membershipDues/memberPayList":
				return memberPayList(m, r);
			case "membershipDues/payingDues":
				return payingDues(m, r);
			case "membershipDues/getUnionPrepayInfo":
				return prepayInfo(m, r);
			case "membershipDues/payComplete":
				return payComplete(m, r);
			case "membershipDues/paymentRecords":
				List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
				for (Order o : orders.values()) {
					if (o.paid && o.memberId.equals(m.id)) {
						records.add(map("dues_level", find(seed.memberTypes, o.duesId).get("level"), "dues_price", o.price,
								"payment_date", o.payDate));
					}
				}
				return map("dues_records", records);
			default:
				throw new ApiError("HD_E099", "接口不存在：" + path);
		}
	}

	Member member(Req r) {
		Object[] t = r.get("token") == null ? null : tokens.get(r.get("token"));
		if (t == null || (Long) t[1] < System.currentTimeMillis()) {
			tokens.remove(r.get("token"));
			throw new ApiError("HD_E042", "登录已失效，请重新登录");
		}
		t[1] = System.currentTimeMillis() + tokenMillis;
		return members.get((String) t[0]);
	}

	Object loadingPage(Req r) {
		Map<String, String> s = seed.service;
		List<Object> welcome = new ArrayList<Object>();
		welcome.add(map("welcome_pic", fileUrl(r.base, "welcome.png")));
		return map("welcome_pic_list", welcome, "welcome_pic", fileUrl(r.base, "welcome.png"), "legal_notice_page",
				r.base + "appWeb/legalNotice", "about_page", r.base + "appWeb/about", "version",
				System.getProperty("stub.version", "1.0.0"), "path", r.base + "download/AnhePatient.apk", "force_update_flg",
				System.getProperty("stub.forceUpdate", "0"), "update_info", s.get("updateInfo"), "service_tel", s.get("tel"),
				"service_name", s.get("name"), "service_doctor_name", s.get("doctorName"), "service_head_pic",
				fileUrl(r.base, "service.png"), "service_doctor_head_pic", fileUrl(r.base, "service_doctor.png"),
				"sys_msg_head_pic", fileUrl(r.base, "sys_msg.png"));
	}

	/** codeType 1：重置密码（手机号须已注册），2：更换手机号，3：注册（须未注册） */
	Object sendSecurityCode(Req r) {
		String phone = r.need("phone", "手机号");
		if (!phone.matches("1\\d{10}")) {
			throw new ApiError("HD_E002", "手机号格式不正确");
		}
		if ("1".equals(r.get("codeType"))) {
			byPhone(phone);
		} else if (findByPhone(phone) != null) {
			throw new ApiError("HD_E004", "该手机号已注册");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		codes.put(phone, new String[] {code, String.valueOf(System.currentTimeMillis() + 10 * 60000L)});
		sendSms(phone, "您的验证码是" + code + "，10分钟内有效。");
		return map();
	}

	/**
	 * Nothing is delivered to the phone. The text goes to stdout, and the map keeps only the
	 * latest message per number, so a test that calls lastSms must read a code before anything
	 * else is sent to that phone. Any later text, such as the initial password after registration,
	 * replaces it.
	 */
	void sendSms(String phone, String text) {
		sms.put(phone, text);
		System.out.println("[SMS] " + phone + ": " + text);
	}

	void checkCode(String phone, Req r) {
		String code = r.need("securityCode", "验证码");
		String[] c = codes.get(phone);
		if (c == null || !c[0].equals(code) || Long.parseLong(c[1]) < System.currentTimeMillis()) {
			throw new ApiError("HD_E003", "验证码错误或已过期");
		}
		codes.remove(phone);
	}

	/** 按医生姓名查医生，以及他们所在的医院、科室 */
	Object doctorSelect(Req r) {
		List<Map<String, String>> found = matchDoctors(r);
		Set<String> hospitals = new LinkedHashSet<String>(), departments = new LinkedHashSet<String>();
		List<Object> ids = new ArrayList<Object>(), hs = new ArrayList<Object>(), ds = new ArrayList<Object>();
		for (Map<String, String> d : found) {
			ids.add(map("doctor_id", d.get("id")));
			if (hospitals.add(d.get("hospital"))) {
				hs.add(map("hospital_id", d.get("hospital"), "hospital_name", find(seed.hospitals, d.get("hospital")).get("name")));
			}
			if (departments.add(d.get("department"))) {
				ds.add(map("department_id", d.get("department"), "department_name",
						find(seed.departments, d.get("department")).get("name")));
			}
		}
		return map("hospital_list", hs, "department_list", ds, "doctor_id", ids);
	}

	List<Map<String, String>> matchDoctors(Req r) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> d : seed.doctors) {
			if (d.get("name").equals(str(r.get("doctorName")).trim()) && (blank(r.get("hospitalId")) || d.get("hospital").equals(r.get("hospitalId")))
					&& (blank(r.get("departmentId")) || d.get("department").equals(r.get("departmentId")))) {
				found.add(d);
			}
		}
		return found;
	}

	Object register(Req r) {
		String name = r.need("name", "姓名"), idCard = r.need("identityCardNo", "身份证号"), phone = r.need("phone", "手机号");
		checkIdCard(idCard, null);
		if (findByPhone(phone) != null) {
			throw new ApiError("HD_E004", "该手机号已注册");
		}
		// 选中的医生：注册页送来同名医生的ID（逗号分隔），按选中的医院、科室筛选
		Map<String, String> doctor = null;
		for (String id : r.need("doctorId", "医生").split(",")) {
			Map<String, String> d = find(seed.doctors, id);
			if (d != null && (blank(r.get("hostpitalId")) || d.get("hospital").equals(r.get("hostpitalId")))
					&& (blank(r.get("departmentId")) || d.get("department").equals(r.get("departmentId")))) {
				doctor = d;
				break;
			}
		}
		if (doctor == null) {
			throw new ApiError("HD_E012", "医生不存在，请确认医生姓名、医院和科室");
		}
		checkCode(phone, r);
		Member m = new Member();
		m.id = String.valueOf(++memberSeq);
		m.jid = "p" + m.id;
		m.name = name;
		m.idCard = idCard.toUpperCase();
		m.sex = "1".equals(r.get("sex")) ? "1" : "2";
		m.phone = phone;
		m.password = String.format("%06d", RANDOM.nextInt(1000000));
		m.doctors.add(doctor.get("id"));
		members.put(m.id, m);
		chat.register(m.jid);
		sendSms(phone, "注册成功，您的初始密码是" + m.password + "，请登录后修改。");
		r.msg = "注册成功，初始密码已通过短信发送";
		return map();
	}

	void checkIdCard(String idCard, Member self) {
		if (!idCard.matches("\\d{15}|\\d{17}[\\dXx]")) {
			throw new ApiError("HD_E015", "身份证号格式不正确");
		}
		for (Member o : members.values()) {
			if (o != self && o.idCard.equalsIgnoreCase(idCard)) {
				throw new ApiError("HD_E005", "该身份证号已注册");
			}
		}
	}

	Member findByPhone(String phone) {
		for (Member o : members.values()) {
			if (o.phone.equals(phone)) {
				return o;
			}
		}
		return null;
	}

	Member byPhone(String phone) {
		Member m = findByPhone(phone);
		if (m == null) {
			throw new ApiError("HD_E006", "该手机号未注册");
		}
		return m;
	}

	/** 手机号、身份证号或登录ID加密码；已登录的会员再次登录时，原来的聊天会话收到在别处登录的消息 */
	Object login(Req r) {
		String id = r.need("loginId", "手机号/身份证/ID"), password = r.need("password", "密码");
		for (Member m : members.values()) {
			if ((m.phone.equals(id) || m.idCard.equalsIgnoreCase(id) || m.loginId.equals(id)) && m.password.equals(password)) {
				if (tokens.values().stream().anyMatch(t -> m.id.equals(t[0]))) {
					try {
						chat.send("system", m.jid, "{\"messageType\":\"relogin\"}", Message.Type.headline);
					} catch (Exception e) {
						log("WARNING: relogin message to " + m.jid + " not sent: " + e);
					}
				}
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(token, new Object[] {m.id, System.currentTimeMillis() + tokenMillis});
				return loginData(m, token, r.base);
			}
		}
		throw new ApiError("HD_E007", "账号或密码错误");
	}

	Map<String, Object> loginData(Member m, String token, String base) {
		String notice = "1".equals(m.identityState) || "2".equals(m.identityState) ? ""
				: "您还没有上传身份证照片，请到“个人信息-身份证”中完善身份信息。";
		return map("user_id", m.id, "jid", m.jid, "of_password", chat.password(m.jid), "access_token", token, "name", m.name,
				"head_pic", "", "phone", m.phone, "user_login_id", m.loginId, "patient_id", m.id, "dues_id", paidDues(m),
				"id_card_notice", notice, "level_type", levelType(m), "dues_level_pic",
				fileUrl(base, "dues_level_" + levelType(m) + ".png"));
	}

	Object resetPwd(Req r) {
		Member m = byPhone(r.need("phone", "手机号"));
		String pwd = r.need("pwd", "新密码");
		if (!pwd.equals(r.get("confirmPwd"))) {
			throw new ApiError("HD_E008", "两次输入的密码不一致");
		}
		checkCode(m.phone, r);
		m.password = pwd;
		r.msg = "密码重置成功";
		return map();
	}

	Object changePwd(Member m, Req r) {
		if (!m.password.equals(r.need("currentPwd", "当前密码"))) {
			throw new ApiError("HD_E009", "当前密码错误");
		}
		String pwd = r.need("newPwd", "新密码");
		if (!pwd.equals(r.get("confirmPwd"))) {
			throw new ApiError("HD_E008", "两次输入的密码不一致");
		}
		m.password = pwd;
		r.msg = "密码修改成功";
		return map();
	}

	Object changePhoneNo(Member m, Req r) {
		String phone = r.need("phone", "手机号");
		if (findByPhone(phone) != null) {
			throw new ApiError("HD_E004", "该手机号已注册");
		}
		checkCode(phone, r);
		m.phone = phone;
		return map("phone", phone);
	}

	Object setLoginId(Member m, Req r) {
		String id = r.need("loginUserId", "登录ID");
		if (!blank(m.loginId)) {
			throw new ApiError("HD_E010", "登录ID只能设置一次");
		}
		for (Member o : members.values()) {
			if (id.equals(o.loginId) || id.equals(o.phone) || id.equalsIgnoreCase(o.idCard)) {
				throw new ApiError("HD_E011", "该登录ID已被使用");
			}
		}
		m.loginId = id;
		return map("user_login_id", id, "login_id_changeflg", "1");
	}

	/** 身份证号、姓名和正反面照片，提交后状态为待审核 */
	Object compIdCardInfo(Member m, Req r) {
		String name = r.need("name", "真实姓名"), idCard = r.need("identityCard", "身份证号");
		if ("1".equals(m.identityState) || "2".equals(m.identityState)) {
			throw new ApiError("HD_E016", "身份证信息已提交，不能修改");
		}
		checkIdCard(idCard, m);
		List<String> pics = new ArrayList<String>();
		List<String> names = r.fields.get("identityCardPic[]");
		for (String part : names == null ? r.files.keySet() : names) {
			if (r.files.containsKey(part)) {
				pics.add(r.files.get(part)[1]);
			}
		}
		if (pics.size() < 2) {
			throw new ApiError("HD_E017", "请上传身份证正反面照片");
		}
		m.name = name;
		m.idCard = idCard.toUpperCase();
		m.idCardPics = pics;
		m.identityState = "1";
		return map();
	}

	Object editAddress(Member m, Req r) {
		StringBuilder sb = new StringBuilder();
		for (String k : new String[] {"provinceId", "cityId", "areaId"}) {
			if (!blank(r.get(k))) {
				Map<String, String> a = find(seed.areas, r.get(k));
				if (a == null) {
					throw new ApiError("HD_E018", "地区不存在");
				}
				sb.append(a.get("name"));
			}
		}
		m.provinceId = str(r.get("provinceId"));
		m.cityId = str(r.get("cityId"));
		m.areaId = str(r.get("areaId"));
		m.street = str(r.get("street"));
		m.address = sb + m.street;
		return map("address", m.address);
	}

	/** beforeUpdTime之后更新的地区（本服务启动时载入种子数据） */
	Object synAddressData(Req r) {
		List<Object> list = new ArrayList<Object>();
		String before = r.get("beforeUpdTime");
		if (blank(before) || before.compareTo(seedTime) < 0) {
			for (Map<String, String> a : seed.areas) {
				list.add(map("city_id", a.get("id"), "p_id", a.get("pid"), "cityname", a.get("name"), "level", a.get("level")));
			}
		}
		return map("city_data", list, "latest_upd_time", seedTime);
	}

	/** 聊天图片等文件上传（SendFileRequestDto）：fieldName指定的文件（未指定时第一个） */
	Object sendFile(Req r) {
		String[] f = r.get("fieldName") != null ? r.files.get(r.get("fieldName"))
				: r.files.isEmpty() ? null : r.files.values().iterator().next();
		if (f == null) {
			throw new ApiError("HD_E019", "请选择文件");
		}
		return map("fileName", f[1]);
	}

	String healthBase(Member m) {
		String birth = m.idCard.length() == 18 ? m.idCard.substring(6, 10) : "19" + m.idCard.substring(6, 8);
		int age = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date())) - Integer.parseInt(birth);
		return "性别：" + ("1".equals(m.sex) ? "男" : "女") + "　年龄：" + age + "岁";
	}

	/** 健康详细：会员标签里的病情描述 */
	String healthDetail(Member m) {
		StringBuilder sb = new StringBuilder();
		for (Tag t : m.tags) {
			if (!blank(t.text)) {
				sb.append(sb.length() > 0 ? "\n" : "").append(t.date).append(" ").append(t.text);
			}
		}
		return sb.toString();
	}

	Object doctorList(Req r) {
		String text = r.get("searchText"), type = r.get("doctorType");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> d : seed.doctors) {
			String all = d.get("name") + find(seed.hospitals, d.get("hospital")).get("name")
					+ find(seed.departments, d.get("department")).get("name") + d.get("specialty");
			if ((blank(type) || type.equals(d.get("type"))) && (blank(text) || all.contains(text.trim()))) {
				list.add(d);
			}
		}
		return doctorListData(page(list, r), r.base);
	}

	Map<String, Object> doctorListData(List<Map<String, String>> list, String base) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, String> d : list) {
			out.add(doctorData(d, base));
		}
		return map("doctor_list", out);
	}

	Map<String, Object> doctorData(Map<String, String> d, String base) {
		return map("doctor_id", d.get("id"), "jid", "d" + d.get("id"), "name", d.get("name"), "head_pic",
				fileUrl(base, "doctor_" + d.get("id") + ".png"), "doctor_type", d.get("type"), "doctor_type_pic",
				fileUrl(base, "doctor_type_" + d.get("type") + ".png"), "doctor_title", d.get("title"), "hospital_name",
				find(seed.hospitals, d.get("hospital")).get("name"), "department_name",
				find(seed.departments, d.get("department")).get("name"), "specialty", d.get("specialty"));
	}

	List<Map<String, String>> doctorsOf(Set<String> ids) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String id : ids) {
			list.add(find(seed.doctors, id));
		}
		return list;
	}

	Map<String, String> doctor(String id) {
		Map<String, String> d = find(seed.doctors, id);
		if (d == null) {
			throw new ApiError("HD_E012", "医生不存在");
		}
		return d;
	}

	int surplus(Map<String, String> d) {
		int n = Integer.parseInt(d.get("places"));
		for (Member o : members.values()) {
			n -= o.doctors.contains(d.get("id")) ? 1 : 0;
		}
		return Math.max(n, 0);
	}

	/** btn_disp：3 已添加（或值班医生），1 可添加（显示剩余名额），2 名额已满 */
	Object doctorDetail(Member m, Req r) {
		Map<String, String> d = doctor(r.get("doctorId"));
		Map<String, Object> data = doctorData(d, r.base);
		String btn = m.doctors.contains(d.get("id")) || ("VD".equals(r.get("dpFlg")) && "1".equals(d.get("duty"))) ? "3"
				: surplus(d) > 0 ? "1" : "2";
		data.putAll(map("recent_plan", d.get("plan"), "academic_assignment", d.get("academic"), "surplus_num",
				String.valueOf(surplus(d)), "btn_disp", btn));
		return data;
	}

	Object addDoctor(Member m, Req r) {
		Map<String, String> d = doctor(r.get("doctorId"));
		if (m.doctors.contains(d.get("id"))) {
			throw new ApiError("HD_E013", "您已添加该医生");
		}
		if (surplus(d) <= 0) {
			throw new ApiError("HD_E014", "该医生名额已满");
		}
		m.doctors.add(d.get("id"));
		return map();
	}

	/** 已添加的医生和值班医生可以文字咨询（"0"），其他医生不可以（"1"）；客服等非医生可以 */
	String textEnabled(Member m, String doctorId) {
		Map<String, String> d = find(seed.doctors, doctorId);
		return d == null || m.doctors.contains(d.get("id")) || "1".equals(d.get("duty")) ? "0" : "1";
	}

	Object consultDetail(Member m, Req r) {
		Map<String, String> d = doctor(r.get("doctorId"));
		String text = r.get("searchText");
		List<Map<String, Object>> qa = new ArrayList<Map<String, Object>>();
		for (Map<String, String> q : seed.qa) {
			if (q.get("doctor").equals(d.get("id"))
					&& (blank(text) || (q.get("question") + q.get("answer") + q.get("explain")).contains(text.trim()))) {
				qa.add(map("patient_id", q.get("patient"), "sex", q.get("sex"), "age", q.get("age"), "occupation",
						q.get("occupation"), "patient_explain", q.get("explain"), "question_content", q.get("question"),
						"answer_content", q.get("answer"), "update_dt", q.get("date")));
			}
		}
		Map<String, Object> data = doctorData(d, r.base);
		data.put("qa_list", page(qa, r));
		data.put("is_text_enabled", textEnabled(m, d.get("id")));
		return data;
	}

	Object initConsult(Member m, Req r) {
		String enabled = textEnabled(m, r.get("doctorId"));
		r.msg = "0".equals(enabled) ? "" : "请先添加该医生，再进行咨询";
		return map("is_text_enabled", enabled);
	}

	Map<String, String> activity(Req r) {
		Map<String, String> a = find(seed.activities, r.get("vdId"));
		if (a == null) {
			throw new ApiError("HD_E020", "活动不存在");
		}
		return a;
	}

	Map<String, String> signed(Map<String, String> a) {
		return signUps.computeIfAbsent(a.get("id"), k -> new LinkedHashMap<String, String>());
	}

	int remaining(Map<String, String> a) {
		return Math.max(Integer.parseInt(a.get("places")) - signed(a).size(), 0);
	}

	Object activityList(Member m) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> a : seed.activities) {
			list.add(map("vd_id", a.get("id"), "title", a.get("title"), "content", a.get("content"), "start_date",
					a.get("start"), "end_date", a.get("end"), "apply_start", a.get("applyStart"), "will_num", a.get("places"),
					"remaining_num", String.valueOf(remaining(a)), "sign_up_flg", signed(a).containsKey(m.id) ? "1" : "0"));
		}
		return map("activity_list", list);
	}

	/** vd_disp_type：1 可报名，2 名额已满，3 已报名 */
	Object activityInfo(Member m, Req r) {
		Map<String, String> a = activity(r);
		String type = signed(a).containsKey(m.id) ? "3" : remaining(a) > 0 ? "1" : "2";
		return map("vd_id", a.get("id"), "title", a.get("title"), "content", a.get("content"), "apply_start",
				a.get("applyStart"), "vd_disp_type", type, "vd_cause", str(signed(a).get(m.id)), "vd_detail_html",
				r.base + "appWeb/activity?vdId=" + a.get("id"));
	}

	Object signUp(Member m, Req r) {
		Map<String, String> a = activity(r);
		String cause = r.need("vdCause", "报名理由");
		if (signed(a).containsKey(m.id)) {
			throw new ApiError("HD_E021", "您已报名该活动");
		}
		if (remaining(a) <= 0) {
			throw new ApiError("HD_E022", "该活动名额已满");
		}
		signed(a).put(m.id, cause);
		r.msg = "报名成功";
		return map();
	}

	/** 病情描述和图片（fieldName[]列出各图片的上传名） */
	Object addTag(Member m, Req r) {
		Tag t = new Tag();
		t.text = str(r.get("conditionState")).trim();
		List<String> names = r.fields.get("fieldName[]");
		for (String part : names == null ? r.files.keySet() : names) {
			if (r.files.containsKey(part)) {
				t.pics.add(r.files.get(part)[1]);
			}
		}
		if (t.text.isEmpty() && t.pics.isEmpty()) {
			throw new ApiError("HD_E023", "请输入病情描述或添加图片");
		}
		t.id = String.valueOf(++tagSeq);
		t.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		m.tags.add(0, t);
		return map();
	}

	Tag tag(Member m, Req r) {
		for (Tag t : m.tags) {
			if (t.id.equals(r.get("reportId"))) {
				return t;
			}
		}
		throw new ApiError("HD_E024", "标签不存在");
	}

	Map<String, Object> tagData(Tag t, String base) {
		List<String> pics = new ArrayList<String>();
		for (String p : t.pics) {
			pics.add(fileUrl(base, p) + "&type=s");
		}
		return map("report_id", t.id, "condition_state", t.text, "insert_dt", t.date, "pic_list", pics);
	}

	String paidDues(Member m) {
		return m.duesUntil > System.currentTimeMillis() ? m.duesId : "";
	}

	String levelType(Member m) {
		String dues = paidDues(m);
		return dues.isEmpty() ? "1" : find(seed.memberTypes, dues).get("levelType");
	}

	Object memberPayList(Member m, Req r) {
		List<Object> types = new ArrayList<Object>();
		for (Map<String, String> t : seed.memberTypes) {
			long days = t.get("id").equals(paidDues(m)) ? (m.duesUntil - System.currentTimeMillis()) / 86400000L : -1;
			types.add(map("dues_id", t.get("id"), "dues_level", t.get("level"), "remaining_days", String.valueOf(days)));
		}
		return map("dues_explain_page", r.base + "appWeb/duesExplain", "member_type_list", types);
	}

	/** 建立未支付的订单 */
	Object payingDues(Member m, Req r) {
		Map<String, String> t = find(seed.memberTypes, r.need("duesId", "会员类型"));
		if (t == null) {
			throw new ApiError("HD_E025", "会员类型不存在");
		}
		String price = r.need("price", "金额");
		if (!price.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(price) < Double.parseDouble(t.get("minPrice"))) {
			throw new ApiError("HD_E026", t.get("level") + "的会员费不能低于" + t.get("minPrice") + "元");
		}
		Order o = new Order();
		o.tradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq);
		o.memberId = m.id;
		o.duesId = t.get("id");
		o.price = price;
		o.method = str(r.get("paymentMethod"));
		orders.put(o.tradeNo, o);
		return map("trade_no", o.tradeNo);
	}

	/** dues_id：订单号，或会员类型（取该类型最近的未支付订单） */
	Order order(Member m, String key) {
		Order found = null;
		for (Order o : orders.values()) {
			if (o.memberId.equals(m.id) && (o.tradeNo.equals(key) || (o.duesId.equals(key) && !o.paid))) {
				found = o;
			}
		}
		if (found == null) {
			throw new ApiError("HD_E027", "订单不存在");
		}
		return found;
	}

	/** 预支付数据（交给WeChat stand-in，它回答未支付） */
	Object prepayInfo(Member m, Req r) throws Exception {
		Order o = order(m, r.need("dues_id", "订单"));
		String nonce = UUID.randomUUID().toString().replace("-", ""), time = String.valueOf(System.currentTimeMillis() / 1000);
		String prepayId = "wx" + o.tradeNo;
		// The app id and partner id are the fixed value "stub". The sign is an uppercase MD5 of
		// the parameter string alone, unlike a WeChat Pay signature, which also appends the
		// merchant key before hashing. For that reason no real payment client can accept it.
		// needPay is 1 whenever the order is unpaid, which in this server is every order.
		byte[] sign = MessageDigest.getInstance("MD5").digest(("appid=stub&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=stub&prepayid="
				+ prepayId + "&timestamp=" + time).getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : sign) {
			hex.append(String.format("%02X", b));
		}
		return map("appId", "stub", "partnerId", "stub", "prepayId", prepayId, "nonceStr", nonce, "timeStamp", time,
				"packageStr", "Sign=WXPay", "sign", hex.toString(), "orderId", o.tradeNo, "needPay", o.paid ? 0 : 1);
	}

	/** 记下客户端报告的结果；订单只有真的支付了才算支付（这里从不支付） */
	Object payComplete(Member m, Req r) {
		// Order.paid is only ever read in this server and never set, so every order stays unpaid.
		// A client-reported result of "0" or "success" therefore always fails with HD_E028. Any
		// other result is stored and answered with the unpaid message. As a consequence,
		// paymentRecords always returns an empty list, and paidDues and levelType never leave
		// their unpaid values.
		Order o = order(m, r.need("tradeNo", "订单号"));
		o.result = str(r.get("buyResult"));
		if (("0".equals(o.result) || "success".equalsIgnoreCase(o.result)) && !o.paid) {
			throw new ApiError("HD_E028", "订单未支付");
		}
		r.msg = o.paid ? "支付成功" : "支付未完成，会员费未缴纳";
		return map("dues_id", o.duesId);
	}

	Object doctorAccount(Req r) {
		String jid = !blank(r.get("doctorId")) ? "d" + doctor(r.get("doctorId")).get("id") : r.need("jid", "jid");
		if (!jid.matches("d\\d+|cs\\d+|system") || (jid.startsWith("d") && find(seed.doctors, jid.substring(1)) == null)) {
			throw new ApiError("HD_E029", "账号不存在");
		}
		return map("jid", jid, "of_password", chat.password(jid));
	}

	Object sendSystemMessage(Req r) throws Exception {
		String to = r.need("to", "to"), from = blank(r.get("from")) ? "system" : r.get("from");
		try {
			chat.send(from, members.containsKey(to) ? "p" + to : to, r.need("body", "body"), Message.Type.chat);
		} catch (ApiError e) {
			throw e;
		} catch (Exception e) {
			throw new ApiError("HD_E030", "消息发送失败：" + e);
		}
		return map();
	}

	// endregion

	// region pages

	String page(String name, Req r) {
		String title, body;
		StringBuilder sb = new StringBuilder();
		if (name.equals("legalNotice")) {
			title = "法律声明";
			body = esc(seed.service.get("legal"));
		} else if (name.equals("about")) {
			title = "关于我们";
			body = esc(seed.service.get("about")) + "<p>客服电话：" + esc(seed.service.get("tel")) + "</p>";
		} else if (name.equals("duesExplain")) {
			title = "会员费说明";
			for (Map<String, String> t : seed.memberTypes) {
				sb.append("<li>").append(esc(t.get("level"))).append("：").append(t.get("minPrice")).append("元起，有效期")
						.append(t.get("days")).append("天</li>");
			}
			body = "<ul>" + sb + "</ul>";
		} else if (name.equals("healthShare") && find(seed.doctors, r.get("doctorId")) != null) {
			Map<String, String> d = find(seed.doctors, r.get("doctorId"));
			title = d.get("name") + "的健康分享";
			for (Map<String, String> q : seed.qa) {
				if (q.get("doctor").equals(d.get("id"))) {
					sb.append("<h4>").append(esc(q.get("question"))).append("</h4><p>").append(esc(q.get("answer"))).append("</p>");
				}
			}
			body = "<p>" + esc(d.get("title") + "，擅长" + d.get("specialty")) + "</p>" + sb;
		} else if (name.equals("activity") && find(seed.activities, r.get("vdId")) != null) {
			Map<String, String> a = find(seed.activities, r.get("vdId"));
			title = a.get("title");
			synchronized (this) {
				body = "<p>" + esc(a.get("content")) + "</p><p>时间：" + a.get("start") + " 至 " + a.get("end") + "</p><p>名额："
						+ a.get("places") + "，剩余：" + remaining(a) + "</p>";
			}
		} else {
			title = "页面不存在";
			body = "";
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}

	static String esc(String s) {
		return str(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
	}

	/** 下载用的APK：运行时生成的小文件 */
	byte[] apk() throws IOException {
		// Builds a zip that holds only README.txt. It has no manifest, code or signature, so
		// unlike a real APK it cannot be installed. It is enough for a download or update check to
		// receive a non-empty file whose text carries the stub.version value.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write(("Dummy APK of the API stand-in, version " + System.getProperty("stub.version", "1.0.0")).getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	/** 64x64纯色PNG */
	static byte[] png(int rgb) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64 * 64; i++) {
			image.setRGB(i % 64, i / 64, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// endregion

	// region helpers

	static String fileUrl(String base, String name) {
		try {
			return base + "commonResource/getFile?fileName=" + URLEncoder.encode(name, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static <T> List<T> page(List<T> list, Req r) {
		int start = num(r.get("startNo"), 0), n = num(r.get("loadNum"), 10);
		return start >= list.size() ? new ArrayList<T>() : new ArrayList<T>(list.subList(start, Math.min(list.size(), start + n)));
	}

	static int num(String s, int def) {
		return s != null && s.matches("\\d{1,6}") ? Integer.parseInt(s) : def;
	}

	static Map<String, String> find(List<Map<String, String>> list, String id) {
		for (Map<String, String> e : list) {
			if (e.get("id").equals(id)) {
				return e;
			}
		}
		return null;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return m;
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String str(String s) {
		return s == null ? "" : s;
	}

	// endregion
}
