// A stand-in for the ad server that the app talks to, not the real one: a small JDK HttpServer.
// It listens on the address of the setting ad_server_url (src/main/res/values/strings.xml) and
// serves the files of stubs/files: /download?id=ID answers ID.apk (404 for an unknown id),
// /icon/NAME answers that file, and /stat prints each stat that it gets.
// Run from the project's folder: java stubs/AdServer.java
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer {
	public static void main(String[] args) throws Exception {
		Matcher setting = Pattern.compile("name=\"ad_server_url\">([^<]+)<").matcher(
				Files.readString(Path.of("src/main/res/values/strings.xml")));
		setting.find();
		URI address = URI.create(setting.group(1));
		Path files = Path.of("stubs/files");
		HttpServer server = HttpServer.create(
				new InetSocketAddress(address.getHost(), address.getPort()), 0);
		server.createContext("/download", exchange -> send(exchange,
				files.resolve(query(exchange, "id") + ".apk")));
		server.createContext("/icon/", exchange -> send(exchange,
				files.resolve(exchange.getRequestURI().getPath().substring("/icon/".length()))));
		server.createContext("/stat", exchange -> {
			System.out.println("stat " + query(exchange, "type") + " from package "
					+ query(exchange, "package"));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		System.out.println("stand-in ad server on " + address);
	}

	static String query(HttpExchange exchange, String name) {
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	static void send(HttpExchange exchange, Path file) throws IOException {
		System.out.println(exchange.getRequestURI());
		if (!Files.isRegularFile(file)) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, Files.size(file));
			try (OutputStream out = exchange.getResponseBody()) {
				Files.copy(file, out);
			}
		}
		exchange.close();
	}
}
