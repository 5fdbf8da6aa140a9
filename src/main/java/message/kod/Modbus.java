/*
 * Builds Modbus request frames as byte arrays in two families. TCP frames carry a seven-byte
 * header: the transaction number split from ack, a zero protocol identifier, a length and the unit
 * id. RTU frames start with the unit id and end with a CRC16 from CRC16.doCRC16, stored low byte
 * first. Every builder allocates a fresh array, stores it in the shared request field and returns
 * it. Most multi-byte fields are written high byte first.
 */
package message.kod;

public class Modbus 
{
	/**
	 * Holds only the most recently built frame, since every builder overwrites it before returning
	 * it.
	 */
	private byte[] request=null;
	
	/**
	 * Reads one register. The length byte 6 counts the bytes after it: unit id, function, two
	 * address bytes and two count bytes.
	 */
	public byte[] createCommandString(short ack, int comAddress, int modbusId,String cc)
	{
		request = new byte[12];
		request[1] = (byte)(ack & 0xFF);		
		// The ack is split high byte first, so ack 0x1234 gives request[0]=0x12 and
		// request[1]=0x34.
		request[0] = (byte)((ack & 0xFF00)>>8);		
		request[2] = (byte) 0x00;//protocol identifier
		request[3] = (byte)0x00;//protocol identifier	
		request[4] = (byte)0x00;//length of datagram
		request[5] = (byte)0x06;//length of datagram	
		request[6] = (byte) modbusId;//unit identifier
		// cc is read as hexadecimal, so "03" gives 3 and "10" gives 16; a non-hex or null cc makes
		// Integer.parseInt throw NumberFormatException.
		request[7] = (byte)Integer.parseInt(cc,16);// command cc in (Hex)
		//com address
		request[9] = (byte)((comAddress & 0xFF));
		// Only the low 16 bits of comAddress are kept; 0x0102 gives request[8]=0x01 and
		// request[9]=0x02.
		request[8] = (byte)((comAddress & 0xFF00)>>8);
		request[10] = (byte) 0x00;//1 or more registers
		request[11] = (byte)0x01;
		
		return request;
	}
	/**
	 * Uses the same header as createCommandString, but the last two bytes carry the low 16 bits of
	 * myint instead of a register count; 300 gives 0x01 then 0x2C.
	 */
	public byte[] createsetIntString(short ack,int comAddress, int modbusId,String cc,int myint)
	{//create a set int command
		request = new byte[12];
		request[1] = (byte)(ack & 0xFF);		
		request[0] = (byte)((ack & 0xFF00)>>8);		
		request[2] = (byte) 0x00;
		request[3] = (byte)0x00;		
		request[4] = (byte)0x00;		
		request[5] = (byte)0x06;		
		request[6] = (byte) modbusId;
		request[7] = (byte)Integer.parseInt(cc,16);
		
		request[9] = (byte)((comAddress & 0xFF));
		request[8] = (byte)((comAddress & 0xFF00)>>8);
		request[11] = (byte)(myint& 0xFF);
		request[10] = (byte)((myint & 0xFF00)>>8);
		return request;
	}
	/**
	 * cc is not read here: the function is fixed at 16 with two registers and four data bytes, and
	 * length 11 counts unit id, function, address, quantity, byte count and data.
	 */
	public byte[] createsetIntStringLong(short ack,int comAddress, int modbusId,String cc,int myint)
	{//create a set int command
		request = new byte[17];
		request[1] = (byte)(ack & 0xFF);		
		request[0] = (byte)((ack & 0xFF00)>>8);		
		request[2] = (byte) 0x00;
		request[3] = (byte)0x00;		
		request[4] = (byte)0x00;		
		request[5] = (byte)11;		
		request[6] = (byte) modbusId;
		request[7] = (byte)16;
		
		request[9] = (byte)((comAddress & 0xFF));
		request[8] = (byte)((comAddress & 0xFF00)>>8);
		request[10] = (byte)(0);
		request[11] = (byte)2;
		request[12] = (byte)4;
		// Shifting left then arithmetically right isolates each byte, so 0x01020304 is written as
		// 01 02 03 04.
		request[13] = (byte)(myint >> 24);
		request[14] = (byte) (myint << 8 >> 24);
		request[15] = (byte)(myint << 16 >>24);
		request[16] = (byte) (myint << 24 >>24);
		return request;
	}
	
