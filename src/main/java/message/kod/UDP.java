package message.kod;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.List;

public class UDP {
		
	public DatagramChannel connectUDP(List<MyOpenUDP> myUDPList, String HostAddress, int Port) {
		DatagramChannel udpChannel;
		try {
   		
			udpChannel = DatagramChannel.open();
			Selector selector = Selector.open();
			InetSocketAddress serverAddr = new InetSocketAddress(HostAddress, Port);
			udpChannel.configureBlocking(false);
			udpChannel.connect(serverAddr);
			udpChannel.register(selector, SelectionKey.OP_READ);
			MyOpenUDP udp = new MyOpenUDP();
			udp.setSocket(udpChannel);
			udp.setSelector(selector);
			udp.setAddress(HostAddress);
			udp.setPort(Port);
			udp.setConnected(true);
			myUDPList.add(udp);
			
		} catch (IOException | SecurityException e) {
			udpChannel = null;		
		}
		return udpChannel;
	}
}
