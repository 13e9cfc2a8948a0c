package unnamed;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/** Starts the MIDlet once under MicroEmulator's Headless, with a loopback server on app.jad's port. */
final class Host {

	static ServerSocket server;
	/** The server's side of the connection that the start opened. */
	static Socket started;
	/** What the display showed once the start was served. */
	static Displayable startedView;

	static synchronized void start() throws Exception {
		if (server != null)
			return;
		server = new ServerSocket(5190);
		server.setSoTimeout(10000);
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--propertiesjad", "app.jad", "unnamed.Main"});
		started = server.accept();
		startedView = shown();
	}

	/** Opens a new Connection.instance and returns the server's side of it. */
	static Socket connect() throws Exception {
		start();
		Connection.instance = new Connection("socket://localhost:5190");
		Socket s = server.accept();
		s.setSoTimeout(10000);
		return s;
	}

	/** What the display shows once it has served every change asked of it so far. */
	static Displayable shown() throws Exception {
		final CountDownLatch served = new CountDownLatch(1);
		DisplayManager.display.callSerially(new Runnable() {
			public void run() {
				served.countDown();
			}
		});
		served.await(10, TimeUnit.SECONDS);
		return DisplayManager.display.getCurrent();
	}

	static byte[] read(Socket s, int length) throws Exception {
		byte[] b = new byte[length];
		new DataInputStream(s.getInputStream()).readFully(b);
		return b;
	}

}
