/*
 * Texts by key from the language resource /lang.txt (lines "key=value", UTF-8), read once. A key
 * the resource lacks comes back as itself.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class Strings {

	private static Hashtable table;

	public static synchronized String get(String key) {
		if (table == null)
			table = load();
		String text = (String) table.get(key);
		return text == null ? key : text;
	}

	private static Hashtable load() {
		Hashtable t = new Hashtable();
		try {
			InputStream in = Strings.class.getResourceAsStream("/lang.txt");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1)
				bytes.write(b);
			in.close();
			String text = new String(bytes.toByteArray(), "UTF-8");
			int start = 0;
			while (start < text.length()) {
				int end = text.indexOf('\n', start);
				if (end == -1)
					end = text.length();
				int eq = text.indexOf('=', start);
				if (eq != -1 && eq < end)
					t.put(text.substring(start, eq), text.substring(eq + 1, end));
				start = end + 1;
			}
		} catch (IOException e) {
			// Without the resource every key stands for itself.
		}
		return t;
	}

}
