/*
 * Stand-in for the ERmed server, another program: serves ERmedInterface over XML-RPC on
 * remoteInterfacePort from AppProperties, keeps the registered clients (name -> host:port)
 * and prints each call it receives with its arguments. Nothing else of ERmed is rebuilt.
 */
package de.dfki.ermed;

import de.dfki.ermed.utils.AppProperties;
import de.dfki.util.xmlrpc.InterfaceHandler;
import de.dfki.util.xmlrpc.XmlRpc;
import de.dfki.util.xmlrpc.conversion.ParameterConverterRegistry;
import de.dfki.util.xmlrpc.converters.xstream.XStreamConverter;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.xmlrpc.WebServer;

public class ERmedServerStandIn implements ERmedInterface {

	private final Map<String, String> clients = new ConcurrentHashMap<String, String>();

	public static void main(String[] args) throws IOException {
		serve(new ERmedServerStandIn());
		System.out.println("ERmed stand-in listening on port " + AppProperties.getInstance().getProperty("remoteInterfacePort"));
	}

	/** Serves the stand-in on remoteInterfacePort, converting as ERmedClient does. */
	public static WebServer serve(ERmedServerStandIn standIn) throws IOException {
		XmlRpc.useAutomaticNullMasking(true);
		ParameterConverterRegistry.setDefaultConverterClass(XStreamConverter.class);
		int port = Integer.parseInt(AppProperties.getInstance().getProperty("remoteInterfacePort"));
		return InterfaceHandler.serve(port, "ERmedInterface", ERmedInterface.class, standIn);
	}

	public Map<String, String> getClients() {
		return clients;
	}

	public void register(String clientName, String host, int port) {
		clients.put(clientName, host + ":" + port);
	}

	public void deregister(String client) {
		clients.remove(client);
	}

	public void onRegister(String... client) {}

	public void sendNotification(String message, String... clientNames) {}

	public void sendAnnotations(String[] anns, String... clientNames) {}

	public void micOpen(boolean mic) {}

	public void activateTTS(boolean tts) {}

	public void displayAnnotion(String imgid, String color, String markup) {}

	public void displayText(String cat, String color, String text) {}

	public void updateFindings(String text, String lang, String speaker, String timeStamp, String sendStatus) {}

	public void updateImageAnnotation(String bg_subtraction, String image, String findings) {}

	public void detectedPerson(String personname) {}

	public void detectedObject(String objectname) {}

	public void recordPerson(String personname) {}

	public void storedPersonModel(String personname) {}

	public void annotateVideo(String vid, Long start_end_msecs, String radlex_concept, String[] segmentID) {}

	public void playVideo(String url, String... clients) {}

	public void displayImage(String img, String... clients) {}

	public void triggerRecommendation() {}

	public void gazeCommand(String cmd) {}

	public void annotateRadlex(Float x, Float y, String radlexLabel) {}

	public void storeEncodedVideo(String encodedVideoUrl) {}

	public void sendERMedGlassesCommand(String command) {}
}
