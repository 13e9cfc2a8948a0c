/*
 * The socket to the server. instance is the open connection, if any; the frame sequence and the
 * foreground flag that the MIDlet sets are shared by all.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class Connection {

	/** The error code of a failed connect or send. */
	public static final int CONNECT_ERROR = 118;

	public static Connection instance;
	static boolean foreground;
	private static int sequence;

	private final StreamConnection stream;
	private final OutputStream out;

	public Connection(String url) throws IOException {
		stream = (StreamConnection) Connector.open(url);
		out = stream.openOutputStream();
	}

	public synchronized void send(Packet packet) throws ProtocolException {
		write(packet.toBytes());
	}

	private synchronized void write(byte[] frame) throws ProtocolException {
		try {
			out.write(frame);
			out.flush();
		} catch (IOException e) {
			throw new ProtocolException(CONNECT_ERROR, 0);
		}
	}

	public static synchronized int nextMessageId() {
		sequence = (sequence + 1) & 0xFFFF;
		return sequence;
	}

	/** Sends the sign-off frame (channel 4, nothing after the header), then closes. */
	public static void disconnect() {
		if (instance != null) {
			byte[] frame = new byte[6];
			ByteUtil.writeByte(frame, 0, 42);
			ByteUtil.writeByte(frame, 1, 4);
			ByteUtil.writeShort(frame, 2, nextMessageId());
			try {
				instance.write(frame);
			} catch (ProtocolException e) {
				// The connection is closed below either way.
			}
		}
		disconnectNow();
	}

	public static void disconnectNow() {
		Connection c = instance;
		instance = null;
		if (c != null) {
			try {
				c.out.close();
				c.stream.close();
			} catch (IOException e) {
				// Nothing is left to close.
			}
		}
	}

	public static boolean isForeground() {
		return foreground;
	}

}
