/*
 * Packet for user messages that writes and reads one framed byte layout. After a 6-byte header and
 * fixed fields it holds an optional data block, then the numeric uin, sequence, group and body.
 * toBytes and parse agree on where the fields sit, and flag value 32768 marks that the data block
 * is present.
 */
package unnamed;

import multime.MultiME;

public final class UserPacket extends Packet {
	
	public int group;
	public String uin;
	public int sequence;
	
	static {
		MultiME.classLoaded("ap");
	}
	
	private UserPacket(int messageId, long id, int flags, int group, String uin, int sequence, byte[] data, byte[] body) {
		super(21, 2, flags, id, data, body);
		this.group = group;
		this.uin = uin;
		this.sequence = sequence;
	}
	
	public UserPacket(long id, int group, String uin, int sequence, byte[] data, byte[] body) {
		this(-1, id, 0, group, uin, sequence, data, body);
	}
	
	public UserPacket(long id, String uin, int sequence, byte[] data, byte[] body) {
		// Leaves group at -1 when no group is given.
		this(-1, id, 0, -1, uin, sequence, data, body);
	}
	
	/**
	 * Serializes the user packet to bytes.
	 *
	 * @return the serialized byte array
	 */
	public final byte[] toBytes() {
		// The 30 fixed bytes include a 6-byte header; with no data and a 10-byte body the array is
		// 40 bytes long.
		byte[] bytes = new byte[30 + body.length + (data.length > 0  ? (2 + data.length) : 0)];
		ByteUtil.writeByte(bytes, 0, 42);
		ByteUtil.writeByte(bytes, 1, 2);
		ByteUtil.writeShort(bytes, 2, Connection.nextMessageId());
		// The length field counts everything after the header, so the 40-byte example stores 34.
		ByteUtil.writeShort(bytes, 4, 24 + body.length + (data.length > 0  ? (2 + data.length) : 0));
		ByteUtil.writeShort(bytes, 6, serviceId);
		ByteUtil.writeShort(bytes, 8, messageType);
		// parse reads this same value to decide whether a data block follows.
		ByteUtil.writeShort(bytes, 10, data.length > 0 ? 32768 : 0);
		ByteUtil.writeLong(bytes, 12, id);
		if(data.length > 0) {
			ByteUtil.writeShort(bytes, 16, data.length);
			System.arraycopy(data, 0, bytes, 18, data.length);
			ByteUtil.writeShort(bytes, 18+data.length, 1);
			ByteUtil.writeShort(bytes, 20+data.length, 10 + body.length);
			ByteUtil.writeInt(bytes, 22+data.length, 8 + body.length, false);
			// Long.parseLong throws NumberFormatException when uin is not a decimal number.
			ByteUtil.writeLong(bytes, 24+data.length, Long.parseLong(uin), false);
			ByteUtil.writeInt(bytes, 28+data.length, sequence, false);
			ByteUtil.writeInt(bytes, 30+data.length, group, false);
			System.arraycopy(body, 0, bytes, 32+data.length, body.length);
		} else {
			ByteUtil.writeShort(bytes, 16, 1);
			ByteUtil.writeShort(bytes, 18, 10 + body.length);
			ByteUtil.writeInt(bytes, 20, 8 + body.length, false);
			ByteUtil.writeLong(bytes, 22, Long.parseLong(uin), false);
			ByteUtil.writeInt(bytes, 26, sequence, false);
			ByteUtil.writeInt(bytes, 28, group, false);
			System.arraycopy(body, 0, bytes, 30, body.length);
		}
		return bytes;
	}
	
	/**
	 * Parses a user packet from a byte buffer.
	 *
	 * @param buffer the byte array
	 * @param offset start offset in the buffer
	 * @param length unused
	 * @return the parsed context
	 */
	public static PacketContext parse(byte[] buffer, int offset, int length)
			throws ProtocolException {
		
		byte[] data;
		String uin;
		int sequence;
		int group;
		byte[] body;
		
		int messageId = ByteUtil.readShort(buffer, offset+2);
		int bodyLen = ByteUtil.readShort(buffer, offset+4);
		// Error 137 is used for every size check; the extra values 3, 4 and 5 tell the checks
		// apart.
		if(bodyLen < 24 || bodyLen > buffer.length - offset - 6)
			throw new ProtocolException(137, 3);
		int flags = ByteUtil.readShort(buffer, offset+10);
		long id = ByteUtil.readLong(buffer, offset+12);
		
		if(flags == 32768) {
			// A packet with data must hold at least 26 bytes after the header, plus the data
			// itself.
			if(bodyLen < 26)
				throw new ProtocolException(137, 4);
			int dataLen = ByteUtil.readShort(buffer, offset+16);
			if(bodyLen < 26 + dataLen)
				throw new ProtocolException(137, 5);
			data = new byte[dataLen];
			System.arraycopy(buffer, offset+6+10+2, data, 0, dataLen);
			uin = String.valueOf(ByteUtil.readLong(buffer, offset+6+10+6+2+dataLen, false));
			sequence = ByteUtil.readInt(buffer, offset+6+10+10+2+dataLen, false);
			group = ByteUtil.readInt(buffer, offset+6+10+12+2+dataLen, false);
			// Body length is bodyLen minus 26 minus the data length, which gives back the body
			// that toBytes wrote.
			body = new byte[bodyLen-10-14-2-dataLen];
			System.arraycopy(buffer, offset+6+10+14+2+dataLen, body, 0, bodyLen-10-14-2-dataLen);
		} else {
			uin = String.valueOf(ByteUtil.readLong(buffer, offset+6+10+6, false));
			sequence = ByteUtil.readInt(buffer, offset+6+10+10, false);
			group = ByteUtil.readInt(buffer, offset+6+10+12, false);
			data = new byte[0];
			// Without data the body is bodyLen minus 24, so the 34 from the toBytes example gives
			// a 10-byte body again.
			body = new byte[bodyLen-10-14];
			System.arraycopy(buffer, offset+6+10+14, body, 0, bodyLen-10-14);
		}
		return new UserPacket(messageId, id, flags, group,
				uin, sequence, data, body);
	}
	
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("ap");
	}
	
	public static void staticSuperCleaningRoutine() {}
	
}
