/*
 * The user's settings by index: switches, all off, and strings, all empty, until something sets
 * them.
 */
package unnamed;

public final class Preferences {

	public static boolean[] enabled = new boolean[256];
	public static String[] strings = new String[64];

	public static boolean isEnabled(int index) {
		return enabled[index];
	}

	public static String getString(int index) {
		return strings[index] == null ? "" : strings[index];
	}

}
