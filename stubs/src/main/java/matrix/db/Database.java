/*
 * Stand-in for the platform's database: a small in-memory store of business objects and
 * connections, with the history the platform records for each change. When the system
 * property tdp.database names a file, the store is loaded from it (again whenever the file
 * changes) and saved to it after each change, so another process can fill it; checked-in
 * files then live in the folder <file>.files/<id>/<format>/<name>.
 */
package matrix.db;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Database implements Serializable {

	public static final String FILE_PROPERTY = "tdp.database";
	public static final String DATE_FORMAT = "MM/dd/yyyy hh:mm:ss a";
	private static final List<String> HISTORY_FIELDS = List.of("event", "user", "time", "state", "description");
	private static final List<String> HISTORY_PREFIXES = List.of("", "user: ", "time: ", "state: ", "");

	/** A business object, or a connection when from and to are set. */
	public static class Item implements Serializable {
		public String id;
		public String type;
		public String name;
		public String revision;
		public String policy;
		public String vault;
		public String owner;
		public String current = "";
		public String description = "";
		public String from;
		public String to;
		public String previous;
		public String next;
		public final Map<String, String> attributes = new LinkedHashMap<>();
		public final List<String> interfaces = new ArrayList<>();
		public final List<String> grants = new ArrayList<>();
		/** records of event, user, time, state, description */
		public final List<String[]> history = new ArrayList<>();

		boolean isConnection() {
			return from != null;
		}
	}

	private final Map<String, Item> items = new LinkedHashMap<>();
	private final Map<String, List<String>> interfaceTypes = new LinkedHashMap<>();

	private static Database db;
	private static String loadedFile;
	private static long loadedStamp;
	private static Path tempFiles;

	private static Database db() throws FoundationException {
		String file = System.getProperty(FILE_PROPERTY);
		if (file == null) {
			if (db == null || loadedFile != null)
				db = new Database();
			loadedFile = null;
			return db;
		}
		java.io.File dbFile = new java.io.File(file);
		if (db == null || !file.equals(loadedFile) || dbFile.lastModified() != loadedStamp) {
			db = new Database();
			if (dbFile.exists()) {
				try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(dbFile.toPath()))) {
					db = (Database) in.readObject();
				} catch (IOException | ClassNotFoundException e) {
					throw new FoundationException(e);
				}
			}
			loadedFile = file;
			loadedStamp = dbFile.lastModified();
		}
		return db;
	}

	private static void save() throws FoundationException {
		if (loadedFile == null)
			return;
		java.io.File dbFile = new java.io.File(loadedFile);
		dbFile.getAbsoluteFile().getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(dbFile.toPath()))) {
			out.writeObject(db);
		} catch (IOException e) {
			throw new FoundationException(e);
		}
		loadedStamp = dbFile.lastModified();
	}

	/** The folder holding the files checked into an object, one folder a format. */
	public static synchronized Path filesOf(String id) throws FoundationException {
		item(id);
		try {
			if (loadedFile != null)
				return Paths.get(loadedFile + ".files", id);
			if (tempFiles == null)
				tempFiles = Files.createTempDirectory("tdp-files");
			return tempFiles.resolve(id);
		} catch (IOException e) {
			throw new FoundationException(e);
		}
	}

	public static synchronized Item item(String id) throws FoundationException {
		Item item = id == null ? null : db().items.get(id.trim());
		if (item == null)
			throw new FoundationException("No business object or connection with id " + id);
		return item;
	}

	public static synchronized String findId(String type, String name, String revision) throws FoundationException {
		List<Item> found = query(type, name, revision, null);
		if (found.isEmpty())
			throw new FoundationException("Business object '" + type + "' '" + name + "' '" + revision + "' does not exist");
		return found.get(0).id;
	}

	public static synchronized List<Item> query(String type, String name, String revision, String where) throws FoundationException {
		List<Item> found = new ArrayList<>();
		for (Item item : db().items.values()) {
			if (!item.isConnection() && fits(type, item.type) && fits(name, item.name) && fits(revision, item.revision)
					&& matches(item, where))
				found.add(item);
		}
		return found;
	}

	/** Whether a value fits a pattern: "*", or one of a comma separated list of names. */
	public static boolean fits(String pattern, String value) {
		// Only "*" or whole names match here. The platform's queries also take wildcards inside a
		// name, but in this stub a pattern such as "A*" matches only an object literally named
		// "A*".
		if (pattern == null || "*".equals(pattern))
			return true;
		for (String one : pattern.split(","))
			if (one.trim().equals(value))
				return true;
		return false;
	}

	public static synchronized String create(Context context, String type, String name, String revision, String policy,
			String vault, String description, Map<String, String> attributes) throws FoundationException {
		Item item = new Item();
		item.id = newId();
		item.type = type;
		item.name = name == null ? item.id : name;
		item.revision = revision == null ? "-" : revision;
		if (!query(type, item.name, item.revision, null).isEmpty())
			throw new FoundationException("Business object '" + type + "' '" + item.name + "' '" + item.revision + "' already exists");
		item.policy = policy == null ? "" : policy;
		item.vault = vault == null ? context.getVault().getName() : vault;
		item.owner = context.getUser();
		item.description = description == null ? "" : description;
		putAttributes(item, attributes);
		db().items.put(item.id, item);
		record(context, item, "create", "");
		save();
		return item.id;
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ENGLISH);
	}

	private static void putAttributes(Item item, Map<String, String> attributes) {
		if (attributes != null)
			attributes.forEach((key, value) -> item.attributes.put(key, value == null ? "" : value));
	}

	public static synchronized String revise(Context context, String id) throws FoundationException {
		Item old = item(id);
		while (old.next != null)
			old = item(old.next);
		// The next revision comes from the text of the last revision, not from the policy's
		// revision sequence as on the platform. "3" gives "4", "-" or "" gives "1", "A" gives "B",
		// and "Z" gives "[".
		String revision = old.revision.matches("\\d+") ? String.valueOf(Integer.parseInt(old.revision) + 1)
				: old.revision.isEmpty() || "-".equals(old.revision) ? "1"
				: old.revision.substring(0, old.revision.length() - 1) + (char) (old.revision.charAt(old.revision.length() - 1) + 1);
		String newId = create(context, old.type, old.name, revision, old.policy, old.vault, old.description, old.attributes);
		Item revised = item(newId);
		revised.previous = old.id;
		old.next = newId;
		record(context, old, "revise", old.type + " " + old.name + " " + revision);
		save();
		return newId;
	}

	/** Sets name, owner, policy, current (modify state) or promote (current by a promotion). */
	public static synchronized void setField(Context context, String id, String field, String value) throws FoundationException {
		Item item = item(id);
		String old;
		switch (field) {
		case "name": old = item.name; item.name = value; break;
		case "owner": old = item.owner; item.owner = value; break;
		case "policy": old = item.policy; item.policy = value; break;
		case "current":
		case "promote": old = item.current; item.current = value; break;
		default: throw new FoundationException("Unknown field " + field);
		}
		String event = "current".equals(field) ? "modify state" : "promote".equals(field) ? "promote"
				: "change " + field;
		record(context, item, event, field + ": " + value + " was: " + old);
		save();
	}

	public static synchronized void setAttributes(Context context, String id, Map<String, String> attributes) throws FoundationException {
		Item item = item(id);
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			String value = attribute.getValue() == null ? "" : attribute.getValue();
			String old = item.attributes.put(attribute.getKey(), value);
			record(context, item, "modify", attribute.getKey() + ": " + value + " was: " + (old == null ? "" : old));
		}
		save();
	}

	public static synchronized void setInterface(Context context, String id, String name, boolean add) throws FoundationException {
		Item item = item(id);
		if (add ? item.interfaces.contains(name) : !item.interfaces.remove(name))
			throw new FoundationException("Interface " + name + (add ? " is already on " : " is not on ") + id);
		if (add)
			item.interfaces.add(name);
		record(context, item, add ? "add interface" : "remove interface", "interface: " + name);
		save();
	}

	public static synchronized void addInterfaceType(String name, String type) throws FoundationException {
		db().interfaceTypes.computeIfAbsent(name, key -> new ArrayList<>()).add(type);
		save();
	}

	/** Keeps an ownership or access grant on the object ("ownership" or "access", then its terms). */
	public static synchronized void grant(Context context, String id, String kind, String terms) throws FoundationException {
		Item item = item(id);
		item.grants.add(kind + " " + terms);
		record(context, item, "add " + kind, terms);
		save();
	}

	public static synchronized void addHistory(Context context, String id, String event, String comment) throws FoundationException {
		record(context, item(id), event, comment);
		save();
	}

	public static synchronized String connect(Context context, String type, String fromId, String toId,
			Map<String, String> attributes) throws FoundationException {
		Item from = item(fromId);
		Item to = item(toId);
		Item connection = new Item();
		connection.id = newId();
		connection.type = type;
		connection.from = from.id;
		connection.to = to.id;
		putAttributes(connection, attributes);
		db().items.put(connection.id, connection);
		recordConnection(context, "connect", connection);
		save();
		return connection.id;
	}

	public static synchronized void setEnd(Context context, String connectionId, boolean fromSide, String newId) throws FoundationException {
		Item connection = connection(connectionId);
		item(newId);
		if (fromSide)
			connection.from = newId;
		else
			connection.to = newId;
		save();
	}

	public static synchronized void setConnectionAttributes(String connectionId, Map<String, String> attributes) throws FoundationException {
		Item connection = connection(connectionId);
		putAttributes(connection, attributes);
		save();
	}

	public static synchronized void disconnect(Context context, String connectionId) throws FoundationException {
		Item connection = connection(connectionId);
		for (Item attached : connections(connection))
			disconnect(context, attached.id);
		db().items.remove(connection.id);
		recordConnection(context, "disconnect", connection);
		save();
	}

	public static synchronized void delete(Context context, String id) throws FoundationException {
		Item item = item(id);
		if (item.isConnection())
			throw new FoundationException(id + " is a connection, not a business object");
		for (Item connection : connections(item))
			disconnect(context, connection.id);
		db().items.remove(item.id);
		save();
	}

	public static synchronized List<Item> connections(Item item) throws FoundationException {
		return db().items.values().stream().filter(c -> item.id.equals(c.from) || item.id.equals(c.to)).collect(Collectors.toList());
	}

	private static Item connection(String id) throws FoundationException {
		Item connection = item(id);
		if (!connection.isConnection())
			throw new FoundationException(id + " is not a connection");
		return connection;
	}

	private static void recordConnection(Context context, String event, Item connection) throws FoundationException {
		Item from = item(connection.from);
		Item to = item(connection.to);
		if (!from.isConnection() && !to.isConnection()) {
			record(context, from, event, connection.type + " to " + to.type + " " + to.name + " " + to.revision);
			record(context, to, event, connection.type + " from " + from.type + " " + from.name + " " + from.revision);
		}
	}

	private static void record(Context context, Item item, String event, String description) {
		if (!item.isConnection()) {
			String time = new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
			item.history.add(new String[] {event, context.getUser(), time, item.current, description});
		}
	}

	/** The values of a select expression on an object or a connection. */
	public static synchronized List<String> select(Item item, String select) throws FoundationException {
		if (item == null)
			return List.of();
		if (select.startsWith("relationship[")) {
			int close = select.indexOf("].");
			String[] filter = select.substring(13, close).split("\\|", 2);
			List<String> values = new ArrayList<>();
			for (Item connection : connections(item))
				if (fits(filter[0], connection.type) && matches(connection, filter.length > 1 ? filter[1] : null))
					values.addAll(select(connection, select.substring(close + 2)));
			return values;
		}
		if (select.startsWith("relationship.")) {
			List<String> values = new ArrayList<>();
			for (Item connection : connections(item))
				values.add(select(connection, select.substring(13)).stream().findFirst().orElse(""));
			return values;
		}
		String[] path = select.split("\\.", 2);
		switch (path[0]) {
		case "to":
		case "from":
		case "torel":
		case "fromrel":
			if (path.length < 2 || !item.isConnection())
				break;
			Item end = item(path[0].startsWith("to") ? item.to : item.from);
			return end.isConnection() == path[0].endsWith("rel") ? select(end, path[1]) : List.of();
		case "last":
			Item last = item;
			while (last.next != null)
				last = item(last.next);
			return select(last, path[1]);
		case "previous":
			return item.previous == null ? List.of("") : select(item(item.previous), path[1]);
		default:
			break;
		}
		if (select.startsWith("attribute[") && select.endsWith("]"))
			return List.of(item.attributes.getOrDefault(select.substring(10, select.length() - 1), ""));
		if (select.startsWith("format[") && select.endsWith("].file.name"))
			return fileNames(item, select.substring(7, select.indexOf(']')));
		if (select.startsWith("history"))
			return history(item, select);
		switch (select.toLowerCase(Locale.ENGLISH)) {
		case "id":
		case "physicalid": return List.of(item.id);
		case "type": return List.of(item.type);
		case "name": return List.of(item.isConnection() ? item.type : item.name);
		case "revision": return List.of(item.revision);
		case "policy": return List.of(item.policy);
		case "owner": return List.of(item.owner);
		case "current": return List.of(item.current);
		case "description": return List.of(item.description);
		case "vault": return List.of(item.vault);
		case "interface": return new ArrayList<>(item.interfaces);
		default: throw new FoundationException("Unknown select expression " + select);
		}
	}

	private static List<String> fileNames(Item item, String format) throws FoundationException {
		Path folder = filesOf(item.id).resolve(format);
		if (!Files.isDirectory(folder))
			return List.of();
		try (Stream<Path> files = Files.list(folder)) {
			return files.map(file -> file.getFileName().toString()).sorted().collect(Collectors.toList());
		} catch (IOException e) {
			throw new FoundationException(e);
		}
	}

	private static List<String> history(Item item, String select) throws FoundationException {
		List<String[]> records = item.history;
		if ("history.count".equals(select))
			return List.of(String.valueOf(records.size()));
		if (select.startsWith("history[")) {
			String[] r = records.get(Integer.parseInt(select.substring(8, select.indexOf(']'))));
			return List.of(r[0] + " - user: " + r[1] + "  time: " + r[2] + "  state: " + r[3] + "  " + r[4]);
		}
		String field = select.substring(8);
		Date start = null;
		Date end = null;
		int between = field.indexOf(".between[");
		if (between >= 0) {
			String[] range = field.substring(between + 9, field.length() - 1).split("\\|", -1);
			start = range[0].isEmpty() ? null : parseDate(range[0]);
			end = range.length < 2 || range[1].isEmpty() ? null : parseDate(range[1]);
			field = field.substring(0, between);
		}
		int column = HISTORY_FIELDS.indexOf(field);
		if (column < 0)
			throw new FoundationException("Unknown select expression " + select);
		List<String> values = new ArrayList<>();
		for (String[] record : records) {
			Date time = parseDate(record[2]);
			if ((start == null || !time.before(start)) && (end == null || !time.after(end)))
				values.add(HISTORY_PREFIXES.get(column) + record[column]);
		}
		return values;
	}

	private static Date parseDate(String date) throws FoundationException {
		try {
			return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date.trim());
		} catch (ParseException e) {
			throw new FoundationException(e);
		}
	}

	/** Evaluates a where clause: comparisons (==, !=) of selects with values, joined by && and ||, in brackets. */
	public static synchronized boolean matches(Item item, String where) throws FoundationException {
		if (where == null || where.isBlank())
			return true;
		return new Where(item, where).or();
	}

	private static class Where {
		private final Item item;
		private final String text;
		private int at;

		Where(Item item, String text) {
			this.item = item;
			this.text = text;
		}

		private boolean eat(String token) {
			while (at < text.length() && Character.isWhitespace(text.charAt(at)))
				at++;
			if (!text.startsWith(token, at))
				return false;
			at += token.length();
			return true;
		}

		boolean or() throws FoundationException {
			boolean result = and();
			while (eat("||"))
				result = and() | result;
			return result;
		}

		boolean and() throws FoundationException {
			boolean result = comparison();
			while (eat("&&"))
				result = comparison() & result;
			return result;
		}

		boolean comparison() throws FoundationException {
			if (eat("(")) {
				boolean result = or();
				if (!eat(")"))
					throw new FoundationException("Missing ) in where clause " + text);
				return result;
			}
			// Only == and != are understood. The platform's where clauses also take operators such
			// as ~~, < and >, which this stub does not parse.
			int equal = text.indexOf("==", at);
			int unequal = text.indexOf("!=", at);
			int op = equal < 0 || (unequal >= 0 && unequal < equal) ? unequal : equal;
			if (op < 0)
				throw new FoundationException("No comparison in where clause " + text);
			String select = text.substring(at, op).trim();
			at = op + 2;
			eat("");
			String value;
			char quote = at < text.length() ? text.charAt(at) : ' ';
			if (quote == '\'' || quote == '"') {
				int close = text.indexOf(quote, at + 1);
				value = text.substring(at + 1, close);
				at = close + 1;
			} else {
				int start = at;
				while (at < text.length() && " )&|".indexOf(text.charAt(at)) < 0)
					at++;
				value = text.substring(start, at);
			}
			return select(item, select).contains(value) == (op == equal);
		}
	}
}
