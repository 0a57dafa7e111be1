// Stand-in for the catalog web service and its image host, which cannot be reached from here. It
// serves the four scripts that JsonConnector posts to and the image files that ImageManager
// fetches, on 127.0.0.1, from the plain data in stubs/data (catalog.json and images/). It is no
// copy of the real service: each reply is worked out from that data on every request.
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class CatalogServer {

	/** The device fields that the service sends as field_NAME_value. */
	private static final String[] FIELDS = { "devicetype", "screensize", "androidversion", "ram",
			"rom", "touchscreen", "weight", "displaysize", "brand", "releasedate", "processor",
			"processorspeed", "keyboard", "usbtype", "bluetooth", "gps", "infra",
			"photoresolution", "videoresolution", "autofocus", "flash", "accelerometer",
			"dimension_width", "dimension_height", "dimension_depth", "extmemorycapacity",
			"releasestatus", "headphones", "battery", "videourl" };
	private static final String[] IMAGES = { "image_front", "image_back", "image_small_front" };
	private static final String[] LISTS = { "carriers", "colors", "extmemorytype", "network", "wifi" };

	private final File dataDir;
	private final HttpServer server;

	public CatalogServer(File dataDir, int port) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The base URL of the scripts, as JsonConnector's server setting wants it. */
	public String getServiceUrl() {
		return "http://127.0.0.1:" + getPort() + "/phonelister/";
	}

	/** The base URL of the image host, as ImageManager's image setting wants it. */
	public String getImagesUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/phonelister/")) {
				Map<String, String> params = new HashMap<String, String>();
				parse(ex.getRequestURI().getRawQuery(), params);
				parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
				JSONObject reply = answer(path.substring("/phonelister/".length()), params);
				if (reply == null) {
					send(ex, 404, "text/plain", "no such script".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
				}
			} else {
				File f = new File(dataDir, path.substring(1));
				if (path.contains("..") || !f.isFile()) {
					send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
				}
			}
		} catch (JSONException e) {
			send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void parse(String text, Map<String, String> params) throws IOException {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private JSONObject answer(String script, Map<String, String> params) throws IOException, JSONException {
		JSONObject catalog = new JSONObject(new String(
				Files.readAllBytes(new File(dataDir, "catalog.json").toPath()), StandardCharsets.UTF_8));
		JSONArray devices = catalog.getJSONArray("devices");
		JSONObject votes = catalog.getJSONObject("votes");
		if (script.equals("getUpdatedDeviceCount.php") || script.equals("getUpdatedDevicesAfter.php")) {
			long after = Long.parseLong(params.getOrDefault("updatetime", "0"));
			JSONArray data = new JSONArray();
			for (int i = 0; i < devices.length(); i++) {
				JSONObject d = devices.getJSONObject(i);
				if (d.getLong("changed") > after) data.put(wireDevice(d, votes));
			}
			JSONObject reply = new JSONObject().put("count", data.length());
			return script.startsWith("getUpdatedDeviceCount") ? reply : reply.put("data", data);
		}
		int deviceId = Integer.parseInt(params.getOrDefault("deviceId", "0"));
		if (script.equals("getAllComments.php")) {
			JSONArray all = catalog.getJSONArray("comments");
			JSONArray data = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				if (deviceId == 0 || all.getJSONObject(i).getInt("nid") == deviceId) data.put(all.get(i));
			}
			return new JSONObject().put("count", data.length()).put("data", data);
		}
		if (script.equals("getRating.php")) {
			JSONArray v = votes.optJSONArray(String.valueOf(deviceId));
			return new JSONObject().put("count", v == null ? 0 : v.length()).put("average", average(v));
		}
		return null;
	}

	private static double average(JSONArray v) throws JSONException {
		if (v == null || v.length() == 0) return 0;
		double sum = 0;
		for (int i = 0; i < v.length(); i++) sum += v.getDouble(i);
		return sum / v.length();
	}

	/** One device as the service sends it: every key present, JSON null where the data has none. */
	private JSONObject wireDevice(JSONObject d, JSONObject votes) throws IOException, JSONException {
		JSONObject w = new JSONObject();
		w.put("nid", d.getInt("nid"));
		w.put("title", d.getString("title"));
		w.put("changed", d.getLong("changed"));
		for (String f : FIELDS) {
			w.put("field_" + f + "_value", d.has(f) ? d.get(f) : JSONObject.NULL);
		}
		for (String img : IMAGES) {
			String file = d.optString(img, "");
			w.put(img, file.isEmpty() ? JSONObject.NULL : file);
			w.put(img + "_width", file.isEmpty() ? JSONObject.NULL : pngWidth(new File(dataDir, file)));
		}
		for (String list : LISTS) {
			w.put(list, d.has(list) ? d.getJSONArray(list) : new JSONArray());
		}
		JSONArray v = votes.optJSONArray(String.valueOf(d.getInt("nid")));
		w.put("rating_count", v == null ? 0 : v.length());
		w.put("rating_average", average(v));
		return w;
	}

	/** The width that a PNG file's header gives (bytes 16 to 19, big-endian). */
	private static int pngWidth(File png) throws IOException {
		try (InputStream in = Files.newInputStream(png.toPath())) {
			byte[] head = in.readNBytes(24);
			return ((head[16] & 0xff) << 24) | ((head[17] & 0xff) << 16) | ((head[18] & 0xff) << 8) | (head[19] & 0xff);
		}
	}

	/** Serves stubs/data on 127.0.0.1 at the port given (default 8080) until stopped. */
	public static void main(String[] args) throws IOException {
		CatalogServer s = new CatalogServer(new File("stubs/data"), args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("catalog stand-in at " + s.getServiceUrl() + ", images at " + s.getImagesUrl());
	}
}
