/*
 * Stand-in for the Gotye IM SDK: an IM account.
 */
package com.gotye.api;

public class GotyeUser extends GotyeChatTarget {
	String nickname;

	public GotyeUser(String name) {
		super(name, 0);
	}

	public String getNickname() {
		return nickname;
	}
}
