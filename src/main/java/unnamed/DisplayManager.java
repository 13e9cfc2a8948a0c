/*
 * Holds the Display, the view shown under alerts and editors, and the status icon that chat views
 * draw.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public final class DisplayManager {

	public static Display display;
	public static Displayable view;
	public static Image icon;

	public static void setView(Displayable v) {
		view = v;
		display.setCurrent(v);
	}

	public static void setIcon(Image image) {
		icon = image;
	}

	/** True while something other than the view is current, such as an alert or an editor. */
	public static boolean isShowing() {
		Displayable current = display.getCurrent();
		return current != null && current != view;
	}

	public static void clearScreen() {
		display.setCurrent(view);
	}

}
