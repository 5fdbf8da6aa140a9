package message.kod;

import android.bluetooth.BluetoothSocket;

import java.io.InputStream;

/**
 * Holder for a Bluetooth socket and its input stream.
 */
public class MyconnectedUDP {
	private BluetoothSocket socket;
	private InputStream input;

	public BluetoothSocket getSocket() {
		return socket;
	}

	public void setSocket(BluetoothSocket socket) {
		this.socket = socket;
	}

	public InputStream getInput() {
		return input;
	}

}
