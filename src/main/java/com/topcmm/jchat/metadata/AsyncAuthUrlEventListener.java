package com.topcmm.jchat.metadata;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.nio.NHttpConnection;
import org.apache.http.nio.protocol.EventListener;
import org.apache.log4j.Logger;

import unnamed.DelayedCall;
import unnamed.LogExecutor;
import unnamed.LogSource;
import unnamed.SystemInfo;

/** Logs the auth-URL client's connection events: errors always, the others at debug level. */
public final class AsyncAuthUrlEventListener implements EventListener {
	private static final Logger log = Logger.getLogger(AsyncAuthUrlEventListener.class);

	public final void fatalIOException(IOException e, NHttpConnection connection) {
		write("AsyncAuthUrl I/O error: " + e, 2);
	}

	public final void fatalProtocolException(HttpException e, NHttpConnection connection) {
		write("AsyncAuthUrl HTTP error: " + e, 2);
	}

	public final void connectionOpen(NHttpConnection connection) {
		debug("AsyncAuthUrl connection open: " + connection);
	}

	public final void connectionClosed(NHttpConnection connection) {
		debug("AsyncAuthUrl connection closed: " + connection);
	}

	public final void connectionTimeout(NHttpConnection connection) {
		write("AsyncAuthUrl connection timeout: " + connection, 1);
	}

	private static void debug(String message) {
		if (SystemInfo.defaultLevel != 3) {
			write(message, 3);
		}
	}

	private static void write(String message, int level) {
		LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log), message, level));
	}
}