	//create a set int command 32 bit int
	public byte[] createsetDIntStringLong(short ack,int comAddress, int modbusId,String cc,long myint)
	{
		request = new byte[17];
		request[1] = (byte)(ack & 0xFF);		
		request[0] = (byte)((ack & 0xFF00)>>8);		
		request[2] = (byte) 0x00;
		request[3] = (byte)0x00;		
		request[4] = (byte)0x00;		
		request[5] = (byte)11;		
		request[6] = (byte) modbusId;
		request[7] = (byte)16;
		
		request[9] = (byte)((comAddress & 0xFF));
		request[8] = (byte)((comAddress & 0xFF00)>>8);
		request[10] = (byte)(0);
		request[11] = (byte)2;
		request[12] = (byte)4;
		request[15] = (byte)(myint >> 24);
	    request[16] = (byte) (myint << 8 >> 24);
	    request[13] = (byte)(myint << 16 >>24);
	    request[14] = (byte) (myint << 24 >>24);
		
		return request;
	}
	
	public byte[] createCommandStringRTU(int comAddress, int modbusId,String cc)
	{
		request = new byte[8];
		request[0] = (byte)modbusId;//Modbus ID
		// cc is read as base 8, so "03" gives function 3, and a digit 8 or 9 throws
		// NumberFormatException.
		request[1] = (byte) Integer.parseInt(cc,8);// command cc
		//com address
		request[3] = (byte)((comAddress & 0xFF));
		request[2] = (byte)((comAddress & 0xFF00)>>8);
		request[4] = (byte) 0x00;//1 or more registers
		request[5] = (byte)0x01;
		// The CRC is taken while request[6] and request[7] are still zero, and it is stored low
		// byte first; 0xABCD gives 0xCD then 0xAB.
		CRC16 crc = new CRC16();
		int mycrc = crc.doCRC16(request);
		request[6] = (byte)((mycrc & 0xFF));
		request[7] = (byte)((mycrc & 0xFF00)>>8);
		return request;
	}
	/**
	 * Fixed function 6, carrying the low 16 bits of myint high byte first, followed by the CRC.
	 */
	public byte[] createsetIntStringRTU(int comAddress, int modbusId, int myint)
	{//create a set int command
		request = new byte[8];
		request[0] = (byte)modbusId;
		request[1] = (byte)6;
		request[3] = (byte)((comAddress & 0xFF));
		request[2] = (byte)((comAddress & 0xFF00)>>8);
		request[5] = (byte)(myint& 0xFF);
		request[4] = (byte)((myint & 0xFF00)>>8);
		CRC16 crc = new CRC16();
		int mycrc = crc.doCRC16(request);
		request[6] = (byte)((mycrc & 0xFF));
		request[7] = (byte)((mycrc & 0xFF00)>>8);
		return request;

	}
	public byte[] createsetIntStringLongRTU(int comAddress, int modbusId, int myint)
	{//create a set int command
		// Function 16 writing two registers, with myint split high byte first through masked
		// shifts, so 0x01020304 goes out as 01 02 03 04 before the CRC.
		request = new byte[13];
		request[0] = (byte)modbusId;
		request[1] = (byte)16;
		request[3] = (byte)((comAddress & 0xFF));
		request[2] = (byte)((comAddress & 0xFF00)>>8);
		request[4] = (byte)0;
		request[5] = (byte)2;
		request[6] = (byte)4;
		
		request[7] = (byte)(myint >> 24& 0xFF);
		request[8] = (byte)(myint >> 16& 0xFF);
		request[9] = (byte)(myint >> 8& 0xFF);
		request[10] = (byte)(myint & 0xFF);
		
		CRC16 crc = new CRC16();
		int mycrc = crc.doCRC16(request);
		request[11] = (byte)((mycrc & 0xFF));
		request[12] = (byte)((mycrc & 0xFF00)>>8);
		return request;
	
	}
	
