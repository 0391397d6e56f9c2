// Stand-in for the runtime's Socket and ServerSocket.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Collections;

public class SocketWrapper {
	private Socket socket;

	public InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	public static class ServerSocketWrapper {
		private ServerSocket server;
		private BA ba;
		private String event;
		private boolean pending;

		/** Binds the port at once; throws if it is taken. */
		public void Initialize(BA ba, int port, String event) throws IOException {
			server = new ServerSocket(port);
			this.ba = ba;
			this.event = event.toLowerCase() + "_newconnection";
		}

		/** Accepts one connection in the background; does nothing while one is pending. */
		public void Listen() {
			if (pending) return;
			pending = true;
			new Thread(() -> {
				SocketWrapper s = new SocketWrapper();
				try {
					s.socket = server.accept();
					ba.post(() -> {
						pending = false;
						ba.raiseEvent(this, event, true, s);
					});
				} catch (IOException e) {
					ba.post(() -> {
						pending = false;
						ba.setLastException(e);
						ba.raiseEvent(this, event, false, null);
					});
				}
			}).start();
		}

		/** This machine's first non-loopback IPv4 address, else 127.0.0.1. */
		public String GetMyIP() throws SocketException {
			for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces()))
				for (InetAddress a : Collections.list(n.getInetAddresses()))
					if (a instanceof Inet4Address && !a.isLoopbackAddress()) return a.getHostAddress();
			return "127.0.0.1";
		}
	}
}
