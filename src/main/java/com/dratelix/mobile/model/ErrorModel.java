/*
 * Holds a return code, a message and a session id as strings.
 */
package com.dratelix.mobile.model;

public class ErrorModel {
	private String rtnCode = "";// 编号
	private String rtnMsg = "";
	private String sessionId = "";

	public String getRtnCode() {
		// Concatenating with "" turns a null set here into the text "null", not "".
		return "" + rtnCode;
	}

	public void setRtnCode(String rtnCode) {
		this.rtnCode = rtnCode;
	}

	public String getRtnMsg() {
		return "" + rtnMsg;
	}

	public void setRtnMsg(String rtnMsg) {
		this.rtnMsg = rtnMsg;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

}
