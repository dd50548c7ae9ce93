/*
 * Stand-in for the Gotye IM SDK: the kinds of message.
 */
package com.gotye.api;

public enum GotyeMessageType {
	GotyeMessageTypeText, GotyeMessageTypeImage, GotyeMessageTypeAudio, GotyeMessageTypeUserData
}
