// Stand-in for the runtime's Common keywords, File and Regex, and the message loop.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.regex.Pattern;

public class Common {
	public static final boolean True = true, False = false;
	public static final Object Null = null;
	public static final FileHelper File = new FileHelper();
	public static final RegexHelper Regex = new RegexHelper();

	public static void LogImpl(String id, String text, int colour) {
		System.out.println(text);
	}

	public static void LogDebug(String text) {
		System.out.println(text);
	}

	public static String GetSystemProperty(String key, String defaultValue) {
		return System.getProperty(key, defaultValue);
	}

	public static String SmartStringFormatter(String format, Object value) {
		return String.valueOf(value);
	}

	public static List ArrayToList(Object[] items) {
		List l = new List();
		l.Initialize();
		for (Object o : items) l.Add(o);
		return l;
	}

	public static String BytesToString(byte[] data, int offset, int length, String charset) throws IOException {
		return new String(data, offset, length, charset);
	}

	public static boolean Not(boolean b) {
		return !b;
	}

	public static Object Sender(BA ba) {
		return BA.sender;
	}

	public static Exception LastException(BA ba) {
		return BA.lastException;
	}

	/** The event resumes rsub instead of calling its sub; a newer WaitFor for the event replaces this one. */
	public static void WaitFor(String event, BA ba, BA.ResumableSub rsub, Object senderFilter) {
		BA.waiters.put(event.toLowerCase(), new Object[] {rsub, senderFilter});
	}

	/** Raises the queued events one by one, for ever. */
	public static void StartMessageLoop(BA ba) {
		while (true) {
			try {
				BA.queue.take().run();
			} catch (Throwable e) {
				BA.printException(e, true);
			}
		}
	}

	public static class FileHelper {
		private static final String assets = "AssetsDir";

		/** The folder that holds the running jar, or the parent of the classes folder. */
		public String getDirApp() throws Exception {
			return new java.io.File(Common.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
		}

		/** Files read from here come from the class-path resources Files/. */
		public String getDirAssets() {
			return assets;
		}

		private InputStream open(String dir, String name) throws IOException {
			return dir.equals(assets) ? Common.class.getResourceAsStream("/Files/" + name) : new FileInputStream(new java.io.File(dir, name));
		}

		public String Combine(String dir, String name) {
			return new java.io.File(dir, name).toString();
		}

		public void MakeDir(String parent, String dir) {
			new java.io.File(parent, dir).mkdirs();
		}

		public List ListFiles(String dir) {
			return ArrayToList(new java.io.File(dir).list());
		}

		public boolean IsDirectory(String dir, String name) {
			return new java.io.File(dir, name).isDirectory();
		}

		public boolean Exists(String dir, String name) {
			return new java.io.File(dir, name).exists();
		}

		public boolean Delete(String dir, String name) {
			return new java.io.File(dir, name).delete();
		}

		public String GetFileParent(String path) {
			String parent = new java.io.File(path).getParent();
			return parent == null ? "" : parent;
		}

		public void Copy(String dirSource, String fileSource, String dirTarget, String fileTarget) throws IOException {
			try (InputStream in = open(dirSource, fileSource)) {
				Files.copy(in, new java.io.File(dirTarget, fileTarget).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}

		public String ReadString(String dir, String name) throws IOException {
			try (InputStream in = open(dir, name)) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}

		public void WriteString(String dir, String name, String text) throws IOException {
			Files.writeString(new java.io.File(dir, name).toPath(), text);
		}
	}

	public static class RegexHelper {
		public boolean IsMatch(String pattern, String text) {
			return Pattern.matches(pattern, text);
		}

		public String[] Split(String pattern, String text) {
			return Pattern.compile(pattern).split(text);
		}
	}
}
