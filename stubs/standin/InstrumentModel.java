/*
 * Device stand-in: a small model of the source-measure instrument, for InstrumentStandIn. It is not
 * the instrument's firmware; it holds just the Lua surface that the app's scripts touch and a
 * simple load that turns what is sourced into readings.
 */
package standin;

import com.sellevo.ivy.BipolarTransistorModel;
import com.sellevo.ivy.MosfetModel;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.ThreeArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.ZeroArgFunction;

/**
 * The instrument's state as Lua tables, shared by every connection. Models 2450, 2460 and 2461 get
 * one channel {@code smu}; any other model gets {@code smua} and {@code smub}. Each channel drives a
 * 1 kOhm resistor and is clamped at its limit. When both channels are on, they form a transistor:
 * the other channel's level drives the measured channel through the app's own load models, as the
 * simulator does (MosfetModel for a voltage, BipolarTransistorModel for a current).
 */
final class InstrumentModel {
	/** The load model for a current-driven control channel. */
	static final BipolarTransistorModel BIPOLAR = new BipolarTransistorModel();
	/** The load each channel drives on its own. */
	static final double LOAD_OHMS = 1000;
	/** Above this voltage an output needs the safety interlock. */
	static final double INTERLOCK_VOLTS = 42;

	final String model;
	final boolean singleKind;
	/** Whether the source ranges and the operating region reach 200 V, past the interlock voltage. */
	boolean highVoltage;
	final LuaTable localnode = new LuaTable();
	final LuaTable status = new LuaTable();
	final LuaTable display = new LuaTable();
	final LuaTable errorqueue = new LuaTable();
	final Channel[] channels;
	private final LuaTable interlockTable = new LuaTable();
	private boolean interlock = true;

