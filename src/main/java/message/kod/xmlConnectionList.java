package message.kod;

/**
 * One connection of a station in the PLC list's XML: the project's connection name, its type
 * (0 TCP, 1 Bluetooth, 2 UDP), address, port, unit id, protocol, timeout and retry.
 */
public class xmlConnectionList {
	private String connectName = "";
	private String ipnumber = "";
	private int port;
	private int ID;//modbus or unit id
	private int protocol;
	private int type;
	private int timeout;
	private int retry;

	public String getConnectName() {return connectName;}
	public void setConnectName(String connectName) {this.connectName = connectName;}
	public String getIpnumber() {return ipnumber;}
	public void setIpnumber(String ipnumber) {this.ipnumber = ipnumber;}
	public int getPort() {return port;}
	public void setPort(int port) {this.port = port;}
	public int getID() {return ID;}
	public void setID(int ID) {this.ID = ID;}
	public int getProtocol() {return protocol;}
	public void setProtocol(int protocol) {this.protocol = protocol;}
	public int getType() {return type;}
	public void setType(int type) {this.type = type;}
	public int getTimeout() {return timeout;}
	public void setTimeout(int timeout) {this.timeout = timeout;}
	public int getRetry() {return retry;}
	public void setRetry(int retry) {this.retry = retry;}
}
