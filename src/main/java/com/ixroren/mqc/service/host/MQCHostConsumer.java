/*
 * Client side of the HOST service. Each public call builds a fresh request with a TYPE and any
 * session, message or process attributes, sends it through the shared connection under
 * MQCHost.NAME, then reads the reply. Every call checks in two stages: a negative code from
 * sendServiceRequest ends the call at once, otherwise the reply's ATTR_STATUS replaces errorCode
 * and only STATUS_OK lets the result be read. Failures return an empty list, false or null, and
 * getErrorCode and getErrorMessage describe the outcome. Those two fields are plain instance state
 * that every call overwrites, so read them right after the call they describe.
 */
package com.ixroren.mqc.service.host;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.service.host.model.MQCHostHostInfo;
import com.ixroren.mqc.service.host.model.MQCHostMessageInfo;
import com.ixroren.mqc.service.host.model.MQCHostProcessInfo;
import com.ixroren.mqc.service.host.model.MQCHostSessionInfo;
import com.ixroren.mqc.service.host.model.MQCHostUserAccountInfo;
import com.ixroren.mqc.util.MQCPublicApi;

import java.util.ArrayList;
import java.util.List;

public class MQCHostConsumer implements MQCPublicApi {

	private final MQCConnection connection;

	/**
	 * Starts at 0; after a call it holds either the negative code from sendServiceRequest or the
	 * reply's ATTR_STATUS.
	 */
	private Integer errorCode;
	/**
	 * Set only when a reply carries a non-OK status and never cleared, so after a later success or
	 * a transport failure it still holds an earlier failure's text.
	 */
	private String errorMessage;

	public MQCHostConsumer(final MQCConnection connection) {
		// Initialise
		this.errorCode = 0;
		this.errorMessage = null;

		this.connection = connection;
	}

	public List<MQCHostSessionInfo> listSessions() {
		final List<MQCHostSessionInfo> sessions = new ArrayList<>();

		final MQCGenericInfo request = new MQCGenericInfo();
		final MQCGenericInfo response = new MQCGenericInfo();
		request.setAttributeString(MQCHost.TYPE, MQCHost.TYPE_SESSION_LIST);

		// A negative return skips the reply entirely: errorCode keeps that value and the empty
		// list is returned.
		errorCode = connection.sendServiceRequest(MQCHost.NAME, request, response);
		if (0 <= errorCode) {
			// From here errorCode is the service's status. For example, a reply with ATTR_STATUS
			// -1 leaves errorCode at -1 and copies ATTR_ERROR into errorMessage.
			errorCode = response.getAttributeInt(MQCHost.ATTR_STATUS);
			if (MQCHost.STATUS_OK == errorCode.intValue()) {
				final List<MQCGenericInfo> sessionsInfo = response.getAttributeInfoList(MQCHost.ATTR_SESSIONS);
				// An OK reply without ATTR_SESSIONS gives an empty list, which only getErrorCode
				// returning 0 tells apart from a failure.
				if (null != sessionsInfo) {
					for (final MQCGenericInfo sessionInfo : sessionsInfo) {
						// Sessions are added in the order the reply lists them.
						sessions.add(new MQCHostSessionInfo(sessionInfo));
					}
				}
			} else {
				this.errorMessage = response.getAttributeString(MQCHost.ATTR_ERROR);
			}
		}

		return sessions;
	}

	/**
	 * Same flow as listSessions, reading ATTR_USER_ACCOUNTS; an empty result may mean failure, so
	 * check getErrorCode.
	 */
	public List<MQCHostUserAccountInfo> listUserAccounts() {
		final List<MQCHostUserAccountInfo> accounts = new ArrayList<>();

		final MQCGenericInfo request = new MQCGenericInfo();
		final MQCGenericInfo response = new MQCGenericInfo();
		request.setAttributeString(MQCHost.TYPE, MQCHost.TYPE_USER_ACCOUNT_LIST);

		errorCode = connection.sendServiceRequest(MQCHost.NAME, request, response);
		if (0 <= errorCode) {
			errorCode = response.getAttributeInt(MQCHost.ATTR_STATUS);
			if (MQCHost.STATUS_OK == errorCode.intValue()) {
				final List<MQCGenericInfo> accountsInfo = response.getAttributeInfoList(MQCHost.ATTR_USER_ACCOUNTS);
				if (null != accountsInfo) {
					for (final MQCGenericInfo accountInfo : accountsInfo) {
						accounts.add(new MQCHostUserAccountInfo(accountInfo));
					}
				}
			} else {
				this.errorMessage = response.getAttributeString(MQCHost.ATTR_ERROR);
			}
		}

		return accounts;
	}

	/**
	 * Sends the session's attribute set as ATTR_SESSION and returns true only for STATUS_OK; a
	 * null session throws NullPointerException before anything is sent.
	 */
	public Boolean logoffSession(final MQCHostSessionInfo session) {
		Boolean loggedOff = false;

		final MQCGenericInfo request = new MQCGenericInfo();
		final MQCGenericInfo response = new MQCGenericInfo();
		request.setAttributeString(MQCHost.TYPE, MQCHost.TYPE_SESSION_LOGOFF);
		request.setAttributeInfo(MQCHost.ATTR_SESSION, session.genericInfo());

		errorCode = connection.sendServiceRequest(MQCHost.NAME, request, response);
		if (0 <= errorCode) {
			errorCode = response.getAttributeInt(MQCHost.ATTR_STATUS);
			if (MQCHost.STATUS_OK == errorCode.intValue()) {
				loggedOff = true;
			} else {
				this.errorMessage = response.getAttributeString(MQCHost.ATTR_ERROR);
			}
		}

		return loggedOff;
	}

