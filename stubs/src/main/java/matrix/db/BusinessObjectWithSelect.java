/* Stand-in for the platform's BusinessObjectWithSelect: the values of the selects asked of an object. */
package matrix.db;

import java.util.HashMap;
import java.util.Map;

import matrix.util.StringList;

public class BusinessObjectWithSelect {

	private final Map<String, StringList> values = new HashMap<>();

	void put(String select, StringList selected) {
		values.put(select, selected);
		if (select.endsWith("]") && select.indexOf('[') > 0 && !select.startsWith("history["))
			values.put(select.substring(0, select.indexOf('[')), selected);
	}

	public StringList getSelectDataList(String select) {
		return values.getOrDefault(select, new StringList());
	}

	public String getSelectData(String select) {
		StringList selected = getSelectDataList(select);
		return selected.isEmpty() ? "" : selected.get(0);
	}
}
