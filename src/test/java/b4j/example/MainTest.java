package b4j.example;

import static b4j.example.Program.JAVA_HOME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;

public class MainTest {
	static String read(String name) throws Exception {
		return Files.readString(Path.of("target", name));
	}

	@Test
	public void startsAndListens() throws Exception {
		try (Program p = new Program(JAVA_HOME)) {
			p.expect("Program started.");
			p.expect("v1.61");
			p.expect("Running on Java 11+");
			p.expect("Waiting for connections (port=6790)...");
			p.expect("My IP address is: ");
			// raised by the message loop
			p.expect("JavaFX modules: ");
			assertTrue(p.process.isAlive());
			assertTrue(new File("target/tempjars").isDirectory());
		}
	}

	@Test
	public void switchesPortWhenTaken() throws Exception {
		try (ServerSocket taken = new ServerSocket(6790, 50, InetAddress.getLoopbackAddress()); Program p = new Program(JAVA_HOME, "-disableftp")) {
			p.expect("Address already in use\nSwitching to alternative port");
			p.expect("Waiting for connections (port=6907)...");
			new Socket("127.0.0.1", 6907).close();
		}
	}

	@Test
	public void writesInternalModules() throws Exception {
		File nonui = new File("target/debug_java_nonui_modules.txt");
		nonui.delete();
		try (Program p = new Program(JAVA_HOME, "-disableftp")) {
			p.expect("External JavaFX not found. Searching for internal modules...");
			p.expect("JavaFX modules: ");
			for (int i = 0; i < 100 && !nonui.exists(); i++) Thread.sleep(50);
		}
		// this Java has no javafx modules
		assertEquals("java.se,jdk.jdwp.agent,", read("debug_java_modules.txt"));
		assertEquals("java.se,", read("release_java_modules.txt"));
		assertEquals("java.se,jdk.jdwp.agent", read(nonui.getName()));
	}

	@Test
	public void takesExternalJavaFX() throws Exception {
		Path home = Files.createTempDirectory("jdk");
		Path lib = Files.createDirectories(home.resolve("javafx/lib"));
		Files.createDirectories(home.resolve("bin"));
		// the JVM still reads its own lib/ under java.home
		Files.createSymbolicLink(home.resolve("lib"), Path.of(JAVA_HOME, "lib"));
		Files.createFile(lib.resolve("javafx-base.jar"));
		Files.createFile(lib.resolve("src.zip"));
		try (Program p = new Program(home.toString(), "-disableftp")) {
			p.expect("External JavaFX path: " + lib.toRealPath() + "\n");
		}
		assertEquals("java.se,jdk.jdwp.agent,javafx.base", read("debug_java_modules.txt"));
		assertEquals("java.se,javafx.base", read("release_java_modules.txt"));
		assertEquals("java.se,jdk.jdwp.agent", read("debug_java_nonui_modules.txt"));
	}
}
