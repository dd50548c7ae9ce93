/*
 * Stand-in for the Gotye IM SDK (not served by a registry reachable here): a user or a group
 * that messages are sent to.
 */
package com.gotye.api;

public class GotyeChatTarget {
	final String name;
	final long id;

	GotyeChatTarget(String name, long id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public long getId() {
		return id;
	}
}
