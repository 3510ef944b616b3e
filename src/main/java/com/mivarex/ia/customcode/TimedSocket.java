package com.mivarex.ia.customcode;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Opens TCP connections that give up after a set time.
 *
 */
public class TimedSocket {

	/**
	 * Opens a TCP connection to the given address and port.
	 * 
	 * @param addr
	 *            the address to connect to
	 * @param port
	 *            the port to connect to
	 * @param millis
	 *            how long to wait for the connection
	 * @return the connected socket
	 * @throws IOException
	 *             thrown if the connection fails or is not made within millis
	 */
	public static Socket getSocket(InetAddress addr, int port, int millis)
			throws IOException {
		Socket socket = new Socket();
		socket.connect(new InetSocketAddress(addr, port), millis);
		return socket;
	}
}
