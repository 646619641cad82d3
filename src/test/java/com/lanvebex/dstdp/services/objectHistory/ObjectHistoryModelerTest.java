/*
 * Tests ObjectHistoryModeler.getObjectHistory against a Database kept in a file under a per-test
 * temporary directory. Each test adds history to one Document through SuperUserOperations. Some
 * tests then rewrite record times or set the allowedActions and maxRecords system properties
 * before reading the answer. The assertions then check the actions, parameters and order of the
 * returned HistoryBean list. HistoryComparator is also tested directly on hand-built beans.
 */
package com.lanvebex.dstdp.services.objectHistory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.lanvebex.dstdp.services.helper.SuperUserOperations;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.NotAuthorizedException;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import matrix.db.Context;
import matrix.db.Database;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ObjectHistoryModelerTest {

	/**
	 * JUnit gives each test a fresh directory, so each test points the Database at a file no other
	 * test has written.
	 */
	@TempDir
	Path dir;

	/**
	 * Same user as the Basic credentials stubbed at the Authorization header in fillDatabase.
	 */
	private final Context ctx = new Context("alice");
	private final SuperUserOperations ops = new SuperUserOperations();
	private final HttpServletRequest request = mock(HttpServletRequest.class);
	private final UriInfo uriInfo = mock(UriInfo.class);
	/**
	 * Ids returned by createObject; doc is the object every request asks about.
	 */
	private String doc;
	private String bob;

	@BeforeEach
	void fillDatabase() throws Exception {
		// Must be set before the first Database access in createObject, so the data lands in this
		// test's file.
		System.setProperty(Database.FILE_PROPERTY, dir.resolve("tdp/db.ser").toString());
		when(request.getHeader("Authorization")).thenReturn("Basic " + Base64.getEncoder().encodeToString("alice:".getBytes()));
		// Creating the object already yields two records, create and change owner, as every
		// expected action list below begins with them.
		doc = ops.createObject(ctx, "type_Document", "policy_Document", "DOC-1", "A", null, Map.of("Title", "Spec"));
		// The person's first and last names appear as the title Bob Smith in the connect and
		// disconnect records.
		bob = ops.createObject(ctx, "type_Person", "policy_Person", "bob", "-", null, Map.of("First Name", "Bob", "Last Name", "Smith"));
	}

	@AfterEach
	void clearSettings() {
		// System properties are shared by the whole JVM, so settings left here would change later
		// tests.
		System.clearProperty(Database.FILE_PROPERTY);
		System.clearProperty("emxXTDP.ObjectHistory.allowedActions");
		System.clearProperty("emxXTDP.ObjectHistory.maxRecords");
	}

	/**
	 * Asks the modeler for doc's history, requires status 200 and returns the body list of the
	 * ResponseBean entity.
	 */
	private List<HistoryBean> history() throws Exception {
		Response response = new ObjectHistoryModeler().getObjectHistory(request, uriInfo, doc);
		assertEquals(200, response.getStatus());
		return ((ResponseBean) response.getEntity()).getBody();
	}

	private List<String> actions() throws Exception {
		return history().stream().map(HistoryBean::getAction).collect(Collectors.toList());
	}

	/** Sets the time of the object's history record. */
	private void setTime(int record, String time) throws FoundationException {
		// Index 2 of a stored history entry holds its time in the MM/dd/yyyy hh:mm:ss AM/PM form
		// used by the tests. Record numbers follow creation order (0 create, 1 change owner, then
		// the test's own records), and the write goes straight into the Database item.
		Database.item(doc).history.get(record)[2] = time;
	}

	@Test
	void answersTheHistoryOfTheObject() throws Exception {
		ops.setAttributeValues(ctx, doc, Map.of("Title", "Spec 2"));
		ops.connect(ctx, doc, bob, "Assigned");
		ops.promote(ctx, doc, "Review");
		ops.addCustomHistory(ctx, doc, "publish", "shared");

		Response response = new ObjectHistoryModeler().getObjectHistory(request, uriInfo, doc);
		ResponseBean bean = (ResponseBean) response.getEntity();
		assertEquals("true", bean.getSuccess());
		assertEquals(Map.of("title", "Spec 2", "type", "Document"), bean.getContextobjectinfo());
		List<HistoryBean> body = bean.getBody();
		assertEquals(List.of("create", "change owner", "modify", "connect", "promote", "publish"),
				body.stream().map(HistoryBean::getAction).collect(Collectors.toList()));
		// Index 2 is the modify record, carrying the attribute name and its new value.
		assertEquals(Map.of("attributename", "Title", "attributevalue", "Spec 2"), body.get(2).getAdditionalParameters());
		// The connect record names the other end by its title and type, adds the relationship and
		// marks it as connected.
		assertEquals(Map.of("title", "Bob Smith", "type", "Person", "relName", "Assigned", "isConnected", "true"),
				body.get(3).getAdditionalParameters());
		assertEquals("Object promoted", body.get(4).getDescription());
		assertEquals("Review", body.get(4).getState());
		// The custom record's author is User Agent, not alice, the user of ctx.
		assertEquals("User Agent", body.get(5).getAuthor().getUser());
		assertEquals("Package published", body.get(5).getDescription());
		// Dates are answered as UTC ISO-8601 text with zero milliseconds.
		assertTrue(body.get(5).getDate().matches("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}\\.000Z"));
	}

	@Test
	void failsWithoutCredentialsOrForAnUnknownId() {
		// With valid credentials, an unknown id fails with FoundationException; only after that is
		// the header re-stubbed to null, so the order of these two checks matters.
		assertThrows(FoundationException.class, () -> new ObjectHistoryModeler().getObjectHistory(request, uriInfo, "NO-SUCH-ID"));
		when(request.getHeader("Authorization")).thenReturn(null);
		assertThrows(NotAuthorizedException.class, () -> new ObjectHistoryModeler().getObjectHistory(request, uriInfo, doc));
	}

	@Test
	void answersOnlyTheAllowedActions() throws Exception {
		ops.setAttributeValues(ctx, doc, Map.of("Title", "Spec 2"));
		ops.promote(ctx, doc, "Review");
		// The property is read when the request runs, so setting it after the records exist is
		// enough; change owner and modify are dropped.
		System.setProperty("emxXTDP.ObjectHistory.allowedActions", "create,promote");
		assertEquals(List.of("create", "promote"), actions());
	}

	@Test
	void cutsTheRecordsToTheDaysOfTheLastMaxRecords() throws Exception {
		ops.setAttributeValues(ctx, doc, Map.of("Title", "Spec 2"));
		ops.promote(ctx, doc, "Review");
		setTime(0, "01/05/2026 09:00:00 AM");
		setTime(1, "01/05/2026 09:00:01 AM");
		setTime(2, "02/07/2026 10:00:00 AM");
		setTime(3, "02/08/2026 11:00:00 AM");
		// The last two records by time are modify (Feb 7) and promote (Feb 8). No other record
		// falls on those two days, so both Jan 5 records are cut and two records remain.
		System.setProperty("emxXTDP.ObjectHistory.maxRecords", "2");
		assertEquals(List.of("modify", "promote"), actions());
	}

	@Test
	void movesTheCreateRecordFirst() throws Exception {
		ops.setAttributeValues(ctx, doc, Map.of("Title", "Spec 2"));
		// By time the order would be modify, change owner, create; the expected list puts create
		// first and keeps the rest in ascending time.
		setTime(0, "03/01/2026 10:00:00 AM");
		setTime(1, "03/01/2026 09:00:00 AM");
		setTime(2, "02/01/2026 09:00:00 AM");
		assertEquals(List.of("create", "modify", "change owner"), actions());
	}

	@Test
	void namesTheDisconnectedPerson() throws Exception {
		String connection = ops.connect(ctx, doc, bob, "Assigned");
		ops.disconnect(ctx, connection);
		// Index 3 follows create, change owner and connect.
		HistoryBean disconnect = history().get(3);
		assertEquals("disconnect", disconnect.getAction());
		// Unlike the connect record, the disconnect record adds name+revision and sets isConnected
		// to false.
		assertEquals(Map.of("title", "Bob Smith", "type", "Person", "name+revision", "bob -", "relName", "Assigned",
				"isConnected", "false"), disconnect.getAdditionalParameters());
	}

	@Test
	void keepsOneOfSeveralUpdatesOfAnAttributeAtOneTime() throws Exception {
		ops.setAttributeValues(ctx, doc, Map.of("Title", "Spec A"));
		ops.setAttributeValues(ctx, doc, Map.of("Title", "Specification"));
		// Both Title updates get the same second, 10:05:00, so only one modify is answered,
		// holding the later value Specification.
		setTime(0, "04/01/2026 09:00:00 AM");
		setTime(1, "04/01/2026 09:00:01 AM");
		setTime(2, "04/01/2026 10:05:00 AM");
		setTime(3, "04/01/2026 10:05:00 AM");
		List<HistoryBean> history = history();
		assertEquals(List.of("create", "change owner", "modify"), history.stream().map(HistoryBean::getAction).collect(Collectors.toList()));
		assertEquals("Specification", history.get(2).getAdditionalParameters().get("attributevalue"));

		// Once the second update is 45 minutes later, both modify records are answered.
		setTime(3, "04/01/2026 10:50:00 AM");
		assertEquals(List.of("create", "change owner", "modify", "modify"), actions());
	}

	/**
	 * Builds a bean with only an action and a date, which is all HistoryComparator is given here.
	 */
	private static HistoryBean bean(String action, String date) {
		HistoryBean bean = new HistoryBean();
		bean.setAction(action);
		bean.setDate(date);
		return bean;
	}

	@Test
	void sortsUndatedRecordsLastAndAReturnedQuotationBeforeTheStateChange() {
		HistoryBean undated = bean("publish", null);
		HistoryBean returned = bean("quotationreturn", "2026-04-01T10:00:00.000Z");
		HistoryBean modified = bean("modifystate", "2026-04-01T10:00:00.000Z");
		List<HistoryBean> beans = new ArrayList<>(List.of(undated, modified, returned));
		beans.sort(new HistoryComparator());
		// The undated record sorts last; at equal dates quotationreturn comes before modifystate.
		assertEquals(List.of(returned, modified, undated), beans);
		// The comparator answers exactly 1, not just any positive number, for modifystate against
		// quotationreturn.
		assertEquals(1, new HistoryComparator().compare(modified, returned));
	}
}
