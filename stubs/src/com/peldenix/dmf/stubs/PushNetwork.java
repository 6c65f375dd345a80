/*
 * Stand-in for the push network (the push service the app registered with can't be had here).
 * A service registers to receive messages; send() hands each message (the alert JSON text) to
 * every registered receiver.
 */
package com.peldenix.dmf.stubs;

import java.util.ArrayList;
import java.util.List;

public final class PushNetwork {

	public interface Receiver {
		void onMessage(String message);
	}

	private static final List<Receiver> receivers = new ArrayList<Receiver>();

	public static synchronized void register(Receiver receiver) {
		receivers.add(receiver);
	}

	public static synchronized void unregister(Receiver receiver) {
		receivers.remove(receiver);
	}

	public static void send(String message) {
		List<Receiver> to;
		synchronized (PushNetwork.class) {
			to = new ArrayList<Receiver>(receivers);
		}
		for (Receiver receiver : to) {
			receiver.onMessage(message);
		}
	}
}
