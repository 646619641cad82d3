/*
 * Holds one object-history entry: the action, date, description and state, the author's user name
 * and full name, and a map of extra string parameters. Each is a plain property with a getter and
 * a setter, and toString prints them all, with the author flattened into user and fullName.
 */
package com.lanvebex.dstdp.services.objectHistory;

import java.util.HashMap;
import java.util.Map;

/**
 * One entry of the object history answered as JSON.
 */
public class HistoryBean {

	private String action;
	private String date;
	private String description;
	private String state;
	/**
	 * Starts as an empty Author, so a caller can set the user and full name through getAuthor
	 * without a null check. toString reads the author directly, so setAuthor(null) makes toString
	 * throw NullPointerException.
	 */
	private Author author = new Author();
	/**
	 * Starts as an empty, mutable HashMap.
	 */
	private Map<String, String> additionalParameters = new HashMap<>();

	/**
	 * The user who made the change.
	 */
	public static class Author {

		private String user;
		private String fullName;

		public String getUser() {
			return user;
		}
		public void setUser(String user) {
			this.user = user;
		}
		public String getFullName() {
			return fullName;
		}
		public void setFullName(String fullName) {
			this.fullName = fullName;
		}
	}

	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public Author getAuthor() {
		return author;
	}
	public void setAuthor(Author author) {
		this.author = author;
	}
	/**
	 * Returns the held map itself, not a copy, so entries put into the result change this bean.
	 */
	public Map<String, String> getAdditionalParameters() {
		return additionalParameters;
	}
	public void setAdditionalParameters(Map<String, String> additionalParameters) {
		this.additionalParameters = additionalParameters;
	}

	@Override
	public String toString() {
		return "HistoryBean [action=" + action + ", date=" + date + ", description=" + description + ", state=" + state
				+ ", user=" + author.getUser() + ", fullName=" + author.getFullName() + ", additionalParameters="
				+ additionalParameters + "]";
	}
}
