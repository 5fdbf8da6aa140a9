/*
 * Lets the user pick one of the Bluetooth connections in the shared
 * AndroidTabLayoutActivity.myBTXConnections list, edit its device address and numeric id, and save
 * it under a connection name. The spinner lists the entries by name. Choosing one first writes the
 * on-screen fields back into the entry that was showing, through storeData, and then loads the new
 * entry through getConnectionData. The image button opens a Bluetooth device picker, and its reply
 * fills the name and device fields in onActivityResult. The name is kept in the static
 * AndroidTabLayoutActivity.plcStationName across pauses, and OK stores the fields before handing
 * the name to StorePLChelper.
 */
package message.kod.addActivites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import message.kod.AndroidTabLayoutActivity;
import message.kod.ConnectionList;
import message.kod.IntentHelper;
import message.kod.OnItemSelectedAdapter;
import message.kod.R;
import message.kod.database.DatabaseManager;
import message.kod.database.StorePLChelper;

public class AddBtxPicker extends Activity implements View.OnClickListener{
	Button ok, cancel, pickbtx;
	Context context;
	private EditText upd_connectionname, upd_ipaddress, upd_id;
	private Spinner s;
	
	/**
	 * Index into myBTXConnections that storeData writes to. It trails the spinner by one
	 * selection, so edits go to the entry that was shown. It starts at 0 to match
	 * getConnectionData(0) in onCreate.
	 */
	private int selected = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		this.context=this;
		this.setContentView(R.layout.pickbluetooth);
		this.setTitle(getResources().getString(R.string.addplc));
		// The spinner is built before getConnectionData(0) fills the fields for the first entry.
		// With an empty list, that call disables the inputs instead.
		createSpinner();
		getConnectionData(0);
		ok = (Button)findViewById(R.id.ok);
		cancel = (Button)findViewById(R.id.cancel);
		pickbtx = (Button)findViewById(R.id.image_btn);
		
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		pickbtx.setOnClickListener(this);

	}
	
	///////////////////
	/// MenuButtons ///
	///////////////////
	
	public void onClick(View v){

		switch (v.getId()) 
		{
		
		case R.id.image_btn:
			//btserver
			IntentHelper ih = IntentHelper.getInstance();
            // The chosen device comes back through onActivityResult.
            ih.toBluetoothServer(this);
			break;
		
//		Save changes -> Back to calling activity
		case R.id.ok:
			// Field edits are written into the selected list entry before the name is checked and
			// saved.
			storeData();
			saveConnection();
			
			break;
		
//		Cancel changes -> Back to calling activity
		case R.id.cancel:
			finish();
			break;
		}
	}
	
	/**
	 * An empty name gets an error mark, and then StorePLChelper is asked about existing
	 * connections. When both chkETHConnections and chkBTXConnections return true, only a toast is
	 * shown. Otherwise a non-empty name is passed to StorePLChelper.saveConnection, and the
	 * activity finishes only when that call returns false.
	 */
	private void saveConnection()
	{
		boolean ETHexist=false, BTXexist=false;
		EditText connectionname_txt = (EditText)findViewById(R.id.connectionname);
		
		if(connectionname_txt.getText().toString().equals(""))
		{
			connectionname_txt.setError(getResources().getString(R.string.empty_Invalid));
		}
		// Check if connections data is available
		StorePLChelper plchelper = new StorePLChelper();
		ETHexist=plchelper.chkETHConnections();
		BTXexist=plchelper.chkBTXConnections();
		
		if(ETHexist && BTXexist){
			//Display missing textfield
			missingText();
		}else{
			if(!connectionname_txt.getText().toString().equals(""))
			{
				String plcName = connectionname_txt.getText().toString();
				if(!plchelper.saveConnection(this, plcName))
					//Save the data and display message
					finish();

			}else{
				//Display missing textfield
				missingText();
			}
		}
	}
	


	private void missingText() {
		Context context = getApplicationContext();
		CharSequence text = getResources().getString(R.string.object_Information);
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
		
	}

	////////////////////////////
	/// Spinnerlist Functions //
	////////////////////////////

	private void createSpinner() {
		//Insert connection information to spinner "connectionspinner".
		//Declare variables
		ConnectionList connectionlist;
		//Get list of strings from from the connection table and put them into
		//the spinnerlist.
		try{
			//Insert connections strings into spinnerlist.
			ArrayAdapter<CharSequence> adapter = 
					new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item );
			//Get the spinner
			s = (Spinner) findViewById(R.id.connectionspinner);

			//Create the spinner
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s.setAdapter(adapter);
			s.setOnItemSelectedListener(new MyOnItemSelectedListener());
			
			//Connect spinner and strings into a spinnerlist
			for(int i = 0; i < AndroidTabLayoutActivity.myBTXConnections.size(); i++){
				connectionlist = AndroidTabLayoutActivity.myBTXConnections.get(i);
				adapter.add(connectionlist.getConnectName());
			}
		}
		catch(Exception e){
			// A failure while filling the list is only logged, and the spinner keeps whatever
			// items were already added.
			Log.e("Error", "Error spinnerlist with connections", e);
		}
	}
	/**
	 * storeData runs while selected still holds the old index, so the fields are saved to the
	 * entry being left. For example, with selected at 0 and the user choosing position 2, the
	 * fields go into entry 0, entry 2 is loaded, and then selected becomes 2.
	 */
	public class MyOnItemSelectedListener extends OnItemSelectedAdapter {
	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	    	storeData();
	    	getConnectionData(pos);
	    	selected = pos;
	    }

	}
	/**
	 * When the list is non-empty, pos must be a valid index into myBTXConnections; the address and
	 * id fields are filled from that entry and the name field is left alone. An empty list
	 * disables the name, id, attach and OK controls, so nothing can be saved.
	 */
	public void getConnectionData(int pos) {
		if(AndroidTabLayoutActivity.myBTXConnections.size() > 0)
		{
			upd_ipaddress = (EditText)findViewById(R.id.btxdevice);
			upd_ipaddress.setText(AndroidTabLayoutActivity.myBTXConnections.get(pos).getIpnumber());
			upd_id = (EditText)findViewById(R.id.idaddress);
			upd_id.setText(Integer.toString(AndroidTabLayoutActivity.myBTXConnections.get(pos).getConnectionId()));
			
		}else{
			upd_connectionname = (EditText)findViewById(R.id.connectionname);
			upd_connectionname.setEnabled(false);
			upd_id = (EditText)findViewById(R.id.idaddress);
			upd_id.setEnabled(false);
			Button btn_Attach = (Button)findViewById(R.id.image_btn);
			btn_Attach.setEnabled(false);
			Button btn_OK = (Button)findViewById(R.id.ok);
			btn_OK.setEnabled(false);
		}
	}
	
	public void closeDB(){
		//Help function to close the database.
		DatabaseManager.closeUniGoDatabase(context);
	}
	
	/**
	 * Copies the device and id fields into the entry at selected, and does nothing when the list
	 * is empty.
	 */
	void storeData(){
		if(AndroidTabLayoutActivity.myBTXConnections.size() > 0)
		{
			String btxaddress;
			EditText btxaddress_txt = (EditText)findViewById(R.id.btxdevice);
			btxaddress = btxaddress_txt.getText().toString();
			AndroidTabLayoutActivity.myBTXConnections.get(selected).setIpnumber(btxaddress);
			try{
				int modbusid;
				EditText modbusid_txt = (EditText)findViewById(R.id.idaddress);
				// A non-numeric id such as 12a throws NumberFormatException, which is swallowed.
				// The address is still stored, but the old id is kept.
				modbusid = Integer.parseInt(modbusid_txt.getText().toString());
				AndroidTabLayoutActivity.myBTXConnections.get(selected).setConnectionId(modbusid);
			}catch(NumberFormatException nfe){}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		//Retrieve data when returning to this activity.
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == Activity.RESULT_OK){ 
			String result = null;
			Bundle res = data.getExtras();
			
			// The picker's extras devicename and remotedevice fill the name and device fields.
			result = res.getString("devicename");
			upd_connectionname = (EditText)findViewById(R.id.connectionname);
			upd_connectionname.setText(result);
			// The name is also stored in plcStationName because onResume, which runs after this
			// callback, rewrites the name field from that value.
			AndroidTabLayoutActivity.plcStationName = result;
			
			result = res.getString("remotedevice");
			upd_ipaddress = (EditText)findViewById(R.id.btxdevice);
			upd_ipaddress.setText(result);

		}
	}
	
	@Override
	protected void onResume() {
		upd_connectionname = (EditText)findViewById(R.id.connectionname);
		// Restores the name that onPause or the picker saved, so it survives leaving and
		// returning to this screen.
		upd_connectionname.setText(AndroidTabLayoutActivity.plcStationName);
		super.onResume();
	}
	@Override
	protected void onPause() {
		//Store the new name into the connections name
		EditText connectionname_txt = (EditText)findViewById(R.id.connectionname);
		// Saving the typed name here lets onResume restore it. storeData also keeps the device and
		// id edits in the selected entry.
		String plcname = connectionname_txt.getText().toString();
		AndroidTabLayoutActivity.plcStationName = plcname;
		storeData();
		super.onPause();
	}
}
