/*
 * Singleton client that forwards registration, deregistration and video annotations to a remote
 * ERmed server over XML-RPC, while every other interface call is accepted and does nothing. The
 * server host and port are read once from AppProperties when the class loads. A static block sets
 * up XML-RPC null masking and XStream conversion before any proxy is made. Each forwarding method
 * builds a fresh ERmedInterface proxy bound to INTERFACE_NAME at that host and port, then makes
 * the same call on it.
 */
package de.dfki.ermed.client;

import de.dfki.ermed.ERmedInterface;
import de.dfki.ermed.utils.AppProperties;
import de.dfki.util.xmlrpc.XmlRpc;
import de.dfki.util.xmlrpc.conversion.ParameterConverterRegistry;
import de.dfki.util.xmlrpc.converters.xstream.XStreamConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ERmedClient extends ERmedFacade {

	/**
	 * Handler name under which the server exposes ERmedInterface; every proxy created here targets
	 * it.
	 */
	static final String INTERFACE_NAME = "ERmedInterface";
	/**
	 * Parsed at class load, so a non-numeric remoteInterfacePort value makes class initialization
	 * fail; with the AppProperties defaults this is 50000.
	 */
	static int m_iPort = Integer.parseInt(AppProperties.getInstance()
			.getProperty("remoteInterfacePort"));
	static String m_strServerURL = AppProperties.getInstance().getProperty(
			"remoteInterfaceHost");
	private static ERmedClient instance = null;
	private static Logger log = LoggerFactory.getLogger(ERmedClient.class);

	static {
		// Runs once, before any proxy exists, so the null masking and XStream converter setting
		// apply to all calls made through this class.
		XmlRpc.useAutomaticNullMasking(true);
		ParameterConverterRegistry
				.setDefaultConverterClass(XStreamConverter.class);
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ERmedClient getInstance() {
		if (instance != null)
			return instance;
		else {
			instance = new ERmedClient();
			return instance;
		}
	}

	@Override
	public void register(String clientName, String host, int port) {
		final ERmedInterface remoteInterface = XmlRpc.createClient(
				ERmedInterface.class, ERmedClient.INTERFACE_NAME,
				ERmedClient.m_strServerURL, ERmedClient.m_iPort);
		// With the AppProperties defaults this logs, for example, "register(localhost:50000,
		// MedivaClient)": arguments 2 and 3 give the server and argument 1 the client name.
		log.info(String.format("register(%2$s:%3$s, %1$s)", clientName,
				ERmedClient.m_strServerURL, ERmedClient.m_iPort));

		// Register repective client.
		remoteInterface.register(clientName, host, port);
	}

	@Override
	public void deregister(String clientName) {
		final ERmedInterface remoteInterface = XmlRpc.createClient(
				ERmedInterface.class, ERmedClient.INTERFACE_NAME,
				ERmedClient.m_strServerURL, ERmedClient.m_iPort);
		log.info(String.format("deregister(%2$s:%3$s, %1$s)", clientName,
				ERmedClient.m_strServerURL, ERmedClient.m_iPort));

		// De-register respective client.
		remoteInterface.deregister(clientName);
	}

	/**
	 * This and the following overrides, except annotateVideo, have empty bodies, so calling them
	 * sends nothing to the server.
	 */
	@Override
	public void updateFindings(String text, String lang, String speaker, String timeStamp, String sendStatus) {}

	@Override
	public void updateImageAnnotation(String bg_subtraction, String image, String findings) {}

	@Override
	public void sendNotification(String message, String... clientNames) {}

	@Override
	public void sendAnnotations(String[] anns, String... clientNames) {}

	@Override
	public void micOpen(boolean mic) {}

	@Override
	public void displayAnnotion(String imgid, String color, String markup) {}

	@Override
	public void displayText(String cat, String color, String text) {}

	@Override
	public void detectedPerson(String name) {}

	@Override
	public void detectedObject(String objectdetected) {}

	@Override
	public void recordPerson(String personname) {}

	@Override
	public void annotateVideo(String vid, Long start_end_msecs,
			String annotation, String[] segmentID) {
		// Like register, this opens a new proxy for each call and passes all four arguments
		// through unchanged.
		final ERmedInterface remoteInterface = XmlRpc.createClient(
				ERmedInterface.class, ERmedClient.INTERFACE_NAME,
				ERmedClient.m_strServerURL, ERmedClient.m_iPort);
		remoteInterface.annotateVideo(vid, start_end_msecs, annotation,
				segmentID);
	}

	@Override
	public void activateTTS(boolean tts) {}

	@Override
	public void storedPersonModel(String name) {}

	@Override
	public void playVideo(String url, String... clients) {}

	@Override
	public void triggerRecommendation() {}

	@Override
	public void displayImage(String img, String... clients) {}

	@Override
	public void gazeCommand(String cmd) {}

	@Override
	public void annotateRadlex(Float x, Float y, String radlexLabel) {}

	@Override
	public void storeEncodedVideo(String encodedVideoUrl) {}

	@Override
	public void sendERMedGlassesCommand(String command) {}
}
