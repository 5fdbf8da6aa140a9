/*
 * Only stores what the setters are given. No method here opens, checks or closes the socket or its
 * streams, and every field stays null or 0 until it is set.
 */
package message.kod;

import android.bluetooth.BluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holder for an open Bluetooth link to a device: its socket and streams, and its failure count.
 */
public class MyOpenBTX {
	private BluetoothSocket socket;
	private InputStream input;
	private OutputStream output;
	private String address;
	/**
	 * Starts at 0 and changes only through setRetry.
	 */
	private int retry;

	public BluetoothSocket getSocket() {
		return socket;
	}

	public void setSocket(BluetoothSocket socket) {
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

	public int getRetry() {
		return retry;
	}

	public void setRetry(int retry) {
		this.retry = retry;
	}
}
