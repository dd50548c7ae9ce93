/*
 * Stand-in for the Gotye IM SDK: whether a received message was read.
 */
package com.gotye.api;

public enum GotyeMessageStatus {
	GotyeMessageStatusUnread, GotyeMessageStatusRead
}
