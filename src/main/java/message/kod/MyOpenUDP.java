/*
 * Only stores what the setters are given. This class neither opens, registers nor closes the
 * channel or the selector, and every field stays null, false or 0 until set.
 */
package message.kod;

import java.nio.channels.DatagramChannel;
import java.nio.channels.Selector;

/**
 * Holder for an open UDP channel to a host: the channel and its selector, and its retry count.
 */
public class MyOpenUDP {
	private DatagramChannel socket;
	/**
	 * Stored apart from the channel; nothing here registers the channel with it.
	 */
	private Selector selector;
	private String address;
	private int port;
	/**
	 * Starts false and changes only through setConnected, independent of the channel's own state.
	 */
	private boolean connected;
	private int retry;

	public DatagramChannel getSocket() {
		return socket;
	}

	public void setSocket(DatagramChannel socket) {
		this.socket = socket;
	}

	public Selector getSelector() {
		return selector;
	}

	public void setSelector(Selector selector) {
		this.selector = selector;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean getConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public int getRetry() {
		return retry;
	}

	public void setRetry(int retry) {
		this.retry = retry;
	}
}
