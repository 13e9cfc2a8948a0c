/*
 * Shows screens over the current one; an alert returns to it when dismissed.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;

public final class Navigator {

	public static void push(Displayable displayable) {
		DisplayManager.display.setCurrent(displayable);
	}

}
