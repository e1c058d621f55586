package obvarex.p2pipcam.common;

/**
 * Intent extra names shared between screens.
 */
public class ExtraKeys {
	/**
	 * Sender and receiver must use this same constant. Changing the string breaks intents built
	 * with the old key.
	 */
	public static final String CONFIG_MODE = "config_mode";
}
