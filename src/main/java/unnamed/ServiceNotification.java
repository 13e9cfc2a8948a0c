/*
 * A message from a service, with its own sender.
 */
package unnamed;

public final class ServiceNotification extends Notification {

	public final String sender;
	public final String text;

	public ServiceNotification(String sender, String text, long time, boolean silent) {
		super(silent, time);
		this.sender = sender;
		this.text = text;
	}

}
