/*
 * Tests the super-user operations against a file-backed database created fresh in a temp directory
 * for each test. Each test creates objects through the operations, changes them, then reads the
 * results back both through the operations' own print and query calls and directly through the
 * Database class, checking values, connections, history and grants. Several tests also check that
 * the context's user is the caller's again after the operations run, both after success and after
 * failures, while history records the super user as the actor.
 */
package com.lanvebex.dstdp.services.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.dstdp.services.implementations.ENOXSourcingCommonBaseImpl;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.Select;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Database;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SuperUserOperationsTest {

	@TempDir
	Path dir;

	private final Context ctx = new Context("alice");
	private final SuperUserOperations ops = new SuperUserOperations();

	@BeforeEach
	void useNewDatabase() {
		// A new database file per test keeps ids, names and history from mixing between tests.
		System.setProperty(Database.FILE_PROPERTY, dir.resolve("db.ser").toString());
	}

	@AfterEach
	void forgetDatabase() {
		System.clearProperty(Database.FILE_PROPERTY);
	}

	/**
	 * Arguments are name, expression pairs; each becomes a bus select whose name keys the printed
	 * values.
	 */
	private static List<Selectable> selects(String... nameAndExpression) {
		List<Selectable> selects = new java.util.ArrayList<>();
		for (int i = 0; i < nameAndExpression.length; i += 2)
			selects.add(new Select(nameAndExpression[i], nameAndExpression[i + 1], ExpressionType.BUS, null, false));
		return selects;
	}

	@Test
	void createsConnectsModifiesAndPrintsAsSuperUserThenRestoresCaller() throws Exception {
		String doc = ops.createObject(ctx, "type_Document", "policy_Document", "DOC-1", "A", "spec", Map.of("Title", "Spec"));
		String part = ops.createObject(ctx, "type_Part", "policy_Part", "P-1", null, null, null);
		String connection = ops.connect(ctx, doc, part, "Reference Document");
		ops.setAttributeValues(ctx, doc, Map.of("Title", "Spec 2"));
		ops.updateName(ctx, part, "P-2");
		ops.changeState(ctx, doc, "Review");

		// The relationship select keeps only the Reference Document connection whose to end is the
		// part and returns its id, so it must equal the id connect returned.
		Dataobject printed = ops.print(ctx, doc, selects("title", "attribute[Title]", "owner", "owner", "current", "current",
				"revision", "revision", "to", "relationship[Reference Document|to.physicalid==" + part + "].physicalid"));
		assertEquals(Map.of("title", "Spec 2", "owner", "alice", "current", "Review", "revision", "A", "to", connection),
				printed.getDataelements());
		// The part was created with a null revision and prints "-".
		assertEquals("P-2|-", ops.executeQuery(ctx, "print bus $1 select $2 $3 dump $4", List.of(part, "name", "revision", "|")));
		assertEquals(connection, ops.checkRelationshipExistence(ctx, doc, part, "Reference Document"));
		// The user field of the first history entry, after its first six characters, is "User
		// Agent": the create ran as the super user.
		assertEquals("User Agent", Database.select(Database.item(doc), "history.user").get(0).substring(6));
		assertEquals("alice", ctx.getUser());
	}

	@Test
	void autonamesWhenAGeneratorExistsForTheType() throws Exception {
		// A generator object named after the type with a "PRT-" prefix makes creates with a null
		// or empty name autoname: PRT-0000001, then PRT-0000002. A Document has no generator here,
		// so a null name throws.
		ops.createObject(ctx, "eService Object Generator", null, "Part", "-", null, Map.of("eService Name Prefix", "PRT-"));
		String first = ops.createObject(ctx, "type_Part", "policy_Part", null, null, null, null);
		String second = ops.createObject(ctx, "type_Part", "policy_Part", "", null, null, null);
		assertEquals("PRT-0000001", ops.print(ctx, first, selects("name", "name")).getDataelements().get("name"));
		assertEquals("PRT-0000002", ops.print(ctx, second, selects("name", "name")).getDataelements().get("name"));
		assertThrows(FoundationException.class, () -> ops.createObject(ctx, "type_Document", null, null, null, null, null));
	}

	@Test
	void expandsOnlyTheObjectsTheWhereClauseKeeps() throws Exception {
		String doc = ops.createObject(ctx, "type_Document", null, "DOC-1", "A", null, null);
		for (String name : List.of("P-1", "P-2", "P-3")) {
			String part = ops.createObject(ctx, "type_Part", null, name, "A", null, Map.of("Color", name.endsWith("2") ? "red" : "blue"));
			ops.connect(ctx, doc, part, "Reference Document");
		}
		// P-2 passes by its red Color, P-3 by its name, and all revisions are "A" so the revision
		// test holds; P-1 is blue and dropped. Results come in creation order.
		Datacollection red = ops.getRelatedObjects(ctx, doc, "Part", "Reference Document", false, true,
				"(attribute[Color]=='red' || name==P-3) && revision!='B'", selects("name", "name"));
		assertEquals(List.of("P-2", "P-3"), red.getDataobjects().stream().map(o -> o.getDataelements().get("name")).toList());
		// With the two direction flags swapped nothing is found, as the document is only ever the
		// from end of its connections.
		assertTrue(ops.getRelatedObjects(ctx, doc, null, null, true, false, selects()).getDataobjects().isEmpty());
	}

	@Test
	void recordsModifyAndConnectHistoryOnBothEnds() throws Exception {
		String doc = ops.createObject(ctx, "type_Document", null, "DOC-1", "A", null, Map.of("Title", "Old"));
		String bob = ops.createObject(ctx, "type_Person", null, "bob", "-", null, null);
		ops.setAttributeValues(ctx, doc, Map.of("Title", "New"));
		String connection = ops.connect(ctx, doc, bob, "Assigned");
		ops.disconnect(ctx, connection);
		ops.addCustomHistory(ctx, doc, "publish", "shared");

		// "change owner" right after "create" shows the object is made by the super user and then
		// handed to the caller, as the second description reads.
		assertEquals(List.of("create", "change owner", "modify", "connect", "disconnect", "publish"),
				Database.select(Database.item(doc), "history.event"));
		// Connect and disconnect give the same description, naming the relationship, the other
		// end's type, name and revision.
		assertEquals(List.of("", "owner: alice was: User Agent", "Title: New was: Old", "Assigned to Person bob -",
				"Assigned to Person bob -", "shared"), Database.select(Database.item(doc), "history.description"));
		// The other end's third entry, after its own create and owner change, names the from side.
		assertEquals("Assigned from Document DOC-1 A", Database.select(Database.item(bob), "history.description").get(2));
	}

	@Test
	void revisesIntoAChainOwnedByTheCaller() throws Exception {
		String first = ops.createObject(ctx, "type_Document", null, "DOC-1", "A", null, Map.of("Title", "Spec"));
		String second = ops.reviseObject(ctx, first);
		// Revising the first revision again still gives C, so each revise goes after the latest
		// revision; owner is the caller and Title is carried over.
		String third = ops.reviseObject(ctx, first);
		Dataobject printed = ops.print(ctx, third, selects("revision", "revision", "owner", "owner", "title", "attribute[Title]"));
		assertEquals(Map.of("revision", "C", "owner", "alice", "title", "Spec"), printed.getDataelements());
		assertEquals(second, ops.getPreviousRevisionId(ctx, third));
		assertEquals(third, ops.getLatestRevisionId(ctx, first));
		// The first revision has no predecessor, giving an empty string.
		assertEquals("", ops.getPreviousRevisionId(ctx, first));
	}

	@Test
	void connectsConnectionsAndFindsThem() throws Exception {
		String doc = ops.createObject(ctx, "type_Document", null, "DOC-1", "A", null, null);
		String part = ops.createObject(ctx, "type_Part", null, "P-1", "A", null, null);
		String spec = ops.createObject(ctx, "type_Specification", null, "S-1", "A", null, null);
		String busToBus = ops.connect(ctx, doc, part, "Reference Document");
		String other = ops.connect(ctx, spec, part, "Reference Document");
		String typeToRel = ops.connectTypeToRel(ctx, spec, busToBus, "Governs");
		String relToType = ops.connectRelToType(ctx, busToBus, spec, "Governed By");
		String relToRel = ops.connectRelToRel(ctx, busToBus, other, "Replaces");

		assertEquals(typeToRel, ops.checkTypeToRelRelationshipExistence(ctx, spec, busToBus, "Governs"));
		assertEquals(relToType, ops.checkRelRelationshipToTypeExistence(ctx, busToBus, spec, "Governed By"));
		assertEquals("", ops.checkRelationshipExistence(ctx, doc, spec, "Reference Document"));
		// connectRelToRel needs a connection id at both ends; an object id at the from end throws.
		assertThrows(FoundationException.class, () -> ops.connectRelToRel(ctx, doc, other, "Replaces"));
		// With false, the to end moves to spec, so the connection now runs from the document to
		// spec.
		ops.setFromToObject(ctx, busToBus, false, spec);
		assertEquals(busToBus, ops.checkRelationshipExistence(ctx, doc, spec, "Reference Document"));
		// Disconnecting busToBus also removes the connections attached to it: the Governs lookup
		// turns empty and the Replaces connection no longer exists.
		ops.disconnect(ctx, busToBus);
		assertEquals("", ops.checkTypeToRelRelationshipExistence(ctx, spec, busToBus, "Governs"));
		assertThrows(FoundationException.class, () -> Database.item(relToRel));
	}

	@Test
	void keepsInterfacesOwnershipAndAccess() throws Exception {
		String doc = ops.createObject(ctx, "type_Document", null, "DOC-1", "A", null, null);
		String source = ops.createObject(ctx, "type_Document", null, "DOC-2", "A", null, null);
		ops.addInterface(ctx, doc, "Confidential");
		ops.addInterface(ctx, doc, "Exported");
		ops.addInterface(ctx, doc, "Reviewed");
		ops.removeInterface(ctx, doc, "Confidential");
		// The remaining interfaces come back joined by the given delimiter.
		assertEquals("Exported|Reviewed", ops.getInterface(ctx, doc, "|"));
		ops.removeInterface(ctx, doc, List.of("Exported", "Reviewed"));
		assertEquals("", ops.getInterface(ctx, doc, "|"));
		// Removing an interface the object no longer has throws.
		assertThrows(FoundationException.class, () -> ops.removeInterface(ctx, doc, "Exported"));

		ops.createObjectOwnership(ctx, doc, "Company", "Project A", "read,modify", "shared");
		ops.inheritObjectOwnership(ctx, doc, source, "read", "bob");
		ops.inheritObjectAccess(ctx, doc, source, "read,show");
		// Each grant is stored as its command text, with comma-separated access turned into
		// spaces.
		assertEquals(List.of("ownership Company Project A for shared as read modify", "ownership bus " + source + " for bob as read",
				"access bus " + source + " as read show"), Database.item(doc).grants);
		// Entries 8 to 10 are the three grants, after the entries of creation and of the interface
		// changes.
		assertEquals(List.of("add ownership", "add ownership", "add access"), Database.select(Database.item(doc), "history.event").subList(8, 11));
	}

	@Test
	void failsOnUnknownIdsAndCommandsAndDeletes() throws Exception {
		String doc = ops.createObject(ctx, "type_Document", null, "DOC-1", "A", null, null);
		assertThrows(FoundationException.class, () -> ops.print(ctx, "NO-SUCH-ID", selects("name", "name")));
		FoundationException unknown = assertThrows(FoundationException.class, () -> ops.mqlCommand(ctx, "modify bus $1 color $2", doc, "red"));
		// The error message holds the command with each $n replaced by its argument.
		assertTrue(unknown.getMessage().contains("modify bus " + doc + " color red"));
		assertThrows(FoundationException.class, () -> ops.executeQuery(ctx, "list vault $1", List.of("x")));
		// The failures above still leave the context on the caller's user.
		assertEquals("alice", ctx.getUser());

		new ENOXSourcingCommonBaseImpl().delete(ctx, doc);
		assertThrows(FoundationException.class, () -> Database.item(doc));
		assertThrows(FoundationException.class, () -> new ENOXSourcingCommonBaseImpl().delete(ctx, doc));
		// The helper swaps the underlying error for the NLS message of the delete error, here the
		// English text.
		FoundationException deleted = assertThrows(FoundationException.class, () -> ops.getHelper().deleteObject(ctx, doc));
		assertEquals("The object could not be deleted.", deleted.getMessage());
		assertFalse(ctx.getUser().equals("User Agent"));
	}

	@Test
	void createsChildrenAndModifiesConnections() throws Exception {
		String doc = ops.createObject(ctx, "type_Document", null, "DOC-1", "A", null, null);
		String part = ops.createObject(ctx, "type_Part", null, "P-1", "A", null, null);
		String spec = ops.createObject(ctx, "type_Specification", null, "S-1", "A", null, null);
		// This connect creates a new child Document, connects it with Sub Document and sets
		// Sequence on that connection; it returns the child's id.
		String child = ops.connect(ctx, doc, "Sub Document", "type_Document", Map.of("Sequence", "1"));
		String subConnection = Database.select(Database.item(doc), "relationship[Sub Document|to.physicalid==" + child + "].physicalid").get(0);
		assertEquals(List.of("Document", "1"), List.of(Database.item(child).type, Database.select(Database.item(subConnection), "attribute[Sequence]").get(0)));

		String connection = ops.connect(ctx, doc, part, "Reference Document");
		ops.updateRelationAttribute(ctx, connection, Map.of("Quantity", "2"));
		ops.setRelAttributeValues(ctx, connection, Map.of("Unit", "EA"));
		// After these two calls the connection runs from spec to the document; both attribute
		// setters store their values on the connection itself.
		ops.modifyConnection(ctx, connection, spec);
		ops.modifyConnectionToSide(ctx, connection, doc);
		Database.Item modified = Database.item(connection);
		assertEquals(List.of(spec, doc, "2", "EA"), List.of(modified.from, modified.to, modified.attributes.get("Quantity"), modified.attributes.get("Unit")));
		// The one Reference Document connection between the document and spec is removed; a second
		// call finds none and throws.
		ops.disconnect(ctx, doc, "Reference Document", spec);
		assertThrows(FoundationException.class, () -> ops.disconnect(ctx, doc, "Reference Document", spec));
	}

	@Test
	void changesPolicyOwnerAndDeletesWithTheGivenCommands() throws Exception {
		String proxy = ops.createProxyObject(ctx, "type_ProductRecordProxyItem", "policy_ProxyItem", "PX-1", null, null);
		// A second proxy with the same type and name throws, and the user is restored either way.
		assertThrows(FoundationException.class, () -> ops.createProxyObject(ctx, "type_ProductRecordProxyItem", "policy_ProxyItem", "PX-1", null, null));
		assertEquals("alice", ctx.getUser());
		ops.changePolicy(ctx, proxy, "Proxy Released");
		ops.modifyObject(ctx, "modify bus $1 owner $2", proxy, "bob");
		ops.modifyInterfaceAddType(ctx, "Confidential", "ProductRecordProxyItem");
		// The dump shows the new policy, the owner set by the raw modify command, and the vault
		// eService Production.
		assertEquals("ProductRecordProxyItem|PX-1|-|Proxy Released|bob|eService Production", ops.executeQuery(ctx,
				"print bus $1 select $2 $3 $4 $5 $6 $7 dump $8", List.of(proxy, "type", "name", "revision", "policy", "owner", "vault", "|")));
		// The symbolic type name resolves to the actual type name.
		assertEquals("Part", ops.getOrgName(ctx, "type_Part"));

		String doc = ops.createObject(ctx, "type_Document", null, "DOC-1", "A", null, null);
		// Both delete forms remove their object; deleting an id that no longer exists throws.
		ops.deleteObject(ctx, "delete bus $1", proxy, null);
		ops.delete(ctx, doc);
		assertThrows(FoundationException.class, () -> Database.item(proxy));
		assertThrows(FoundationException.class, () -> ops.deleteObject(ctx, doc));
	}
}
