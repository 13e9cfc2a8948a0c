/*
 * One message in a chat session: its place in the session's items, which also tags its lines in
 * the view, the message id, the flag it was appended with, its header's font style and its icon.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ChatItem {

	public final int index;
	public final long id;
	public final boolean own;
	public final int style;
	public Image icon;

	public ChatItem(int index, long id, boolean own, int style, Image icon) {
		this.index = index;
		this.id = id;
		this.own = own;
		this.style = style;
		this.icon = icon;
	}

	public boolean isOwn() {
		return own;
	}

	public int index() {
		return index;
	}

}
