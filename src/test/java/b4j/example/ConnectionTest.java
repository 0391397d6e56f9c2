package b4j.example;

import static b4j.example.Program.JAVA_HOME;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConnectionTest {
	static Program program;
	static byte[] jar;

	/** The program that the client sends: prints its arguments, two properties and its folder. */
	public static class Echo {
		public static void main(String[] args) throws Exception {
			System.out.print(String.join(",", args) + ";" + System.getProperty("x") + ";" + System.getProperty("y") + ";"
					+ System.getProperty("bridge") + ";" + new File(System.getProperty("user.dir")).getName());
			System.out.flush();
			System.err.print("err");
			if (args.length > 0 && args[0].equals("sleep")) Thread.sleep(60000);
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, Echo.class.getName());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (JarOutputStream out = new JarOutputStream(bytes, manifest)) {
			out.putNextEntry(new JarEntry("b4j/example/ConnectionTest$Echo.class"));
			out.write(Echo.class.getResourceAsStream("ConnectionTest$Echo.class").readAllBytes());
		}
		jar = bytes.toByteArray();
		program = new Program(JAVA_HOME, "-disableftp");
		program.expect("Waiting for connections (port=6790)...");
	}

	@AfterClass
	public static void stop() throws Exception {
		program.close();
	}

	static Socket connect() throws Exception {
		Socket s = new Socket("127.0.0.1", 6790);
		s.setSoTimeout(10000);
		return s;
	}

	/** A message: its length, little-endian, then the command and the text. */
	static void send(Socket s, int command, String text) throws Exception {
		byte[] t = text.getBytes(StandardCharsets.UTF_8);
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		out.writeInt(Integer.reverseBytes(t.length + 1));
		out.write(command);
		out.write(t);
	}

	/** Sends the jar (the length -1, its size in 8 bytes, its bytes) and reads its output: standard output|standard error. */
	static String run(Socket s) throws Exception {
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		out.writeInt(-1);
		out.writeLong(Long.reverseBytes(jar.length));
		out.write(jar);
		StringBuilder stdout = new StringBuilder(), stderr = new StringBuilder();
		while (stdout.indexOf("tempjars") < 0 || stderr.indexOf("err") < 0) {
			byte[] m = receive(s);
			(m[0] == 3 ? stdout : stderr).append(new String(m, 1, m.length - 1, StandardCharsets.UTF_8));
		}
		return stdout + "|" + stderr;
	}

	static byte[] receive(Socket s) throws Exception {
		DataInputStream in = new DataInputStream(s.getInputStream());
		byte[] message = new byte[Integer.reverseBytes(in.readInt())];
		in.readFully(message);
		return message;
	}

	@Test
	public void answersPing() throws Exception {
		try (Socket s = connect()) {
			send(s, 1, "");
			assertArrayEquals(new byte[] {1}, receive(s));
		}
	}

	@Test
	public void usesArgumentsOnce() throws Exception {
		try (Socket s = connect()) {
			send(s, 2, "a,b");
			send(s, 6, "-Dx=1,-p,--module-path=$JAVA_FX$,-Dy=\"q\"");
			assertEquals("a,b;1;q;true;tempjars|err", run(s));
			assertEquals(";null;null;true;tempjars|err", run(s));
		}
	}

	@Test
	public void runsReceivedJar() throws Exception {
		try (Socket s = connect()) {
			program.mark();
			assertEquals(";null;null;true;tempjars|err", run(s));
			program.expect("ProcessCompleted");
			run(s);
			File[] saved = new File("target/tempjars").listFiles((dir, name) -> name.startsWith("AsyncInput"));
			assertEquals(1, saved.length);
			assertArrayEquals(jar, Files.readAllBytes(saved[0].toPath()));
		}
	}

	@Test
	public void killsRunningJar() throws Exception {
		try (Socket s = connect()) {
			send(s, 2, "sleep");
			run(s);
			program.mark();
			send(s, 5, "");
			program.expect("ProcessCompleted");
		}
	}

	@Test
	public void takesNextConnection() throws Exception {
		Socket first = connect();
		send(first, 1, "");
		receive(first);
		program.mark();
		try (Socket second = connect()) {
			send(second, 1, "");
			assertArrayEquals(new byte[] {1}, receive(second));
			assertEquals(-1, first.getInputStream().read());
		}
		program.expect("Streams_terminated");
		try (Socket third = connect()) {
			send(third, 1, "");
			assertArrayEquals(new byte[] {1}, receive(third));
		}
	}
}
