/*
 * Opens a non-blocking datagram channel connected to one host and port, and registers it for reads
 * on a new selector. The channel, selector, address, port and a connected flag are recorded in a
 * MyOpenUDP entry appended to the caller's list, and the channel is returned. On an IO or security
 * failure, whatever was opened is closed and null is returned, and nothing is added to the list.
 */
package message.kod;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.List;

public class UDP {
		
	public DatagramChannel connectUDP(List<MyOpenUDP> myUDPList, String HostAddress, int Port) {
		DatagramChannel udpChannel = null;
		Selector selector = null;
		try {
   		
			udpChannel = DatagramChannel.open();
			selector = Selector.open();
			InetSocketAddress serverAddr = new InetSocketAddress(HostAddress, Port);
			// Non-blocking mode has to be set before register, because the selector rejects a
			// channel that is still in blocking mode.
			udpChannel.configureBlocking(false);
			// Connecting a datagram channel limits it to sending to and receiving from this one
			// peer, so later reads and writes need no address.
			udpChannel.connect(serverAddr);
			udpChannel.register(selector, SelectionKey.OP_READ);
			MyOpenUDP udp = new MyOpenUDP();
			udp.setSocket(udpChannel);
			udp.setSelector(selector);
			udp.setAddress(HostAddress);
			udp.setPort(Port);
			udp.setConnected(true);
			myUDPList.add(udp);
			
		} catch (IOException | SecurityException e) {
			closeQuietly(udpChannel);
			closeQuietly(selector);
			udpChannel = null;		
		}
		return udpChannel;
	}

	/**
	 * Swallows close errors so that cleanup of a partly opened channel and selector pair goes on
	 * past a failure. A null argument is skipped.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}
}
