/*
 * The screen of one chat session: lines made of pieces of text, each with a font style, a colour
 * and the index of the chat item it belongs to (-1 for none). The UP and DOWN keys move the
 * selection from item to item.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ChatView extends Canvas {

	private static final class Piece {
		final String text;
		final int style;
		final int color;
		final int item;
		final int line;

		Piece(String text, int style, int color, int item, int line) {
			this.text = text;
			this.style = style;
			this.color = color;
			this.item = item;
			this.line = line;
		}
	}

	private final Vector items;
	private final Vector pieces = new Vector();
	/** The number of ended lines, which is also the number of the line being written. */
	private int lines;
	private int top;
	private int selected = -1;

	public ChatView(Vector items) {
		this.items = items;
	}

	/** Adds a piece to the current line. */
	public void addLine(String text, int fontStyle, int color, int item) {
		pieces.addElement(new Piece(text, fontStyle, color, item, lines));
	}

	public void newLine(int item) {
		lines++;
	}

	public int size() {
		return lines;
	}

	public int selectedIndex() {
		return selected;
	}

	/** The item's lines, joined by '\n'; its first line, the header, only when withHeader. */
	public String textAt(int item, boolean withHeader) {
		StringBuffer text = new StringBuffer();
		int header = -1;
		int line = -1;
		for (int i = 0; i < pieces.size(); i++) {
			Piece p = (Piece) pieces.elementAt(i);
			if (p.item != item)
				continue;
			if (header == -1)
				header = p.line;
			if (p.line == header && !withHeader)
				continue;
			if (line != -1 && p.line != line)
				text.append('\n');
			line = p.line;
			text.append(p.text);
		}
		return text.toString();
	}

	public void scrollToEnd() {
		top = Math.max(0, lines - visibleLines());
		repaint();
	}

	protected void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		if (action == UP && selected != 0)
			selected = selected == -1 ? items.size() - 1 : selected - 1;
		else if (action == DOWN && selected < items.size() - 1)
			selected++;
		else
			return;
		// Brings the selected item's header into view.
		for (int i = 0; i < pieces.size(); i++) {
			Piece p = (Piece) pieces.elementAt(i);
			if (p.item == selected) {
				if (p.line < top || p.line >= top + visibleLines())
					top = p.line;
				break;
			}
		}
		repaint();
	}

	protected void paint(Graphics g) {
		int height = font(Font.STYLE_PLAIN).getHeight();
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		int x = 0;
		int line = -1;
		int item = -1;
		for (int i = 0; i < pieces.size(); i++) {
			Piece p = (Piece) pieces.elementAt(i);
			int y = (p.line - top) * height;
			if (p.line != line)
				x = 0;
			line = p.line;
			if (p.item != -1 && p.item != item) {
				// The item's first piece: its icon stands before the header.
				item = p.item;
				ChatItem chatItem = (ChatItem) items.elementAt(item);
				if (chatItem.icon != null) {
					g.drawImage(chatItem.icon, x, y, Graphics.TOP | Graphics.LEFT);
					x += chatItem.icon.getWidth() + 2;
				}
			}
			Font f = font(p.style);
			if (p.item == selected && selected != -1) {
				g.setColor(0xC0D8FF);
				g.fillRect(x, y, f.stringWidth(p.text), height);
			}
			g.setFont(f);
			g.setColor(p.color);
			g.drawString(p.text, x, y, Graphics.TOP | Graphics.LEFT);
			x += f.stringWidth(p.text);
		}
		if (DisplayManager.icon != null)
			g.drawImage(DisplayManager.icon, getWidth(), 0, Graphics.TOP | Graphics.RIGHT);
	}

	private int visibleLines() {
		return Math.max(1, getHeight() / font(Font.STYLE_PLAIN).getHeight());
	}

	private static Font font(int style) {
		return Font.getFont(Font.FACE_SYSTEM, style, Font.SIZE_SMALL);
	}

}
