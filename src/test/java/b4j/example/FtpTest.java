package b4j.example;

import static b4j.example.Program.JAVA_HOME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;

public class FtpTest {
	@Test
	public void servesTempJarsToAnonymous() throws Exception {
		try (Program p = new Program(JAVA_HOME)) {
			p.expect("FTP Server started: ftp://");
			p.expect(":6781");
			// the JDK's FTP client works in passive mode
			URL folder = new URL("ftp://anonymous:any@127.0.0.1:6781/");
			try (OutputStream out = new URL(folder, "up.txt;type=i").openConnection().getOutputStream()) {
				out.write("hello".getBytes());
			}
			assertEquals("hello", Files.readString(Path.of("target/tempjars/up.txt")));
			try (var in = folder.openStream()) {
				assertTrue(new String(in.readAllBytes()).contains("up.txt"));
			}
			try (var in = new URL(folder, "up.txt").openStream()) {
				assertEquals("hello", new String(in.readAllBytes()));
			}
		}
	}

	@Test
	public void disabledByOption() throws Exception {
		try (Program p = new Program(JAVA_HOME, "-disableftp")) {
			p.expect("JavaFX modules: ");
			assertFalse(p.log.toString().contains("FTP Server"));
			assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", 6781));
		}
	}
}
