/*
 * Checks that starting the MIDlet opens a connection to the loopback server and shows the view for
 * -1.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class MainTest {

	@Test
	public void startShowsMainViewAndConnects() throws Exception {
		Host.start();
		assertNotNull(Host.started);
		assertSame(ViewUpdater.viewFor(-1L), Host.startedView);
	}

}
