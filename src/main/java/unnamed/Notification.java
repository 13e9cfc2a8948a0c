/*
 * Something that arrived for an account and goes into its chat session; a silent one raises no
 * alert.
 */
package unnamed;

public abstract class Notification {

	public final boolean silent;
	public final long time;

	protected Notification(boolean silent, long time) {
		this.silent = silent;
		this.time = time;
	}

}
