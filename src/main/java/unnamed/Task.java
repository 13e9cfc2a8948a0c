/*
 * A piece of protocol work: it sends its request in serialize and may claim incoming packets.
 */
package unnamed;

public abstract class Task {

	protected final boolean retry;
	protected final boolean reply;

	public Task(boolean retry, boolean reply) {
		this.retry = retry;
		this.reply = reply;
	}

	public abstract void serialize() throws ProtocolException;

	/** Returns true when the task claims the packet. */
	public abstract boolean handleIncoming(PacketContext packet) throws ProtocolException;

	public abstract boolean expectsReply();

	public abstract boolean isRetryable();

}
