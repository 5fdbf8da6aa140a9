package message.kod;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The RTU frames carry the Modbus CRC-16 after the payload, low byte first. */
public class ModbusTest {

	@Test
	public void rtuFrameEndsWithItsCrc() {
		byte[] frame = new Modbus().createCommandStringRTU(0x63, 1, "03");
		assertArrayEquals(new byte[] {0x01, 0x03, 0x00, 0x63, 0x00, 0x01, 0x74, 0x14}, frame);
	}
}