	// 32 bit integer
	public byte[] createsetDIntStringLongRTU(int comAddress, int modbusId, int myint)
	{//create a set int command
		// Same frame as the method above, but the words are swapped: request[7..10] hold bits
		// 8–15, 0–7, 24–31 and 16–23, so 0x01020304 goes out as 03 04 01 02.
		request = new byte[13];
		request[0] = (byte)modbusId;
		request[1] = (byte)16;
		request[3] = (byte)((comAddress & 0xFF));
		request[2] = (byte)((comAddress & 0xFF00)>>8);
		request[4] = (byte)(0);
		request[5] = (byte)2;
		request[6] = (byte)4;
	
		request[9] = (byte)(myint >> 24);
		request[10] = (byte) (myint << 8 >> 24);
		request[7] = (byte)(myint << 16 >>24);
		request[8] = (byte) (myint << 24 >>24);

		CRC16 crc = new CRC16();
		int mycrc = crc.doCRC16(request);
		request[11] = (byte)((mycrc & 0xFF));
		request[12] = (byte)((mycrc & 0xFF00)>>8);
		return request;
	}
	
	public byte[] createTimerString(short ack, int comAddress, int modbusId,String cc)
	{
		request = new byte[12];
		request[1] = (byte)(ack & 0xFF);		
		request[0] = (byte)((ack & 0xFF00)>>8);		
		request[2] = (byte) 0x00;
		request[3] = (byte)0x00;		
		request[4] = (byte)0x00;		
		request[5] = (byte)0x06;		
		request[6] = (byte) modbusId;
		request[7] = (byte)Integer.parseInt(cc,16);
		
		request[9] = (byte)((comAddress & 0xFF));
		request[8] = (byte)((comAddress & 0xFF00)>>8);
		request[10] = (byte) 0x00;
		// Asks for two registers, unlike createCommandString; createStringLong builds the same
		// bytes.
		request[11] = (byte)0x0002;
		return request;	
	}
	public byte[] createStringLong(short ack, int comAddress, int modbusId,String cc)
	{
		request = new byte[12];
		request[1] = (byte)(ack & 0xFF);		
		request[0] = (byte)((ack & 0xFF00)>>8);		
		request[2] = (byte) 0x00;
		request[3] = (byte)0x00;		
		request[4] = (byte)0x00;		
		request[5] = (byte)0x06;		
		request[6] = (byte) modbusId;
		request[7] = (byte)Integer.parseInt(cc,16);
		
		request[9] = (byte)((comAddress & 0xFF));
		request[8] = (byte)((comAddress & 0xFF00)>>8);
		request[10] = (byte) 0x00;
		request[11] = (byte)0x0002;
		
		return request;
	}
	/**
	 * Fixed function 3 reading two registers; createStringLongRTU builds the same bytes.
	 */
	public byte[] createTimerStringRTU(int comAddress, int modbusId)
	{
		request = new byte[8];
		request[0] =(byte) modbusId;//Modbus ID
		request[1] = 3;
		request[3] = (byte)((comAddress & 0xFF));
		request[2] = (byte)((comAddress & 0xFF00)>>8);
		request[4] = (byte)0x00;
		request[5] = (byte)0x02;
		CRC16 crc = new CRC16();
		int mycrc = crc.doCRC16(request);
		request[6] = (byte)((mycrc & 0xFF));
		request[7] = (byte)((mycrc & 0xFF00)>>8);
		return request;
	}
	
	public byte[] createStringLongRTU(int comAddress, int modbusId)
	{
		request = new byte[8];
		request[0] =(byte) modbusId;//Modbus ID
		request[1] = 3;
		request[3] = (byte)((comAddress & 0xFF));
		request[2] = (byte)((comAddress & 0xFF00)>>8);
		request[4] = (byte)0x00;
		request[5] = (byte)0x02;
		CRC16 crc = new CRC16();
		int mycrc = crc.doCRC16(request);
		request[6] = (byte)((mycrc & 0xFF));
		request[7] = (byte)((mycrc & 0xFF00)>>8);
		return request;
	}
	
