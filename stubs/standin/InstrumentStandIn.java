/*
 * Device stand-in: replaces the source-measure instrument that the app drives over the LAN (and
 * over the USB accessory link). It listens on 127.0.0.1 only and runs each received line as Lua
 * (LuaJ) against InstrumentModel.
 */
package standin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

/**
 * A TCP stand-in for the instrument. Each connection gets its own Lua state, and all share one
 * instrument model. Every received line is one Lua chunk; {@code print} sends one line per call in
 * one write. The line {@code abort} and empty lines do nothing, and no prompt is ever sent. While
 * {@code localnode.showerrors} is 1, a failing line is answered with {@code -285,<message>} (syntax)
 * or {@code -286,<message>} (run time), and an output blocked by a disengaged interlock with
 * {@code 802,<message>}.
 */
public class InstrumentStandIn implements Closeable {
	public static final int DEFAULT_PORT = 5025;

	private final InstrumentModel model;
	private final List<Client> clients = new CopyOnWriteArrayList<Client>();
	private ServerSocket server;
	private Thread acceptor;
	private volatile boolean echoInit = true;
	private volatile long initDelay;

	/** The model named by the system property ivy.standin.model (default SMU2) on port 5025. */
	public InstrumentStandIn() {
		this(defaultModel());
	}

	/** The app's LAN session always uses port 5025, so the stand-in listens there. */
	public InstrumentStandIn(String modelName) {
		model = new InstrumentModel(modelName);
	}

	public static String defaultModel() {
		return System.getProperty("ivy.standin.model", "SMU2");
	}

	/** Starts listening; connections are served on their own threads. */
	public synchronized InstrumentStandIn start() throws IOException {
		// Loads LuaJ's compiler now, so the first connection can echo the init probe at once.
		JsePlatform.standardGlobals().load("return tostring(1)..'x'", "warmup").call();
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), DEFAULT_PORT));
		acceptor = new Thread(this::acceptClients, "standin-accept");
		acceptor.setDaemon(true);
		acceptor.start();
		return this;
	}

	public String getModel() {
		return model.model;
	}

	/** With false, lines holding "initseq" are ignored, so the app's init probe gets no echo. */
	public void setEchoInit(boolean echo) {
		echoInit = echo;
	}

	/** Holds each init probe this many milliseconds before it runs, as a busy instrument answers late. */
	public void setInitDelay(long millis) {
		initDelay = millis;
	}

	/** Gives the instrument 200 V ranges (off by default: 40 V), so that the interlock matters. */
	public void setHighVoltage(boolean on) {
		synchronized (model) {
			model.highVoltage = on;
		}
	}

	/** Engages (the default) or disengages the safety interlock. */
	public void setInterlock(boolean engaged) {
		synchronized (model) {
			model.setInterlock(engaged);
			checkInterlock();
		}
	}

	/** Closes every client connection; the server keeps listening. */
	public void dropClients() {
		for (Client client : clients) {
			client.close();
		}
	}

	@Override
	public synchronized void close() {
		try {
			if (server != null) {
				server.close();
				// The port is free, and no client is still being accepted, once the acceptor ends.
				acceptor.join();
			}
		} catch (IOException | InterruptedException e) {
			// already closed, or interrupted while waiting for the acceptor
		}
		dropClients();
	}

	private void acceptClients() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				socket.setTcpNoDelay(true);
				Client client = new Client(socket);
				clients.add(client);
				Thread reader = new Thread(client, "standin-client");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				// server closed
			}
		}
	}

	/** Called with the model locked: reports outputs that the interlock turned off. */
	private void checkInterlock() {
		if (model.enforceInterlock() && model.showErrors()) {
			for (Client client : clients) {
				client.println("802,Interlock disengaged: output turned off");
			}
		}
	}

	/** One connection: its socket and its Lua state. */
	private final class Client implements Runnable {
		private final Socket socket;
		private final OutputStream output;
		private final Globals globals;

		Client(Socket s) throws IOException {
			socket = s;
			output = s.getOutputStream();
			globals = JsePlatform.standardGlobals();
			model.install(globals);
			globals.set("print", new VarArgFunction() {
				@Override
				public Varargs invoke(Varargs args) {
					StringBuilder line = new StringBuilder();
					for (int a = 1; a <= args.narg(); a++) {
						if (a > 1) {
							line.append('\t');
						}
						line.append(args.arg(a).tojstring());
					}
					println(line.toString());
					return NONE;
				}
			});
		}

		@Override
		public void run() {
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				String line;
				while ((line = reader.readLine()) != null) {
					execute(line.trim());
				}
			} catch (IOException e) {
				// connection closed
			} finally {
				close();
			}
		}

		private void execute(String line) {
			// abort is simply skipped here, where the instrument uses it to stop a running script.
			if (line.isEmpty() || line.equals("abort") || (!echoInit && line.contains("initseq"))) {
				return;
			}
			if (initDelay > 0 && line.contains("initseq")) {
				try {
					Thread.sleep(initDelay);
				} catch (InterruptedException e) {
					return;
				}
			}
			synchronized (model) {
				LuaValue chunk;
				try {
					chunk = globals.load(line, "line");
				} catch (LuaError e) {
					report(-285, e);
					return;
				}
				try {
					chunk.call();
				} catch (RuntimeException | StackOverflowError e) {
					report(-286, e);
				}
				checkInterlock();
			}
		}

		private void report(int code, Throwable e) {
			if (model.showErrors()) {
				println(code + "," + String.valueOf(e.getMessage()).replace('\n', ' ').replace('\r', ' '));
			}
		}

		/** Sends one line in one write. */
		void println(String line) {
			byte[] bytes = (line + "\n").getBytes(StandardCharsets.UTF_8);
			synchronized (output) {
				try {
					output.write(bytes);
					output.flush();
				} catch (IOException e) {
					close();
				}
			}
		}

		void close() {
			clients.remove(this);
			try {
				socket.close();
			} catch (IOException e) {
				// already closed, or interrupted while waiting for the acceptor
			}
		}
	}

	/** Runs the stand-in on 127.0.0.1:5025 until killed; args[0] names the model. */
	public static void main(String[] args) throws Exception {
		InstrumentStandIn standIn = new InstrumentStandIn(args.length > 0 ? args[0] : defaultModel());
		standIn.start();
		System.out.println("Instrument stand-in " + standIn.getModel() + " on 127.0.0.1:" + DEFAULT_PORT);
		Thread.currentThread().join();
	}
}
