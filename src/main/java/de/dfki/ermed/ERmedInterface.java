package de.dfki.ermed;

/**
 * Remote interface defining the methods available for the ERmed software
 */
public interface ERmedInterface {

	/**
	 * Registers clientName at the server. Host and port are passed through as given, apart from
	 * the server address the call itself is sent to.
	 */
	public void register(final String clientName, final String host,
			final int port);

	/**
	 * Takes only the name, so the same name used in register must be given to remove that client.
	 */
	public void deregister(String client);

	/** Callback method called, when a new client is registered. */
	public void onRegister(String... client);

	/**
	 * This method send messages from the Head to the Scenario back to the user.
	 * 
	 * @param message
	 *            The notification message to display.
	 * @param clientNames
	 *            Name of the destination client.
	 */
	public void sendNotification(String message, String... clientNames);

	/**
	 * Sends the complete annotations to the client. It is assumed that all
	 * annotations correspond to the same write and image
	 * 
	 * 
	 * @param anns
	 *            [XML annotation Collection from WriteAppearanceStorage,
	 *            writeID, ImageID]
	 * 
	 * @param clientNames
	 *            Name of the destination client.
	 * 
	 */
    public void sendAnnotations(String[] anns, String... clientNames);
    
	/**
	 * @param mic
	 *            true if you want the mic to be on and false for mic to be off.
	 */
    public void micOpen(boolean mic);
    
	/**
	 * @param tts
	 *            true if you want the tts engine to be on
	 */
	public void activateTTS(boolean tts);
	
	/**
	 * Sends out the command to the PE to display the right image
	 * 
	 * @param imgid
	 *            path to the jpg image
	 * @param color
	 *            of the background subtraction
	 * @param markup
	 *            corresponding to the UKL markup in JSON format
	 */
	public void displayAnnotion(String imgid, String color, String markup);
    
	/**
	 * Sends out the command to the PE to display the textual content of the
	 * left label.
	 * 
	 * @param cat
	 *            Category in the form of e.g. Lasion, Bodypart
	 * @param text
	 *            Content in the format of left, right, 1-2mm
	 */
    public void displayText(String cat, String color, String text);

    /**
	 * Sends out the command to update the findings in the client
	 */
    public void updateFindings(String text, String lang, String speaker, String timeStamp, String sendStatus);
    
	/**
	 * @param findings
	 *            for the corresponding image annotation in JSON format
	 */
	public void updateImageAnnotation(String bg_subtraction, String image,
			String findings);
    
	/** Stores a person thumbnail with the name */
	public void detectedPerson(String personname);
	
	/** Stores a object/body part thumbnail with the name */
	public void detectedObject(String objectname);

	/**
	 * Takes only the person name; storedPersonModel signals when that person's model has been
	 * recorded.
	 */
	public void recordPerson(String personname);

	/** Signals that a person model has been recorded and shall now be trained */
	public void storedPersonModel(String personname);
    
	/**
	 * Sends video id together with annotation start and end msecs and the
	 * annotation category (check thesaurus for possible categories)
	 * 
	 * If end_msec is zero, the annotation is assumed to be a freeze frame
	 * annotation and the start_msec is its time occurrence offset from start of
	 * video playback in millisecs as an integer. Otherwise start_msec is the
	 * start of the annotation in millisecs and end_msec is the end of the
	 * annotation in millisecs.
	 * 
	 * @param vid
	 * @param start_end_msecs
	 * @param radlex_concept
	 * @param segmentID
	 */
	public void annotateVideo(String vid, Long start_end_msecs,
			String radlex_concept, String[] segmentID);
    /**
	 * Plays video specified by url on one or more clients.
	 * 
	 * @param url
	 *            address of the video
	 * @param clients
	 *            devices on which the video shall be played
	 */
	public void playVideo(String url, String... clients);
    
	/**
	 * @param img
	 *            address of the image
	 * @param clients
	 *            devices on which the image shall be displayed
	 */
	public void displayImage(String img, String... clients);
    
	/** Used to force the triggering of a (LiveIn) recommendation */
	public void triggerRecommendation();

	/**
	 * The command is a plain string; its format is left to the receiving side.
	 */
	public void gazeCommand(String cmd);

	/**
	 * Coordinates are boxed Floats and may be null. Plain XML-RPC has no null value, so
	 * ERmedClient turns on automatic null masking for such arguments.
	 */
	public void annotateRadlex(Float x, Float y, String radlexLabel);

	/**
	 * Takes the URL of an already encoded video, not the video data.
	 */
	public void storeEncodedVideo(String encodedVideoUrl);
	
	/** 
	 * Send a command for the ERMedBox project to the ERmedGlasses
	 */
	public void sendERMedGlassesCommand(String command);

}
