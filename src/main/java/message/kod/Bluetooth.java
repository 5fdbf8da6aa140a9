/*
 * Reads the adapter's bonded set once in onCreate, filling devices and the shown names in the same
 * pass so that a row's position also indexes its device. The click handler reads that device back
 * by position, puts it into the result intent and finishes.
 */
package message.kod;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices and returns the chosen one's name in "devicename" and its
 * address in "remotedevice". Leaving without a choice returns RESULT_CANCELED.
 */
public class Bluetooth extends Activity {

	/**
	 * Runs parallel to the adapter's rows, so index n is the device shown at row n; onItemClick
	 * relies on that to map a position back to a device.
	 */
	private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth);
		setTitle(getResources().getString(R.string.pickbluetooth));
		List<String> names = new ArrayList<String>();
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Without a Bluetooth radio the list stays empty.
		if (bluetoothAdapter != null) {
			for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
				devices.add(device);
				// Each row shows two lines, name then address, for example "Tank
				// PLC\n00:11:22:33:44:55"; a null name shows as the text null.
				names.add(device.getName() + "\n" + device.getAddress());
			}
		}
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.listitem, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("devicename", devices.get(position).getName());
				intent.putExtra("remotedevice", devices.get(position).getAddress());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
