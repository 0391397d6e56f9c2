// Stand-in for the runtime's AsyncStreams in prefix mode, little-endian as main.java asks: each message
// is a 4-byte length and that many bytes; a length of -1 announces a file: an 8-byte size, then its bytes.
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.BA;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AsyncStreams {
	/** The folder where received files are saved. */
	public volatile String StreamFolder;
	private BA ba;
	private String event;
	private InputStream in;
	private DataOutputStream out;
	private int generation;

	public void InitializePrefix(BA ba, InputStream in, boolean bigEndian, OutputStream out, String event) {
		this.ba = ba;
		this.in = in;
		this.out = new DataOutputStream(out);
		this.event = event.toLowerCase() + "_";
		int g = ++generation;
		new Thread(() -> read(g, new DataInputStream(in))).start();
	}

	public boolean IsInitialized() {
		return ba != null;
	}

	private void read(int g, DataInputStream data) {
		try {
			while (true) {
				int length = Integer.reverseBytes(data.readInt());
				if (length == -1) {
					long size = Long.reverseBytes(data.readLong());
					File f = File.createTempFile("AsyncInput", "", new File(StreamFolder));
					try (OutputStream file = new FileOutputStream(f)) {
						byte[] buffer = new byte[8192];
						for (int n; size > 0; size -= n) {
							n = data.read(buffer, 0, (int) Math.min(buffer.length, size));
							if (n < 0) throw new EOFException();
							file.write(buffer, 0, n);
						}
					}
					post(g, "newstream", null, StreamFolder, f.getName());
				} else {
					byte[] message = new byte[length];
					data.readFully(message);
					post(g, "newdata", null, (Object) message);
				}
			}
		} catch (EOFException e) {
			post(g, "terminated", null);
		} catch (IOException e) {
			post(g, "error", e);
		}
	}

	/** Raised on the main thread unless the stream was closed or re-initialized since; an end or an error closes it. */
	private void post(int g, String name, Exception error, Object... params) {
		ba.post(() -> {
			if (g != generation) return;
			if (error != null) ba.setLastException(error);
			if (error != null || name.equals("terminated")) Close();
			ba.raiseEvent(this, event + name, params);
		});
	}

	/** Sends one message with its length; does nothing on a closed stream. */
	public void Write(byte[] data) {
		if (out == null) return;
		try {
			out.writeInt(Integer.reverseBytes(data.length));
			out.write(data);
			out.flush();
		} catch (IOException e) {
			post(generation, "error", e);
		}
	}

	public void Close() {
		generation++;
		try {
			in.close();
			if (out != null) out.close();
		} catch (IOException ignored) {
			// already closed
		}
		out = null;
	}
}
