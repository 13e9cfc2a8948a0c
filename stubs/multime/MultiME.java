/*
 * Stand-in for the MultiME host, which runs several MIDlets in one VM and can't be had here. It
 * only keeps the names that the classes give it when they are loaded.
 */
package multime;

import java.util.Vector;

public final class MultiME {

	public static final Vector loaded = new Vector();

	public static void classLoaded(String name) {
		loaded.addElement(name);
	}

}
