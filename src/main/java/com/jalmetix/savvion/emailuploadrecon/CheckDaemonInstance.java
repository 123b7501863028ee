package com.jalmetix.savvion.emailuploadrecon;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Single-instance guard: the first copy of the utility takes the daemon port on the loopback
 * address and holds it until its process ends.
 */
public class CheckDaemonInstance {

	// Static, so the socket stays reachable and open for the whole run
	private static ServerSocket daemonSocket;
	private int port;

	public CheckDaemonInstance(int port) {
		this.port = port;
	}

	/**
	 * Returns true when the port could be taken, false when another copy already holds it.
	 */
	public boolean isRunning() {
		try {
			// Only the loopback address is bound, so copies on other hosts go unseen; a second
			// call in the same process finds the port held and returns false.
			daemonSocket = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"));
			return true;
		} catch (IOException e) {
			System.out.println("Daemon port "+port+" is in use: "+e);
			return false;
		}
	}
}
