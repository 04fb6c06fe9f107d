/*
 * Stand-in for the app's two media hosts, http://media.example/ and http://mc.site.example/,
 * which cannot be had here. A small HTTP file server on the JDK's com.sun.net.httpserver: a GET
 * gets the file of FOLDER at the request's path, whatever the host, with its Content-Length, or
 * 404. Start it with `java stubs/MediaServer.java PORT FOLDER` and run the app with the settings
 * http.proxyHost=127.0.0.1 and http.proxyPort=PORT, so that both hosts' requests reach it.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class MediaServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("serving " + args[1] + " on 127.0.0.1:" + server.getAddress().getPort());
	}

	/** Serves folder on 127.0.0.1 at port (0 takes a free one). */
	public static HttpServer start(int port, final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			if (file.isFile()) {
				exchange.sendResponseHeaders(200, file.length());
				try (OutputStream out = exchange.getResponseBody()) {
					Files.copy(file.toPath(), out);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		// DownloadTask opens a second connection while the first is unread: serve them together.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}
}
