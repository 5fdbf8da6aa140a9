package message.kod;

//Modbus RTU checksum: CRC-16, start value 0xFFFF, polynomial 0xA001 (reflected 0x8005)
public class CRC16 
{
	//the frame ends with the two bytes that take the CRC; they are not counted
	public int doCRC16(byte[] frame)
	{
		int crc = 0xFFFF;
		for (int i = 0; i < frame.length - 2; i++) {
			crc ^= (frame[i] & 0xFF);
			for (int j = 0; j < 8; j++) {
				if ((crc & 0x0001) != 0)
					crc = (crc >> 1) ^ 0xA001;
				else
					crc = crc >> 1;
			}
		}
		return crc;
	}
}
