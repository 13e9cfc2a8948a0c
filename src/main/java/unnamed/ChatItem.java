/*
 * One message in a chat session: its place in the session's items, which also tags its lines in
 * the view, the message id, whether it was received, its header's font style and its icon.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ChatItem {

	public final int index;
	public final long id;
	public final boolean incoming;
	public final int style;
	public Image icon;

	public ChatItem(int index, long id, boolean incoming, int style, Image icon) {
		this.index = index;
		this.id = id;
		this.incoming = incoming;
		this.style = style;
		this.icon = icon;
	}

	public boolean isIncoming() {
		return incoming;
	}

	public int index() {
		return index;
	}

}
