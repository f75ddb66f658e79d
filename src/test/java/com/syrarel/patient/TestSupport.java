package com.syrarel.patient;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrarel.library.ConfigURL;
import com.syrarel.library.utils.GsonUtils;
import com.syrarel.patient.responsedto.LoginResponseDto;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.api.ApiServer;

/**
 * Test fixtures: the API stand-in, started once in this JVM on the port of the api_base_url setting
 * (every test class uses Robolectric's default configuration, so they share one sandbox and this
 * static), and members made through its API.
 */
public class TestSupport {

	private static ApiServer api;

	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000));

	public static synchronized ApiServer api() {
		if (api == null) {
			try {
				api = ApiServer.start(Uri.parse(ConfigURL.getBaseUrl()).getPort());
			} catch (Exception e) {
				throw new AssertionError("API stand-in could not start (is another one running?)", e);
			}
		}
		return api;
	}

	/** POSTs form fields to the stand-in and returns the whole reply. */
	public static JsonObject post(String path, String... keyValues) {
		api();
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < keyValues.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
						.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(ConfigURL.getBaseUrl() + path).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = conn.getInputStream()) {
				return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The last number of at least six digits in the last SMS to the phone. */
	public static String smsCode(String phone) {
		Matcher m = Pattern.compile("\\d{6}").matcher(api().lastSms(phone));
		String code = null;
		while (m.find()) {
			code = m.group();
		}
		return code;
	}

	/** A new unique phone number and ID card number. */
	public static String[] newPhoneAndIdCard() {
		int n = SEQ.incrementAndGet();
		return new String[] {String.format("139%08d", n), String.format("11010119900101%04d", n % 10000)};
	}

	/** Registers a new member (doctor 1001's patient) and returns {phone, password}. */
	public static String[] newMember() {
		String[] ids = newPhoneAndIdCard();
		post("userCenter/sendSecurityCode", "phone", ids[0], "codeType", "3");
		JsonObject reply = post("userCenter/register", "name", "张三", "identityCardNo", ids[1], "sex", "1",
				"doctorId", "1001", "phone", ids[0], "securityCode", smsCode(ids[0]));
		if (!"1".equals(reply.get("ret").getAsString())) {
			throw new AssertionError(reply.toString());
		}
		return new String[] {ids[0], smsCode(ids[0])};
	}

	/** Registers a new member and signs them in as LoginActivity does; returns the login reply. */
	public static LoginResponseDto signIn() {
		return signIn(newMember());
	}

	/** Signs the member ({phone, password}) in as LoginActivity does; returns the login reply. */
	public static LoginResponseDto signIn(String[] member) {
		JsonObject reply = post("userCenter/login", "loginId", member[0], "password", member[1], "deviceType", "3");
		LoginResponseDto dto = GsonUtils.fromJson(reply.get("data").toString(), LoginResponseDto.class);
		PatientConst.userInfo.saveResponseDto(dto);
		PatientConst.userInfo.setLevelType(Integer.valueOf(dto.getLevelType()));
		return dto;
	}
}
