/*
 * One frame to or from the server: a 6-byte header (start byte 42, channel 2, sequence, length of
 * the rest), then family, subtype, flags and a 4-byte request id; flag 32768 marks a data block
 * (its 2-byte length and the data) before the body.
 */
package unnamed;

public class Packet implements PacketContext {

	public int serviceId;
	public int messageType;
	public int flags;
	public long id;
	public byte[] data;
	public byte[] body;

	public Packet(int serviceId, int messageType, int flags, long id, byte[] data, byte[] body) {
		this.serviceId = serviceId;
		this.messageType = messageType;
		this.flags = flags;
		this.id = id;
		this.data = data;
		this.body = body;
	}

	public Packet(int serviceId, int messageType, long id, byte[] data, byte[] body) {
		this(serviceId, messageType, 0, id, data, body);
	}

	public byte[] toBytes() {
		int dataBlock = data.length > 0 ? 2 + data.length : 0;
		byte[] bytes = new byte[16 + dataBlock + body.length];
		ByteUtil.writeByte(bytes, 0, 42);
		ByteUtil.writeByte(bytes, 1, 2);
		ByteUtil.writeShort(bytes, 2, Connection.nextMessageId());
		ByteUtil.writeShort(bytes, 4, bytes.length - 6);
		ByteUtil.writeShort(bytes, 6, serviceId);
		ByteUtil.writeShort(bytes, 8, messageType);
		ByteUtil.writeShort(bytes, 10, data.length > 0 ? flags | 32768 : flags);
		ByteUtil.writeLong(bytes, 12, id);
		if (data.length > 0) {
			ByteUtil.writeShort(bytes, 16, data.length);
			System.arraycopy(data, 0, bytes, 18, data.length);
		}
		System.arraycopy(body, 0, bytes, 16 + dataBlock, body.length);
		return bytes;
	}

}
