/* Stand-in for the platform's matrix.util.StringList: a list of strings. */
package matrix.util;

import java.util.ArrayList;
import java.util.Collection;

public class StringList extends ArrayList<String> {

	public StringList() {
	}

	public StringList(int size) {
		super(size);
	}

	public StringList(Collection<String> values) {
		super(values);
	}

	public String getElement(int index) {
		return get(index);
	}
}
