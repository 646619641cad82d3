/*
 * Holds the JSON response for the history service: a success string, the list of history entries,
 * and a map of details about the queried object. The list and map start empty rather than null.
 * DefaultHistoryImplementation sorts the body list in place through getBody.
 */
package com.lanvebex.dstdp.services.objectHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResponseBean {

	private String success;
	private List<HistoryBean> body = new ArrayList<>();
	private Map<String,String> contextobjectinfo = new HashMap<>();

	public String getSuccess() {
		return success;
	}
	public void setSuccess(String success) {
		this.success = success;
	}
	public List<HistoryBean> getBody() {
		return body;
	}
	public void setBody(List<HistoryBean> body) {
		this.body = body;
	}
	public Map<String, String> getContextobjectinfo() {
		return contextobjectinfo;
	}
	public void setContextobjectinfo(Map<String, String> contextobjectinfo) {
		this.contextobjectinfo = contextobjectinfo;
	}


}
