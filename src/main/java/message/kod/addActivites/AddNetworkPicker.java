/*
 * Edits the Ethernet connection entries kept in the static
 * AndroidTabLayoutActivity.myETHConnections list and saves a named station through StorePLChelper.
 * A spinner lists the entry names. Picking one first writes the on-screen values back into the
 * previously selected entry (storeData), then loads the new entry (getConnectionData), then moves
 * `selected`. The timeout and retry text boxes mirror their seek bars in both directions, capped
 * at 10000 and 10. onPause keeps the station name in a static field and stores the fields, and
 * onResume puts the name back. OK stores the fields and then calls saveConnection, which closes
 * the screen only when the helper reports no failure.
 */
package message.kod.addActivites;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import message.kod.AndroidTabLayoutActivity;
import message.kod.ConnectionList;
import message.kod.OnItemSelectedAdapter;
import message.kod.R;
import message.kod.database.DatabaseManager;
import message.kod.database.StorePLChelper;

/**
 * Handles its own OK and Cancel clicks and watches the timeout and retry boxes; the one watcher
 * serves both boxes, so afterTextChanged re-reads both boxes every time either one changes.
 */
public class AddNetworkPicker extends Activity implements TextWatcher, View.OnClickListener {

	Context context;
	Button ok;
	Button cancel;

	private EditText upd_connectionname, upd_id;
	private Spinner s;
	private EditText upd_ipaddress;
	private EditText upd_socket;
	private EditText upd_retry;
	private EditText upd_timeout;
	/**
	 * Index into myETHConnections of the entry whose values are on screen; storeData writes back
	 * to this index, so it must move only after the old entry has been stored.
	 */
	private int selected = 0;
	/**
	 * Latest retry and timeout values copied between the seek bars and the text boxes;
	 * afterTextChanged caps them at 10 and 10000.
	 */
	private int retry = 0;
	private int timeout = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		setContentView(R.layout.addplc);
		this.setTitle(this.getResources().getString(R.string.addplc));

		createSpinner();
		// Fills the form from the first entry, or disables the form and the OK button when the
		// list is empty; it runs before the text listeners below are attached, so these first
		// setText calls do not reach afterTextChanged.
		getConnectionData(0);

		SeekBar btnTimeout = (SeekBar) findViewById(R.id.seekTimeout);
		btnTimeout.setOnSeekBarChangeListener(seekTimeoutChangeListener);

		SeekBar btnRetry = (SeekBar) findViewById(R.id.seekRetry);
		// Both seek bars share one listener, which tells them apart by view id.
		btnRetry.setOnSeekBarChangeListener(seekTimeoutChangeListener);

		upd_timeout = (EditText) findViewById(R.id.timeouttxt);
		upd_timeout.addTextChangedListener(this);

		upd_retry = (EditText) findViewById(R.id.retrytxt);
		upd_retry.addTextChangedListener(this);

		ok = (Button) findViewById(R.id.ok);
		cancel = (Button) findViewById(R.id.cancel);

		ok.setOnClickListener(this);

