package message.kod.protocols;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sends one command and collects the reply. Callers read the outcome through the isErr getters.
 * These return the flags passed in, unless a timeout, end of stream or read failure sets all
 * three.
 */
public class BluetoothProtocol {
	// var declaration
	private boolean errorBTX;
	private boolean errorCOM;
	private boolean errState;
	private boolean listening;

	public BluetoothProtocol(boolean listening) {
		this.listening = listening;
	}

	// reading the BTX information
	public int readSerialBTX(byte[] encodedBytes, byte[] response,
			int respondlength, InputStream input, OutputStream output,
			boolean errorBTX, boolean errorCOM, boolean errState) {

		long time;

		int counter = 0;

		// setting the errors
		this.errorBTX = errorBTX;
		this.errorCOM = errorCOM;
		this.errState = errState;
		try {
			// sending the bytes through Outputstream
			output.write(encodedBytes);
			// starting the time
			long starttime = System.currentTimeMillis();

			// reading the responds of the BTX
			while (counter < respondlength && listening) {
				try {

					// waiting for the responds
					while (input.available() < 1 && listening) {
						// calculate the time
						time = System.currentTimeMillis();
						// The 3000 ms limit counts from the write, not from the last byte
						// received, so it bounds the whole reply.
						if ((time - starttime) > 3000) {
							setErrorStatus();
							return 0;
						}
					}

					byte[] buffer = new byte[20];

					// incomedate is number of the values which have been come
					// to inputstream; they are copied into response
					int room = Math.min(buffer.length, response.length - counter);
					if (room <= 0) {
						break;
					}
					int incomedate = input.read(buffer, 0, room);
					// A return of -1 means the stream ended, which is treated like a timeout.
					if (incomedate < 0) {
						setErrorStatus();
						return 0;
					}
					for (int i = 0; i < incomedate; i++) {
						response[counter + i] = buffer[i];
					}
					counter += incomedate;
				} catch (IOException e) {
					setErrorStatus();
					return 0;
				}
			}
		} catch (IOException e) {
			// A failed write returns 0 and leaves the error flags as passed in.
			Log.d("Error", "Writing BTX Modbus command");
		}
		// a stopped listener reports no data
		if (!listening) {
			counter = 0;
		}
		return counter;
	}

	private void setErrorStatus() {
		errorBTX = true;
		errorCOM = true;
		errState = true;
	}

	public boolean isErrorBTX() {
		return errorBTX;
	}

	public boolean isErrorCOM() {
		return errorCOM;
	}

	public boolean isErrState() {
		return errState;
	}

}
