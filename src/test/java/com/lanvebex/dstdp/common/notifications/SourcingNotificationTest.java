/*
 * Tests the notification sender against a local HTTP server that records each JSON body posted to
 * /api/notify and answers with a status taken from a queue of canned values, "200" when the queue
 * is empty. A system property points the sender at that server. Each send is expected to post a
 * settings body of type PUSH_NOTIFICATIONID and then a message body of type NOTIF_UI. The tests
 * check the JSON built for each mail content type, the repeat after a 470 answer, settings chosen
 * by locale, and settings read from the class path.
 */
package com.lanvebex.dstdp.common.notifications;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import matrix.db.Context;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SourcingNotificationTest {

	/**
	 * Bodies in the order the server got them; when every send succeeds, even positions hold
	 * settings bodies and odd positions message bodies, which the assertions index by.
	 */
	private final List<JsonObject> received = new ArrayList<>();
	/**
	 * Status values answered one per request, in the order they were added.
	 */
	private final Deque<String> answers = new ArrayDeque<>();
	private final Context ctx = new Context("alice");
	private HttpServer server;

	@BeforeEach
	void startServer() throws IOException {
		// Port 0 lets the system choose a free port, read back below to build the service URL.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/api/notify", exchange -> {
			received.add(json(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			// The HTTP status is always 200; the status the sender reacts to travels inside the
			// JSON body.
			byte[] answer = ("{\"status\":\"" + (answers.isEmpty() ? "200" : answers.pop()) + "\"}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		System.setProperty("tdp.service.3dnotifications", "http://localhost:" + server.getAddress().getPort());
	}

	@AfterEach
	void stopServer() {
		server.stop(0);
		System.clearProperty("tdp.service.3dnotifications");
		// Cleared because one test sets it to true; left set, it would change the image_text and
		// icon output of later tests.
		System.clearProperty("tdp.swym");
	}

	private static JsonObject json(String text) {
		return Json.createReader(new StringReader(text)).readObject();
	}

	/**
	 * Arguments are key, value pairs, so an odd count throws ArrayIndexOutOfBoundsException; a
	 * LinkedHashMap keeps the keys in the given order.
	 */
	private static HashMap<String, String> values(String... keysAndValues) {
		HashMap<String, String> values = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			values.put(keysAndValues[i], keysAndValues[i + 1]);
		return values;
	}

	/**
	 * Fixes app key, notification setting, two targets, subject and message, so only the content
	 * types and mail parts vary between tests.
	 */
	private static SourcingNotificationData notification(Map<String, String> contentTypes, HashMap<String, HashMap<String, String>> mail) {
		SourcingNotificationData data = new SourcingNotificationData();
		data.setAppKey("tdptest");
		data.setNotificationSetting("TDP_SHARED");
		data.setToList(List.of("a", "b"));
		data.setSubject(new HashMap<>(Map.of("TDP_SHARED_SUBJECT", values("name", "DOC-1"))));
		data.setContentType(new HashMap<>(contentTypes));
		data.setMailMessage(mail);
		data.setMessage(new HashMap<>(Map.of("TDP_SHARED_MSG", values("user", "alice", "name", "DOC-1"))));
		return data;
	}

	@Test
	void sendsTheSettingsThenTheMessage() {
		HashMap<String, HashMap<String, String>> mail = new LinkedHashMap<>();
		mail.put("TDP_SHARED_TEXT", values("name", "DOC-1"));
		mail.put("TDP_SHARED_LINK", values("objectId", "123", "name", "DOC-1"));
		// Only TDP_SHARED_LINK is given a content type; TDP_SHARED_TEXT has none and is expected
		// to come out as a "text" entry.
		SourcingNotification.send3DNotification(ctx, notification(Map.of("TDP_SHARED_LINK", "link"), mail));

		// The settings body carries the English message text read for TDP_SHARED_MSG; in the
		// message body the link's objectId becomes a navigator uri and its remaining name value
		// becomes the label data.
		assertEquals(List.of(json("{\"items\":[{\"type\":\"PUSH_NOTIFICATIONID\",\"appID\":\"tdptest\","
				+ "\"notifications\":[{\"id\":\"TDP_SHARED\",\"category\":\"TDP\"}],"
				+ "\"nls\":[{\"language\":\"en\",\"values\":{\"TDP_SHARED_MSG\":\"{user} shared {name}\"}}]}]}"),
				json("{\"items\":[{\"type\":\"NOTIF_UI\",\"users_target\":[\"a\",\"b\"],\"platformID\":\"OnPremise\","
				+ "\"mail_subject\":{\"nls\":{\"msg\":\"TDP_SHARED_SUBJECT\",\"data\":{\"name\":\"DOC-1\"}}},"
				+ "\"mail_content\":[{\"type\":\"text\",\"options\":{\"nls\":{\"msg\":\"TDP_SHARED_TEXT\",\"data\":{\"name\":\"DOC-1\"}}}},"
				+ "{\"type\":\"link\",\"options\":{\"type\":\"url\",\"data\":{\"service\":\"3DSpace\",\"uri\":\"/common/emxNavigator.jsp?objectId=123\","
				+ "\"label\":{\"nls\":{\"msg\":\"TDP_SHARED_LINK\",\"data\":{\"name\":\"DOC-1\"}}}}}}],"
				+ "\"message\":{\"icon\":{\"type\":\"appID\",\"data\":\"tdptest\"},"
				+ "\"nls\":{\"msg\":\"TDP_SHARED_MSG\",\"data\":{\"user\":\"alice\",\"name\":\"DOC-1\"}}},"
				+ "\"service\":{\"appID\":\"tdptest\",\"notificationID\":\"TDP_SHARED\"}}]}")), received);

		// With the server stopped the second send cannot reach it; the call is expected to return
		// without throwing and to add nothing, so the count stays at 2.
		server.stop(0);
		SourcingNotification.send3DNotification(ctx, notification(Map.of(), new HashMap<>()));
		assertEquals(2, received.size());
	}

	@Test
	void writesEachMailContentType() {
		HashMap<String, HashMap<String, String>> mail = new LinkedHashMap<>();
		mail.put("IMAGE", values("login", "bob"));
		mail.put("IMAGE_URL", values("service", "3DSwym", "uri", "/pic.png"));
		mail.put("IMAGE_TEXT", values("login", "bob", "name", "DOC-1"));
		Map<String, String> types = Map.of("IMAGE", "image", "IMAGE_URL", "image", "IMAGE_TEXT", "image_text");
		// Sent once with tdp.swym unset and once with it set to true; received.get(1) and
		// received.get(3) are the two message bodies.
		SourcingNotification.send3DNotification(ctx, notification(types, mail));
		System.setProperty("tdp.swym", "true");
		SourcingNotification.send3DNotification(ctx, notification(types, mail));

		// An image entry with a login value takes the login as data, one with service and uri
		// becomes a url image; both stay the same under either setting.
		String image = "{\"type\":\"image\",\"options\":{\"type\":\"login\",\"data\":\"bob\"}},"
				+ "{\"type\":\"image\",\"options\":{\"type\":\"url\",\"data\":{\"service\":\"3DSwym\",\"uri\":\"/pic.png\"}}},";
		assertEquals(json("{\"c\":[" + image + "{\"type\":\"text\",\"options\":{\"nls\":{\"msg\":\"IMAGE_TEXT\",\"data\":{\"name\":\"DOC-1\"}}}}]}")
				.getJsonArray("c"), received.get(1).getJsonArray("items").getJsonObject(0).getJsonArray("mail_content"));
		// With tdp.swym true, IMAGE_TEXT becomes an image_text entry whose image is the login at
		// size 70 and whose text data keeps only the name, the login being moved out.
		assertEquals(json("{\"c\":[" + image + "{\"type\":\"image_text\",\"options\":{\"image\":{\"type\":\"login\",\"data\":{\"login\":\"bob\",\"size\":70}},"
				+ "\"text\":{\"nls\":{\"msg\":\"IMAGE_TEXT\",\"data\":{\"name\":\"DOC-1\"}}}}}]}").getJsonArray("c"),
				received.get(3).getJsonArray("items").getJsonObject(0).getJsonArray("mail_content"));
		// With tdp.swym true, the message icon is the context user's login instead of the appID.
		assertEquals(json("{\"type\":\"login\",\"data\":\"alice\"}"),
				received.get(3).getJsonArray("items").getJsonObject(0).getJsonObject("message").getJsonObject("icon"));
	}

	@Test
	void sendsTheSettingsOnceMoreWhenTheyAnswer470() {
		// The first settings post gets 470 and is sent again; the repeat also gets 470, yet no
		// third settings post follows and the message is sent, getting "200" from the empty queue.
		answers.add("470");
		answers.add("470");
		SourcingNotification.send3DNotification(ctx, notification(Map.of(), new HashMap<>()));
		assertEquals(List.of("PUSH_NOTIFICATIONID", "PUSH_NOTIFICATIONID", "NOTIF_UI"),
				received.stream().map(body -> body.getJsonArray("items").getJsonObject(0).getString("type")).toList());
	}

	@Test
	void readsTheChineseSettingsForAChineseContext() {
		// A zh_CN locale is expected to select the zh_CN settings and to tag the nls entry
		// "zh_CN".
		ctx.setLocale(Locale.SIMPLIFIED_CHINESE);
		SourcingNotification.send3DNotification(ctx, notification(Map.of(), new HashMap<>()));
		assertEquals(json("{\"language\":\"zh_CN\",\"values\":{\"TDP_SHARED_MSG\":\"{user} 共享了 {name}\"}}"),
				received.get(0).getJsonArray("items").getJsonObject(0).getJsonArray("nls").getJsonObject(0));
	}

	@Test
	void readsSettingsPackedInAJarAndNoneFromAMissingFile(@TempDir Path dir) throws Exception {
		// A name with no settings file behind it gives an empty JSON object rather than an
		// exception.
		assertEquals(JsonValue.EMPTY_JSON_OBJECT, ConfigurationUtil.readJson("notifications/missing"));

		Path jar = dir.resolve("settings.jar");
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
			out.putNextEntry(new JarEntry("notifications/packed.json"));
			out.write("{\"notifications\":[]}".getBytes(StandardCharsets.UTF_8));
		}
		// The jar comes first, then every test class path entry, so a second copy of the project
		// classes can find the packed file.
		List<URL> classPath = new ArrayList<>(List.of(jar.toUri().toURL()));
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			classPath.add(Path.of(entry).toUri().toURL());
		// the project's classes loaded again with the jar on their class path
		ClassLoader testLoader = Thread.currentThread().getContextClassLoader();
		// With the platform loader as parent, ConfigurationUtil and its JSON types load again as
		// separate classes, so the call goes through reflection and the result is compared by its
		// text.
		try (URLClassLoader loader = new URLClassLoader(classPath.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
			// Set as the thread's context loader so lookups through it see the jar; the finally
			// block restores the test loader for later tests.
			Thread.currentThread().setContextClassLoader(loader);
			Object settings = loader.loadClass(ConfigurationUtil.class.getName()).getMethod("readJson", String.class)
					.invoke(null, "notifications/packed");
			assertEquals("{\"notifications\":[]}", settings.toString());
		} finally {
			Thread.currentThread().setContextClassLoader(testLoader);
		}
	}
}
