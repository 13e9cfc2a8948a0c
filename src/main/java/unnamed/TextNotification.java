/*
 * A text message from the account's contact.
 */
package unnamed;

public final class TextNotification extends Notification {

	public final String text;

	public TextNotification(String text, long time, boolean silent) {
		super(silent, time);
		this.text = text;
	}

}
