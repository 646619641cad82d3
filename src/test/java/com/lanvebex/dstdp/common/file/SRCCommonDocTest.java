/*
 * Exercises a document file helper against a file-backed database: each test points the database
 * at its own temporary file, creates one document and writes that document's checked-in files as
 * plain files, one folder per format, then checks listing, name lookup and checkout of those files
 * and the failures for an unknown id.
 */
package com.lanvebex.dstdp.common.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanvebex.dstdp.services.helper.SuperUserOperations;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import matrix.db.Context;
import matrix.db.Database;
import matrix.db.FileList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SRCCommonDocTest {

	@TempDir
	Path dir;

	private final Context ctx = new Context("alice");
	private final SRCCommonDoc doc = new SRCCommonDoc();
	private String id;

	@BeforeEach
	void checkInTwoFiles() throws Exception {
		// Each test gets its own database file inside its fresh temp directory, so objects never
		// leak between tests; the property is cleared after each test.
		System.setProperty(Database.FILE_PROPERTY, dir.resolve("db.ser").toString());
		id = new SuperUserOperations().createObject(ctx, "type_Document", "policy_Document", "DOC-1", "A", null, null);
		// The file store is expected at "db.ser.files/<object id>/<format>/<name>", so writing
		// these two files stands for checking in spec.docx in format generic and spec.pdf in
		// format PDF.
		Path files = dir.resolve("db.ser.files").resolve(id);
		Files.createDirectories(files.resolve("generic"));
		Files.createDirectories(files.resolve("PDF"));
		Files.writeString(files.resolve("generic").resolve("spec.docx"), "the spec");
		Files.writeString(files.resolve("PDF").resolve("spec.pdf"), "the print");
	}

	@AfterEach
	void forgetDatabase() {
		System.clearProperty(Database.FILE_PROPERTY);
	}

	@Test
	void listsNamesAndChecksOutTheFilesOfAFormat() throws Exception {
		FileList files = doc.getAttachhedFiles(ctx, id);
		// The expected list holds PDF before generic, so the listing is expected in that order,
		// each entry carrying its format and file name.
		assertEquals(List.of("PDF/spec.pdf", "generic/spec.docx"),
				files.stream().map(file -> file.getFormat() + "/" + file.getName()).collect(Collectors.toList()));
		assertEquals("spec.docx", doc.getDocName(ctx, id, "generic"));

		Path out = Files.createDirectories(dir.resolve("out"));
		// The list passed in holds both formats, yet only the generic file is expected in the
		// output folder, with its content unchanged.
		doc.checkoutFiles(ctx, id, "generic", files, out.toString());
		assertEquals(List.of("spec.docx"), Files.list(out).map(file -> file.getFileName().toString()).collect(Collectors.toList()));
		assertEquals("the spec", Files.readString(out.resolve("spec.docx")));
	}

	@Test
	void answersNoNameForAFormatWithoutFileAndFailsForAnUnknownId() throws Exception {
		// A format with no file gives an empty name rather than an exception, while an unknown
		// object id makes each of the three calls throw.
		assertEquals("", doc.getDocName(ctx, id, "JPG"));
		assertThrows(FoundationException.class, () -> doc.getAttachhedFiles(ctx, "NO-SUCH-ID"));
		assertThrows(FoundationException.class, () -> doc.getDocName(ctx, "NO-SUCH-ID", "generic"));
		assertThrows(FoundationException.class, () -> doc.checkoutFiles(ctx, "NO-SUCH-ID", "generic", new FileList(), dir.toString()));
	}
}
