/* Stand-in for the platform's JPOUtil: packs a JPO's argument into strings and back. */
package com.lanvebex.enovia.e6wv2.foundation.db;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;

public class JPOUtil {

	public static String[] packArgs(Object argument) throws FoundationException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(argument);
		} catch (IOException e) {
			throw new FoundationException(e);
		}
		return new String[] {Base64.getEncoder().encodeToString(bytes.toByteArray())};
	}

	public static Object unpackArgs(String[] args) throws FoundationException {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(args[0])))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new FoundationException(e);
		}
	}
}
