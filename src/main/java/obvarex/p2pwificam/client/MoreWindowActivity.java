package obvarex.p2pwificam.client;

// Only the live view flags remain of this screen; nothing opens it.
public class MoreWindowActivity {
	/**
	 * Static, so a value set by one screen stays until another resets it.
	 */
	public static boolean closeAll = false;
	public static boolean isPlaying = false;
}
