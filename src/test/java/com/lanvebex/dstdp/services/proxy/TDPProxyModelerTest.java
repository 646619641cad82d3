/*
 * Tests TDPProxyModeler.updateProxyObject, which takes a JSON list of objects from other services
 * and answers a proxyId for each. Each test sends a POST with Basic credentials to a Database in a
 * temporary file. Proxies that were or were not stored are then checked through
 * TDPProxyImplementation.getProxy. Without the emxXTDP.isCloud property the actual id is echoed
 * back and nothing is stored. With it, one proxy per actual id is created or reused, except for
 * space objects. An unknown service or an empty payload answers 400.
 */
package com.lanvebex.dstdp.services.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.Select;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.io.StringReader;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Database;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TDPProxyModelerTest {

	@TempDir
	Path dir;

	private final HttpServletRequest request = mock(HttpServletRequest.class);
	private final UriInfo uriInfo = mock(UriInfo.class);
	/**
	 * Reads the four ProxyItem attributes of a stored proxy under short names; each select is
	 * single-valued, so each answers one string.
	 */
	private final List<Selectable> selects = List.of(
			new Select("service", "attribute[ProxyItem.Proxy_Service]", ExpressionType.BUS, null, false),
			new Select("url", "attribute[ProxyItem.Proxy_URL]", ExpressionType.BUS, null, false),
			new Select("modified", "attribute[ProxyItem.Proxy_Modified]", ExpressionType.BUS, null, false),
			new Select("tenant", "attribute[ProxyItem.Proxy_Tenant]", ExpressionType.BUS, null, false));

	@BeforeEach
	void signIn() {
		System.setProperty(Database.FILE_PROPERTY, dir.resolve("db.ser").toString());
		// The request method and path the modeler may read are fixed for every test.
		when(request.getMethod()).thenReturn("POST");
		when(request.getHeader("Authorization")).thenReturn("Basic " + Base64.getEncoder().encodeToString("alice:".getBytes()));
		when(uriInfo.getPath()).thenReturn("");
	}

	@AfterEach
	void clearSettings() {
		System.clearProperty(Database.FILE_PROPERTY);
		// Clearing isCloud keeps the on-premise test independent of test order.
		System.clearProperty("emxXTDP.isCloud");
	}

	private Response post(String body) throws Exception {
		return new TDPProxyModeler().updateProxyObject(request, uriInfo, body);
	}

	/**
	 * Builds one data object with relativePath /docs/<id> and updateAction CREATE. The
	 * dataelements text is appended raw, so callers pass either nothing or text beginning with a
	 * comma, such as ,"dataelements":{...}.
	 */
	private static String payload(String id, String type, String source, String dataelements) {
		return "{\"data\":[{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"source\":\"" + source
				+ "\",\"relativePath\":\"/docs/" + id + "\",\"updateAction\":\"CREATE\"" + dataelements + "}]}";
	}

	/**
	 * Requires status 200, parses the entity string as JSON and reads
	 * data[0].dataelements.proxyId.
	 */
	private String proxyId(Response response) {
		assertEquals(200, response.getStatus());
		JsonObject answer = Json.createReader(new StringReader((String) response.getEntity())).readObject();
		return answer.getJsonArray("data").getJsonObject(0).getJsonObject("dataelements").getString("proxyId");
	}

	@Test
	void answersTheActualIdOnPremise() throws Exception {
		Response response = post(payload("A1", "Document", "https://r1-sourcing.example", ""));
		// On premise both actualId and proxyId are the posted id A1.
		assertEquals("{\"data\":[{\"id\":\"A1\",\"dataelements\":{\"actualId\":\"A1\",\"proxyId\":\"A1\"}}]}", response.getEntity());
		// No proxy object is stored on premise.
		assertNull(new TDPProxyImplementation().getProxy(new Context("alice"), "A1", "Document", selects));
	}

	@Test
	void createsOneProxyPerActualIdOnTheCloud() throws Exception {
		System.setProperty("emxXTDP.isCloud", "true");
		// Only this first post carries dataelements; the later posts send none.
		String proxyId = proxyId(post(payload("A1", "Document", "https://r1-sourcing.example",
				",\"dataelements\":{\"ProxyItem.Proxy_Service\":\"https://r1-sourcing.example\",\"ProxyItem.Proxy_Modified\":\"2026-03-04T05:06:07.000Z\"}")));
		// A second post for A1 answers the same proxy, so it is reused rather than created again.
		assertEquals(proxyId, proxyId(post(payload("A1", "Document", "https://r1-sourcing.example", ""))));
		// A different actual id gets a different proxy.
		assertNotEquals(proxyId, proxyId(post(payload("D1", "Drawing", "https://r1-3dsdm.example", ""))));

		Dataobject proxy = new TDPProxyImplementation().getProxy(new Context("alice"), "A1", "Document", selects);
		assertEquals(proxyId, proxy.getId());
		// The ISO instant is expected back in the Database date form, formatted in the JVM's
		// default time zone, so the expected text depends on the machine's zone.
		String modified = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(Date.from(Instant.parse("2026-03-04T05:06:07Z")));
		// The service is stored as a short service name rather than the source URL. The url holds
		// the relativePath, and the tenant, never sent, reads as empty.
		assertEquals(Map.of("service", "sourcing", "url", "/docs/A1", "modified", modified, "tenant", ""), proxy.getDataelements());
		// The drawing, posted with type Drawing, is found under the proxy type
		// ProductRecordProxyItem; its service name comes from its own source.
		Dataobject drawing = new TDPProxyImplementation().getProxy(new Context("alice"), "D1", "ProductRecordProxyItem", selects);
		assertEquals("3dstructureddocument", drawing.getDataelements().get("service"));
		// A2 was never posted, so no proxy exists for it.
		assertNull(new TDPProxyImplementation().getProxy(new Context("alice"), "A2", "Document", selects));
	}

	@Test
	void keepsTheActualIdOfASpaceObjectOnTheCloud() throws Exception {
		System.setProperty("emxXTDP.isCloud", "true");
		// An object from the space service keeps its actual id as proxyId and gets no stored
		// proxy.
		assertEquals("S1", proxyId(post(payload("S1", "Document", "https://r1-space.example", ""))));
		assertNull(new TDPProxyImplementation().getProxy(new Context("alice"), "S1", "Document", selects));
	}

	@Test
	void refusesAnUnknownServiceAndAnEmptyPayload() throws Exception {
		System.setProperty("emxXTDP.isCloud", "true");
		// A source whose service is not known answers 400 with a plain-text message instead of
		// throwing.
		Response unknown = post(payload("X1", "Document", "https://r1-elsewhere.example", ""));
		assertEquals(400, unknown.getStatus());
		assertEquals("The service of the object is not known.", unknown.getEntity());
		// A payload without a data list answers 400 as empty.
		Response empty = post("{}");
		assertEquals(400, empty.getStatus());
		assertEquals("The payload is empty.", empty.getEntity());
	}
}
