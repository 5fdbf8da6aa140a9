/*
 * Only stores what the setters are given. No method here opens, checks or closes the socket or its
 * streams, and every field stays null, false or 0 until set.
 */
package message.kod;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Holder for an open TCP connection to a host: its socket and streams, and its retry count.
 */
public class MyOpenHost {
	private Socket socket;
	private InputStream input;
	private OutputStream output;
	private String address;
	private int port;
	/**
	 * Starts false and changes only through setConnected; nothing here keeps it in step with the
	 * socket's own state.
	 */
	private boolean connected;
	private int retry;

	public Socket getSocket() {
		return socket;
	}

	public void setSocket(Socket socket) {
		this.socket = socket;
	}

	public InputStream getInput() {
		return input;
	}

	public void setInput(InputStream input) {
		this.input = input;
	}

	public OutputStream getOutput() {
		return output;
	}

	public void setOutput(OutputStream output) {
		this.output = output;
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
