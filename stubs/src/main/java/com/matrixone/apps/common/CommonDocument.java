/* Stand-in for the platform's CommonDocument: the files checked into a document, in the Database's file store. */
package com.matrixone.apps.common;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import matrix.db.Context;
import matrix.db.Database;
import matrix.db.File;
import matrix.db.FileList;

public class CommonDocument {

	private final String objectId;

	public CommonDocument(String objectId) {
		this.objectId = objectId;
	}

	public FileList getFiles(Context context) throws FoundationException, IOException {
		FileList files = new FileList();
		Path folder = Database.filesOf(objectId);
		if (Files.isDirectory(folder)) {
			try (Stream<Path> formats = Files.list(folder)) {
				for (Path format : (Iterable<Path>) formats.sorted()::iterator)
					for (String name : Database.select(Database.item(objectId), "format[" + format.getFileName() + "].file.name"))
						files.add(new File(name, format.getFileName().toString()));
			}
		}
		return files;
	}

	/** Copies the listed files of the format into the destination folder. */
	public void checkoutFiles(Context context, boolean lock, String format, FileList files, String destination)
			throws FoundationException, IOException {
		// The lock argument is ignored here, and nothing is locked; in the platform, passing true
		// also locks the document.
		Path folder = Database.filesOf(objectId).resolve(format);
		for (File file : files) {
			if (format.equals(file.getFormat()))
				Files.copy(folder.resolve(file.getName()), Paths.get(destination, file.getName()), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
