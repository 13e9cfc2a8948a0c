/*
 * Keeps one chat session per account key in a shared table and routes every chat message, system
 * event and history line into it. dispatchEvent and postMessage open a session when none exists
 * and then funnel into addMessage. Opening a session also numbers its title and may fill it with
 * saved history. The static fields are shared by all calls: the session table, the title position
 * computed just before each title is built, and the last chosen icon. staticClinitSuperClone must
 * run after staticSuperCleaningRoutine before any other method is used again.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import multime.MultiME;

public final class ChatManager {
	
	/**
	 * Maps account key to ChatSession. Its enumeration order, not the order sessions were opened,
	 * decides the numbers shown in titles.
	 */
	private static Hashtable sessions = new Hashtable();
	/**
	 * Written by updatePosition and read straight after by updateTitle, so the two must run back
	 * to back.
	 */
	private static int position = 1;
	private static Image messageIcon = null;
	
	static {
		MultiME.classLoaded("am");
	}
	
	/**
	 * Dispatches an incoming notification to the appropriate chat session.
	 * Automatically creates a session for the account if one does not exist.
	 *
	 * @param account the account that owns this notification
	 * @param notification the notification to display
	 */
	public static synchronized void dispatchEvent(Account account, Notification notification) {
		String key;
		// openSession fills the table, so the get below never returns null here.
		if (!sessions.containsKey(key = account.getKey()))
			openSession(account, account.address);
		ChatSession cs = (ChatSession)sessions.get(key);
		boolean silent = notification.silent;
		boolean showIcons = Preferences.isEnabled(164);
		// Read once before any message is added; the service branch asks the session again
		// instead.
		boolean connected = cs.isConnected();
		if (notification instanceof TextNotification) {
			TextNotification tn = (TextNotification) notification;
			// With preference 164 off, messages get no icon at all.
			messageIcon = showIcons ? AppState.icons.icon(14) : null;
			// Each kind of notification sets its own account status, but only while the session is
			// not connected.
			if (!connected)
				account.setStatus(1);
			addMessage(key, account.address, tn.text, "", tn.time, true, silent, messageIcon, 0L);
			if(Preferences.isEnabled(137))
				HistoryStore.save(key, tn.text, (byte)0, account.address, tn.time);
			// Silent notifications are still added and saved; they only skip the session and
			// listener alerts.
			if (!silent) {
				ViewUpdater.notifySession(account, key, tn.text);
				ViewUpdater.notifyListener(ViewUpdater.current(), account, tn.text);
			}
		} else if (notification instanceof ServiceNotification) {
			ServiceNotification sn = (ServiceNotification) notification;
			messageIcon = showIcons ? AppState.icons.icon(14) : null;
			if (!cs.isConnected())
				account.setStatus(2);
			addMessage(key, account.address, sn.sender, sn.text, sn.time, false, silent, messageIcon, 0L);
		} else if (notification instanceof SystemNotification) {
			SystemNotification sn = (SystemNotification) notification;
			// Unlisted system types still set status 3 here and are flushed below, but add no
			// message.
			if (!connected)
				account.setStatus(3);
			if (sn.type == 1) {
				messageIcon = showIcons ? AppState.icons.icon(17) : null;
				addMessage(key, Strings.get("i4"),
						Strings.get("r5")+sn.contact, "", sn.time, false, silent, messageIcon, 0L);
			} else if(sn.type == 6) {
				messageIcon = showIcons ? AppState.icons.icon(17) : null;
				addMessage(key, Strings.get("i4"),
						"User "+sn.sender+Strings.get(" has removed himself from your contact list"), "", sn.time, false, silent, messageIcon, 0L);
			} else if (sn.type == 3) {
				// Set regardless of connection, so it replaces the status 3 set just above.
				account.setStatus(4);
				messageIcon = showIcons ? AppState.icons.icon(16) : null;
				addMessage(key, Strings.get("i4"), sn.contact+Strings.get("i5")+
						sn.sender, "", sn.time, false, silent, messageIcon, 0L);
			} else if (sn.type == 2) {
				if (sn.authRequest) {
					account.setOption(2, false);
					messageIcon = showIcons ? AppState.icons.icon(17) : null;
					addMessage(key, Strings.get("i4"),
							Strings.get("w1")+sn.contact+".", "", sn.time, false, silent, messageIcon, 0L);
				} else if (sn.sender != null) {
					messageIcon = showIcons ? AppState.icons.icon(16) : null;
					addMessage(key, Strings.get("i4"),
							Strings.get("M0")+sn.contact+". "+Strings.get("33")+": "+sn.sender, "", sn.time, false, silent, messageIcon, 0L);
				} else {
					messageIcon = showIcons ? AppState.icons.icon(16) : null;
					addMessage(key, Strings.get("i4"),
							Strings.get("M0")+sn.contact+". "+Strings.get("A2"), "", sn.time, false, silent, messageIcon, 0L);
				}
			}
		}
		// Runs for every notification type, after the message is added, so the view shows and
		// scrolls to the new line.
		cs.flushPending();
		cs.scrollToEnd();
	}
	
	/**
	 * Updates the status image for a given chat session.
	 *
	 * @param key the session key
	 * @param withText selects icon 21 instead of 20 and always forces the repaint
	 */
	public static synchronized void setStatusImage(String key, long id, boolean withText) {
		if (!sessions.containsKey(key))
			return;
		// Withdrawn silently when the icon table is too small to hold the chosen index.
		int index = withText ? 21 : 20;
		if(index >= AppState.icons.size())
			return;
		Image img = AppState.icons.icon(index);
		// withText always forces the repaint; otherwise it happens only while preference 170 is
		// off.
		boolean repaint = withText || !Preferences.isEnabled(170);
		ChatSession cs = (ChatSession)sessions.get(key);
		cs.setStatus(id, img, repaint);
	}
	
	/**
	 * Posts a message to the specified account's chat session.
	 *
	 * @param account the target account
	 * @param text the message text
	 * @param time the message timestamp
	 * @param address the address used when a new session has to be opened
	 */
	public static synchronized void postMessage(Account account, String text, long time, String address, long id) {
		String key;
		if (!sessions.containsKey(key = account.getKey()))
			openSession(account, address);
		// Local messages use the name held in preference string 27 as sender and are never silent.
		messageIcon = Preferences.isEnabled(164) ? AppState.icons.icon(14) : null;
		addMessage(key, Preferences.getString(27), text, "", time, false, false, messageIcon, id);
	}
	
	/**
	 * Adds a message item to the specified chat session.
	 *
	 * @param key the session key
	 * @param sender the sender's display name
	 * @param text the message text
	 * @param extra additional text content
	 * @param time the message timestamp
	 * @param incoming set for received text messages
	 * @param silent whether the message is silent
	 * @param icon the icon to display
	 */
	public static synchronized void addMessage(String key, String sender, String text, String extra, long time, boolean incoming, boolean silent, Image icon, long id) {
		// Callers must make sure the session exists; for a missing key get returns null and the
		// append call throws.
		ChatSession cs = (ChatSession)sessions.get(key);
		cs.append(sender, text, extra, time, incoming, silent, icon, id);
	}
	
	private static ChatItem selectedItem(String key) {
		ChatSession cs = getSession(key);
		int index = cs.view.selectedIndex();
		// Returns null when nothing is selected, so callers have to check before using the item.
		if (index == -1)
			return null;
		return (ChatItem) cs.items.elementAt(index);
	}
	
	private static String selectedText(String key) {
		return getSession(key).view.textAt(selectedItem(key).index(), false);
	}
	
	/**
	 * Updates the text of the currently selected chat item.
	 *
	 * @param key the session key
	 * @param text the new text
	 */
	public static void setItemText(String key, String text) {
		ChatSession cs = getSession(key);
		int selectedIndex = cs.view.selectedIndex();
		// This check must come before selectedText, which uses the selected item without testing
		// for null.
		if (selectedIndex == -1)
			return;
		ChatItem chatItem = (ChatItem) cs.items.elementAt(selectedIndex);
		boolean incoming = chatItem.isIncoming();
		byte flags = ByteUtil.buildLabel(true, true, chatItem.style);
		// A received item takes the given text as its sender; any other item takes the name in
		// preference string 27.
		String sender = incoming ? text : Preferences.getString(27);
		String sText = selectedText(key);
		ViewUpdater.updateItem(incoming, flags, sender, sText);
	}
	
	public static ChatSession getSession(String key) {
		if (sessions.containsKey(key))
			return (ChatSession)sessions.get(key);
		return null;
	}
	
	/**
	 * Closes and removes a chat session for the given account.
	 *
	 * @param key the session key
	 */
	public static void closeSession(String key) {
		Account account = AppState.accountFor(key);
		// Undoes openSession: option 16 goes back to false and option values 67 to 69 are set to
		// zero.
		sessions.remove(key);
		account.setOption(16, false);
		account.setOptionValue(67, 0);
		account.setOptionValue(68, 0);
		account.setOptionValue(69, 0);
	}
	
	/**
	 * Closes multiple chat sessions based on the specified mode.
	 *
	 * @param key the reference session key
	 * @param mode 1 = single, 2 = all except reference, 3 = all
	 */
	public static void closeSessions(String key, int mode) {
		// Any mode other than 1, 2 or 3 closes nothing.
		switch (mode) {
		case 2:
		case 3:
			Enumeration keys = sessions.keys();
			while (keys.hasMoreElements()) {
				String other = (String) keys.nextElement();
				// Mode 2 skips the reference key; mode 3 closes every session.
				if (mode != 2 || !other.equals(key))
					closeSession(other);
			}
			break;
		case 1:
			closeSession(key);
			break;
		}
	}
	
	public static boolean isOnline(String key) {
		if (sessions.containsKey(key))
			return ((ChatSession) sessions.get(key)).isConnected();
		return false;
	}
	
	public static boolean hasSession(String key) {
		return sessions.containsKey(key);
	}
	
	public static void openSession(Account account, String address) {
		ChatSession cs = new ChatSession(address, account);
		String key = account.getKey();
		// The session must be in the table before updateTitle, which looks it up by key.
		sessions.put(key, cs);
		updateTitle(key);
		account.setOption(16, true);
		// loadHistory sees the session already open, so it will not call openSession again.
		loadHistory(account);
		account.commit();
	}
	
	public static void loadHistory(Account account) {
		String address = account.address;
		String key = account.getKey();
		if (Preferences.isEnabled(142)) {
			int hSize = HistoryStore.countFor(key);
			// Returns before opening anything when the account has no saved history.
			if (hSize == 0)
				return;
			if (!hasSession(key))
				openSession(account, address);
			ChatSession cs = (ChatSession)sessions.get(key);
			// History is only written into an empty view, so reopening or calling again never
			// duplicates it.
			if (cs.view.size() != 0)
				return;
			
			// show at most the last five history entries
			int first, shown = hSize;
			if (hSize > 5)
				shown = 5;
			// For 12 entries shown is 5 and first is 7, so entries 7 to 11 are shown; for 3 entries
			// first is 0 and all are shown.
			first = hSize - shown;
			for (int i = first; i < hSize; i++) {
				HistoryEntry he = HistoryStore.entryAt(key, i);
				cs.view.addLine("["+he.date+" "+he.time+"]",
						ChatSession.styleFor(he.direction == 0), 0, -1);
				cs.view.newLine(-1);
				TextRenderer.render(cs.view, he.text, Font.STYLE_PLAIN, 0x808080, -1);
				cs.view.newLine(-1);
			}
		}
	}
	
	public static void setSessionTitle(String key, String title) {
		ChatSession cs = (ChatSession)sessions.get(key);
		if (cs == null)
			return;
		cs.title = title;
		updateTitle(key);
	}

	public static void updateTitle(String key) {
		updatePosition(key);
		ChatSession cs = (ChatSession) sessions.get(key);
		// For the third of four sessions titled "Bob" this gives "Bob (3/4)".
		String title = cs.title+" ("+position+"/"+sessions.size()+")";
		cs.view.setTitle(title);
	}
	
	/**
	 * Refreshes all open chat session views.
	 */
	public static void refreshAll() {
		Enumeration enm = sessions.elements();
		while (enm.hasMoreElements()) {
			ChatSession cs = (ChatSession) enm.nextElement();
			ViewUpdater.refresh(cs.view, false);
		}
	}

	public static void updatePosition(String key) {
		// A null key leaves the previous position untouched.
		if (key == null)
			return;
		Enumeration enm = sessions.elements();
		Object cs = sessions.get(key);
		// Counts table elements until it meets this session; for a key with no session the count
		// ends at size plus one.
		position = 1;
		while (enm.hasMoreElements()) {
			Object other = enm.nextElement();
			if (other == cs)
				break;
			position++;
		}
	}
	
	public static boolean deliver(Account account) {
		if(account == null)
			return false;
		
		ChatSession cs = getSession(account.getKey());
		if(cs != null) {
			// Returns true only when a session existed and was re-attached to the account and
			// updated.
			cs.attach(account);
			cs.update();
		}
		return cs != null;
	}

	public static void flushSession(Account account) {
		if(account == null)
			return;
		
		ChatSession cs = getSession(account.getKey());
		// Accounts without a session are ignored.
		if(cs != null)
			cs.detach();
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("am");
		sessions = new Hashtable();
		position = 1;
		messageIcon = null;
	}

	public static void staticSuperCleaningRoutine() {
		// After this every method that touches sessions throws until staticClinitSuperClone makes
		// a new table.
		sessions = null;
		position = 0;
		messageIcon = null;
	}

}
