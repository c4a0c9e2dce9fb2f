/*
 * Stand-in for the app's two web services, which can't be had here: the listings service
 * (http://listings.example/ws/Service.asmx) and the streams service (http://streams.example/ws/db.asmx),
 * with the programme images under http://listings.example/images/. stubs/hosts points both names
 * at this machine; this server answers on port 80 from stubs/schedule.txt, stubs/images and the
 * votes that it is sent. Each reply is JSON inside an XML <string>, as the app reads it.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class WebServiceStandIn {

	static final Path STUBS = Paths.get("stubs");
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/uuuu")
			.withResolverStyle(ResolverStyle.STRICT);

	private static HttpServer server;
	/** Each device's vote: 1 for like, -1 for dislike. */
	private static final Map<String, Integer> votes = new ConcurrentHashMap<String, Integer>();

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/ws/Service.asmx/FilterSheduleList", new FormHandler() {
			String answer(Map<String, String> form) throws IOException {
				return filterSheduleList(form.get("selected_date"), form.get("channelids"));
			}
		});
		server.createContext("/ws/db.asmx/UpdateLikeDislike", new FormHandler() {
			String answer(Map<String, String> form) {
				return updateLikeDislike(form.get("sIEMINo"), form.get("likeDisLike"));
			}
		});
		server.createContext("/ws/db.asmx/GetLikeDislikeCount", new FormHandler() {
			String answer(Map<String, String> form) {
				return likeDislikeCount(form.get("sIEMI"));
			}
		});
		server.createContext("/images/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String name = exchange.getRequestURI().getPath().substring("/images/".length());
				Path file = STUBS.resolve("images").resolve(name);
				if (name.contains("/") || !Files.isRegularFile(file)) {
					send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, "image/png", Files.readAllBytes(file));
				}
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The programmes of one channel on one date, from schedule.txt's lines for its weekday. */
	static String filterSheduleList(String selectedDate, String channelIds) throws IOException {
		DayOfWeek day;
		try {
			day = LocalDate.parse(String.valueOf(selectedDate), DATE).getDayOfWeek();
		} catch (DateTimeParseException e) {
			return "{\"success\":0,\"message\":\"Unreadable date: " + quote(selectedDate) + "\"}";
		}
		List<String> channels = Arrays.asList(String.valueOf(channelIds).split(","));
		StringBuilder programmes = new StringBuilder();
		for (String line : Files.readAllLines(STUBS.resolve("schedule.txt"), StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|");
			if (line.startsWith("#") || f.length < 6 || !f[0].equals(day.name()) || !channels.contains(f[1])) {
				continue;
			}
			programmes.append(programmes.length() == 0 ? "" : ",").append("{\"prog_name\":\"").append(quote(f[2]))
					.append("\",\"pimage\":\"").append(quote(f[3])).append("\",\"starttime\":\"").append(quote(f[4]))
					.append("\",\"endtime\":\"").append(quote(f[5])).append("\"}");
		}
		return "{\"success\":1,\"sheduleprograms\":[" + programmes + "]}";
	}

	/** Records one device's vote and answers with the new counts. */
	static String updateLikeDislike(String device, String likeDisLike) {
		String message;
		if ("1".equals(likeDisLike)) {
			message = "You like this channel.";
		} else if ("-1".equals(likeDisLike)) {
			message = "You dislike this channel.";
		} else {
			return "{\"Result\":0,\"Message\":\"Unknown vote: " + quote(likeDisLike) + "\"," + counts() + "}";
		}
		votes.put(String.valueOf(device), Integer.parseInt(likeDisLike));
		return "{\"Result\":1,\"Message\":\"" + message + "\"," + counts() + "}";
	}

	static String likeDislikeCount(String device) {
		Integer status = votes.get(String.valueOf(device));
		return "{" + counts() + ",\"userStatus\":" + (status == null ? 0 : status) + "}";
	}

	private static String counts() {
		int likes = 0, dislikes = 0;
		for (int vote : votes.values()) {
			if (vote > 0) {
				likes++;
			} else {
				dislikes++;
			}
		}
		return "\"likesCount\":" + likes + ",\"dislikesCount\":" + dislikes;
	}

	static String quote(String s) {
		return String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/** Reads a posted form and answers its JSON inside the XML that an .asmx service sends. */
	abstract static class FormHandler implements HttpHandler {
		abstract String answer(Map<String, String> form) throws IOException;

		public void handle(HttpExchange exchange) throws IOException {
			Map<String, String> form = new HashMap<String, String>();
			InputStream in = exchange.getRequestBody();
			for (String pair : new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], StandardCharsets.ISO_8859_1),
						kv.length < 2 ? null : URLDecoder.decode(kv[1], StandardCharsets.ISO_8859_1));
			}
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><string xmlns=\"http://tempuri.org/\">"
					+ answer(form).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</string>";
			send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
