/*
 * Specializes ChatService by passing ".patient" to its constructor and returning false from
 * careForDistributeExtension.
 */
package com.syrarel.patient.service;

import com.syrarel.library.xmpp.ChatService;

public class PatientChatService extends ChatService {

	public PatientChatService() {
		super(".patient");
	}

	@Override
	protected boolean careForDistributeExtension() {
		return false;
	}

}
