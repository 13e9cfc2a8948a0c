/*
 * Checks UserPacket framing and parsing, ProtocolException messages and alerts, and the bytes
 * SyncRequestPacket sends. The socket tests share the one emulator Host starts, and each
 * Host.connect swaps in a fresh Connection.instance whose server side the test reads.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.Socket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import org.junit.Test;

public class ProtocolTest {

	private static final byte[] BODY = "0123456789".getBytes();

	@Test
	public void toBytesFramesWithAndWithoutData() {
		byte[] plain = new UserPacket(7L, 3, "123456", 9, new byte[0], BODY).toBytes();
		// Six uin bytes and a ten-byte body give 40 bytes; the short at offset 4 holds 34, the
		// count of bytes past the first six.
		assertEquals(40, plain.length);
		assertEquals(42, plain[0]);
		assertEquals(2, plain[1]);
		assertEquals(34, ByteUtil.readShort(plain, 4));
		assertEquals(0, ByteUtil.readShort(plain, 10));
		assertEquals(7L, ByteUtil.readLong(plain, 12));
		// Three data bytes add five to the size, making 45, and set the short at offset 10 to
		// 32768.
		byte[] withData = new UserPacket(7L, "123456", 9, new byte[] {1, 2, 3}, BODY).toBytes();
		assertEquals(45, withData.length);
		assertEquals(39, ByteUtil.readShort(withData, 4));
		assertEquals(32768, ByteUtil.readShort(withData, 10));
	}

	@Test
	public void parseReadsBackWhatToBytesWrote() throws Exception {
		byte[][] data = {new byte[0], {1, 2, 3}, {1, 2, 3}};
		byte[][] body = {BODY, BODY, {4, 2}};
		for (int i = 0; i < data.length; i++) {
			// The uin is past the range of an int, and the packet sits two bytes into the frame,
			// so the round trip checks that parse keeps the uin whole and honours the start
			// offset.
			byte[] bytes = new UserPacket(7L, 3, "4000000000", 9, data[i], body[i]).toBytes();
			byte[] frame = new byte[2 + bytes.length];
			System.arraycopy(bytes, 0, frame, 2, bytes.length);
			UserPacket p = (UserPacket) UserPacket.parse(frame, 2, 0);
			assertEquals("4000000000", p.uin);
			assertEquals(9, p.sequence);
			assertEquals(3, p.group);
			assertEquals(7L, p.id);
			assertArrayEquals(data[i], p.data);
			assertArrayEquals(body[i], p.body);
		}
	}

	@Test
	public void parseRejectsBadLengths() {
		byte[] ok = new UserPacket(1L, "1", 0, new byte[] {5}, BODY).toBytes();
		// The packet is 38 bytes, so its real length field is 32. A length of 23, or of 33, gives
		// extra 3; a length of 25 gives 4; and 200 written at offset 16, just past the id, gives
		// 5.
		assertRejected(ok, 4, 23, 3);
		assertRejected(ok, 4, ok.length - 5, 3);
		assertRejected(ok, 4, 25, 4);
		assertRejected(ok, 16, 200, 5);
	}

	private static void assertRejected(byte[] frame, int offset, int value, int extra) {
		// Breaks a copy so every case starts from the intact packet.
		byte[] bad = frame.clone();
		ByteUtil.writeShort(bad, offset, value);
		try {
			UserPacket.parse(bad, 0, bad.length);
			fail();
		} catch (ProtocolException e) {
			assertEquals(137, e.errorCode);
			assertEquals(ProtocolException.buildMessage(137, extra), e.getMessage());
		}
	}

	@Test
	public void messageTakesTheExtraInPlaceOfExt() {
		assertEquals("Malformed packet (5).", ProtocolException.buildMessage(137, 5));
		// Only the malformed-packet text takes the extra; the connect error ignores it.
		assertEquals("Cannot connect to the server.", ProtocolException.buildMessage(Connection.CONNECT_ERROR, 5));
	}

	@Test
	public void syncRequestsReachTheServer() throws Exception {
		Socket server = Host.connect();
		new SyncRequestPacket(new SystemNotification(4, "bob", "", true, 0L, false)).serialize();
		assertFrame(server, 26, new byte[] {3, 'b', 'o', 'b', 1, 0, 0, 0, 0});
		new SyncRequestPacket(new SystemNotification(4, "bob", "pls", false, 0L, false)).serialize();
		assertFrame(server, 26, new byte[] {3, 'b', 'o', 'b', 0, 0, 3, 'p', 'l', 's'});
		// The type 6 notification writes no frame, since the next frame read carries the type 5
		// text with subtype 24.
		new SyncRequestPacket(new SystemNotification(6, "bob", "pls", false, 0L, false)).serialize();
		new SyncRequestPacket(new SystemNotification(5, "bob", "no", false, 0L, false)).serialize();
		assertFrame(server, 24, new byte[] {3, 'b', 'o', 'b', 0, 2, 'n', 'o', 0, 0});
	}

	private static void assertFrame(Socket server, int subtype, byte[] payload) throws Exception {
		// In the 16-byte header, the short at 4 counts ten header bytes plus the payload, the
		// short at 6 is 19, and the subtype sits both in the short at 8 and in the long at 12.
		byte[] head = Host.read(server, 16);
		assertEquals(42, head[0]);
		assertEquals(2, head[1]);
		assertEquals(10 + payload.length, ByteUtil.readShort(head, 4));
		assertEquals(19, ByteUtil.readShort(head, 6));
		assertEquals(subtype, ByteUtil.readShort(head, 8));
		assertEquals(subtype, ByteUtil.readLong(head, 12));
		assertArrayEquals(payload, Host.read(server, payload.length));
	}

	@Test
	public void fatalErrorSignsOffAndShowsErrorAlert() throws Exception {
		Socket server = Host.connect();
		Account account = new Account("fatal", "x");
		account.setStatus(3);
		account.commit();
		// Error 137 with no further arguments signs off: the server reads a six-byte frame of type
		// 4 and zero length, then end of stream, and the account drops from status 3 to 0.
		Alert alert = ProtocolException.showAlert(new ProtocolException(137, 1));
		byte[] signOff = Host.read(server, 6);
		assertEquals(4, signOff[1]);
		assertEquals(0, ByteUtil.readShort(signOff, 4));
		assertEquals(-1, server.getInputStream().read());
		assertNull(Connection.instance);
		assertEquals(0, account.status);
		assertSame(ViewUpdater.viewFor(-1L), DisplayManager.view);
		assertSame(alert, Host.shown());
		assertSame(AlertType.ERROR, alert.getType());
		assertEquals("Error", alert.getTitle());
		assertEquals(Alert.FOREVER, alert.getTimeout());
	}

	@Test
	public void warningShowsWarningAlertAndNeitherShowsNothing() throws Exception {
		Host.start();
		// A third argument of true gives a Warning alert and leaves the connection in the
		// foreground, while a fourth argument of true makes showAlert return null.
		Alert alert = ProtocolException.showAlert(new ProtocolException(137, 1, true));
		assertSame(alert, Host.shown());
		assertEquals("Warning", alert.getTitle());
		assertTrue(Connection.isForeground());
		assertNull(ProtocolException.showAlert(new ProtocolException(137, 1, false, true)));
	}

}
