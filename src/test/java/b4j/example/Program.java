package b4j.example;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** The program started as the README does, from the build's classes, its log read as it comes. */
class Program implements AutoCloseable {
	static final String JAVA_HOME = System.getProperty("java.home");
	final StringBuffer log = new StringBuffer();
	final Process process;
	private int seen;

	Program(String javaHome, String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(JAVA_HOME + "/bin/java", "-Djava.home=" + javaHome, "-cp", System.getProperty("java.class.path"), "b4j.example.main"));
		command.addAll(List.of(args));
		process = new ProcessBuilder(command).redirectErrorStream(true).start();
		new Thread(() -> new BufferedReader(new InputStreamReader(process.getInputStream())).lines().forEach(l -> log.append(l).append('\n'))).start();
	}

	/** Only what the log says from now on counts. */
	void mark() {
		seen = log.length();
	}

	/** Waits for the text in the log, after what was seen before. */
	void expect(String text) throws InterruptedException {
		for (int i = 0; i < 200 && log.indexOf(text, seen) < 0; i++) Thread.sleep(50);
		assertTrue("no '" + text + "' in:\n" + log, log.indexOf(text, seen) >= 0);
		seen = log.indexOf(text, seen) + text.length();
	}

	@Override
	public void close() throws InterruptedException {
		process.toHandle().destroy();
		process.waitFor();
	}
}