	/**
	 * Sends a bare TYPE_HOST_RESTART request with no other attributes; true means the service
	 * answered STATUS_OK.
	 */
	public Boolean restartHost() {
		Boolean restarted = false;

		final MQCGenericInfo request = new MQCGenericInfo();
		final MQCGenericInfo response = new MQCGenericInfo();
		request.setAttributeString(MQCHost.TYPE, MQCHost.TYPE_HOST_RESTART);

		errorCode = connection.sendServiceRequest(MQCHost.NAME, request, response);
		if (0 <= errorCode) {
			errorCode = response.getAttributeInt(MQCHost.ATTR_STATUS);
			if (MQCHost.STATUS_OK == errorCode.intValue()) {
				restarted = true;
			} else {
				this.errorMessage = response.getAttributeString(MQCHost.ATTR_ERROR);
			}
		}

		return restarted;
	}

	/**
	 * Scopes the listing to one session by sending it as ATTR_SESSION, then reads ATTR_PROCESSES
	 * with the same empty-list rules as listSessions.
	 */
	public List<MQCHostProcessInfo> listProcesses(final MQCHostSessionInfo session) {
		final List<MQCHostProcessInfo> processes = new ArrayList<>();

		final MQCGenericInfo request = new MQCGenericInfo();
		final MQCGenericInfo response = new MQCGenericInfo();
		request.setAttributeString(MQCHost.TYPE, MQCHost.TYPE_PROCESS_LIST);
		request.setAttributeInfo(MQCHost.ATTR_SESSION, session.genericInfo());

		errorCode = connection.sendServiceRequest(MQCHost.NAME, request, response);
		if (0 <= errorCode) {
			errorCode = response.getAttributeInt(MQCHost.ATTR_STATUS);
			if (MQCHost.STATUS_OK == errorCode.intValue()) {
				final List<MQCGenericInfo> processesInfo = response.getAttributeInfoList(MQCHost.ATTR_PROCESSES);
				if (null != processesInfo) {
					for (final MQCGenericInfo processInfo : processesInfo) {
						processes.add(new MQCHostProcessInfo(processInfo));
					}
				}
			} else {
				this.errorMessage = response.getAttributeString(MQCHost.ATTR_ERROR);
			}
		}

		return processes;
	}

	/**
	 * Carries both the session and the message, and either one being null throws before the
	 * request is sent.
	 */
	public Boolean sendMessage(final MQCHostSessionInfo session, final MQCHostMessageInfo message) {
		Boolean sent = false;

		final MQCGenericInfo request = new MQCGenericInfo();
		final MQCGenericInfo response = new MQCGenericInfo();
		request.setAttributeString(MQCHost.TYPE, MQCHost.TYPE_MESSAGE_SEND);
		request.setAttributeInfo(MQCHost.ATTR_SESSION, session.genericInfo());
		request.setAttributeInfo(MQCHost.ATTR_MESSAGE, message.genericInfo());

		errorCode = connection.sendServiceRequest(MQCHost.NAME, request, response);
		if (0 <= errorCode) {
			errorCode = response.getAttributeInt(MQCHost.ATTR_STATUS);
			if (MQCHost.STATUS_OK == errorCode.intValue()) {
				sent = true;
			} else {
				this.errorMessage = response.getAttributeString(MQCHost.ATTR_ERROR);
			}
		}

		return sent;
	}

	/**
	 * Returns null on a transport failure or a non-OK status.
	 */
	public MQCHostHostInfo getHostInfo() {
		MQCHostHostInfo hostInfo = null;

		final MQCGenericInfo request = new MQCGenericInfo();
		final MQCGenericInfo response = new MQCGenericInfo();
		request.setAttributeString(MQCHost.TYPE, MQCHost.TYPE_HOST_GET);

		errorCode = connection.sendServiceRequest(MQCHost.NAME, request, response);
		if (0 <= errorCode) {
			errorCode = response.getAttributeInt(MQCHost.ATTR_STATUS);
			if (MQCHost.STATUS_OK == errorCode.intValue()) {
				// The returned wrapper holds the reply's ATTR_HOST object itself, so its setters
				// write into that reply data.
				hostInfo =  new MQCHostHostInfo(response.getAttributeInfo(MQCHost.ATTR_HOST));
			} else {
				this.errorMessage = response.getAttributeString(MQCHost.ATTR_ERROR);
			}
		}

		return hostInfo;
	}

	/**
	 * Sends the process's attribute set unchanged as ATTR_PROCESS; a null process throws before
	 * sending.
	 */
	public Boolean killProcess(final MQCHostProcessInfo process) {
		Boolean killed = false;

		final MQCGenericInfo request = new MQCGenericInfo();
		final MQCGenericInfo response = new MQCGenericInfo();
		request.setAttributeString(MQCHost.TYPE, MQCHost.TYPE_PROCESS_KILL);
		request.setAttributeInfo(MQCHost.ATTR_PROCESS, process.genericInfo());

		errorCode = connection.sendServiceRequest(MQCHost.NAME, request, response);
		if (0 <= errorCode) {
			errorCode = response.getAttributeInt(MQCHost.ATTR_STATUS);
			if (MQCHost.STATUS_OK == errorCode.intValue()) {
				killed = true;
			} else {
				this.errorMessage = response.getAttributeString(MQCHost.ATTR_ERROR);
			}
		}

		return killed;
	}

	/**
	 * Returns 0 before any call, otherwise the last call's transport code or reply status.
	 */
	public Integer getErrorCode() {
		return this.errorCode;
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

}
