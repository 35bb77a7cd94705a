/*
 * Runs once the instrument has reported its model. It picks the script generator and sends setup
 * scripts, then sends the queries whose replies fill in limits, identity, status, channel count
 * and ranges. For models 2450, 2460 and 2461 it installs SingleChannelScriptGenerator and streams
 * the x2450 raw resource before the queries. For any other model commands is left as it is, and
 * the slice resource is streamed after the queries. Each query carries a handler's messageKey, so
 * its reply is routed back to that handler through DispatchTask.
 */
package com.sellevo.ivy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class ConfigLoader implements ModelLoadCallback {
	
	final InstrumentController controller;

	ConfigLoader(InstrumentController owner) {
		controller = owner;
	}

	@Override
	public final void load() {
		
		String model = controller.stateReader.getModelName();
		
		if (model.equals("2450") || model.equals("2460") || model.equals("2461")) {
			
			controller.commands = new SingleChannelScriptGenerator();

			InputStream dataStream = controller.activity.getResources().openRawResource(R.raw.x2450);
			InputStreamReader dataReader = new InputStreamReader(dataStream);
			BufferedReader dataBuffer = new BufferedReader(dataReader);
			
			// The try-with-resources block closes the buffer, and with it the wrapped raw stream,
			// even when readLine fails. A failure only prints the stack trace, and the queries
			// below are still sent.
			try (dataBuffer) {
				String dataLine = dataBuffer.readLine();

				while (dataLine != null) {
					controller.device.send(dataLine);
					dataLine = dataBuffer.readLine();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		controller.device.send(controller.commands.initScript());
		controller.device.send("delay(.1)");
		// Every handler is constructed with this same controller, so each chain resolves to
		// controller.commands. Only the messageKey differs from query to query.
		controller.device.send(controller.envHandler.controller.commands.voltageLimitsScript(controller.envHandler.messageKey));
		controller.device.send(controller.propHandler.controller.commands.identityScript(controller.propHandler.messageKey));
		controller.device.send(controller.initHandler.controller.commands.statusQueryScript(controller.initHandler.messageKey));
		controller.device.send(controller.smubHandler.controller.commands.secondChannelScript(controller.smubHandler.messageKey));
		controller.voltageRangeHandler.controller.device.send(controller.voltageRangeHandler.controller.commands.voltageRangesScript(controller.voltageRangeHandler.messageKey));
		controller.currentRangeHandler.controller.device.send(controller.currentRangeHandler.controller.commands.currentRangesScript(controller.currentRangeHandler.messageKey));
		
		// This is the same model test as above, negated, so each load streams exactly one of the
		// two resources.
		if (!(model.equals("2450") || model.equals("2460") || model.equals("2461"))) {
		
			InputStream dataStream = controller.activity.getResources().openRawResource(R.raw.slice);
			InputStreamReader dataReader = new InputStreamReader(dataStream);
			BufferedReader dataBuffer = new BufferedReader(dataReader);
			
			try (dataBuffer) {
				String dataLine = dataBuffer.readLine();

				while (dataLine != null) {
					controller.device.send(dataLine);
					dataLine = dataBuffer.readLine();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
						
		}

		// The fixed bounds are reported only if a listener is already registered. A listener
		// registered later does not receive them.
		if (controller.rangeListener != null) {
			controller.rangeListener.onRange(1e-13f, 1e-7f);
		}
	}

}
