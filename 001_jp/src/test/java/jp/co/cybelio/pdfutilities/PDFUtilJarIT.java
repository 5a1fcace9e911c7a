/*
 * Starts the packaged jar in a child JVM with the given arguments and checks its exit code and
 * printed banner; runJar is also imported statically by PDFUtilModesIT.
 */
package jp.co.cybelio.pdfutilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Runs the built jar the way a user does: java -jar target/pdfutilities.jar.
 */
class PDFUtilJarIT {

	/**
	 * The java binary comes from the running JVM's java.home and the jar path is relative to the
	 * working directory; stderr is merged into stdout, and all output is read before waitFor so
	 * the child cannot block on a full pipe.
	 */
	static String runJar(String... args) throws Exception {
		String[] cmd = new String[args.length + 3];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-jar";
		cmd[2] = new File("target/pdfutilities.jar").getAbsolutePath();
		System.arraycopy(args, 0, cmd, 3, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor(), out);
		return out;
	}

	@Test
	void jarStartsPDFUtilAndPrintsBanner() throws Exception {
		String out = runJar();
		assertTrue(out.contains("PDF Utilities Version 1.0(Build 1)"), out);
		assertTrue(out.contains("Execute Plugin Function : -exec ..."), out);
	}
}
