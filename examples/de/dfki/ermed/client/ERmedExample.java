package de.dfki.ermed.client;

/**
 * Example: registers this client with the ERmed server, annotates a video
 * and deregisters again.
 */
public class ERmedExample {

	public static void main(String[] args) {
		ERmedFacade ermed = ERmedFacade.newInstance();
		ermed.annotateVideo("video-0815", 12500L, "RID5825", new String[] { "segment-3", "segment-4" });
		ERmedFacade.closeListenerSocket();
	}
}
