/*
 * Stand-in for the app's string decryptor; it decodes nothing. decrypt returns the value that
 * mcrypt.properties, shipped with the main code, sets for that exact string, and the string itself
 * where none is set. The settings point the server string at the catalogue stand-in on this machine.
 */
package info.branerel.ka;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MCrypt {

	private static final Properties settings = new Properties();

	static {
		try {
			InputStream in = MCrypt.class.getResourceAsStream("mcrypt.properties");
			try {
				settings.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public byte[] decrypt(String text) {
		return settings.getProperty(text, text).getBytes();
	}
}
