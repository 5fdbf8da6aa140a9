/*
 * Holds one PLC entry: its name, a coordinate flag, a latitude and a longitude kept as strings,
 * and a list of connection entries. All fields start as empty strings, zero or an empty list, so
 * the getters never return null unless a setter is passed null.
 */
package message.kod;

import java.util.ArrayList;
import java.util.List;

public class xmlPlcList {
		
		private String plcname = "";
		/**
		 * Kept as an int flag that defaults to 0.
		 */
		private int usecoordinate = 0;
		private String latitude = "";
		private String longitude = "";
		
		/**
		 * The getter returns this same list, so callers can add connections to it directly. The
		 * setter replaces the list reference.
		 */
		private List<xmlConnectionList> xmlConnectList;
		
		public xmlPlcList() {
			xmlConnectList = new ArrayList<xmlConnectionList>();
		}
		
		public String getPLCName() {
	        return plcname;
	    }
	 
	    public void setPLCName(String plcname) {
	        this.plcname = plcname;
	    }
	    
	    public int getUseCoordinate() {
	        return usecoordinate;
	    }
	 
	    public void setUseCoordinate(int usecoordinate) {
	        this.usecoordinate = usecoordinate;
	    }
	    
	    public String getLatitude() {
	        return latitude;
	    }
	 
	    public void setLatitude(String latitude) {
	        this.latitude = latitude;
	    }
	    	    
	    public String getLongitude() {
	        return longitude;
	    }
	 
	    public void setLongitude(String longitude) {
	        this.longitude = longitude;
	    }
	    
	    
	    public List<xmlConnectionList> getxmlConnectList() {
	        return xmlConnectList;
	    }
	 
	    public void setxmlConnectList(List<xmlConnectionList> xmlConnectList) {
	        this.xmlConnectList = xmlConnectList;	       
	    }
	    
	}
