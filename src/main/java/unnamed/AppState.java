/*
 * The application's shared state: the icons and the accounts, keyed by account key.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;

public final class AppState {

	public static IconList icons;
	public static Hashtable accounts = new Hashtable();

	public static Account accountFor(String key) {
		return (Account) accounts.get(key);
	}

	/** Puts every account's status back to 0. */
	public static void reset() {
		Enumeration e = accounts.elements();
		while (e.hasMoreElements())
			((Account) e.nextElement()).setStatus(0);
	}

	/** Shows the alert over the view once the display has served the changes asked before it. */
	public static void displayAlert(final Alert alert) {
		DisplayManager.display.callSerially(new Runnable() {
			public void run() {
				DisplayManager.display.setCurrent(alert, DisplayManager.view);
			}
		});
	}

}
