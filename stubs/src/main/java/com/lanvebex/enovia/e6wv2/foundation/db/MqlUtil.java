/*
 * Stand-in for the platform's MqlUtil: runs, on the Database, exactly the MQL command forms
 * that the project sends, with $N parameters; any other command fails.
 */
package com.lanvebex.enovia.e6wv2.foundation.db;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.db.Database;

public class MqlUtil {

	private static final Pattern PARAMETER = Pattern.compile("\\$(\\d+),?");
	private static final Set<String> FIELDS = Set.of("name", "owner", "policy", "current");

	public static String mqlCommand(Context context, String command, boolean parameterized, List parameters) throws FoundationException {
		return mqlCommand(context, command, (String[]) parameters.toArray(new String[0]));
	}

	public static String mqlCommand(Context context, String command, String... parameters) throws FoundationException {
		// words: the command's own words, "$" for each parameter; values: the words with the parameters put in
		List<String> words = new ArrayList<>();
		List<String> values = new ArrayList<>();
		for (String word : command.trim().split("\\s+")) {
			Matcher parameter = PARAMETER.matcher(word);
			words.add(parameter.matches() ? "$" : word);
			values.add(parameter.matches() ? parameters[Integer.parseInt(parameter.group(1)) - 1] : word);
		}
		try {
			return run(context, String.join(" ", words), words, values);
		} catch (IndexOutOfBoundsException e) {
			throw new FoundationException("Unknown MQL command: " + command);
		}
	}

	private static String run(Context context, String shape, List<String> w, List<String> v) throws FoundationException {
		if (shape.startsWith("modify bus $ ")) {
			modifyBus(context, w, v);
			return "";
		}
		if (shape.matches("modify connection \\$ (from|to) \\$")) {
			Database.setEnd(context, v.get(2), "from".equals(w.get(3)), v.get(4));
			return "";
		}
		if ("modify interface $ add type $".equals(shape)) {
			Database.addInterfaceType(v.get(2), v.get(5));
			return "";
		}
		if ("delete bus $".equals(shape)) {
			Database.delete(context, v.get(2));
			return "";
		}
		if ("connect bus $ rel $ to $ select $ dump $".equals(shape))
			return print(Database.item(Database.connect(context, v.get(4), v.get(2), v.get(6), null)), w, v, 7);
		if (shape.matches("add connection \\$ (from|fromrel) \\$ (to|torel) \\$ select \\$ dump \\$")) {
			if (Database.item(v.get(4)).from == null == w.get(3).endsWith("rel") || Database.item(v.get(6)).from == null == w.get(5).endsWith("rel"))
				throw new FoundationException("The ends do not fit: " + String.join(" ", v));
			return print(Database.item(Database.connect(context, v.get(2), v.get(4), v.get(6), null)), w, v, 7);
		}
		if (shape.matches("print bus \\$ select \\S+( \\S+)* dump( \\$)?"))
			return print(Database.item(v.get(2)), w, v, 3);
		if (shape.matches("temp query bus \\$ \\$ \\$ (where \\$ )?select \\S+( \\S+)*( dump \\$)?")) {
			boolean where = "where".equals(w.get(6));
			List<String> lines = new ArrayList<>();
			for (Database.Item item : Database.query(v.get(3), v.get(4), v.get(5), where ? v.get(7) : null)) {
				String selected = print(item, w, v, where ? 8 : 6);
				lines.add(String.join(delimiter(w, v), item.type, item.name, item.revision) + delimiter(w, v) + selected);
			}
			return String.join("\n", lines);
		}
		throw new FoundationException("Unknown MQL command: " + String.join(" ", v));
	}

	private static void modifyBus(Context context, List<String> w, List<String> v) throws FoundationException {
		String id = v.get(2);
		int i = 3;
		while (i < w.size()) {
			String word = w.get(i);
			boolean add = "add".equals(word);
			if ((add || "remove".equals(word)) && "interface".equals(w.get(i + 1)) && "$".equals(w.get(i + 2))) {
				Database.setInterface(context, id, v.get(i + 2), add);
				i += 3;
			} else if (add && "history".equals(w.get(i + 1)) && "comment".equals(w.get(i + 3))) {
				Database.addHistory(context, id, v.get(i + 2), v.get(i + 4));
				i += 5;
			} else if (add && ("ownership".equals(w.get(i + 1)) || "access".equals(w.get(i + 1))) && w.size() > i + 2) {
				Database.grant(context, id, w.get(i + 1), String.join(" ", v.subList(i + 2, v.size())));
				i = w.size();
			} else if (FIELDS.contains(word) && "$".equals(w.get(i + 1))) {
				Database.setField(context, id, word, v.get(i + 1));
				i += 2;
			} else {
				throw new FoundationException("Unknown MQL command: " + String.join(" ", v));
			}
		}
	}

	private static String delimiter(List<String> w, List<String> v) {
		int dump = w.indexOf("dump");
		return dump >= 0 && dump + 1 < v.size() ? v.get(dump + 1) : ",";
	}

	/** The values of the selects that stand from the given word on, up to dump, joined by the dump delimiter. */
	private static String print(Database.Item item, List<String> w, List<String> v, int select) throws FoundationException {
		List<String> selected = new ArrayList<>();
		int end = w.indexOf("dump") < 0 ? w.size() : w.indexOf("dump");
		for (int i = select + 1; i < end; i++)
			selected.add(String.join(delimiter(w, v), Database.select(item, v.get(i))));
		return String.join(delimiter(w, v), selected);
	}
}
