/*
 * Stand-in for the ad-tracking service behind https://api.tracking-service.example/app/: an HTTPS
 * server on 127.0.0.1:443 (the hosts file stubs/hosts and the build's self-signed certificate point
 * the SDK's host name here). It decrypts each request's "xa" parameter, keeps the parameters and
 * answers as the service does: track with a deviceId and browserStatus "active" the first time a
 * uuid is seen, "inactive" after; event with an errorCode alone.
 */
package tracking;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

public final class TrackingServer {

	/** The AES key that the SDK and the service share. */
	private static final byte[] KEY = "asat_sdk_aes_key".getBytes(StandardCharsets.UTF_8);
	private static TrackingServer sInstance;

	/** Parameters of each request, by path ("/app/track", "/app/event"), in arrival order. */
	private final Map<String, List<Map<String, String>>> requests = new LinkedHashMap<>();
	/** The errorCode that the next answers carry; empty for success. */
	public volatile String errorCode = "";
	private final Set<String> seenUuids = new HashSet<>();

	/** Starts the server once per process; later calls give the running one. */
	public static synchronized TrackingServer start() throws Exception {
		if (sInstance == null) {
			TrackingServer server = new TrackingServer();
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
			https.createContext("/app/", server::handle);
			https.start();
			sInstance = server;
		}
		return sInstance;
	}

	/** Forgets every request, uuid and errorCode. */
	public synchronized void reset() {
		requests.clear();
		seenUuids.clear();
		errorCode = "";
	}

	public synchronized List<Map<String, String>> requests(String path) {
		return new ArrayList<>(requests.getOrDefault(path, new ArrayList<>()));
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body;
		try {
			Map<String, String> params = decrypt(exchange.getRequestURI().getRawQuery());
			body = answer(exchange.getRequestURI().getPath(), params);
		} catch (Exception e) {
			body = "{\"errorCode\":\"bad_request\"}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized String answer(String path, Map<String, String> params) {
		requests.computeIfAbsent(path, p -> new ArrayList<>()).add(params);
		if (!path.equals("/app/track")) {
			return "{\"errorCode\":\"" + errorCode + "\"}";
		}
		String uuid = params.get("uuid");
		String status = seenUuids.add(uuid) ? "active" : "inactive";
		return "{\"errorCode\":\"" + errorCode + "\",\"deviceId\":\"device-" + uuid
				+ "\",\"browserStatus\":\"" + status + "\"}";
	}

	/** The parameters held in "xa" of a query string. */
	public static Map<String, String> decrypt(String rawQuery) throws Exception {
		String xa = null;
		for (String pair : rawQuery.split("&")) {
			if (pair.startsWith("xa=")) {
				xa = URLDecoder.decode(pair.substring(3), "UTF-8");
			}
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(new byte[16]));
		String query = new String(cipher.doFinal(Base64.getUrlDecoder().decode(xa)), StandardCharsets.UTF_8);
		Map<String, String> params = new LinkedHashMap<>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}
}
