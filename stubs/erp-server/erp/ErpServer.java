// Replacement for the app's ERP server (a stand-in written from the app's own calls, not the real server):
// serves every /cwld/... path of the app's AppConstants on 127.0.0.1 from the in-memory data of Store.
package erp;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.module.SimpleModule;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ErpServer {
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "erp-server");
		t.setDaemon(true);
		return t;
	});
	private final ObjectMapper om = new ObjectMapper();
	private final Store store;

	private ErpServer(int port) throws IOException {
		SimpleModule dates = new SimpleModule("erp-dates", new Version(1, 0, 0, null));
		dates.addSerializer(Date.class, new JsonSerializer<Date>() { // the app's DateDeserialize reads {"time": epoch ms}
			@Override
			public void serialize(Date d, JsonGenerator g, SerializerProvider p) throws IOException {
				g.writeStartObject();
				g.writeNumberField("time", d.getTime());
				g.writeEndObject();
			}
		});
		om.registerModule(dates);
		store = new Store(om);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts a server with a fresh copy of the seed data on 127.0.0.1; port 0 takes a free port. */
	public static ErpServer start(int port) {
		try {
			return new ErpServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws InterruptedException {
		ErpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("ERP server replacement listening on http://127.0.0.1:" + server.port() + "/cwld/ (set the app's server address to 127.0.0.1:"
				+ server.port() + ")");
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), params);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), params, files);
			else form(new String(body, UTF_8), params);
			Object result = null;
			byte[] out = null;
			synchronized (store) { // one request at a time reads or changes the data
				if (path.startsWith("/cwld/") && path.endsWith(".action"))
					result = store.call(path.substring(6, path.length() - 7), params, files, ex.getRequestHeaders().getFirst("Host"));
				if (result != null && !(result instanceof Object[])) out = om.writeValueAsBytes(result);
			}
			if (result == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			} else if (result instanceof Object[]) { // a stored file
				Object[] file = (Object[]) result;
				out = (byte[]) file[1];
				String mime = URLConnection.guessContentTypeFromName(String.valueOf(file[0]));
				ex.getResponseHeaders().set("Content-Type", mime == null ? "application/octet-stream" : mime);
			} else {
				ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			}
			ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (Exception e) { // a request the replacement cannot read: the app sees an HTTP failure
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (IOException | IllegalStateException ignored) {
				// headers already sent
			}
		} finally {
			ex.close();
		}
	}

	private static void form(String text, Map<String, String> params) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
	}

	/** Reads a multipart/form-data body (the app's file upload): text fields into params, file parts into files. */
	private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
		Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
		for (String part : new String(body, ISO_8859_1).split("--" + Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) continue;
			String head = part.substring(0, split), data = part.substring(split + 4);
			if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
			Matcher m = name.matcher(head);
			if (!m.find()) continue;
			if (head.contains("filename=")) files.put(m.group(1), data.getBytes(ISO_8859_1));
			else params.put(m.group(1), new String(data.getBytes(ISO_8859_1), UTF_8));
		}
	}
}
