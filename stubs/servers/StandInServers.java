/*
 * Stand-in for the servers the app calls, which can't be had here: the user-details server
 * (api.vendor.example/userdetails/rest.json), the feedback server
 * (api.feedback-service.example/applocker/userfeedback/rest.json) and the lock service
 * (www.lockservice.example: v1/sendResetPassword, v1/sendStartMethod, v1/sendThirdEyeNotification,
 * v1/upload, v1/themes, v1/checkPromoCode, hideappicon.png), and the theme pictures that the
 * catalogue links to (whatever files are put in "files", at their path). One HTTP server on
 * 127.0.0.1 serves all their paths, keeps what it is sent and answers from it. start() points the
 * app at it through the system property "applockzilla.server". The promo-code check always refuses.
 * Beside it, GreenMail's SMTP server on 127.0.0.1 stands in for the mail server that utils.Mail
 * sends through, pointed at by "applockzilla.smtp"; it takes the login of the app's mail account and
 * keeps every mail it receives.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.json.JSONArray;
import org.json.JSONObject;

import quaridor.applockzilla.utils.Constants;

public class StandInServers {
	public static final String PROPERTY = "applockzilla.server";
	public static final String SMTP_PROPERTY = "applockzilla.smtp";

	/** User details by device id, as last posted or put. */
	public final Map<String, Map<String, String>> userDetails = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
	/** Every feedback posted. */
	public final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Every mail the lock service was asked to send: "to", "kind" and the fields it was sent. */
	public final List<Map<String, String>> mails = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Every upload, with its fields. */
	public final List<Map<String, String>> uploads = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** The theme catalogue that v1/themes serves; whoever runs the server fills it. */
	public final List<Map<String, String>> themes = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Files served at their path, such as the theme pictures the catalogue links to. */
	public final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());

	/** The SMTP stand-in; getReceivedMessages() holds every mail it has taken. */
	public final GreenMail smtp;

	private final HttpServer server;

	private StandInServers(HttpServer server, GreenMail smtp) {
		this.server = server;
		this.smtp = smtp;
	}

	/** Starts the servers on free ports of 127.0.0.1 and points the app at them. */
	public static StandInServers start() throws IOException {
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		// the account that AppSettingsActivity.SendEmail logs in with
		smtp.setUser(Constants.MAIL_SENDIND_ID, Constants.MAIL_SENDIND_ID, Constants.MAIL_SENDING_PASSWORD);
		smtp.start();
		System.setProperty(SMTP_PROPERTY, "127.0.0.1:" + smtp.getSmtp().getPort());
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final StandInServers s = new StandInServers(http, smtp);
		http.createContext("/", exchange -> {
			try {
				s.handle(exchange);
			} finally {
				exchange.close();
			}
		});
		http.start();
		System.setProperty(PROPERTY, s.baseUrl());
		return s;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		System.clearProperty(PROPERTY);
		System.clearProperty(SMTP_PROPERTY);
		server.stop(0);
		smtp.stop();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
		params.putAll(parse(new String(readAll(ex.getRequestBody()), "UTF-8")));

		if (path.equals("/hideappicon.png")) {
			send(ex, 200, "image/png", png());
			return;
		}
		if (files.containsKey(path)) {
			send(ex, 200, "application/octet-stream", files.get(path));
			return;
		}
		JSONObject answer = new JSONObject();
		try {
			if (path.equals("/userdetails/rest.json")) {
				String deviceId = params.get("deviceId");
				boolean known = deviceId != null && userDetails.containsKey(deviceId);
				if (method.equals("GET")) {
					answer.put("code", known ? 1 : 0);
				} else if (deviceId == null || deviceId.isEmpty() || (method.equals("PUT") && !known)) {
					answer.put("code", 0).put("message", deviceId == null ? "deviceId missing" : "no such user");
				} else {
					userDetails.put(deviceId, params);
					answer.put("code", 1);
				}
			} else if (path.equals("/applocker/userfeedback/rest.json") && method.equals("POST")) {
				feedback.add(params);
				answer.put("code", 1);
			} else if (path.equals("/v1/sendResetPassword") || path.equals("/v1/sendStartMethod")
					|| path.equals("/v1/sendThirdEyeNotification")) {
				String to = params.get("email");
				if (to == null || !to.contains("@")) {
					answer.put("code", 0).put("message", "email missing");
				} else {
					Map<String, String> mail = new LinkedHashMap<String, String>(params);
					mail.put("to", to);
					mail.put("kind", path.substring("/v1/".length()));
					mails.add(mail);
					answer.put("code", 1);
				}
			} else if (path.equals("/v1/upload") && method.equals("POST") && !params.isEmpty()) {
				uploads.add(params);
				answer.put("code", 1).put("id", uploads.size());
			} else if (path.equals("/v1/themes")) {
				JSONArray data = new JSONArray();
				synchronized (themes) {
					for (Map<String, String> theme : themes) {
						data.put(new JSONObject(theme));
					}
				}
				answer.put("code", 1).put("data", data);
			} else if (path.equals("/v1/checkPromoCode")) {
				answer.put("code", 0).put("message", "invalid promo code");
			} else {
				send(ex, 404, "application/json", "{\"code\":0,\"message\":\"not found\"}".getBytes("UTF-8"));
				return;
			}
		} catch (Exception e) {
			send(ex, 500, "application/json", ("{\"code\":0,\"message\":\"" + e + "\"}").getBytes("UTF-8"));
			return;
		}
		send(ex, 200, "application/json", answer.toString().getBytes("UTF-8"));
	}

	private static Map<String, String> parse(String form) throws UnsupportedEncodingException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (form == null || form.isEmpty()) {
			return map;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The icon the start-method mail shows: a plain green 1x1 PNG. */
	private static byte[] png() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0 });
		java.util.zip.Deflater deflater = new java.util.zip.Deflater();
		deflater.setInput(new byte[] { 0, 0x2E, 0x7D, 0x32 });
		deflater.finish();
		byte[] data = new byte[64];
		chunk(out, "IDAT", java.util.Arrays.copyOf(data, deflater.deflate(data)));
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		java.nio.ByteBuffer head = java.nio.ByteBuffer.allocate(8).putInt(data.length).put(type.getBytes("US-ASCII"));
		out.write(head.array());
		out.write(data);
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(head.array(), 4, 4);
		crc.update(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
