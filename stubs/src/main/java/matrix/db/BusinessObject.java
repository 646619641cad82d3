/* Stand-in for the platform's matrix.db.BusinessObject, over the in-memory Database. */
package matrix.db;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class BusinessObject {

	private String id;
	private final String[] tnr;

	public BusinessObject(String id) {
		this.id = id;
		this.tnr = null;
	}

	public BusinessObject(String type, String name, String revision, String vault) {
		this.tnr = new String[] {type, name, revision};
	}

	private Database.Item item() throws MatrixException {
		try {
			if (id == null)
				id = Database.findId(tnr[0], tnr[1], tnr[2]);
			return Database.item(id);
		} catch (FoundationException e) {
			throw new MatrixException(e.getMessage());
		}
	}

	public BusinessObjectWithSelect select(Context context, StringList selects) throws MatrixException {
		Database.Item item = item();
		BusinessObjectWithSelect result = new BusinessObjectWithSelect();
		try {
			for (String select : selects)
				result.put(select, new StringList(Database.select(item, select)));
		} catch (FoundationException e) {
			throw new MatrixException(e.getMessage());
		}
		return result;
	}

	/** Promotes the object to the given state. */
	public void current(Context context, String state) throws MatrixException {
		try {
			Database.setField(context, item().id, "promote", state);
		} catch (FoundationException e) {
			throw new MatrixException(e.getMessage());
		}
	}
}
