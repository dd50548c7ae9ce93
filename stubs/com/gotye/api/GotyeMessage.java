/*
 * Stand-in for the Gotye IM SDK: a text message with its extra data.
 */
package com.gotye.api;

public class GotyeMessage {
	final GotyeUser sender;
	final GotyeUser receiver;
	final String text;
	final byte[] extraData;
	GotyeMessageStatus status = GotyeMessageStatus.GotyeMessageStatusUnread;

	GotyeMessage(GotyeUser sender, GotyeUser receiver, String text, byte[] extraData) {
		this.sender = sender;
		this.receiver = receiver;
		this.text = text;
		this.extraData = extraData;
	}

	public GotyeUser getSender() {
		return sender;
	}

	public GotyeUser getReceiver() {
		return receiver;
	}

	public String getText() {
		return text;
	}

	public byte[] getExtraData() {
		return extraData;
	}

	/**
	 * Always text in this stub, unlike the Gotye SDK, which gives each message's own type.
	 */
	public GotyeMessageType getType() {
		return GotyeMessageType.GotyeMessageTypeText;
	}

	public GotyeMessageStatus getStatus() {
		return status;
	}
}
