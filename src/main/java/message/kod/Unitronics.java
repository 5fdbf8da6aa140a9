/*
 * Builds ASCII command frames for a PLC. GetStringForPlc wraps a body in "/", a two-hex-digit unit
 * id, a checksum and "\r". createCommandString builds that body from a command code, a four-digit
 * hex address, length "01" and a value formatted by command code, then prefixes a six-byte binary
 * header. The hex helpers zero-pad values to fixed widths.
 */
package message.kod;

import java.util.Locale;

import org.apache.http.util.EncodingUtils;

public class Unitronics {
	
	public String Command = "";
	public int unitId = 0;
	public String stx = "/";
	public String stx1 = "/A";
	public String etx = "\r";
	
	
	public byte[] createCommandString(short ack, int comAddress, int uniId, String Cc, boolean VW, int Set) {
	    String write = "";
	    String length = "01";
	    
	    // With VW set, the value is written in decimal. Otherwise the command code selects a
	    // 4-digit, 8-digit or half-swapped 8-digit hex form, and any other code leaves the value
	    // empty.
	    if (VW == true) {
	    	write = Integer.toString(Set);
	    } else {
    		if ("SW".equals(Cc) || "SF".equals(Cc)) {
	    		write = shortToHex(Set);
	    	} 
	    	if ("SNF".equals(Cc)) {
	    		write = longToHexTranposed(Set);
	    	}
	    	if ("SND".equals(Cc) || "SNL".equals(Cc)) {
	    		write = longToHex(Set);
	    	}
	    }
	    
	    // For example, Cc "SW" with comAddress 10 and Set 5 gives the body "SW000A010005".
	    String myCommand = GetStringForPlc(uniId, Cc + shortToHex(comAddress) + length + write);	
		// The six leading '0' characters only reserve space for the header bytes overwritten
		// below.
		byte[] uniCommand = EncodingUtils.getAsciiBytes("000000" + myCommand);
		int len = myCommand.length();
        // The header holds ack in bytes 0 and 1, high byte first, then 101 and 0, then the frame
        // length in bytes 4 and 5, high byte first. For example, ack 0x0102 gives bytes 1 and 2.
        uniCommand[1] = (byte) (ack & 0xFF);
        uniCommand[0] = (byte) ((ack & 0xFF00) >> 8);              
        uniCommand[2] = (byte) (101);
        uniCommand[3] = (byte) (0);
        uniCommand[5] = (byte) (len & 0xFF);
        uniCommand[4] = (byte) ((len & 0xFF00) >> 8);            
                  	
        return uniCommand;
	}
	
	public String GetStringForPlc(int UnitId, String Command) {
		String commandString = stx;
		String commandStringId = Integer.toHexString(UnitId);
		// Ids below 16 get a leading zero so the id has two digits, for example 5 becomes "05".
		// toHexString yields lowercase digits, so 10 becomes "0a", and ids above 255 produce more
		// than two digits.
		if (UnitId < 16) {
			commandString += '0';
		}
		commandString += commandStringId;
		commandString += Command;
		return getCommandWithCRCAndETX(commandString);
	}
	
	/**
	 * Left-pads to four uppercase hex digits, so 10 becomes "000A". Longer strings pass through
	 * unpadded, and a negative value yields eight digits.
	 */
	private String shortToHex(int iShort) {
		String hexString = Integer.toHexString(iShort).toUpperCase(Locale.ENGLISH);
		String resultHexString = "";
		switch (hexString.length()) {
		case 1:
			resultHexString += "000";
			break;
		case 2:
			resultHexString += "00";
			break;
		case 3:
			resultHexString += "0";
			break;
			
		}
 	    resultHexString += hexString;
 	    return resultHexString;
	}

	/**
	 * Left-pads to eight uppercase hex digits, so 255 becomes "000000FF".
	 */
	private String longToHex(int iShort) {
		String hexString = Integer.toHexString(iShort).toUpperCase(Locale.ENGLISH);
		String resultHexString = "";
		switch (hexString.length()) {
		case 1:
			resultHexString += "0000000";
			break;
		case 2:
			resultHexString += "000000";
			break;
		case 3:
			resultHexString += "00000";
			break;
		case 4:
			resultHexString += "0000";
			break;
		case 5:
			resultHexString += "000";
			break;
		case 6:
			resultHexString += "00";
			break;
		case 7:
			resultHexString += "0";
			break;
			
		}
    	resultHexString += hexString;
    	return resultHexString;
	}
		
	private String longToHexTranposed(int iShort) {
		String hexString = Integer.toHexString(iShort).toUpperCase(Locale.ENGLISH);
		String resultHexString = "";
		switch (hexString.length()) {
		case 1:
			resultHexString += "0000000";
			break;
		case 2:
			resultHexString += "000000"; 
			break;
		case 3:
			resultHexString += "00000";
			break;
		case 4:
			resultHexString += "0000";
			break;
		case 5:
			resultHexString += "000";
			break;
		case 6:
			resultHexString += "00";
			break;
		case 7:
			resultHexString += "0";
			break;
			
		}
	    resultHexString += hexString;
    	// Swaps the two four-digit halves, so 0x12345678 becomes "56781234".
    	String s = resultHexString.substring(4,8) + resultHexString.substring(0,4);
    	return s;
	}
	  
	private String getCommandWithCRCAndETX( String command) {
		    
	      char[] cmdchar = command.toCharArray();
	      byte [] asc_list = EncodingUtils.getAsciiBytes(command);
	      String cmd = command;
	      int Sum = 0;
	      
	      // Summing starts at index 1, which leaves the leading "/" out of the checksum. For "/01"
	      // the sum is 48 + 49 = 97, so the frame becomes "/0161\r".
	      for(int i = 1; i < cmdchar.length; i++) {
		     Sum += asc_list[i];
	      }
	      
	      String CRC = decimalToHex(Sum % 256);
	      
	      cmd += CRC + etx;
	      
	      return cmd;
	  }
	
	private String decimalToHex(int iDec) {
		String strBin = "";
		String Hex = Integer.toHexString(iDec);
		Hex = Hex.toUpperCase();
		
		// Values below 16 get a leading zero so the checksum always has two digits.
		if (iDec < 16) {
			strBin += '0';
		}
		strBin += Hex;		
	   	return strBin;
	}
	
	/**
	 * Adds the signed bytes from Start to End inclusive and returns the two's-complement negation
	 * of the sum modulo 65536, truncated to a short. For example, bytes 1, 2 and 3 sum to 6, so
	 * the result is -6, which is 0xFFFA.
	 */
	short calcCheckSum(byte[] binData, int Start ,int End) {
		
		int sum = 0;
		
	    for( int i = Start; i <= End; i++)
	    {
	        sum +=  binData[i];
	    }
	    
	    short checkSum = (short) (~(sum % 65536) + 1);
	       
		return checkSum;
	}
}
