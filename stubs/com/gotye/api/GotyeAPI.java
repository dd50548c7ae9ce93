/*
 * Stand-in for the Gotye IM SDK and its cloud (not served by a registry reachable here), in
 * memory. No other IM client exists here, so the methods marked "server side" play the IM
 * server: they deliver a message or a group invite to the logged-in user and add friends.
 * Every event reaches the listeners on the main thread.
 */
package com.gotye.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GotyeAPI {
	private static GotyeAPI instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<GotyeDelegate> listeners = new CopyOnWriteArrayList<GotyeDelegate>();
	private final List<GotyeMessage> messages = new ArrayList<GotyeMessage>();
	private final List<GotyeUser> friends = new ArrayList<GotyeUser>();
	private GotyeUser loginUser;

	public static synchronized GotyeAPI getInstance() {
		if (instance == null) {
			instance = new GotyeAPI();
		}
		return instance;
	}

	public void init(Context context, String appKey) {
	}

	public void initIflySpeechRecognition() {
	}

	public void beginReceiveOfflineMessage() {
	}

	public void addListener(GotyeDelegate listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(GotyeDelegate listener) {
		listeners.remove(listener);
	}

	/** Logs the account in (any password is taken) and reports onLogin(0, user). */
	public int login(String name, String password) {
		final GotyeUser user = new GotyeUser(name);
		loginUser = user;
		dispatch(new Event() {
			void to(GotyeDelegate listener) {
				listener.onLogin(0, user);
			}
		});
		return 0;
	}

	public int logout() {
		loginUser = null;
		return 0;
	}

	/** 1 when a user is logged in, else 0. */
	public int isOnline() {
		return loginUser == null ? 0 : 1;
	}

	public GotyeUser getLoginUser() {
		return loginUser;
	}

	public GotyeUser getUserDetail(GotyeChatTarget target, boolean forceRequest) {
		for (GotyeUser friend : friends) {
			if (friend.getName().equals(target.getName())) {
				return friend;
			}
		}
		return new GotyeUser(target.getName());
	}

	/** The messages that the target sent to the logged-in user, oldest first. */
	public List<GotyeMessage> getMessageList(GotyeChatTarget target, boolean more) {
		List<GotyeMessage> list = new ArrayList<GotyeMessage>();
		for (GotyeMessage message : messages) {
			if (message.sender.getName().equals(target.getName()) && loginUser != null
					&& message.receiver.getName().equals(loginUser.getName())) {
				list.add(message);
			}
		}
		return list;
	}

	public void markOneMessageAsRead(GotyeMessage message, boolean isTarget) {
		message.status = GotyeMessageStatus.GotyeMessageStatusRead;
	}

	/** Answers onGetFriendList with the logged-in user's friends. */
	public void reqFriendList() {
		final List<GotyeUser> list = new ArrayList<GotyeUser>(friends);
		dispatch(new Event() {
			void to(GotyeDelegate listener) {
				listener.onGetFriendList(0, list);
			}
		});
	}

	/** Server side: a text message from sender to the logged-in user, kept unread. */
	public void deliverMessage(String sender, String text, byte[] extraData) {
		final GotyeMessage message = new GotyeMessage(new GotyeUser(sender), loginUser, text,
				extraData);
		messages.add(message);
		dispatch(new Event() {
			void to(GotyeDelegate listener) {
				listener.onReceiveMessage(message);
			}
		});
	}

	/** Server side: sender invites the logged-in user into a group. */
	public void deliverGroupInvite(String sender, long groupId, String groupName) {
		final GotyeNotify notify = new GotyeNotify(new GotyeUser(sender),
				new GotyeChatTarget(groupName, groupId));
		dispatch(new Event() {
			void to(GotyeDelegate listener) {
				listener.onReceiveNotify(notify);
			}
		});
	}

	/** Server side: makes the account a friend of the logged-in user. */
	public void addFriend(String name, String nickname) {
		GotyeUser friend = new GotyeUser(name);
		friend.nickname = nickname;
		friends.add(friend);
	}

	private abstract static class Event {
		abstract void to(GotyeDelegate listener);
	}

	private void dispatch(final Event event) {
		mainHandler.post(new Runnable() {
			public void run() {
				for (GotyeDelegate listener : listeners) {
					event.to(listener);
				}
			}
		});
	}
}
