package com.quaneren.app;

import static org.junit.Assert.*;

import com.quaneren.ed.ftse.FullTextSearchEngineImpl_Stub;
import com.quaneren.ed.sql.EDDataSource;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.junit.Test;

public class BootstrapTest {

	@Test
	public void startDeploysAndServesRemoteResources() throws Exception {
		TestServer.start();
		Registry registry = Registry.getInstance();
		assertTrue(registry.get(new Identity("/system/logger")) instanceof Logger);
		assertTrue(registry.get(EDDataSource.IDENTITY) instanceof EDDataSource);
		assertTrue(new File("logs/system.log.0").isFile());

		Object stub = TestServer.lookup("/ed/ftse");
		assertTrue(stub instanceof FullTextSearchEngineImpl_Stub);
		assertTrue(((FullTextSearchEngineImpl_Stub)stub).search("no-mail-holds-this-word").isEmpty());
		assertNull(TestServer.lookup("/no/such/resource"));
		assertNull(TestServer.lookup("/system/logger"));
	}

	@Test
	public void startEndsWithAnErrorWhenThePortIsTaken() throws Exception {
		TestServer.start();
		Process second = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"--add-exports", "java.base/sun.security.action=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
			Bootstrap.class.getName()).redirectErrorStream(true).redirectOutput(new File("second-start.out")).start();
		boolean ended = second.waitFor(30, TimeUnit.SECONDS);
		second.destroyForcibly();
		assertTrue("the second start must end", ended);
		assertEquals(1, second.exitValue());
	}

	@Test
	public void resourceFileRules() throws Exception {
		Bootstrap bootstrap = TestServer.start();
		try (FileWriter w = new FileWriter(Bootstrap.RESOURCE_FILE)) {
			w.write("# a comment line\n\n  /test/a = java.util.ArrayList  # a trailing comment\n/test/b\n/test/c=java.util.ArrayList\n");
		}
		try {
			bootstrap.register();
			fail("a line without a class name must stop the file");
		}
		catch(NoSuchElementException expected) {
		}
		assertTrue(Registry.getInstance().get(new Identity("/test/a")) instanceof ArrayList);
		assertNull(Registry.getInstance().get(new Identity("/test/b")));
		assertNull(Registry.getInstance().get(new Identity("/test/c")));
	}

}
