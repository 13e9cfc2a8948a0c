/*
 * A contact-list event of a numbered type, such as an authorization request or its answer. sender
 * carries the request's reason where there is one.
 */
package unnamed;

public final class SystemNotification extends Notification {

	public final int type;
	public final String contact;
	public final String sender;
	public final boolean authRequest;

	public SystemNotification(int type, String contact, String sender, boolean authRequest, long time, boolean silent) {
		super(silent, time);
		this.type = type;
		this.contact = contact;
		this.sender = sender;
		this.authRequest = authRequest;
	}

}
