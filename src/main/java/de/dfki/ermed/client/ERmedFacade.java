/*
 * Builds and registers the ERmed client. newInstance resolves the local address and listening
 * port, obtains the ERmedClient singleton, registers it under NAME and returns it.
 * closeListenerSocket later deregisters that same name, so it must only run after newInstance.
 */
package de.dfki.ermed.client;

import de.dfki.ermed.ERmedInterface;
import de.dfki.ermed.utils.AppProperties;

import java.net.Inet4Address;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ERmedFacade implements ERmedInterface {

	public static final String NAME = "MedivaClient";

	private static ERmedClient eRmedClient;

	/**
	 * Static, so it is shared by all instances; getRegisteredClients returns this same set, not a
	 * copy.
	 */
	protected static Set<String> registeredClients = new HashSet<String>();
	
	static final String CONFIG_FILE = "conf/app.properties";
	private static Logger log = LoggerFactory.getLogger(ERmedFacade.class);

	/**
	 * ERmedFacade Factory method.
	 * 
	 * @return A new instance of the facade API to interact with the ERmed
	 *         platform.
	 */
	public static ERmedFacade newInstance() {
		// Port at which this client expects calls, sent to the server as part of registration.
		final int port = Integer.parseInt(AppProperties.getInstance()
				.getProperty("medivaport"));
		String host = "localhost";
		// If the local host cannot be resolved, the error is logged and "localhost" is registered
		// instead.
		try {
			host = Inet4Address.getLocalHost().getHostAddress();
		} catch (final UnknownHostException ex) {
			log.error(ex.getLocalizedMessage());
		}

		// Instantiate Client and register it.
		eRmedClient = ERmedClient.getInstance();
		eRmedClient.register(NAME, host, port);
		return eRmedClient;
	}

	public static void closeListenerSocket() {
		// eRmedClient is only set in newInstance, so calling this first throws
		// NullPointerException.
		eRmedClient.deregister(NAME);
	}
	

	public Set<String> getRegisteredClients() {
		return registeredClients;
	}

	/**
	 * Empty here; ERmedClient overrides it to make the remote call.
	 */
	@Override
	public void register(String clientName, String host, int port) {}

	@Override
	public void onRegister(String... clients) {}
}
