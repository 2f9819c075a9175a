/*
 * Before each test, starts a server whose annotateVideo records its arguments. The test then
 * checks through ERmedFacade that creating the facade registers it under ERmedFacade.NAME, that
 * annotateVideo calls arrive with their values, and that closeListenerSocket removes the
 * registration.
 */
package de.dfki.ermed.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.dfki.ermed.ERmedServerStandIn;

import java.util.ArrayList;
import java.util.List;

import org.apache.xmlrpc.WebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ERmedClientTest {

	private final List<Object[]> annotations = new ArrayList<Object[]>();
	private ERmedServerStandIn server;
	private WebServer webServer;

	@Before
	public void startServer() throws Exception {
		// The overridden annotateVideo keeps the four arguments of each call in annotations, so
		// the test reads them back in call order.
		server = new ERmedServerStandIn() {
			@Override
			public void annotateVideo(String vid, Long msecs, String concept, String[] segmentID) {
				annotations.add(new Object[] { vid, msecs, concept, segmentID });
			}
		};
		webServer = ERmedServerStandIn.serve(server);
	}

	@After
	public void stopServer() {
		// Stops the web server that serve started, so each test runs against a server of its own.
		webServer.shutdown();
	}

	@Test
	public void registersAnnotatesAndDeregisters() {
		ERmedFacade ermed = ERmedFacade.newInstance();
		String registration = server.getClients().get(ERmedFacade.NAME);
		// The registration must end with port 50002, and the string itself is shown as the message
		// if the assertion fails.
		assertTrue(registration, registration.endsWith(":50002"));

		ermed.annotateVideo("video-1", 4200L, "RID1301", new String[] { "s1", "s2" });
		// A null concept and an empty segment array must also get through, and the later
		// assertNull checks that the null arrives as null.
		ermed.annotateVideo("video-2", 0L, null, new String[0]);
		assertEquals(2, annotations.size());
		assertEquals("video-1", annotations.get(0)[0]);
		assertEquals(Long.valueOf(4200L), annotations.get(0)[1]);
		assertEquals("RID1301", annotations.get(0)[2]);
		assertArrayEquals(new String[] { "s1", "s2" }, (String[]) annotations.get(0)[3]);
		assertNull(annotations.get(1)[2]);

		ERmedFacade.closeListenerSocket();
		assertFalse(server.getClients().containsKey(ERmedFacade.NAME));
	}
}
