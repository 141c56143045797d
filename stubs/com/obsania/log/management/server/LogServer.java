/*
 * Stand-in for the log-management server: POST /log-management/log stores the JSON log entry it
 * receives, GET /log-management/log lists the stored entries as a JSON array. Run with the port as
 * its argument (default 8090).
 */
package com.obsania.log.management.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogServer {
	public static final List<String> LOGS = new CopyOnWriteArrayList<>();

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/log-management/log", LogServer::handle);
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		byte[] body = new byte[0];
		if ("POST".equals(exchange.getRequestMethod())) {
			LOGS.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		} else {
			body = ("[" + String.join(",", LOGS) + "]").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
		}
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
	}
}
