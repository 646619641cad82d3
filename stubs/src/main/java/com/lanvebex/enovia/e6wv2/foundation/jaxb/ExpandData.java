/* Stand-in for the platform's ExpandData: the patterns and directions of an expand. */
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

public class ExpandData {

	private String typePattern = "*";
	private String relationshipPattern = "*";
	private Boolean getTo = Boolean.FALSE;
	private Boolean getFrom = Boolean.FALSE;
	private String objectWhere;

	public String getTypePattern() {
		return typePattern;
	}

	public void setTypePattern(String typePattern) {
		this.typePattern = typePattern;
	}

	public String getRelationshipPattern() {
		return relationshipPattern;
	}

	public void setRelationshipPattern(String relationshipPattern) {
		this.relationshipPattern = relationshipPattern;
	}

	public Boolean getGetTo() {
		return getTo;
	}

	public void setGetTo(Boolean getTo) {
		this.getTo = getTo;
	}

	public Boolean getGetFrom() {
		return getFrom;
	}

	public void setGetFrom(Boolean getFrom) {
		this.getFrom = getFrom;
	}

	public String getObjectWhere() {
		return objectWhere;
	}

	public void setObjectWhere(String objectWhere) {
		this.objectWhere = objectWhere;
	}
}
