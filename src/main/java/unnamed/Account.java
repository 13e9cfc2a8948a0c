/*
 * One contact account: its key, address, status and options. commit stores it in AppState's
 * table.
 */
package unnamed;

public final class Account {

	public String address;
	public int status;
	public boolean[] options = new boolean[32];
	public int[] optionValues = new int[128];
	private final String key;

	public Account(String key, String address) {
		this.key = key;
		this.address = address;
	}

	public String getKey() {
		return key;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setOption(int index, boolean on) {
		options[index] = on;
	}

	public void setOptionValue(int index, int value) {
		optionValues[index] = value;
	}

	public void commit() {
		AppState.accounts.put(key, this);
	}

}
