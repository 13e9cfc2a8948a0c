/*
 * JUnit tests that drive ChatManager through notifications, own messages, status images, key
 * presses and history, then check the resulting session views, items, account fields, record
 * stores and the displayed screen. Each test starts from a cleared session table, reset
 * preferences and a new account. The default time zone is UTC, so the fixed time T renders as
 * "22:13" in headers and as "14.11.2023" in history dates. The Host helper supplies the display,
 * and Host.shown() returns what the display currently shows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.TimeZone;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;

public class ChatTest {

	/** 14.11.2023 22:13 UTC. */
	private static final long T = 1700000000000L;
	/**
	 * The counter is never reset, so keys run k1, k2 and so on throughout a run, and the record
	 * stores named "h" + key differ from test to test.
	 */
	private static int accounts;
	private Account account;
	private String key;

	@Before
	public void setUp() throws Exception {
		Host.start();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// Cleaning must be followed by cloning, because until the table is made again hasSession
		// throws NullPointerException, as the last test shows.
		ChatManager.staticSuperCleaningRoutine();
		ChatManager.staticClinitSuperClone();
		Preferences.enabled = new boolean[256];
		Preferences.strings = new String[64];
		account = account("alice");
		key = account.getKey();
	}

	private static Account account(String address) {
		return new Account("k" + ++accounts, address);
	}

	private ChatSession session() {
		return ChatManager.getSession(key);
	}

	private ChatItem item(int index) {
		return (ChatItem) session().items.elementAt(index);
	}

	@Test
	public void incomingTextOpensSessionSavesAndAlerts() throws Exception {
		Preferences.enabled[164] = true;
		Preferences.enabled[137] = true;
		ChatManager.dispatchEvent(account, new TextNotification("hi\nthere", T, false));
		// "(1/1)" gives this session's number and the count of open sessions.
		assertEquals("alice (1/1)", session().view.getTitle());
		// The header is the sender plus clock(T), and the two-line text adds one line per part, so
		// textAt joins three lines.
		assertEquals("alice 22:13\nhi\nthere", session().view.textAt(0, true));
		assertSame(AppState.icons.icon(14), item(0).icon);
		assertEquals(1, HistoryStore.countFor(key));
		assertEquals("hi\nthere", session().view.getTicker().getString());
		assertEquals("alice", ((Alert) Host.shown()).getTitle());
		assertEquals(0, account.status);
	}

	@Test
	public void silentOrShownTextRaisesNoAlert() throws Exception {
		ChatManager.openSession(account, "alice");
		// With the session's view current, notifyListener returns without pushing an Alert, which
		// is why the view is still shown after dispatch.
		DisplayManager.display.setCurrent(session().view);
		Host.shown();
		ChatManager.dispatchEvent(account, new TextNotification("a", T, false));
		assertSame(session().view, Host.shown());
		ChatManager.flushSession(account);
		ChatManager.dispatchEvent(account, new TextNotification("b", T, true));
		// The silent second text leaves the ticker of the first, "a", in place.
		assertEquals("a", session().view.getTicker().getString());
		assertNull(item(1).icon);
		assertEquals(0, HistoryStore.countFor(key));
		assertEquals(1, account.status);
	}

	@Test
	public void serviceMessageShowsSenderAndText() {
		ChatManager.openSession(account, "alice");
		ChatManager.flushSession(account);
		ChatManager.dispatchEvent(account, new ServiceNotification("svc", "note", T, true));
		assertEquals("alice 22:13\nsvc\nnote", session().view.textAt(0, true));
		assertEquals(2, account.status);
	}

	@Test
	public void systemEventsAddSystemLines() {
		account.setOption(2, true);
		// The three arrays are read by index, so each event is built from the same index of types,
		// senders and granted. Seven events are sent but only six lines are expected, so the final
		// type 9 adds no item.
		int[] types = {1, 6, 3, 2, 2, 2, 9};
		String[] senders = {null, "bob", "pls", null, "busy", null, null};
		boolean[] granted = {false, false, false, true, false, false, false};
		for (int i = 0; i < types.length; i++)
			ChatManager.dispatchEvent(account, new SystemNotification(types[i], "bob", senders[i], granted[i], T, true));
		String[] expected = {"You were added to the contact list by bob",
				"User bob has removed himself from your contact list", "bob asks for authorization: pls",
				"Authorization granted by bob.", "Authorization denied by bob. Reason: busy",
				"Authorization denied by bob. No reason given."};
		assertEquals(expected.length, session().items.size());
		for (int i = 0; i < expected.length; i++)
			assertEquals("System 22:13\n" + expected[i], session().view.textAt(i, true));
		assertFalse(account.options[2]);
		assertEquals(4, account.status);
		ChatManager.flushSession(account);
		ChatManager.dispatchEvent(account, new SystemNotification(9, "bob", null, false, T, true));
		assertEquals(3, account.status);
	}

	@Test
	public void ownMessageTakesSenderFromPreferences() {
		Preferences.strings[27] = "me";
		ChatManager.postMessage(account, "yo", T, "alice", 5L);
		assertEquals("alice (1/1)", session().view.getTitle());
		assertEquals("me 22:13\nyo", session().view.textAt(0, true));
		assertFalse(item(0).isIncoming());
	}

	@Test
	public void deliveryStatusSetsIconOfThatMessage() {
		ChatManager.postMessage(account, "a", T, "alice", 5L);
		ChatManager.postMessage(account, "b", T, "alice", 6L);
		// False and true pick icons 20 and 21, and only the item with the matching message id
		// changes.
		ChatManager.setStatusImage(key, 5L, false);
		assertSame(AppState.icons.icon(20), item(0).icon);
		assertNull(item(1).icon);
		ChatManager.setStatusImage(key, 6L, true);
		assertSame(AppState.icons.icon(21), item(1).icon);
		// A key with no session must pass without throwing.
		ChatManager.setStatusImage("none", 6L, true);
	}

	@Test
	public void selectedItemOpensInEditorWithItsSender() throws Exception {
		Preferences.strings[27] = "me";
		ChatManager.dispatchEvent(account, new TextNotification("hi\nthere", T, true));
		ChatManager.postMessage(account, "yo", T, "alice", 5L);
		ChatView view = session().view;
		DisplayManager.display.setCurrent(view);
		// With no item selected, no editor opens and the view stays current.
		ChatManager.setItemText(key, "Alice");
		assertSame(view, Host.shown());
		// From no selection (-1), UP selects the last item, index 1 (the own "yo"). The next UP
		// moves to index 0, the incoming text, whose editor takes the passed name instead of
		// Preferences string 27.
		view.keyPressed(view.getKeyCode(Canvas.UP));
		ChatManager.setItemText(key, "Alice");
		TextBox box = (TextBox) Host.shown();
		assertEquals("me", box.getTitle());
		assertEquals("yo", box.getString());
		view.keyPressed(view.getKeyCode(Canvas.UP));
		ChatManager.setItemText(key, "Alice");
		box = (TextBox) Host.shown();
		assertEquals("Alice", box.getTitle());
		assertEquals("hi\nthere", box.getString());
	}

	@Test
	public void closeSessionsByMode() {
		Account bob = account("bob");
		Account carol = account("carol");
		ChatManager.openSession(account, "alice");
		ChatManager.openSession(bob, "bob");
		ChatManager.openSession(carol, "carol");
		assertTrue(account.options[16]);
		account.setOptionValue(67, 5);
		// Mode 4 keeps the session. Mode 1 closes it and clears option 16 and option value 67.
		// Mode 2 with bob's key keeps bob's session and closes carol's.
		ChatManager.closeSessions(key, 4);
		assertTrue(ChatManager.hasSession(key));
		ChatManager.closeSessions(key, 1);
		assertFalse(ChatManager.hasSession(key));
		assertFalse(account.options[16]);
		assertEquals(0, account.optionValues[67]);
		ChatManager.closeSessions(bob.getKey(), 2);
		assertTrue(ChatManager.hasSession(bob.getKey()));
		assertFalse(ChatManager.hasSession(carol.getKey()));
		ChatManager.closeSessions(bob.getKey(), 3);
		assertFalse(ChatManager.hasSession(bob.getKey()));
	}

	@Test
	public void historyShowsLastFiveEntriesOnce() {
		Preferences.enabled[142] = true;
		for (int i = 0; i < 7; i++)
			HistoryStore.save(key, "m" + i, (byte) 0, "alice", T);
		Account none = account("nobody");
		ChatManager.loadHistory(none);
		assertFalse(ChatManager.hasSession(none.getKey()));
		ChatManager.loadHistory(account);
		ChatView view = session().view;
		// Only the last five of the seven saved entries (m2 to m6) appear, each as a bracketed
		// date-time line and a text line, which makes 10 lines, all under item -1.
		assertEquals(10, view.size());
		StringBuffer expected = new StringBuffer();
		for (int i = 2; i < 7; i++)
			expected.append(i > 2 ? "\n" : "").append("[14.11.2023 22:13]\nm" + i);
		assertEquals(expected.toString(), view.textAt(-1, true));
		// Loading again must not add lines, so the size stays 10.
		ChatManager.loadHistory(account);
		assertEquals(10, view.size());
	}

	@Test
	public void titlesNumberSessionsInTableOrder() {
		Account[] all = {account, account("bob"), account("carol")};
		boolean[] numbers = new boolean[4];
		for (int i = 0; i < all.length; i++)
			ChatManager.openSession(all[i], all[i].address);
		for (int i = 0; i < all.length; i++) {
			ChatManager.setSessionTitle(all[i].getKey(), "T");
			String title = ChatManager.getSession(all[i].getKey()).view.getTitle();
			assertTrue(title, title.matches("T \\([123]/3\\)"));
			// In "T (n/3)" the digit n sits at index 3. Marking it shows that the three titles use
			// 1, 2 and 3 once each.
			numbers[title.charAt(3) - '0'] = true;
		}
		assertTrue(numbers[1] && numbers[2] && numbers[3]);
		ChatManager.setSessionTitle("none", "T");
	}

	@Test
	public void flushDetachesAndDeliverReattaches() {
		// Without a session, deliver returns false. After a flush it reattaches the session and
		// returns true.
		assertFalse(ChatManager.deliver(account));
		ChatManager.openSession(account, "alice");
		assertTrue(ChatManager.isOnline(key));
		ChatManager.flushSession(account);
		assertFalse(ChatManager.isOnline(key));
		assertTrue(ChatManager.deliver(account));
		assertTrue(ChatManager.isOnline(key));
		assertNull(ChatManager.getSession("none"));
		assertFalse(ChatManager.isOnline("none"));
	}

	@Test
	public void cleaningThenCloningGivesFreshTable() {
		ChatManager.openSession(account, "alice");
		ChatManager.staticSuperCleaningRoutine();
		try {
			ChatManager.hasSession(key);
			fail();
		} catch (NullPointerException e) {
			// The table is gone until it is made again.
		}
		ChatManager.staticClinitSuperClone();
		assertFalse(ChatManager.hasSession(key));
		ChatManager.dispatchEvent(account, new TextNotification("hi", T, true));
		assertEquals("alice (1/1)", session().view.getTitle());
	}

}