		cancel.setOnClickListener(this);
	}

	private SeekBar.OnSeekBarChangeListener seekTimeoutChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags are copied to the text box; progress set by code in afterTextChanged
			// or getConnectionData is ignored here, which keeps the two listeners from calling
			// each other back and forth.
			if (fromUser) {
				switch (seekBar.getId()) {

				case R.id.seekTimeout:
					SeekBar btnTimeout = (SeekBar) findViewById(R.id.seekTimeout);
					timeout = btnTimeout.getProgress();
					upd_timeout = (EditText) findViewById(R.id.timeouttxt);
					// Setting the text fires afterTextChanged, which sets the same progress again
					// with fromUser false, so the exchange stops there.
					upd_timeout.setText(Integer.toString(timeout));

					break;

				case R.id.seekRetry:
					SeekBar btnRetry = (SeekBar) findViewById(R.id.seekRetry);
					retry = btnRetry.getProgress();
					upd_retry = (EditText) findViewById(R.id.retrytxt);
					upd_retry.setText(Integer.toString(retry));

					break;
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:

			// The current fields are written into the selected entry before saving, so the helper
			// works with the edited values.
			storeData();
			saveConnection();

			break;
		case R.id.cancel:

			finish();

			break;
		}

	}

	private void saveConnection() {
		EditText connectionname_txt = (EditText) findViewById(R.id.connectionname);
		// An empty name puts an error on the field but does not return; the branches below still
		// decide whether to save.
		if (connectionname_txt.getText().toString().equals("")) {
			connectionname_txt.setError(this.getResources().getString(
					R.string.empty_Invalid));
		}

		StorePLChelper plchelper = new StorePLChelper();

		boolean ETHexist = plchelper.chkETHConnections();
		boolean BTXexist = plchelper.chkBTXConnections();

		// When both checks report true, nothing is saved and only the toast is shown, whatever the
		// name.
		if (ETHexist && BTXexist) {
			missingText();
		} else if (!connectionname_txt.getText().toString().equals("")) {

			String plcName = connectionname_txt.getText().toString();

			// The helper returns true on failure; the screen then stays open so the input can be
			// corrected.
			boolean fail = plchelper.saveConnection(this, plcName);

			if (!fail) {
				finish();
			}
		} else {
			missingText();
		}

	}

	private void missingText() {
		Context context = getApplicationContext();
		CharSequence text = this.getResources().getString(
				R.string.object_Information);
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
	}

	private void createSpinner() {

		try {
			// Items are added after the adapter is set on the spinner; ArrayAdapter.add notifies
			// the spinner, so spinner position i maps to entry i of myETHConnections.
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					context, android.R.layout.simple_spinner_item);

			s = (Spinner) findViewById(R.id.connectionspinner);

			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			s.setAdapter(adapter);
			s.setOnItemSelectedListener(new MyOnItemSelectedListener());

			for (int i = 0; i < AndroidTabLayoutActivity.myETHConnections.size(); i++) {
				ConnectionList connectionlist = AndroidTabLayoutActivity.myETHConnections
						.get(i);
				adapter.add(connectionlist.getConnectName());
			}
		} catch (Exception e) {
			Log.e("Error", "Error spinnerlist with connections", e);
		}
	}

	public class MyOnItemSelectedListener extends OnItemSelectedAdapter {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {

			// Order matters: the fields still show the old entry, so they are stored under the old
			// `selected` index before the new entry is loaded and `selected` is set to pos.
			storeData();
			getConnectionData(pos);
			selected = pos;
		}
	}

	public void getConnectionData(int pos) {
		// pos must be a valid index when the list is not empty; with an empty list the inputs and
		// the OK button are disabled instead.
		if (AndroidTabLayoutActivity.myETHConnections.size() > 0) {
			upd_ipaddress = (EditText) findViewById(R.id.ipaddress);
			upd_ipaddress.setText(AndroidTabLayoutActivity.myETHConnections
					.get(pos).getIpnumber());

			upd_socket = (EditText) findViewById(R.id.socket);
			upd_socket.setText(Integer
					.toString(AndroidTabLayoutActivity.myETHConnections.get(pos)
							.getPort()));

			upd_id = (EditText) findViewById(R.id.idaddress);
			upd_id.setText(Integer
					.toString(AndroidTabLayoutActivity.myETHConnections.get(pos)
							.getConnectionId()));

			upd_timeout = (EditText) findViewById(R.id.timeouttxt);
			// Timeout and retry go to both the text box and the seek bar, so each pair starts out
			// in agreement.
			upd_timeout.setText(Integer
					.toString(AndroidTabLayoutActivity.myETHConnections.get(pos)
							.getTimeout()));

			SeekBar Timeoutbtn = (SeekBar) findViewById(R.id.seekTimeout);
			Timeoutbtn
					.setProgress(AndroidTabLayoutActivity.myETHConnections.get(
							pos).getTimeout());

			upd_retry = (EditText) findViewById(R.id.retrytxt);
			upd_retry.setText(Integer
					.toString(AndroidTabLayoutActivity.myETHConnections.get(pos)
							.getRetry()));

			SeekBar Retrybtn = (SeekBar) findViewById(R.id.seekRetry);
			Retrybtn.setProgress(AndroidTabLayoutActivity.myETHConnections.get(
					pos).getRetry());

		} else {
			upd_connectionname = (EditText) findViewById(R.id.connectionname);
			upd_connectionname.setEnabled(false);

			s = (Spinner) findViewById(R.id.connectionspinner);
			s.setEnabled(false);

			upd_ipaddress = (EditText) findViewById(R.id.ipaddress);
			upd_ipaddress.setEnabled(false);

			upd_id = (EditText) findViewById(R.id.socket);
			upd_id.setEnabled(false);

			upd_id = (EditText) findViewById(R.id.idaddress);
			upd_id.setEnabled(false);

			SeekBar btnRetry = (SeekBar) findViewById(R.id.seekRetry);
			btnRetry.setEnabled(false);

			upd_retry = (EditText) findViewById(R.id.retrytxt);
			upd_retry.setEnabled(false);

			SeekBar btnTimeout = (SeekBar) findViewById(R.id.seekTimeout);
			btnTimeout.setEnabled(false);

			upd_timeout = (EditText) findViewById(R.id.timeouttxt);
			upd_timeout.setEnabled(false);

			Button btn_OK = (Button) findViewById(R.id.ok);
			btn_OK.setEnabled(false);
		}
	}

	public void closeDB() {
		DatabaseManager.closeUniGoDatabase(context);
	}

	void storeData() {
		// Each number is parsed on its own; text that is not a whole number, such as an empty box,
		// leaves that stored value unchanged while the other fields are still saved.
		if (AndroidTabLayoutActivity.myETHConnections.size() > 0) {
			EditText ipaddress_txt = (EditText) findViewById(R.id.ipaddress);
			String ipaddress = ipaddress_txt.getText().toString();
			AndroidTabLayoutActivity.myETHConnections.get(selected).setIpnumber(ipaddress);

			try {
				EditText port_txt = (EditText) findViewById(R.id.socket);
				int port = Integer.parseInt(port_txt.getText().toString());
				AndroidTabLayoutActivity.myETHConnections.get(selected).setPort(port);
			} catch (NumberFormatException ex) {
			}

			try {
				EditText modbusid_txt = (EditText) findViewById(R.id.idaddress);
				int modbusid = Integer.parseInt(modbusid_txt.getText().toString());
				AndroidTabLayoutActivity.myETHConnections.get(selected).setConnectionId(modbusid);
			} catch (NumberFormatException ex) {
			}

			try {
				upd_retry = (EditText) findViewById(R.id.retrytxt);
				int retries = Integer.parseInt(upd_retry.getText().toString());
				AndroidTabLayoutActivity.myETHConnections.get(selected).setRetry(retries);
			} catch (NumberFormatException ex) {
			}

			try {
				upd_timeout = (EditText) findViewById(R.id.timeouttxt);
				int timeout = Integer.parseInt(upd_timeout.getText().toString());
				AndroidTabLayoutActivity.myETHConnections.get(selected).setTimeout(timeout);
			} catch (NumberFormatException ex) {
			}
		}
	}

	@Override
	protected void onResume() {
		// Restores the station name that onPause kept in the static field, so a typed name
		// survives a pause and resume.
		upd_connectionname = (EditText) findViewById(R.id.connectionname);
		upd_connectionname.setText(AndroidTabLayoutActivity.plcStationName);

		super.onResume();
	}

	@Override
	protected void onPause() {

		EditText connectionname_txt = (EditText) findViewById(R.id.connectionname);
		String plcname = connectionname_txt.getText().toString();
		// Saving the name and the fields here keeps the edits when the user leaves without
		// pressing OK.
		AndroidTabLayoutActivity.plcStationName = plcname;

		storeData();

		super.onPause();
	}

	@Override
	public void afterTextChanged(Editable s) {
		SeekBar btnTimeout = (SeekBar) findViewById(R.id.seekTimeout);
		upd_timeout = (EditText) findViewById(R.id.timeouttxt);

		// Empty text resets the seek bar and the value to 0. For example, typing 25000 is above
		// 10000, so the text becomes 10000; that setText calls this method again, where 10000 is
		// no longer above the limit, and the seek bar is set to 10000.
		if (!upd_timeout.getText().toString().equals("")) {
			if (aboveLimit(upd_timeout.getText().toString(), 10000)) {
				upd_timeout.setText("10000");
				btnTimeout.setProgress(Integer.parseInt(upd_timeout.getText()
						.toString()));
				timeout = 10000;
			} else {
				btnTimeout.setProgress(Integer.parseInt(upd_timeout.getText()
						.toString()));
				timeout = Integer.parseInt(upd_timeout.getText().toString());
			}
		} else {
			btnTimeout.setProgress(0);
			timeout = 0;
		}

		SeekBar btnRetry = (SeekBar) findViewById(R.id.seekRetry);
		upd_retry = (EditText) findViewById(R.id.retrytxt);

		if (!upd_retry.getText().toString().equals("")) {
			// Retries follow the same rule with a limit of 10: 12 becomes 10 and 7 stays 7. A
			// digit string too long for an int, such as 99999999999, also counts as above the
			// limit.
			if (aboveLimit(upd_retry.getText().toString(), 10)) {
				upd_retry.setText("10");
				btnRetry.setProgress(Integer.parseInt(upd_retry.getText()
						.toString()));
				retry = 10;
			} else {
				btnRetry.setProgress(Integer.parseInt(upd_retry.getText()
						.toString()));
				retry = Integer.parseInt(upd_retry.getText().toString());
			}
		} else {
			btnRetry.setProgress(0);
			retry = 0;
		}
	}

	/**
	 * A digit string too long for an int is above any int limit.
	 */
	private static boolean aboveLimit(String text, int limit) {
		try {
			return Integer.parseInt(text) > limit;
		} catch (NumberFormatException ex) {
			// Reached when the text is not an int: an all-digit string can only be an int overflow
			// and counts as above the limit, and any other text returns false.
			return text.matches("[0-9]+");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Only the after-change callback does work; this one and onTextChanged only log.
		Log.d("Addconnection.beforeTextChanged", "Not implemented");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Log.d("Addconnection.onTextChanged", "Not implemented");
	}

}
