/*
 * Puts chat events on the screen: tickers, alerts and the editor, repaints, and the view for an id.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

public final class ViewUpdater {

	private static Form mainView;

	public static Displayable current() {
		return DisplayManager.display.getCurrent();
	}

	public static void notifySession(Account account, String key, String text) {
		ChatManager.getSession(key).view.setTicker(new Ticker(text));
	}

	/** Alerts of the message unless its session's view is the one shown. */
	public static void notifyListener(Displayable shown, Account account, String text) {
		ChatSession cs = ChatManager.getSession(account.getKey());
		if (cs != null && cs.view == shown)
			return;
		Navigator.push(new Alert(account.address, text, null, AlertType.INFO));
	}

	/** Opens an editor titled with the sender and holding the text. */
	public static void updateItem(boolean incoming, byte flags, String sender, String text) {
		Navigator.push(new TextBox(sender, text, text.length() + 256, TextField.ANY));
	}

	public static void refresh(ChatView view, boolean now) {
		view.repaint();
		if (now)
			view.serviceRepaints();
	}

	/** The view of the session keyed by the id, else the main view. */
	public static Displayable viewFor(long id) {
		ChatSession cs = ChatManager.getSession(String.valueOf(id));
		if (cs != null)
			return cs.view;
		if (mainView == null)
			mainView = new Form(null);
		return mainView;
	}

}
