/*
 * Stand-in for the platform's 3D notification server (JDK only): prints each JSON body it
 * receives and answers with its status. Arguments: the port, then the status (200 by default).
 */
package com.lanvebex.i3dx.client.notifications.nomatrix;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class NotificationServer {

	public static void main(String[] args) throws IOException {
		String status = args.length > 1 ? args[1] : "200";
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			System.out.println(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] answer = ("{\"status\":\"" + status + "\"}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		System.out.println("Notification server listening on port " + args[0]);
	}
}
