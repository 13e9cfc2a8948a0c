/*
 * Carries a protocol error code and flags that decide how showAlert reacts. The message comes from
 * a localized string for the code, with the extra number put in its place. The two-argument
 * constructor makes a fatal error; the other two make non-fatal ones that may still warn.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import multime.MultiME;

public final class ProtocolException extends Exception {
	
	public boolean fatal;
	public boolean warning;
	public boolean reconnect;
	public int errorCode;
	
	static {
		MultiME.classLoaded("ao");
	}
	
	/**
	 * Only the first "EXT" is replaced: "Code EXT failed" with extra 5 gives "Code 5 failed".
	 */
	public static String buildMessage(int errorCode, int extra) {
		String error = Strings.get("error_"+errorCode);
		int extIndex = error.indexOf("EXT");
		if(extIndex != -1) {
			return error.substring(0, extIndex)+extra+error.substring(extIndex+3);
		} else {
			return error;
		}
	}
	
	public ProtocolException(int errorCode, int extra) {
		super(buildMessage(errorCode, extra));
		this.errorCode = errorCode;
		// Fatal also sets warning, but showAlert handles fatal first and returns, so the warning
		// branch never runs for it.
		fatal = true;
		warning = true;
		reconnect = false;
	}
	
	public ProtocolException(int errorCode, int extra, boolean warning) {
		super(buildMessage(errorCode, extra));
		this.errorCode = errorCode;
		fatal = false;
		this.warning = warning;
		reconnect = false;
	}
	
	public ProtocolException(int errorCode, int extra, boolean warning, boolean reconnect) {
		super(buildMessage(errorCode, extra));
		this.errorCode = errorCode;
		fatal = false;
		this.warning = warning;
		// Every constructor that takes reconnect also clears fatal, so reconnect matters only if a
		// caller later sets these public fields.
		this.reconnect = reconnect;
	}
	
	/**
	 * Displays an appropriate alert based on the exception type.
	 *
	 * @param exception the protocol exception to handle
	 */
	public static synchronized Alert showAlert(ProtocolException exception) {
		
		// A fatal error drops the connection, resets app state and shows the view for -1 before
		// the alert appears.
		if(exception.fatal) {
			if(exception.reconnect)
				Connection.disconnectNow();
			else
				Connection.disconnect();
			AppState.reset();
			DisplayManager.setView(ViewUpdater.viewFor(-1L));
			DisplayManager.setIcon(null);
			if (DisplayManager.isShowing())
				DisplayManager.clearScreen();
			Alert alert = new Alert(Strings.get("11"),
					exception.getMessage(), null, AlertType.ERROR);
			alert.setTimeout(Alert.FOREVER);
			Navigator.push(alert);
			return alert;
		}
		
		if(exception.warning) {
			Alert alert = new Alert(Strings.get("h5"),
					exception.getMessage(), null, AlertType.WARNING);
			alert.setTimeout(Alert.FOREVER);
			DisplayManager.clearScreen();
			// In the foreground the alert goes through AppState; otherwise it is pushed onto the
			// navigator.
			if(Connection.isForeground())
				AppState.displayAlert(alert);
			else
				Navigator.push(alert);
			return alert;
		}
		// With neither flag set nothing is shown and no disconnect happens.
		return null;
	}
	
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("ao");
	}
	
	public static void staticSuperCleaningRoutine() {}
	
}
