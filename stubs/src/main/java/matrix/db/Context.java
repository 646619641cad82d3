/*
 * Stand-in for the platform's matrix.db.Context: the signed-in user, vault, tenant and
 * locale of a session, with the stack of users that ContextUtil push/pop keep.
 * The tenant is the system property tdp.tenant.
 */
package matrix.db;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

public class Context {

	private final Deque<String> pushedUsers = new ArrayDeque<>();
	private String user;
	private Vault vault = new Vault("eService Production");
	private String tenant = System.getProperty("tdp.tenant", "");
	private Locale locale = Locale.US;

	public Context(String user) {
		this.user = user;
	}

	public String getUser() {
		return user;
	}

	public Vault getVault() {
		return vault;
	}

	public String getTenant() {
		return tenant;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public void pushUser(String newUser) {
		pushedUsers.push(user);
		user = newUser;
	}

	public void popUser() {
		if (!pushedUsers.isEmpty())
			user = pushedUsers.pop();
	}
}
