/*
 * A stand-in for a PLC, for trying the app on a machine that has none. It is not any maker's firmware:
 * it answers only the requests that the app builds (Modbus.java, Unitronics.java), from its own memory.
 *
 *   java stubs/PlcStandIn.java PORT [AREA:ADDRESS=VALUE ...]
 *
 * listens on 127.0.0.1:PORT over TCP and UDP. Areas: coil and reg (Modbus), and the text protocol's
 * operands I O MB SB T C (bits) and MI SI TV TP CV CP MF DW ML (values). Everything is zero at start
 * unless preset on the command line, e.g. reg:99=42 MI:100=300. Writes change the memory, reads return it.
 */
package stubs;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlcStandIn {

	/** Read command of the text protocol → operand area and digits in the reply (0: one bit digit). */
	private static final Map<String, Object[]> READS = Map.ofEntries(
			Map.entry("RE", new Object[] {"I", 0}), Map.entry("RA", new Object[] {"O", 0}),
			Map.entry("RB", new Object[] {"MB", 0}), Map.entry("GS", new Object[] {"SB", 0}),
			Map.entry("RT", new Object[] {"T", 0}), Map.entry("RM", new Object[] {"C", 0}),
			Map.entry("RW", new Object[] {"MI", 4}), Map.entry("GF", new Object[] {"SI", 4}),
			Map.entry("GX", new Object[] {"CV", 4}), Map.entry("GY", new Object[] {"CP", 4}),
			Map.entry("GT", new Object[] {"TV", 8}), Map.entry("GP", new Object[] {"TP", 8}),
			Map.entry("RNF", new Object[] {"MF", -1}), Map.entry("RND", new Object[] {"DW", 8}),
			Map.entry("RNL", new Object[] {"ML", 8}));
	/** Set command of the text protocol → operand area and digits of its data (0: decimal bit). */
	private static final Map<String, Object[]> SETS = Map.of(
			"SA", new Object[] {"O", 0}, "SB", new Object[] {"MB", 0}, "SS", new Object[] {"SB", 0},
			"SW", new Object[] {"MI", 4}, "SF", new Object[] {"SI", 4},
			"SNF", new Object[] {"MF", -1}, "SND", new Object[] {"DW", 8}, "SNL", new Object[] {"ML", 8});

	private final Map<String, Long> memory = new ConcurrentHashMap<>();

	public long get(String area, int address) {
		return memory.getOrDefault(area + ":" + address, 0L);
	}

	public void set(String area, int address, long value) {
		memory.put(area + ":" + address, value);
	}

	public static void main(String[] args) throws Exception {
		PlcStandIn plc = new PlcStandIn();
		for (int i = 1; i < args.length; i++) {
			String[] p = args[i].split("[:=]");
			plc.set(p[0], Integer.parseInt(p[1]), Long.parseLong(p[2]));
		}
		plc.serve(Integer.parseInt(args[0]));
		System.out.println("PLC stand-in on 127.0.0.1:" + args[0] + " (TCP and UDP)");
		Thread.currentThread().join();
	}

	/** Listens on 127.0.0.1:port, TCP and UDP, each in a thread of its own. */
	public void serve(int port) throws Exception {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		ServerSocket server = new ServerSocket(port, 50, loopback);
		DatagramSocket udp = new DatagramSocket(port, loopback);
		Thread tcp = new Thread(() -> {
			while (true) {
				try {
					Socket s = server.accept();
					Thread t = new Thread(() -> talk(s));
					t.setDaemon(true);
					t.start();
				} catch (Exception e) {
					return;
				}
			}
		});
		tcp.setDaemon(true);
		tcp.start();
		Thread datagrams = new Thread(() -> {
			byte[] buf = new byte[2048];
			while (true) {
				try {
					DatagramPacket in = new DatagramPacket(buf, buf.length);
					udp.receive(in);
					byte[] reply = answer(Arrays.copyOf(in.getData(), in.getLength()));
					udp.send(new DatagramPacket(reply, reply.length, in.getSocketAddress()));
				} catch (Exception e) {
					return;
				}
			}
		});
		datagrams.setDaemon(true);
		datagrams.start();
	}

	private void talk(Socket s) {
		try (Socket socket = s) {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			byte[] buf = new byte[2048];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(answer(Arrays.copyOf(buf, n)));
				out.flush();
			}
		} catch (Exception e) {
			// the app closed the connection
		}
	}

	/** One request in, its reply out, whatever carried it. */
	public byte[] answer(byte[] request) {
		byte[] reply;
		if (request.length > 7 && request[2] == 101 && request[6] == '/') {
			reply = text(request);
		} else if (request.length >= 4 && crc(request, request.length - 2) == u16le(request, request.length - 2)) {
			byte[] pdu = modbus(Arrays.copyOfRange(request, 1, request.length - 2));
			reply = new byte[pdu.length + 3];
			reply[0] = request[0];
			System.arraycopy(pdu, 0, reply, 1, pdu.length);
			int c = crc(reply, reply.length - 2);
			reply[reply.length - 2] = (byte) c;
			reply[reply.length - 1] = (byte) (c >> 8);
		} else if (request.length > 7 && request[2] == 0 && request[3] == 0) {
			byte[] pdu = modbus(Arrays.copyOfRange(request, 7, request.length));
			reply = new byte[pdu.length + 7];
			System.arraycopy(request, 0, reply, 0, 7);
			reply[4] = (byte) ((pdu.length + 1) >> 8);
			reply[5] = (byte) (pdu.length + 1);
			System.arraycopy(pdu, 0, reply, 7, pdu.length);
		} else {
			reply = new byte[0];
		}
		System.out.println("request " + show(request) + " -> reply " + show(reply));
		return reply;
	}

	/** A Modbus request without its header or CRC (function code first) → the reply likewise. */
	private byte[] modbus(byte[] pdu) {
		int fc = pdu[0] & 0xFF;
		int address = u16(pdu, 1);
		int count = u16(pdu, 3);
		switch (fc) {
			case 1: {
				byte[] r = new byte[2 + (count + 7) / 8];
				r[0] = 1;
				r[1] = (byte) ((count + 7) / 8);
				for (int i = 0; i < count; i++)
					if (get("coil", address + i) != 0) r[2 + i / 8] |= (byte) (1 << (i % 8));
				return r;
			}
			case 3:
			case 4: {
				byte[] r = new byte[2 + 2 * count];
				r[0] = (byte) fc;
				r[1] = (byte) (2 * count);
				for (int i = 0; i < count; i++) {
					long v = get("reg", address + i);
					r[2 + 2 * i] = (byte) (v >> 8);
					r[3 + 2 * i] = (byte) v;
				}
				return r;
			}
			case 5:
				set("coil", address, (pdu[3] & 0xFF) == 0xFF ? 1 : 0);
				return Arrays.copyOf(pdu, 5);
			case 6:
				set("reg", address, count);
				return Arrays.copyOf(pdu, 5);
			case 15:
				for (int i = 0; i < count; i++)
					set("coil", address + i, (pdu[6 + i / 8] >> (i % 8)) & 1);
				return Arrays.copyOf(pdu, 5);
			case 16:
				for (int i = 0; i < count; i++)
					set("reg", address + i, u16(pdu, 6 + 2 * i));
				return Arrays.copyOf(pdu, 5);
			default:
				return new byte[] {(byte) (fc | 0x80), 1};
		}
	}

	/** The text protocol: header, then "/" + unit id + command + address + length + data + checksum + CR. */
	private byte[] text(byte[] request) {
		String frame = new String(request, 6, request.length - 6, StandardCharsets.US_ASCII);
		int end = frame.indexOf('\r');
		String body = frame.substring(3, end < 0 ? frame.length() : end - 2);
		String unit = frame.substring(1, 3);
		String command = body.length() > 2 && Character.isLetter(body.charAt(2)) ? body.substring(0, 3) : body.substring(0, 2);
		String rest = body.substring(command.length());
		int address = Integer.parseInt(rest.substring(0, 4), 16);
		String data = rest.length() > 6 ? rest.substring(6) : "";
		String out = "";
		if (READS.containsKey(command)) {
			String area = (String) READS.get(command)[0];
			int digits = (Integer) READS.get(command)[1];
			long v = get(area, address);
			out = digits == 0 ? Long.toString(v & 1)
					: digits == -1 ? hex(v & 0xFFFF, 4) + hex((v >> 16) & 0xFFFF, 4)
					: hex(v, digits);
		} else if (SETS.containsKey(command)) {
			String area = (String) SETS.get(command)[0];
			int digits = (Integer) SETS.get(command)[1];
			long v = digits == 0 ? Long.parseLong(data)
					: digits == -1 ? Long.parseLong(data.substring(4, 8) + data.substring(0, 4), 16)
					: Long.parseLong(data, 16) & (digits == 4 ? 0xFFFF : 0xFFFFFFFFL);
			set(area, address, v);
		}
		String body2 = unit + command.substring(0, 2) + out;
		int sum = 0;
		for (char ch : body2.toCharArray()) sum += ch;
		String ascii = "/A" + body2 + hex(sum % 256, 2) + "\r";
		byte[] reply = new byte[6 + ascii.length()];
		System.arraycopy(request, 0, reply, 0, 4);
		reply[4] = (byte) (ascii.length() >> 8);
		reply[5] = (byte) ascii.length();
		System.arraycopy(ascii.getBytes(StandardCharsets.US_ASCII), 0, reply, 6, ascii.length());
		return reply;
	}

	private static String hex(long v, int digits) {
		String h = Long.toHexString(v).toUpperCase(Locale.ROOT);
		while (h.length() < digits) h = "0" + h;
		return h.substring(h.length() - digits);
	}

	private static int u16(byte[] b, int i) {
		return ((b[i] & 0xFF) << 8) | (b[i + 1] & 0xFF);
	}

	private static int u16le(byte[] b, int i) {
		return (b[i] & 0xFF) | ((b[i + 1] & 0xFF) << 8);
	}

	/** Modbus CRC-16 (start 0xFFFF, polynomial 0xA001) over the first n bytes. */
	private static int crc(byte[] b, int n) {
		int crc = 0xFFFF;
		for (int i = 0; i < n; i++) {
			crc ^= b[i] & 0xFF;
			for (int j = 0; j < 8; j++) crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
		}
		return crc;
	}

	private static String show(byte[] b) {
		boolean text = b.length > 6 && b[2] == 101;
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < b.length; i++)
			s.append(text && i >= 6 ? (b[i] == '\r' ? "\\r" : String.valueOf((char) b[i])) : String.format("%02X ", b[i] & 0xFF));
		return s.toString().trim();
	}
}
