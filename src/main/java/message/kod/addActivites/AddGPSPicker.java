/*
 * Edits the connection name and the GPS coordinate settings held in static fields of
 * AndroidTabLayoutActivity. onCreate fills the checkbox and the latitude and longitude fields from
 * those statics, and it disables input when there are no Ethernet or Bluetooth connections.
 * onResume restores the name and registers a GPS listener, which storeData removes on pause and on
 * OK. The coordinate button reads the last known GPS fix into the statics and the fields, and OK
 * hands the name to StorePLChelper the same way the Bluetooth picker does.
 */
package message.kod.addActivites;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import message.kod.AndroidTabLayoutActivity;
import message.kod.R;
import message.kod.database.DatabaseManager;
import message.kod.database.StorePLChelper;

public class AddGPSPicker extends Activity implements View.OnClickListener{
	Button ok, cancel, getcoord;

	Context context;
	public static String plcStationName;
	private EditText upd_connectionname;
	
	// Minimum distance change for updates: 1 meters
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;

	// Minimum time between updates in milliseconds: 1 sec
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;// 1 seconds

	/**
	 * Obtained in onResume, so the coordinate button and storeData rely on onResume having run
	 * first.
	 */
	protected LocationManager locationManager;
	
	private MyLocationListener myLL=null;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context=this;
		
		this.setContentView(R.layout.addgps);

		this.setTitle(getResources().getString(R.string.addplc));
		
		CheckBox coordinate_Checkbox = (CheckBox)findViewById(R.id.checkBox_Coordinate);
		// useCoordinate equal to 1 checks the box; any other value leaves the box in its layout
		// default.
		if(AndroidTabLayoutActivity.useCoordinate==1){
			coordinate_Checkbox.setChecked(true);
		}
		
		EditText latitude_field = (EditText)findViewById(R.id.latitude);
		latitude_field.setText(AndroidTabLayoutActivity.latitude);
		
		EditText longitude_field = (EditText)findViewById(R.id.longitude);
		longitude_field.setText(AndroidTabLayoutActivity.longitude);
		
		// With both connection lists empty, OK and the name and coordinate fields are disabled.
		// Cancel and the coordinate button stay active.
		if(AndroidTabLayoutActivity.myETHConnections.size() == 0 && AndroidTabLayoutActivity.myBTXConnections.size() == 0)
		{
			ok = (Button)findViewById(R.id.ok);
			ok.setEnabled(false);
			EditText connectionname_txt = (EditText)findViewById(R.id.connectionname);
			connectionname_txt.setEnabled(false);
			EditText latitude_field1 = (EditText)findViewById(R.id.latitude);
			latitude_field1.setEnabled(false);
			EditText longitude_field1 = (EditText)findViewById(R.id.longitude);
			longitude_field1.setEnabled(false);
		}
		// Fetched again whether or not the block above ran, so the click listener is always
		// attached.
		ok = (Button)findViewById(R.id.ok);
		cancel = (Button)findViewById(R.id.cancel);
		getcoord = (Button)findViewById(R.id.getcoordinate);
		
		getcoord.setOnClickListener(this);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
	}
	
	public void onClick(View v){

		switch (v.getId()) 
		{
		case R.id.getcoordinate:
			try{
				// Only the cached fix is used. When there is none, the null location throws inside
				// the try and the error is just logged, leaving the fields unchanged.
				Location location = locationManager.getLastKnownLocation("gps");
				
				//Get new coordinates.

				AndroidTabLayoutActivity.latitude = String.format("%1$s", location.getLatitude());
				AndroidTabLayoutActivity.longitude = String.format("%1$s", location.getLongitude());
				EditText latitude_field = (EditText)findViewById(R.id.latitude);
				latitude_field.setText(AndroidTabLayoutActivity.latitude);
				
				EditText longitude_field = (EditText)findViewById(R.id.longitude);
				longitude_field.setText(AndroidTabLayoutActivity.longitude);
				
			}catch(Exception e){
				Log.e("Error", "GPS Error, can't get coordinates", e);
			}
			
			break;
		
//		Save changes -> Back to calling activity
		case R.id.ok:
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
	 * Follows the same flow as the Bluetooth picker. An empty name gets an error, a toast is shown
	 * when both chk checks are true, and otherwise StorePLChelper.saveConnection runs and the
	 * activity finishes only when it returns false.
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
	
	public void closeDB(){
		//Help function to close the database.
		DatabaseManager.closeUniGoDatabase(context);
	}
	
	@Override
	protected void onResume() {
		upd_connectionname = (EditText)findViewById(R.id.connectionname);
		upd_connectionname.setText(AndroidTabLayoutActivity.plcStationName);
		//Set up listener for GPS
		myLL = new MyLocationListener();
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		// Updates are requested at most every 1000 ms or 1 m of movement. The listener ignores new
		// fixes and only reports provider changes as toasts.
		locationManager.requestLocationUpdates("gps",
				MINIMUM_TIME_BETWEEN_UPDATES,
				MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, myLL);
		super.onResume();
	}
	@Override
	protected void onPause() {
		storeData();
		super.onPause();
	}

	/**
	 * Writes only the name and the checkbox state (1 or 0) to the statics. Typed latitude and
	 * longitude are not read here, so those statics change only through the coordinate button. It
	 * also removes the GPS listener, which onResume registers again.
	 */
	private void storeData(){
		EditText connectionname_txt = (EditText)findViewById(R.id.connectionname);
		String plcname = connectionname_txt.getText().toString();
		AndroidTabLayoutActivity.plcStationName = plcname;
		
		CheckBox coordinate_Checkbox = (CheckBox)findViewById(R.id.checkBox_Coordinate);
		if(coordinate_Checkbox.isChecked()){
			AndroidTabLayoutActivity.useCoordinate = 1;
		}else{
			AndroidTabLayoutActivity.useCoordinate = 0;
		}
		locationManager.removeUpdates(myLL);
	}
	private class MyLocationListener implements LocationListener {

		/**
		 * Fixes are not used; coordinates are read only on demand in onClick.
		 */
		public void onLocationChanged(Location location) {
		}

		public void onStatusChanged(String s, int i, Bundle b) {
			Toast.makeText(AddGPSPicker.this, "Provider status changed",
					Toast.LENGTH_LONG).show();
		}

		public void onProviderDisabled(String s) {
			Toast.makeText(AddGPSPicker.this,
					"Provider disabled by the user. GPS turned off",
					Toast.LENGTH_LONG).show();
		}

		public void onProviderEnabled(String s) {
			Toast.makeText(AddGPSPicker.this,
					"Provider enabled by the user. GPS turned on",
					Toast.LENGTH_LONG).show();

		}

	}

}
