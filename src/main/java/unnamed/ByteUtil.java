/*
 * Reads and writes the fields of protocol frames: 1-byte, 2-byte ("short" and "int") and 4-byte
 * ("long") numbers, big-endian unless a flag says otherwise, read back unsigned.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class ByteUtil {

	public static void writeByte(byte[] buf, int off, int value) {
		buf[off] = (byte) value;
	}

	public static void writeShort(byte[] buf, int off, int value) {
		writeInt(buf, off, value, true);
	}

	public static void writeInt(byte[] buf, int off, int value, boolean bigEndian) {
		buf[off + (bigEndian ? 0 : 1)] = (byte) (value >> 8);
		buf[off + (bigEndian ? 1 : 0)] = (byte) value;
	}

	public static void writeLong(byte[] buf, int off, long value) {
		writeLong(buf, off, value, true);
	}

	public static void writeLong(byte[] buf, int off, long value, boolean bigEndian) {
		for (int i = 0; i < 4; i++)
			buf[off + (bigEndian ? 3 - i : i)] = (byte) (value >> (8 * i));
	}

	public static int readShort(byte[] buf, int off) {
		return readInt(buf, off, true);
	}

	public static int readInt(byte[] buf, int off, boolean bigEndian) {
		return (buf[off + (bigEndian ? 0 : 1)] & 0xFF) << 8 | buf[off + (bigEndian ? 1 : 0)] & 0xFF;
	}

	public static long readLong(byte[] buf, int off) {
		return readLong(buf, off, true);
	}

	public static long readLong(byte[] buf, int off, boolean bigEndian) {
		long value = 0;
		for (int i = 0; i < 4; i++)
			value |= (long) (buf[off + (bigEndian ? 3 - i : i)] & 0xFF) << (8 * i);
		return value;
	}

	public static byte[] encodeString(String s) {
		return encodeString(s, false);
	}

	/** UTF-8 when utf8 is set, else the platform's default encoding. */
	public static byte[] encodeString(String s, boolean utf8) {
		if (utf8) {
			try {
				return s.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				// Every MIDP device has UTF-8; fall through to the default.
			}
		}
		return s.getBytes();
	}

	/** A label byte: a in bit 0, b in bit 1 and the font style above them. */
	public static byte buildLabel(boolean a, boolean b, int style) {
		return (byte) ((a ? 1 : 0) | (b ? 2 : 0) | style << 2);
	}

}
