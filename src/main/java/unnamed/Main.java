/*
 * The MIDlet that starts the client: it sets up the display and the icons, shows the main view and
 * connects to the server named by the "server" property of app.jad.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class Main extends MIDlet {

	protected void startApp() {
		DisplayManager.display = Display.getDisplay(this);
		AppState.icons = new IconList(22);
		Connection.foreground = true;
		DisplayManager.setView(ViewUpdater.viewFor(-1L));
		if (Connection.instance != null)
			return;
		try {
			Connection.instance = new Connection(getAppProperty("server"));
		} catch (IOException e) {
			ProtocolException.showAlert(new ProtocolException(Connection.CONNECT_ERROR, 0));
		}
	}

	protected void pauseApp() {
		Connection.foreground = false;
	}

	protected void destroyApp(boolean unconditional) {
		Connection.disconnect();
	}

}
