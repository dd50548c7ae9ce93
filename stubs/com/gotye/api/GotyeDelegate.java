/*
 * Stand-in for the Gotye IM SDK: the listener of IM events, with empty methods to override.
 */
package com.gotye.api;

import java.util.List;

public class GotyeDelegate {
	public void onLogin(int code, GotyeUser currentLoginUser) {
	}

	public void onLogout(int code) {
	}

	public void onReconnecting(int code, GotyeUser currentLoginUser) {
	}

	public void onSendMessage(int code, GotyeMessage message) {
	}

	public void onReceiveMessage(GotyeMessage message) {
	}

	public void onReceiveNotify(GotyeNotify notify) {
	}

	public void onGetFriendList(int code, List<GotyeUser> friends) {
	}
}
