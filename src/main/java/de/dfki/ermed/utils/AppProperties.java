package de.dfki.ermed.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Class to read and store application preferences/properties.
 * 
 * If the properties file does not exist, default parameters are used.
 * 
 */
public class AppProperties extends Properties {

	/**
	 * Serial Version UID.
	 */
	private static final long serialVersionUID = -6458569800075019462L;
	
	/**
	 * Configuration properties file.
	 */
	static final File PROPFILE = new File("conf/app.properties");

	/**
	 * This annotations properties object.
	 */
	static AppProperties m_Props;

	/**
	 * Our logging fascade
	 */
	private static Logger log = LoggerFactory.getLogger(AppProperties.class);

	/**
	 * The file path is relative to the working directory. Loaded values replace the defaults
	 * rather than merging with them, so a file that lacks a key leaves that key null.
	 */
	private AppProperties() {
		super();

		try {

			if (PROPFILE.exists()) {
				FileInputStream propFile = new FileInputStream(PROPFILE);
				load(propFile);
				log.info("File loaded: " + PROPFILE.getAbsolutePath());

			} else {
				setDefault();
			}

		} catch (IOException e) {
			// Also reached on any read error, not only a missing file. Defaults are then set over
			// whatever was already loaded.
			log.error("Config file not found. Setting default parameters. "
					+ "[exception]=" + e.getLocalizedMessage());
			setDefault();
		}
	}

	/**
	 * Created lazily on the first call and shared after that.
	 */
	public static AppProperties getInstance() {
		if (m_Props == null)
			m_Props = new AppProperties();
		return m_Props;
	}

	private void setDefault() {
		setProperty("remoteInterfaceHost", "localhost");
		setProperty("remoteInterfacePort", "50000");
		setProperty("dialogListenerPort", "50001");
		setProperty("medivaport", "50002");
	}

}
