package message.kod;

/**
 * One connection of a PLC station: the project's connection (its id, name and type) with the
 * station's own address, port, unit id, timeout and retry. The address is empty until it is set.
 */
public class ConnectionList {
	private int sqlId;//id of the project's connection
	private int objectId;//id of the station's Connectionlist row
	private String connectName = "";
	private String ipnumber = "";//IP or Bluetooth address
	private int port;
	private int connectionId;//modbus or unit id
	private int protocol;
	private int type;//0 TCP, 1 Bluetooth, 2 UDP
	private int connected;
	private int timeout;
	private int retry;

	public int getSqlId() {return sqlId;}
	public void setSqlId(int sqlId) {this.sqlId = sqlId;}
	public int getObjectId() {return objectId;}
	public void setObjectId(int objectId) {this.objectId = objectId;}
	public String getConnectName() {return connectName;}
	public void setConnectName(String connectName) {this.connectName = connectName;}
	public String getIpnumber() {return ipnumber;}
	public void setIpnumber(String ipnumber) {this.ipnumber = ipnumber;}
	public int getPort() {return port;}
	public void setPort(int port) {this.port = port;}
	public int getConnectionId() {return connectionId;}
	public void setConnectionId(int connectionId) {this.connectionId = connectionId;}
	public int getProtocol() {return protocol;}
	public int getType() {return type;}
	public void setType(int type) {this.type = type;}
	public int getConnected() {return connected;}
	public int getTimeout() {return timeout;}
	public void setTimeout(int timeout) {this.timeout = timeout;}
	public int getRetry() {return retry;}
	public void setRetry(int retry) {this.retry = retry;}
}
