/* Stand-in for the platform's Dataobject: one object of a service payload. */
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;

import java.io.Serializable;

public class Dataobject implements Serializable {

	private String id;
	private String type;
	private String source;
	private String relativePath;
	private UpdateActions updateAction;
	private DataelementMap dataelements;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getRelativePath() {
		return relativePath;
	}

	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	public UpdateActions getUpdateAction() {
		return updateAction;
	}

	public void setUpdateAction(UpdateActions updateAction) {
		this.updateAction = updateAction;
	}

	public DataelementMap getDataelements() {
		return dataelements;
	}

	public void setDataelements(DataelementMap dataelements) {
		this.dataelements = dataelements;
	}
}