	public byte[] createsetCoilString(short ack,int comAddress, int modbusId,String cc,int coil)
	{//create a set coil command
		// Only cc values "05" and "15" build a frame; any other cc returns the previous request
		// unchanged, or null if nothing was built yet.
		if ("05".equals(cc)){
		request = new byte[12];
		request[1] = (byte)(ack & 0xFF);		
		request[0] = (byte)((ack & 0xFF00)>>8);		
		request[2] = (byte) 0x00;
		request[3] = (byte)0x00;		
		request[4] = (byte)0x00;		
		request[5] = (byte)0x06;		
		request[6] = (byte) modbusId;
		request[7] = (byte)Integer.parseInt(cc,16);
		request[9] = (byte)((comAddress & 0xFF));
		request[8] = (byte)((comAddress & 0xFF00)>>8);
		request[10] = (byte)0x00;
		request[11] = (byte)0x00;
			// Only coil 1 switches the coil on with value 0xFF00; any other value sends 0x0000.
			if (coil == 1){
				request[10] = (byte)0xFF;//coil to ON
			}else{
				request[10] = (byte)0x00;//coil to OFF
			}
		}
		if ("15".equals(cc)){
			request = new byte[14];//Modbus TCP Modbus 15 request
			request[1] = (byte)(ack & 0xFF);		
			request[0] = (byte)((ack & 0xFF00)>>8);		
			request[2] = (byte) 0x00;
			request[3] = (byte)0x00;		
			request[4] = (byte)0x00;		
			// Length 8 counts unit id, function, address, quantity 1, byte count 1 and one data
			// byte.
			request[5] = (byte)8;		
			request[6] = (byte) modbusId;
			request[7] = 15;
			request[9] = (byte)((comAddress & 0xFF));
			request[8] = (byte)((comAddress & 0xFF00)>>8);
			request[10] = (byte)0x00;
			request[11] = (byte)1;
			request[12] = (byte)1;
			// The data byte is coil cast to a byte, so its lowest bit sets the single coil.
			request[13] = (byte) coil;
		}
		
		
		return request;
	}
	public byte[] createsetCoilStringRTU(int comAddress, int modbusId,String cc,int coil)
	{
		// As in the TCP version, only "05" and "15" build a frame; any other cc returns the
		// previous request.
		if ("05".equals(cc)){
		request = new byte[8];
		request[0] = (byte)modbusId;
		request[1] = (byte)5;
		request[3] = (byte)((comAddress & 0xFF));
		request[2] = (byte)((comAddress & 0xFF00)>>8);
		request[4] = (byte)0x00;
		request[5] = (byte)0x00;
			if (coil == 1){
				request[4] = (byte)0xFF;//coil to ON
			}else{
				request[4] = (byte)0x00;//coil to OFF
			}	
		// The CRC covers this eight-byte frame while its last two bytes are still zero.
		CRC16 crc = new CRC16();
		int mycrc = crc.doCRC16(request);
		request[6] = (byte)((mycrc & 0xFF));
		request[7] = (byte)((mycrc & 0xFF00)>>8);
		}	
		if ("15".equals(cc)){//Modbus 15 function ID for set coil
			// Function 15 frame: address, quantity 1, byte count 1 and the coil byte, then the CRC
			// in bytes 8 and 9.
			request = new byte[10];
			request[0] = (byte)modbusId;
			request[1] = (byte)15;
			request[3] = (byte)((comAddress & 0xFF));
			request[2] = (byte)((comAddress & 0xFF00)>>8);
			request[4] = (byte)(0);
			request[5] = (byte)1;
			request[6] = (byte)(1);
			request[7] = (byte) (coil);//0 or 1 for False and True
				
			CRC16 crc = new CRC16();
			int mycrc = crc.doCRC16(request);
			request[8] = (byte)((mycrc & 0xFF));//LF;
			request[9] = (byte)((mycrc & 0xFF00)>>8);//HF;		
		}
		return request;
	}
	
}
