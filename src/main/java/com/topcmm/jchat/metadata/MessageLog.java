package com.topcmm.jchat.metadata;

import unnamed.Room;

/** One chat message as the message log keeps it: where it was said, by and to whom. */
public interface MessageLog {
	String getRoomId();

	int getMessageType();

	String getFromUserName();

	String getToUserName();

	String getFromUserIp();

	String getToUserIp();

	String getFromUserNickName();

	String getToUserNickName();

	Room getRoom();
}
