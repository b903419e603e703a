/*
 * Carries one request or reply over a socket as a serializable envelope holding four values: an
 * integer action code from the constants below, an optional error message, a callback id string,
 * and a map of named attribute values. The ATTRNAME_ constants are keys for that map, and the
 * CALLBACKID_ constants are values for callbackId. Sender and receiver must therefore agree on
 * these exact strings and numbers. Beyond storing and returning those four fields, the class has
 * no logic.
 */
package com.google.code.tbi.pojo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SocketTransmitter implements Serializable {
	/**
	 * Java serialization checks this value when reading, so changing it makes streams written with
	 * the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 6880797483441176944L;
	/**
	 * Action codes are compared by value, so each must stay distinct; LOGIN and LOGOUT sit at
	 * 10000 and 10001, well apart from the task codes.
	 */
	public static final int LOGIN = 10000;
	public static final int LOGOUT = 10001;
	public static final int TASK_SAVE = 1;
	public static final int TASK_GET = 2;
	public static final int TASK_DELETE = 3;
	public static final int TASK_UPDATESTATUS = 4;
	public static final int TASK_LIST_MY = 5;
	public static final int TASK_LIST_TAKEABLE = 6;
	public static final int TAKERREQUEST_SAVE = 7;
	public static final int TAKERREQUEST_GET = 8;
	public static final int TAKERREQUEST_DELETE = 9;
	public static final int TAKERREQUEST_UPDATESTATUS = 10;
	public static final int TAKERREQUEST_LIST_MY = 11;
	public static final int TAKERREQUEST_LIST_BYTASK = 12;
	/**
	 * Numbered 29 rather than following 12; codes 13 to 15 are not assigned anywhere in this
	 * class.
	 */
	public static final int TAKERREQUEST_PAYORDER = 29;
	public static final int TASKMESSAGE_LIST_MY = 16;
	public static final int TASKMESSAGE_READ = 17;
	public static final int TASKMESSAGE_READ_ALL = 19;
	public static final int TASKMESSAGE_CLEAR_MY_TYPE = 18;
	public static final int ACCOUNT_BALANCE_ADD = 20;
	public static final int ACCOUNT_BALANCE_CASHKOUT = 21;
	public static final int ACCOUNT_TASKMONEY_EXCHANGE = 22;
	public static final int ACCOUNT_SCORING = 23;
	public static final int ACCOUNT_DETAIL = 24;
	public static final int ACCOUNT_TAKERREQUEST_COUNT = 25;
	public static final int ACCOUNT_SAVE = 26;
	public static final int ACCOUNT_NICKNAME_TEST = 27;
	public static final int ACCOUNT_PASSWORD_RESET = 28;
	
	public static final int ACCOUNT_TASKRECHARGERECORD_GET = 30;
	public static final int TAKERREQUEST_PROMPT = 31;
	
	public static final int TASKTRAFFIC_SAVE = 32;
	public static final int TASKTRAFFIC_UPDATESTATUS = 33;
	public static final int TASKTRAFFIC_DELETE = 34;
	public static final int TASKTRAFFIC_LISTMY = 35;
	
	public static final int TASKMESSAGE_SEND = 36;
	
	/**
	 * Keys for the attributes map. Only the string value matters once serialized, and some values
	 * carry an ATTRNAME_ prefix while others do not, so copy each value exactly.
	 */
	public static final String ATTRNAME_OBJECT = "OBJECT";
	public static final String ATTRNAME_ORDERNUMBER = "ORDERNUMBER";
	public static final String ATTRNAME_ALIPAY = "ATTRNAME_ALIPAY";
	public static final String ATTRNAME_REALNAME = "ATTRNAME_REALNAME";
	public static final String ATTRNAME_AMOUNT = "AMOUNT";
	public static final String ATTRNAME_ID = "ID";
	public static final String ATTRNAME_TITLE = "ATTRNAME_TITLE";
	public static final String ATTRNAME_CONTENT = "ATTRNAME_CONTENT";
	public static final String ATTRNAME_STATUS = "STATUS";
	public static final String ATTRNAME_TYPE = "TYPE";
	public static final String ATTRNAME_DATA = "ATTRNAME_DATA";
	public static final String ATTRNAME_ORDERID = "ORDERID";
	
	
	/**
	 * Values for callbackId; each constant's value is the same text as its own name.
	 */
	public static final String CALLBACKID_TASK_GLOBALLIST_UPDATE = "CALLBACKID_TASK_GLOBALLIST_UPDATE";
	public static final String CALLBACKID_TASK_TAKERREQUEST_UPDATE = "CALLBACKID_TASK_TAKERREQUEST_UPDATE";
	public static final String CALLBACKID_TASK_SAVE = "CALLBACKID_TASK_SAVE";
	public static final String CALLBACKID_TASK_DELETE = "CALLBACKID_TASK_DELETE";
	public static final String CALLBACKID_TASK_STATUS = "CALLBACKID_TASK_STATUS";
	public static final String CALLBACKID_TASK_TAKERREQUEST_DELETE = "CALLBACKID_TASK_TAKERREQUEST_DELETE";
	public static final String CALLBACKID_MESSAGE_RECEIVED = "CALLBACKID_MESSAGE_RECEIVED";
	public static final String CALLBACKID_ACCOUNT_UPDATE = "CALLBACKID_ACCOUNT_UPDATE";
	public static final String CALLBACKID_COMMEND = "CALLBACKID_COMMEND";

	public static final String ATTRNAME_LOGIN_NAME = "ATTRNAME_LOGIN_NAME";
	public static final String ATTRNAME_LOGIN_PASSWORD = "ATTRNAME_LOGIN_PASSWORD";
	
	private Integer actionType;
	private String errorMessage;
	private String callbackId;
	/**
	 * Starts as an empty HashMap so setAttribute works on a fresh instance; values must be
	 * Serializable so the whole envelope can be serialized.
	 */
	private Map<String, Serializable> attributes = new HashMap<String, Serializable>();
	
	public Integer getActionType() {
		return actionType;
	}
	public void setActionType(Integer actionType) {
		this.actionType = actionType;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	/**
	 * Returns the live map, not a copy, so changes made through it are seen by setAttribute and
	 * getAttribute.
	 */
	public Map<String, Serializable> getAttributes() {
		return attributes;
	}
	/**
	 * Replaces the map that setAttribute and getAttribute read and write from then on.
	 */
	public void setAttributes(Map<String, Serializable> attributes) {
		this.attributes = attributes;
	}
	/**
	 * Putting the same name twice keeps only the last value.
	 */
	public void setAttribute(String name, Serializable object) {
		this.attributes.put(name, object);
	}
	/**
	 * Returns null both for a missing name and for a name stored with a null value; the result is
	 * typed Object, so it must be cast to whatever type was stored.
	 */
	public Object getAttribute(String name) {
		return this.attributes.get(name);
	}
	public String getCallbackId() {
		return callbackId;
	}
	public void setCallbackId(String callbackId) {
		this.callbackId = callbackId;
	}

}
