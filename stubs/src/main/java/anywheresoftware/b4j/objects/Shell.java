// Stand-in for the runtime's Shell: runs a process in the background and raises its events.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class Shell {
	private String event;
	private String directory;
	private java.util.List<String> command;
	private Process process;
	private int generation;

	public void Initialize(String event, String exe, List args) {
		this.event = event.toLowerCase();
		command = new ArrayList<>();
		command.add(exe);
		for (int i = 0; i < args.getSize(); i++) command.add(String.valueOf(args.Get(i)));
		directory = null;
		generation++;
	}

	public void InitializeDoNotHandleQuotes(String event, String exe, List args) {
		Initialize(event, exe, args);
	}

	public boolean IsInitialized() {
		return event != null;
	}

	public void setWorkingDirectory(String directory) {
		this.directory = directory;
	}

	public void KillProcess() {
		if (process != null) process.destroy();
	}

	/** Raises ProcessCompleted with the collected output at the end. */
	public void Run(BA ba, long timeout) {
		start(ba, false);
	}

	/** Raises StdOut and StdErr as output comes, then ProcessCompleted with empty texts. */
	public void RunWithOutputEvents(BA ba, long timeout) {
		start(ba, true);
	}

	private void start(BA ba, boolean outputEvents) {
		int g = generation;
		ProcessBuilder pb = new ProcessBuilder(command);
		if (directory != null) pb.directory(new File(directory));
		Process p;
		try {
			p = process = pb.start();
		} catch (IOException e) {
			post(ba, g, "processcompleted", false, -1, "", e.toString());
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
		Thread o = pump(ba, g, p.getInputStream(), outputEvents ? "stdout" : null, out);
		Thread e = pump(ba, g, p.getErrorStream(), outputEvents ? "stderr" : null, err);
		new Thread(() -> {
			try {
				int exitCode = p.waitFor();
				o.join();
				e.join();
				post(ba, g, "processcompleted", true, exitCode, out.toString(), err.toString());
			} catch (InterruptedException x) {
				Thread.currentThread().interrupt();
			}
		}).start();
	}

	private Thread pump(BA ba, int g, InputStream in, String outputEvent, ByteArrayOutputStream all) {
		Thread t = new Thread(() -> {
			byte[] buffer = new byte[8192];
			try {
				for (int n; (n = in.read(buffer)) > 0; )
					if (outputEvent == null) all.write(buffer, 0, n);
					else post(ba, g, outputEvent, Arrays.copyOf(buffer, n), n);
			} catch (IOException ignored) {
				// the process ended
			}
		});
		t.start();
		return t;
	}

	/** A queued event of a process started before the last Initialize is dropped. */
	private void post(BA ba, int g, String name, Object... params) {
		ba.post(() -> {
			if (g == generation) ba.raiseEvent(this, event + "_" + name, params);
		});
	}
}
