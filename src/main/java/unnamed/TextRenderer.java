/*
 * Writes a text into a chat view, one line for each '\n'-separated part.
 */
package unnamed;

public final class TextRenderer {

	/** Leaves the last part's line open, so the caller ends it. */
	public static void render(ChatView view, String text, int fontStyle, int color, int item) {
		int start = 0;
		int end;
		while ((end = text.indexOf('\n', start)) != -1) {
			view.addLine(text.substring(start, end), fontStyle, color, item);
			view.newLine(item);
			start = end + 1;
		}
		view.addLine(text.substring(start), fontStyle, color, item);
	}

}