	InstrumentModel(String modelName) {
		model = modelName;
		singleKind = model.equals("2450") || model.equals("2460") || model.equals("2461");
		int count = singleKind ? 1 : 2;
		new MosfetModel(); // its constructor sets the load model's parameters

		localnode.set("model", model);
		// These identity values are fixed, where the instrument reports its own serial number and
		// firmware version.
		localnode.set("serialno", "1234567");
		localnode.set("version", "1.0.0");
		localnode.set("revision", "1.0.0");
		localnode.set("linefreq", 60);
		localnode.set("prompts", 0);
		localnode.set("showerrors", 0);

		LuaTable measurement = new LuaTable();
		status.set("measurement", measurement);

		display.set("TEXT1", 1);
		display.set("SCREEN_USER_SWIPE", 1);
		display.set("SCREEN_SOURCE_SWIPE", 2);
		display.set("STATE_LCD_75", 3);
		display.set("screen", 0);
		display.set("lightstate", 0);
		// Display and error-queue calls do nothing here; on the instrument they change the screen
		// text or clear the queue.
		VarArgFunction noOp = new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				return NONE;
			}
		};
		display.set("clear", noOp);
		display.set("settext", noOp);
		display.set("changescreen", noOp);
		errorqueue.set("clear", noOp);

		channels = new Channel[count];
		for (int c = 0; c < count; c++) {
			channels[c] = new Channel(c);
		}
		if (count == 2) {
			channels[0].other = channels[1];
			channels[1].other = channels[0];
		}
		setInterlock(true);
		reset();
	}

	/** Puts the model's globals into one connection's Lua state. */
	void install(final Globals globals) {
		globals.set("localnode", localnode);
		globals.set("status", status);
		globals.set("display", display);
		globals.set("errorqueue", errorqueue);
		LuaTable bit = new LuaTable();
		bit.set("bitand", globals.get("bit32").get("band"));
		globals.set("bit", bit);
		globals.set("reset", new ZeroArgFunction() {
			@Override
			public LuaValue call() {
				reset();
				return NONE;
			}
		});
		globals.set("delay", new OneArgFunction() {
			@Override
			public LuaValue call(LuaValue seconds) {
				try {
					// Sleeps at most 2 s and takes negative times as 0, while the instrument's
					// delay waits the full time asked.
					Thread.sleep((long) (Math.min(Math.max(seconds.checkdouble(), 0), 2) * 1000));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return NONE;
			}
		});
		if (singleKind) {
			globals.set("smu", channels[0].table);
		} else {
			globals.set("smua", channels[0].table);
			globals.set("smub", channels.length > 1 ? channels[1].table : LuaValue.NIL);
		}
	}

	/** Outputs off, levels 0, sourcing volts with default limits. */
	void reset() {
		for (Channel channel : channels) {
			channel.reset();
		}
	}

	boolean showErrors() {
		return localnode.get("showerrors").optint(0) == 1;
	}

	/** Engages or disengages the safety interlock. */
	void setInterlock(boolean engaged) {
		interlock = engaged;
		status.get("measurement").set("condition", engaged ? 2048 : 0);
		interlockTable.set("tripped", engaged ? 1 : 0);
	}

	/**
	 * Without the interlock, turns off each output that could exceed the interlock voltage.
	 * Returns true when any output was turned off.
	 */
	boolean enforceInterlock() {
		boolean blocked = false;
		for (Channel channel : channels) {
			double volts = channel.isVolts() ? channel.level() : channel.limit();
			if (!interlock && channel.isOn() && Math.abs(volts) > INTERLOCK_VOLTS) {
				channel.source.set("output", 0);
				blocked = true;
			}
		}
		return blocked;
	}

	/** The dual-channel metadata replies: the operating region and the source ranges. */
	String metadata(String key) {
		if (key.equals("region:0:addRegion")) {
			return highVoltage ? "1\t-200\t-.1\t200\t.1\t1\t-20\t-1.5\t20\t1.5"
					: "1\t-40\t-1\t40\t1\t1\t-6\t-3\t6\t3";
		}
		if (key.equals("source.rangev")) {
			return highVoltage ? "200 mV\t2 V\t20 V\t200 V" : "100 mV\t1 V\t6 V\t40 V";
		}
		if (key.equals("source.rangei")) {
			return highVoltage ? "100 nA\t1 uA\t10 uA\t100 uA\t1 mA\t10 mA\t100 mA\t1 A\t1.5 A"
					: "100 nA\t1 uA\t10 uA\t100 uA\t1 mA\t10 mA\t100 mA\t1 A\t1.5 A\t3 A";
		}
		return null;
	}

	/** One channel: its Lua table and the load it drives. */
	final class Channel {
		final LuaTable table = new LuaTable();
		final LuaTable source = new LuaTable();
		final LuaTable measure = new LuaTable();
		Channel other;

		Channel(int index) {
			table.set("source", source);
			table.set("measure", measure);
			LuaTable meta = new LuaTable();
			meta.set("__index", new TwoArgFunction() {
				@Override
				public LuaValue call(LuaValue t, LuaValue key) {
					return key.tojstring().equals("compliance") ? valueOf(read()[2] != 0) : NIL;
				}
			});
			meta.set("__newindex", new ThreeArgFunction() {
				@Override
				public LuaValue call(LuaValue t, LuaValue key, LuaValue value) {
					if (key.tojstring().equals("compliance")) {
						error("compliance is read-only");
					}
					t.rawset(key, value);
					return NONE;
				}
			});
			source.setmetatable(meta);
			measure.set("iv", new VarArgFunction() {
				@Override
				public Varargs invoke(Varargs args) {
					double[] reading = read();
					return varargsOf(valueOf(reading[0]), valueOf(reading[1]));
				}
			});
			if (singleKind) {
				table.set("ON", 1);
				table.set("OFF", 0);
				table.set("FUNC_DC_VOLTAGE", 1);
				table.set("FUNC_DC_CURRENT", 0);
				source.set("ilimit", new LuaTable());
				source.set("vlimit", new LuaTable());
				measure.set("autozero", new LuaTable());
				table.set("interlock", interlockTable);
			} else {
				table.set("AUTOZERO_AUTO", 2);
				table.set("OUTPUT_DCVOLTS", 1);
				table.set("OUTPUT_DCAMPS", 0);
				LuaTable contact = new LuaTable();
				contact.set("check", new ZeroArgFunction() {
					@Override
					public LuaValue call() {
						// Always passes, where the instrument measures contact resistance to
						// decide.
						return TRUE;
					}
				});
				table.set("contact", contact);
				LuaTable cal = new LuaTable();
				// A fixed calibration date per channel, not one stored by calibration.
				cal.set("date", 1420070400 + 86400 * index);
				table.set("cal", cal);
				table.set("getmetadata", new OneArgFunction() {
					@Override
					public LuaValue call(LuaValue key) {
						String reply = metadata(key.checkjstring());
						return reply == null ? NIL : valueOf(reply);
					}
				});
			}
		}

		void reset() {
			source.set("func", 1);
			source.set("output", 0);
			if (singleKind) {
				source.set("level", 0);
				source.get("ilimit").set("level", 0.1);
				source.get("vlimit").set("level", 20);
			} else {
				source.set("levelv", 0);
				source.set("leveli", 0);
				source.set("limiti", 0.1);
				source.set("limitv", 20);
				table.set("sense", 0);
			}
		}

		boolean isVolts() {
			return source.get("func").optint(1) == 1;
		}

		boolean isOn() {
			return source.get("output").optint(0) == 1;
		}

		/** The level of the function being sourced. */
		double level() {
			if (singleKind) {
				return source.get("level").optdouble(0);
			}
			return source.get(isVolts() ? "levelv" : "leveli").optdouble(0);
		}

		/** The limit that applies to the function being sourced (a current while sourcing volts). */
		double limit() {
			if (singleKind) {
				return source.get(isVolts() ? "ilimit" : "vlimit").get("level").optdouble(0);
			}
			return source.get(isVolts() ? "limiti" : "limitv").optdouble(0);
		}

		/** Returns current, voltage and 1 when clamped at the limit; zeros while the output is off. */
		double[] read() {
			if (!isOn()) {
				return new double[] { 0, 0, 0 };
			}
			Channel control = other != null && other.isOn() ? other : null;
			double level = level();
			double limit = Math.abs(limit());
			double i, v;
			boolean clamped = false;
			if (isVolts()) {
				v = level;
				i = finite(current(control, v), 0);
				if (Math.abs(i) > limit) {
					i = Math.signum(i) * limit;
					v = finite(voltage(control, i), level);
					clamped = true;
				}
			} else {
				i = level;
				v = voltage(control, i);
				if (!Double.isFinite(v) || Math.abs(v) > limit) {
					v = Math.signum(Double.isFinite(v) ? v : level) * limit;
					double held = finite(current(control, v), 0);
					i = Math.abs(held) < Math.abs(level) ? held : level;
					clamped = true;
				}
			}
			return new double[] { finite(i, 0), finite(v, 0), clamped ? 1 : 0 };
		}
	}

	/** Current through the load at voltage v; the control channel, when on, sets the device. */
	static double current(Channel control, double v) {
		if (control == null) {
			return v / LOAD_OHMS;
		}
		double x = control.level();
		return control.isVolts() ? MosfetModel.drainCurrent((float) x, (float) v) : BIPOLAR.collectorCurrent((float) x, (float) v);
	}

	/** Voltage across the load at current i, or NaN where the device cannot carry it. */
	static double voltage(Channel control, double i) {
		if (control == null) {
			return i * LOAD_OHMS;
		}
		double x = control.level();
		return control.isVolts() ? MosfetModel.drainVoltage((float) x, (float) i) : BIPOLAR.collectorVoltage((float) x, (float) i);
	}

	static double finite(double value, double fallback) {
		return Double.isFinite(value) ? value : fallback;
	}
}
