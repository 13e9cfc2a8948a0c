/*
 * One chat with an account: its items, its view and its title. While an account is attached the
 * session counts as connected.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class ChatSession {

	public final Vector items = new Vector();
	public final ChatView view = new ChatView(items);
	public String title;
	private final String key;
	private Account account;

	public ChatSession(String address, Account account) {
		title = address;
		key = account.getKey();
		this.account = account;
	}

	public boolean isConnected() {
		return account != null;
	}

	public void attach(Account account) {
		this.account = account;
	}

	public void detach() {
		account = null;
	}

	public void update() {
		ChatManager.updateTitle(key);
		view.repaint();
	}

	/** Paints the lines that append added. */
	public void flushPending() {
		view.repaint();
	}

	public void scrollToEnd() {
		view.scrollToEnd();
	}

	/** Gives the icon to the items with that message id. */
	public void setStatus(long id, Image icon, boolean repaint) {
		for (int i = 0; i < items.size(); i++) {
			ChatItem item = (ChatItem) items.elementAt(i);
			if (item.id == id)
				item.icon = icon;
		}
		if (repaint)
			view.repaint();
	}

	/**
	 * Adds an item and writes its lines: the header with sender and time, the text, and extra on
	 * a line of its own when it is not empty.
	 */
	public void append(String sender, String text, String extra, long time, boolean incoming, boolean silent, Image icon, long id) {
		int index = items.size();
		items.addElement(new ChatItem(index, id, incoming, styleFor(incoming), icon));
		view.addLine(sender + " " + HistoryEntry.clock(time), styleFor(incoming), incoming ? 0x0000C0 : 0xC00000, index);
		view.newLine(index);
		TextRenderer.render(view, text, Font.STYLE_PLAIN, 0, index);
		view.newLine(index);
		if (extra.length() > 0) {
			TextRenderer.render(view, extra, Font.STYLE_PLAIN, 0, index);
			view.newLine(index);
		}
	}

	/** The font style of a message header: one for incoming messages, one for own ones. */
	public static int styleFor(boolean incoming) {
		return incoming ? Font.STYLE_BOLD : Font.STYLE_ITALIC;
	}

}
