/*
 * One saved history line, with its time as a date "dd.mm.yyyy" and a time "hh:mm".
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class HistoryEntry {

	public final String text;
	public final int direction;
	public final String address;
	public final String date;
	public final String time;

	public HistoryEntry(String text, int direction, String address, long when) {
		this.text = text;
		this.direction = direction;
		this.address = address;
		Calendar c = calendar(when);
		date = twoDigits(c.get(Calendar.DAY_OF_MONTH)) + "." + twoDigits(c.get(Calendar.MONTH) + 1)
				+ "." + c.get(Calendar.YEAR);
		time = clock(when);
	}

	/** The time of day as "hh:mm". */
	public static String clock(long when) {
		Calendar c = calendar(when);
		return twoDigits(c.get(Calendar.HOUR_OF_DAY)) + ":" + twoDigits(c.get(Calendar.MINUTE));
	}

	private static Calendar calendar(long when) {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(when));
		return c;
	}

	private static String twoDigits(int n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}

}
