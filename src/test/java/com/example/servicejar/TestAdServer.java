package com.example.servicejar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * An ad server for the tests on the address of the setting ad_server_url: it answers each path
 * in its map with those bytes, any other with 404, and keeps the paths that it was asked for.
 */
final class TestAdServer implements AutoCloseable {
	/**
	 * The server's threads add while the test thread reads.
	 */
	final List<String> requests = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	TestAdServer(Context context, Map<String, byte[]> files) throws Exception {
		URI address = URI.create(ServerApi.serverUrl(context));
		// Binds the host and port of ad_server_url, so the app's own URLs reach it. A port in use
		// makes this throw. Backlog 0 means the system default.
		server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
		server.createContext("/", exchange -> {
			// The URI keeps the query, so map keys look like "/download?id=1".
			String path = exchange.getRequestURI().toString();
			byte[] body = files.get(path);
			// Length -1 sends no body.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
			// Recorded after the reply is closed, so a counted path has been answered.
			requests.add(path);
		});
		server.start();
	}

	/**
	 * Runs the main looper, as time passes, until done holds or five seconds are over.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 100 rounds of 50 ms, about 5 s. A timeout returns quietly and leaves the
		// assertions to fail.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
	}

	@Override
	public void close() {
		// Stops at once, freeing the port for the next test.
		server.stop(0);
	}
}
