/*
 * Task that sends one of two contact-list requests built from a SystemNotification. serialize
 * encodes the contact and sender strings and lays them into a payload behind a one-byte contact
 * length. Type 4 and type 5 get different layouts and packet codes, and any other type sends
 * nothing. Replies are expected but not handled here, and a failed send is not retried.
 */
package unnamed;

import multime.MultiME;

public final class SyncRequestPacket extends Task {
	
	private SystemNotification request;
	
	static {
		MultiME.classLoaded("an");
	}
	
	public SyncRequestPacket(SystemNotification request) {
		super(false, true);
		this.request = request;
	}
	
	public final void serialize()  throws ProtocolException {
		byte []contactBytes = ByteUtil.encodeString(request.contact);
		// Both strings are encoded up front, even though the type 4 request with authRequest set
		// never uses the sender bytes.
		byte []senderBytes = ByteUtil.encodeString(request.sender, true);
		
		if(request.type == 4) {
			byte []payload;
			if(request.authRequest)
				payload = new byte[1 + contactBytes.length + 1 + 4];
			else
				payload = new byte[1 + contactBytes.length + 1 + 2 + senderBytes.length];
			
			int pos = 0;
			ByteUtil.writeByte(payload, 0, contactBytes.length);
			System.arraycopy(contactBytes, 0, payload, 1, contactBytes.length);
			pos = pos + 1 + contactBytes.length;
			
			if(request.authRequest) {
				// The byte after the contact tells which form follows: 1 is two zero shorts, 0 is
				// a sender length and the sender bytes.
				ByteUtil.writeByte(payload, pos, 1);
				pos = pos + 1;
				ByteUtil.writeShort(payload, pos, 0);
				pos = pos + 2;
				ByteUtil.writeShort(payload, pos, 0);
			} else {
				ByteUtil.writeByte(payload, pos, 0);
				pos = pos + 1;
				ByteUtil.writeShort(payload, pos, senderBytes.length);
				pos = pos + 2;
				System.arraycopy(senderBytes, 0, payload, pos, senderBytes.length);
			}
			
			Packet packet = new Packet(19, 26, 26L, new byte[0], payload);
			Connection.instance.send(packet);
		} else if(request.type == 5) {
			// Contact length byte, contact, sender length short, sender, then a trailing zero
			// short.
			byte []payload = new byte[1 + contactBytes.length + 2 + senderBytes.length + 2];
			
			int pos = 0;
			ByteUtil.writeByte(payload, pos, contactBytes.length);
			System.arraycopy(contactBytes, 0, payload, pos + 1, contactBytes.length);
			pos = pos + 1 + contactBytes.length;
			
			ByteUtil.writeShort(payload, pos, senderBytes.length);
			pos = pos + 2;
			System.arraycopy(senderBytes, 0, payload, pos, senderBytes.length);
			pos = pos + senderBytes.length;
			
			ByteUtil.writeShort(payload, pos, 0);
			
			Packet packet = new Packet(19, 24, 24L, new byte[0], payload);
			Connection.instance.send(packet);
		}
	}
	
	public final boolean handleIncoming(PacketContext packet)  throws ProtocolException {
		// Incoming packets are never claimed by this task.
		return false;
	}
	
	public final boolean expectsReply() {
		return true;
	}
	
	public final boolean isRetryable() {
		return false;
	}
	
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("an");
	}
	
	public static void staticSuperCleaningRoutine() {}
	
}
