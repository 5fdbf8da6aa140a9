/*
 * A stand-in for the maker's file server (help PDFs, the image library zip), which these machines
 * cannot reach. It serves the files of one folder over HTTP on loopback:
 *
 *   java stubs/FileServerStandIn.java PORT FOLDER
 *
 * It answers GET /path and the proxy form GET http://host/path with FOLDER/path, or 404. Started
 * with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, a JVM sends the app's fixed addresses here.
 */
package stubs;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileServerStandIn {

	public static void main(String[] args) throws Exception {
		serve(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("File server stand-in on 127.0.0.1:" + args[0] + " serving " + args[1]);
		Thread.currentThread().join();
	}

	/** Serves folder on 127.0.0.1:port from a thread of its own. */
	public static void serve(int port, File folder) throws Exception {
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			while (true) {
				try (Socket s = server.accept()) {
					answer(s, folder);
				} catch (Exception e) {
					if (server.isClosed()) return;
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	private static void answer(Socket s, File folder) throws Exception {
		InputStream in = s.getInputStream();
		StringBuilder head = new StringBuilder();
		int c;
		while (!head.toString().endsWith("\r\n\r\n") && (c = in.read()) != -1) head.append((char) c);
		String[] request = head.toString().split(" ");
		String path = request.length > 1 ? URI.create(request[1]).getPath() : "/";
		File file = new File(folder, path);
		boolean found = request[0].equals("GET") && file.isFile()
				&& file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
		byte[] body = found ? Files.readAllBytes(file.toPath()) : "Not found".getBytes(StandardCharsets.US_ASCII);
		OutputStream out = s.getOutputStream();
		out.write(((found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Length: " + body.length
				+ "\r\nContent-Type: application/octet-stream\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		out.flush();
		System.out.println("GET " + path + " -> " + (found ? "200, " + body.length + " bytes" : "404"));
	}
}
