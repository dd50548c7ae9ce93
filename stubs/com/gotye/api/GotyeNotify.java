/*
 * Stand-in for the Gotye IM SDK: an invitation from a user into a group.
 */
package com.gotye.api;

public class GotyeNotify {
	final GotyeUser sender;
	final GotyeChatTarget from;

	GotyeNotify(GotyeUser sender, GotyeChatTarget from) {
		this.sender = sender;
		this.from = from;
	}

	public GotyeUser getSender() {
		return sender;
	}

	/** The group the invitation is for. */
	public GotyeChatTarget getFrom() {
		return from;
	}
}
