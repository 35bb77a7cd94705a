/*
 * Main screen of a source-measure app: it picks an instrument source, wires three channel views to
 * an SmuController, and handles menus, tours, sharing and the step-sweep setup. onResume reads the
 * "IoMode" extra and chooses one of three sources: the USB accessory connection, the application's
 * session, or a NoisySimulator. setupChannels links the controller's listeners to the views and
 * the views' guards back to the controller, so instrument must be assigned before it runs. Menu
 * items and the step dialog's result change shared state (activeChannel, sweepMode, the step
 * fields, the undo stopwatches). That state later decides what Clear empties, what the CSV holds
 * and which tour list runs.
 */
package com.sellevo.ivy;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.undobar.UndoBarController;
import com.cocosw.undobar.UndoBarStyle;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ActionItemTarget;
import com.github.amlcurran.showcaseview.targets.ActionViewTarget;
import com.github.amlcurran.showcaseview.targets.PointTarget;
import com.github.amlcurran.showcaseview.targets.Target;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class IvyActivity extends Activity implements View.OnClickListener {
	/**
	 * Index 0 and 1 are the single-channel views (channel ids 0 and 1); index 2 is the combined
	 * view that setupChannels puts in ChannelMode.ALL and setStepSweep uses for step sweeps.
	 */
	protected ChannelView[] channelViews = new ChannelView[3];
	/**
	 * View that zoom, clear, share and the tour act on; setupChannels points it at
	 * channelViews[0], and setStepSweep with forceSweep switches it to channelViews[2].
	 */
	ChannelView activeChannel;
	/**
	 * Set once the simulator has started; onResume then skips connecting to a real source.
	 */
	boolean simulating = false;
	/**
	 * True after setStepSweep and false after setupChannels or endSweepMode; it decides which
	 * views Clear empties and which layout saveCsv writes.
	 */
	boolean sweepMode = false;
	/**
	 * Together with simulating, keeps onResume from building a second simulator on later resumes.
	 */
	boolean simulationStarted = false;
	/**
	 * Set to 1 - channel by setStepSweep; restored as the list navigation selection when the step
	 * dialog is cancelled before any sweep is configured.
	 */
	int selectedNavItem = 0;
	/**
	 * Registered in onCreate, unregistered in onDestroy, and used as the source when IoMode is 1.
	 */
	protected UsbAccessoryConnection localInstrument = new UsbAccessoryConnection();
	/**
	 * Stays null while simulating, so onDestroy only disconnects a real source.
	 */
	protected InstrumentSession instrumentSource = null;
	/**
	 * Controller that every read and write of instrument state goes through; setupChannels,
	 * setStepSweep, trackQuadrant and the settings result all dereference it.
	 */
	protected SmuController instrument = null;
	
	/**
	 * Kept from onCreateOptionsMenu; setStepSweep hides the graph item through it, so the menu
	 * must exist before a sweep is set.
	 */
	protected Menu optionsMenu = null;
	protected ShareMenuHelper shareManager;
	/**
	 * Reset by setupChannels; Clear saves clones of both for the undo bar and restarts them while
	 * an output is on.
	 */
	protected Stopwatch undoStateA = new Stopwatch();
	protected Stopwatch undoStateB = new Stopwatch();
	
	/**
	 * Two sampling slots, emptied in setupChannels; onDestroy asks any running thread to stop.
	 */
	SamplingThread[] measureThreads = new SamplingThread[2];
	/**
	 * Last quadrant that was logged; trackQuadrant sends an event only when a new value differs
	 * from it.
	 */
	int quadrant = 0;
	/**
	 * Last compliance state seen, so trackCompliance can log only the transitions.
	 */
	boolean compliance = false;
	
	protected long measurementStart = 0;
	long lastLimitWarningTime;
	/**
	 * Largest sample count seen at Clear; sent once to analytics in onDestroy.
	 */
	private int maxMeasurementCount = 0;
	
	TextView simulationNote = null;
	
	// Step dialog vars
	boolean stepsConfigured = false;
	int stepChannel = 0;
	/**
	 * Default voltage step range of 3 V to 5 V until the step dialog sets another.
	 */
	float stepStartV = 3, stepStopV = 5;
	/**
	 * Default current step range, 0 A to 2.5 mA.
	 */
	float stepStartI = 0, stepStopI = 2.5e-3f;
	/**
	 * Limit read just before a voltage or current sweep may raise the opposite limit.
	 */
	float stepSavedLimitV = 0;
	float stepSavedLimitI = 0;
	boolean stepIsVoltage = true;
	/**
	 * Five formatted step values with their unit, built in setStepSweep and reused as CSV column
	 * titles.
	 */
	String[] stepLabels = new String[5];
	/**
	 * Counter in the shared file names; it only increases after a share activity has been started.
	 */
	int resultIndex = 0;
	
	// Tutorial
	ShowcaseView tutorial;
	/**
	 * True while a tour is on screen; it changes how Back and onClick behave.
	 */
	boolean inTutorial = false;
	/**
	 * Time of the last "press back again" warning, compared against a 3.5 second window.
	 */
	private long lastBackPress = 0;
	private Toast backToast = null;
	/**
	 * Each tour list ends in a null entry that onClick treats as the end of the tour.
	 */
	private TutorialStep[] tutorialStepsSource;
	private TutorialStep[] tutorialStepsSweep;
	private TutorialStep[] tutorialStepsLimit;
	/**
	 * Points at one of the three lists chosen when the tour starts from the help item.
	 */
	private TutorialStep[] tutorialSteps = tutorialStepsSource;
	/**
	 * Position in tutorialSteps of the step currently shown.
	 */
	int tutorialIndex = 0;
	
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// Full-screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
              WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        // Configure hardware keys
		try {
			// Reflection sets ViewConfiguration's private sHasPermanentMenuKey to false on this
			// config object; the action bar then acts as if there is no hardware menu key, which
			// the overflow tour targets need. Any failure is ignored and the key flag stays as it
			// was.
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
		}
		
		// Initialize Tutorials
		tutorialStepsSource = new TutorialStep[9];
		// The source list has eight steps and a null end marker; the sweep list differs only in
		// the slider step's text.
		tutorialStepsSource[0] = createTutorialStep(TourTarget.ACTION_BAR, TourStyle.START_HERE, R.string.tutorial_start_here);
		tutorialStepsSource[1] = createTutorialStep(TourTarget.CHANNEL, TourStyle.SOURCE_FUNCTION, R.string.tutorial_select_your_source_function);
		tutorialStepsSource[2] = createTutorialStep(TourTarget.CHANNEL, TourStyle.SOURCE_VALUE, R.string.tutorial_tap_to_enter_specific_source);
		tutorialStepsSource[3] = createTutorialStep(TourTarget.CHANNEL, TourStyle.OUTPUT, R.string.tutorial_turn_on_the_output);
		tutorialStepsSource[4] = createTutorialStep(TourTarget.CHANNEL, TourStyle.SOURCE_SLIDER, R.string.tutorial_drag_the_source_slider);
		tutorialStepsSource[5] = createTutorialStep(TourTarget.ACTION_BAR, TourStyle.ZOOM, R.string.tutorial_tap_here_to_autozoom);
		tutorialStepsSource[6] = createTutorialStep(TourTarget.ACTION_BAR, TourStyle.GRAPH_MENU, R.string.tutorial_explore_other_ways);
		tutorialStepsSource[7] = createTutorialStep(TourTarget.ACTION_BAR, TourStyle.LEARN_MENU, R.string.tutorial_learn_how_to_connect);
		tutorialStepsSource[8] = null;

		tutorialStepsSweep = new TutorialStep[9];
		tutorialStepsSweep[0] = createTutorialStep(TourTarget.ACTION_BAR, TourStyle.START_HERE, R.string.tutorial_start_here);
		tutorialStepsSweep[1] = createTutorialStep(TourTarget.CHANNEL, TourStyle.SOURCE_FUNCTION, R.string.tutorial_select_your_source_function);
		tutorialStepsSweep[2] = createTutorialStep(TourTarget.CHANNEL, TourStyle.SOURCE_VALUE, R.string.tutorial_tap_to_enter_specific_source);
		tutorialStepsSweep[3] = createTutorialStep(TourTarget.CHANNEL, TourStyle.OUTPUT, R.string.tutorial_turn_on_the_output);
		tutorialStepsSweep[4] = createTutorialStep(TourTarget.CHANNEL, TourStyle.SOURCE_SLIDER, R.string.tutorial_change_the_source_value);
		tutorialStepsSweep[5] = createTutorialStep(TourTarget.ACTION_BAR, TourStyle.ZOOM, R.string.tutorial_tap_here_to_autozoom);
		tutorialStepsSweep[6] = createTutorialStep(TourTarget.ACTION_BAR, TourStyle.GRAPH_MENU, R.string.tutorial_explore_other_ways);
		tutorialStepsSweep[7] = createTutorialStep(TourTarget.ACTION_BAR, TourStyle.LEARN_MENU, R.string.tutorial_learn_how_to_connect);
		tutorialStepsSweep[8] = null;

		tutorialStepsLimit = new TutorialStep[8];
		// The limit list has six steps; entry 6 is set to null, and entry 7 is never set, so it is
		// also null.
		tutorialStepsLimit[0] = createTutorialStep(TourTarget.CHANNEL, TourStyle.LIMIT_VALUE, R.string.tutorial_tap_to_enter_a_specific_limit);
		tutorialStepsLimit[1] = createTutorialStep(TourTarget.CHANNEL, TourStyle.OUTPUT, R.string.tutorial_turn_on_the_output);
		tutorialStepsLimit[2] = createTutorialStep(TourTarget.CHANNEL, TourStyle.SOURCE_SLIDER, R.string.tutorial_drag_the_source_slider);
		tutorialStepsLimit[3] = createTutorialStep(TourTarget.CHANNEL, TourStyle.STEP, R.string.tutorial_tap_here_to_change_your_step);
		tutorialStepsLimit[4] = createTutorialStep(TourTarget.ACTION_BAR, TourStyle.ZOOM, R.string.tutorial_tap_here_to_autozoom);
		tutorialStepsLimit[5] = createTutorialStep(TourTarget.ACTION_BAR, TourStyle.LEARN_MENU, R.string.tutorial_learn_how_to_connect);
		tutorialStepsLimit[6] = null;

		// Instantiate main view layout file
		setContentView(R.layout.main);
		// Registration comes after setContentView; onDestroy unregisters it again.
		localInstrument.register(this);
		
		// On the first app run, point out the quick tour
		SharedPreferences prefs = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		// "FirstQuickTour" defaults to true, so on first launch the showcase points at the
		// overflow menu. The flag is then committed as false, so the hint is shown only once.
		if (prefs.getBoolean("FirstQuickTour", true)) {
			inTutorial = true;
			// On this first-run hint a QuickTourClickListener gets the clicks instead of this
			// activity, so onClick's step stepping does not run.
			tutorial = new ShowcaseView.Builder(this).setOnClickListener(new QuickTourClickListener(this)).b().c().build();
			
			ActionViewTarget tutorialFocus = new ActionViewTarget(this, ActionViewTarget.Type.OVERFLOW);
			tutorial.setShowcase(tutorialFocus, true, "", getResources().getString(R.string.tutorial_select_quick_tour_for_help));
			
			// Set flag so we don't show this tutorial again.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("FirstQuickTour", false);
			editor.commit();
		}
        
        // Check if rate-dialog triggers should run.
		RateReminder.forContext(this).showRateDialogIfDue();
    }
    
    /**
     * Resets the views and wires them to instrument, so instrument must be set first.
     * Model-to-view listeners carry measurements, bounds, ranges and setting changes into the
     * views. Guards on each view's graph gestures and control panel carry user edits back. The
     * combined view is then set apart, and initialize is called last, after every listener is
     * attached.
     */
    public final void setupChannels() {
    	// Assign our thread placeholders
        measureThreads[0] = null;
        measureThreads[1] = null;
        
        // Cache our channel views
        channelViews[0] = (ChannelView)findViewById(R.id.smua);
        channelViews[1] = (ChannelView)findViewById(R.id.smub);
        channelViews[2] = (ChannelView)findViewById(R.id.complex);
        
        // Assign channel IDs
        channelViews[0].setChannel(0);
        channelViews[1].setChannel(1);
        
        // Show only the first channel view
        channelViews[0].setVisibility(View.VISIBLE);
        channelViews[1].setVisibility(View.GONE);
        channelViews[2].setVisibility(View.GONE);
        
        // Starting in the channel A view in standard navigation also means no step sweep is
        // active.
        activeChannel = channelViews[0];
        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        sweepMode = false;
        
        // Initialize 'Undo' results
        undoStateA.reset();
        undoStateB.reset();
        
        // Make sure all state objects are in sync
        for(ChannelView channel : channelViews) {
        	channel.clearData();
	    	channel.graph.dataSet.clear();
        }
    	
		// Wire updates to graph from model
        instrument.setDataListener(new MeasurementListener(this));
        instrument.setBoundsListener(new ChartBoundsListener(this));
        instrument.setRangeListener(new ChannelRangeListener(this));
        instrument.setSweepListener(new ChannelSampleListener(this));
        instrument.addFunctionListener(new FunctionChangeListener(this));
        instrument.addOutputListener(new OutputToggleListener(this));
        instrument.addLevelVListener(new VoltageLevelListener(this));
        instrument.addLevelIListener(new CurrentLevelListener(this));
        instrument.addLimitVListener(new VoltageLimitChangeListener(this));
        instrument.addLimitIListener(new CurrentLimitChangeListener(this));
    	
        // Enable the drawing cache
        for(ChannelView view : channelViews)
        	view.setDrawingCacheEnabled(true);
        
        // Set up the action bar
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setLogo(R.drawable.logo);
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.laserline));
        
        // Initialize the navigation bar
        instrument.setReadyListener(new NavigationSetupCallback(this));
        
        // Wire updates to model from graph
		for (int i = 0; i < channelViews.length; i++) {
			final ChannelView channel = channelViews[i];
			
			VoltageSetpointGuard voltageSetpointGuard = new VoltageSetpointGuard(this, channel);
			channel.graph.addDragListener(voltageSetpointGuard);
			channel.controlPanel.addListener(voltageSetpointGuard);
			CurrentSetpointGuard currentSetpointGuard = new CurrentSetpointGuard(this, channel);
			channel.graph.addTapListener(currentSetpointGuard);
			channel.controlPanel.addListener(currentSetpointGuard);
			VoltageLimitGuard voltageLimitGuard = new VoltageLimitGuard(this, channel);
			channel.graph.addReleaseListener(voltageLimitGuard);
			channel.controlPanel.addListener(voltageLimitGuard);
			CurrentLimitGuard currentLimitGuard = new CurrentLimitGuard(this, channel);
			channel.graph.addResizeListener(currentLimitGuard);
			channel.controlPanel.addListener(currentLimitGuard);
			channel.controlPanel.addListener(new SourceFunctionListener(this));
			channel.controlPanel.addListener(new OutputEnableListener(this));
	    	channel.graph.setMode(ChannelMode.SINGLE);
	    	channel.setStateReader(instrument.getStateReader());
		}
		
		// We don't want the second legend to be interactive, so don't setup callbacks
    	channelViews[2].graph.setMode(ChannelMode.ALL);
    	channelViews[2].controlPanel.readingsLayout.setVisibility(View.GONE);
    	channelViews[2].controlPanel.bottomLayout.setVisibility(View.GONE);
    	
    	// Step dialog
		channelViews[2].setOnClickLegendListener(new StepDialogClickListener(this));
		
		// Tell the model to initialize
        instrument.initialize();
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data); 
	    
	    // Request 1 carries the step dialog's bundle; request 2 matches the startActivityForResult
	    // call made by the Advanced item.
	    switch(requestCode) {
		case 1: { // Step Dialog
			if (resultCode == RESULT_OK && data != null) {
				// The FUNCTION flag selects whether the START_V/STOP_V or the START_I/STOP_I pair
				// is read; the other pair is ignored.
				Bundle bundle = data.getBundleExtra("com.sellevo.ivy.StepDialogBundle");
				int channel = bundle.getInt("com.sellevo.ivy.CHANNEL");
				boolean isVoltage = bundle.getBoolean("com.sellevo.ivy.FUNCTION");
				float start, stop;
				if (isVoltage) {
					start = bundle.getFloat("com.sellevo.ivy.START_V");
					stop = bundle.getFloat("com.sellevo.ivy.STOP_V");
				} else {
					start = bundle.getFloat("com.sellevo.ivy.START_I");
					stop = bundle.getFloat("com.sellevo.ivy.STOP_I");
				}
				boolean forceSweep = bundle.getBoolean("com.sellevo.ivy.TRANSITION");
				setStepSweep(channel, isVoltage, start, stop, forceSweep);
				} else {
					if (stepsConfigured == false && getActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST)
						getActionBar().setSelectedNavigationItem(selectedNavItem); // Current channel 
				}
		} break;
		case 2: { // Advanced Settings
			if (resultCode == RESULT_OK && data != null) {
				Bundle bundle = data.getBundleExtra("Bundle");
				int sense = bundle.getInt("Sense");
				// Only acts when the chosen sense differs from channel 0's. The label maps 0 to
				// "2-wire Local", a positive value to "4-wire Remote" and a negative one to
				// "Auto". Channel 1 gets the same sense only on a two-channel instrument.
				if (instrument.getStateReader().getSense(0) != sense) {
					Tracker tracker = ((IvyApplication)getApplication()).getTracker(TrackerId.APP_TRACKER);
					String senseString = "Auto";
					if (sense == 0) {
						senseString = "2-wire Local";
					} else if (sense > 0) {
						senseString = "4-wire Remote";
					}
					tracker.send(new HitBuilders.EventBuilder()
						.setCategory("Instrument Function")
						.setAction("Set Sense")
						.setLabel(senseString)
						.build());
					instrument.setSense(0, sense);
					if (instrument.getStateReader().getChannelCount() > 1)
						instrument.setSense(1, sense);
				}
			}
		} break;
	}	
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);
        
        optionsMenu = menu;
        
		// One of the four filters, "text/csv,image/png", is a combined type string; shareResult
		// compares it against the target's primary MIME type to write both files.
		HashSet<String> mimeFilters = new HashSet<String>();
		mimeFilters.add("application/zip");
		mimeFilters.add("text/csv,image/png");
		mimeFilters.add("image/png");
		mimeFilters.add("text/csv");		
        // share0 and share1 are the two menu slots that ShareMenuHelper fills with recent targets.
        shareManager = new ShareMenuHelper(this, getSharedPreferences("Preferences", Context.MODE_PRIVATE),
        		menu.findItem(R.id.share), mimeFilters, new int[] { R.id.share0, R.id.share1 });
        
        return true;
    }
	
	
	/**
	 * Handles item selection
	 */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Every item acts on the visible view, which is the combined view after a forced sweep.
    	ChannelView view = activeChannel;
		Tracker tracker = ((IvyApplication)getApplication()).getTracker(TrackerId.APP_TRACKER);

    	boolean retVal = false;
        switch (item.getItemId()) {
            case R.id.IVsV:
    			tracker.send(new HitBuilders.EventBuilder()
    				.setCategory("Interaction")
    				.setAction("Change Graph")
    				.setLabel("I vs. V")
    				.build());
            	// The I-V graph shows two cells, volts and amps, both coloured like curve 3.
            	view.graph.setMode(ChannelMode.SINGLE);
        		view.controlPanel.configureCells(new int[] { 0, 0 },
        				new SourceFunction[] { SourceFunction.VOLTS, SourceFunction.AMPS },
        				new int[] { view.graph.channels.get(3).getColor(), view.graph.channels.get(3).getColor() });
                retVal = true;
                break;
            case R.id.IVVsT:
    			tracker.send(new HitBuilders.EventBuilder()
    				.setCategory("Interaction")
    				.setAction("Change Graph")
    				.setLabel("IV vs. t")
    				.build());
            	// The time graph shows three cells, volts, amps and seconds, coloured like curves
            	// 3 and 4 and white.
            	view.graph.setMode(ChannelMode.TIME);
        		view.controlPanel.configureCells(new int[] { 0, 0, 0 },
        				new SourceFunction[] { SourceFunction.VOLTS, SourceFunction.AMPS, SourceFunction.SECONDS },
        				new int[] { view.graph.channels.get(3).getColor(), view.graph.channels.get(4).getColor(), Color.WHITE });
                retVal = true;
            	break;
            case R.id.zoom:
            	view.graph.fitBounds();
                retVal = true;
            	break;
            case R.id.clear: {
            	final UndoBarController.UndoBar bar;
            	
            	// In sweep mode only the combined view is emptied, and its count is curve 0's
            	// size. Otherwise both single-channel views are emptied, and the count is the
            	// larger of their two curve-0 sizes. With sizes 120 and 80, the count is 120. No
            	// undo bar is made when the count is 0.
            	if (sweepMode) {
            		final int last = channelViews[2].graph.curves.get(0).size();
            		if (last> maxMeasurementCount)
            			maxMeasurementCount = last;
            		final boolean pending = last > 0;
            		
                	if (pending) {
                		bar = new UndoBarController.UndoBar(this);
                		channelViews[2].clearData();
                		bar.listener(new UndoTrackingListener(this, tracker));
                	} else
                		bar = null;
            	} else {
	            	final int last = Math.max(channelViews[0].graph.curves.get(0).size(),
	            			channelViews[1].graph.curves.get(0).size());
            		if (last> maxMeasurementCount)
            			maxMeasurementCount = last;
            		final boolean pending = last > 0;

	            	if (pending) {
	            		bar = new UndoBarController.UndoBar(this);
	            		channelViews[0].clearData();
	            		channelViews[1].clearData();

	            		// Clones are taken before the reset, so UndoRestoreListener can restore
	            		// the timing from before the clear.
	            		final Stopwatch previousA = (Stopwatch)undoStateA.clone();
	            		final Stopwatch previousB = (Stopwatch)undoStateB.clone();
	            		undoStateA.reset();
	            		undoStateB.reset();
	            		
	            		// If either output is on, timing restarts at once, so new samples after
	            		// the clear count from zero.
	            		if (instrument.getStateReader().isOutputOn(0) || 
	            				instrument.getStateReader().isOutputOn(1)) {
	            			undoStateA.start();
	            			undoStateB.start();
	            		}
	            		
	                	bar.listener(new UndoRestoreListener(this, tracker, previousA, previousB));
	            	} else
	            		bar = null;
            	}

        		// Fade-in and fade-out of 500 ms each are set on the library's UNDOSTYLE before
        		// the bar is shown.
        		if (bar != null) {
                	UndoBarStyle style = UndoBarController.UNDOSTYLE;
        			AlphaAnimation in = new AlphaAnimation(0, 1);
        			in.setDuration(500);
        			AlphaAnimation out = new AlphaAnimation(1, 0);
        			out.setDuration(500);
        			style.setAnim(in,out);
        			
    				bar.message(getResources().getString(R.string.data_cleared)).style(style).a().show();
        		}
                retVal = true;
        	} 
            break;
            case R.id.share:
    			// When the share submenu already lists recent targets, returning false lets the
    			// system open the submenu. Otherwise control falls through to share_more and the
    			// full chooser.
    			if (item.getSubMenu().hasVisibleItems()) {
                    retVal = false;
                    break;
    			}
            case R.id.share_more:
        		shareManager.showChooser(new ResultListener(this));
                retVal = true;
            	break;
            case R.id.share0: {
        		// The choice is recorded before sharing, so ShareMenuHelper can keep the slots up
        		// to date.
        		ShareTarget target = shareManager.getTarget(0);
        		shareManager.recordChoice(target);
        		shareResult(target);
                retVal = true;
            } break;
            case R.id.share1: {
        		ShareTarget target = shareManager.getTarget(1);
        		shareManager.recordChoice(target);
        		shareResult(target);
                retVal = true;
            } break;
            case R.id.help:
    			tracker.send(new HitBuilders.EventBuilder()
    				.setCategory("Interaction")
    				.setAction("Select Tutorial")
    				.build());
            	inTutorial = true;
            	tutorial = new ShowcaseView.Builder(this).setOnClickListener(this).b().c().build();
            	tutorial.setButtonText(getResources().getString(R.string.next));
            	tutorialIndex = 0;
            	// Single-channel views use the source list in SINGLE mode and the sweep list in
            	// TIME mode; the combined view uses the limit list. In any other mode
            	// tutorialSteps keeps its previous list.
            	if (activeChannel == channelViews[0] ||
            		activeChannel == channelViews[1]) {
            		if (activeChannel.graph.mode == ChannelMode.SINGLE)
            			tutorialSteps = tutorialStepsSource;
            		else if (activeChannel.graph.mode == ChannelMode.TIME)
            			tutorialSteps = tutorialStepsSweep;
            	} else
            		tutorialSteps = tutorialStepsLimit;
            	
            	// Without list navigation the tour begins at index 1, skipping the first entry of
            	// whichever list was chosen.
            	if (getActionBar().getNavigationMode() != ActionBar.NAVIGATION_MODE_LIST)
            		tutorialIndex = 1;
            	showTutorialStep(tutorialSteps[tutorialIndex]);
            	retVal = true;
            	break;
            case R.id.learn:
            	final Intent intent = new Intent(this, TourActivity.class);
            	// If TourActivity cannot be started, the exception is dropped and the item still
            	// counts as handled.
            	try {
                    startActivity(intent);
            	} catch(ActivityNotFoundException ex) {
            	}
                retVal = true;
            	break;
           	case R.id.advanced:
	           	Intent intent2 = new Intent(this, AdvancedSettingsActivity.class);
	           	Bundle bundle = new Bundle();
           		// "AutoSense" is filled from isAutoRange; sense and model are taken from channel 0
           		// and describeInstrument.
           		bundle.putBoolean("AutoSense", instrument.getStateReader().isAutoRange());
           		bundle.putInt("Sense", instrument.getStateReader().getSense(0));
           		bundle.putString("Model", describeInstrument(instrument));
           		intent2.putExtra("Bundle", bundle);
           		startActivityForResult(intent2, 2);
	           	retVal = true;
            	break; 
            case R.id.contact:
    			tracker.send(new HitBuilders.EventBuilder()
    				.setCategory("Interaction")
    				.setAction("Contact Acme")
    				.build());
    			// Opens a mailto chooser addressed to the R.string.ki_email resource with a fixed
    			// subject.
    			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, 
    		            Uri.fromParts("mailto", getResources().getString(R.string.ki_email), null));
    			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "RE: IVy");
    			startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.send_email)));
    			retVal = true;
    			break;
            default:
                retVal = super.onOptionsItemSelected(item);
            	break;
        }
                
        return retVal;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	// Let the graph know how to behave
        int ioMode = getIntent().getIntExtra("IoMode", 1);
        
        Tracker tracker = ((IvyApplication)getApplication()).getTracker(TrackerId.APP_TRACKER);
        
        boolean simulate = false;
        boolean isLan = false;
        switch(ioMode) {
	        case 1: {
	        	instrumentSource = localInstrument;
	        	break;
        	}
	        case 2: {
	        	instrumentSource = ((IvyApplication)getApplication()).getSession();
	        	isLan = true;
	        	break;
        	}
	        case 3: default: {
	        	instrumentSource = null;
	        	simulate = true;
	        	break;
        	}
        }
        
        // Save connection in preferences so we can "resume" lost connection
        final SharedPreferences prefs = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("LastLAN", isLan);
        editor.commit();
        
        // Connect to instrument
        final Semaphore callbackComplete = new Semaphore(0);
        // The UI thread waits, at most five seconds, until the session reports its result to the
        // SemaphoreCallback, which releases a permit; a later result still sets the controller up.
        // The wait is skipped while simulating, and once a controller runs: reconnecting would
        // reset it (and its sweep) on every resume.
        if (instrumentSource != null && !simulating && instrument == null) {
        	instrumentSource.connect(new SemaphoreCallback(this, callbackComplete, tracker));
        	try {
    			// tryAcquire's result is not checked, so a timeout and a reported result both let
    			// onResume carry on.
    			callbackComplete.tryAcquire(5, TimeUnit.SECONDS);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
        }
        
        // Builds the simulator only on the first simulated resume; afterwards both flags are true.
        // instrument is assigned before setupChannels, which needs it.
        if (simulate && (simulating == false || simulationStarted == false)) {
        	simulationStarted = true;
        	simulating = true;
			tracker.send(new HitBuilders.EventBuilder()
				.setCategory("Interaction")
				.setAction("Simulate")
				.build());
        	// We're simulating.
        	instrument = new NoisySimulator();
        	setupChannels();
        	simulationNote = new TextView(this);
        	simulationNote.setText(getResources().getString(R.string.simulation_mode));
        	simulationNote.setTextColor(Color.GRAY);
        	simulationNote.setTextColor(simulationNote.getTextColors().withAlpha(160));
	        // setTextSize(float) takes sp, so the pixel dimension is divided by scaledDensity. For
	        // example, 24 px at a scaledDensity of 2 gives 12 sp.
	        simulationNote.setTextSize(getResources().getDimensionPixelSize(R.dimen.simulation_note) / getResources().getDisplayMetrics().scaledDensity);
	        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
	        		RelativeLayout.LayoutParams.WRAP_CONTENT);
	        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        // The cast assumes the first child of the content view is a RelativeLayout, the root
	        // of R.layout.main; the note is pinned to its right edge.
	        RelativeLayout group = (RelativeLayout)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
	        group.addView(simulationNote, params);
        }
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	
    	
    }

    /**
     * Shutdown runs in order. Each sampling thread is flagged to stop and joined for up to 200 ms.
     * The max count is logged, and the source's close listener is cleared before disconnecting.
     * USB is unregistered, the back toast is cancelled, and the process is killed only when the
     * USB source was in use.
     */
    @Override
    public void onDestroy() {
		// Stop sampling
    	for(int i=0; i<measureThreads.length; i++) {
    		SamplingThread activeThread = measureThreads[i];
	        if (activeThread != null) {
	        	// The thread is asked to stop through its flag rather than interrupted, and its
	        	// slot is emptied whether or not the join finished in time.
	        	activeThread.stopRequested = true;
	            try {
	       			activeThread.join(200);
	            } catch (InterruptedException ex) {
	                Toast.makeText(getApplicationContext(), "onPause MeasureThread error", Toast.LENGTH_SHORT).show();
	                ex.printStackTrace();
	            }
	            measureThreads[i] = null;
	        }
    	}
    	
	    // Log the maximum measurement count for this session
	    final Tracker tracker = ((IvyApplication)getApplication()).getTracker(TrackerId.APP_TRACKER);
    	tracker.send(new HitBuilders.EventBuilder()
			.setCategory("Instrument Function")
			.setAction("Measurement Count Max")
			.setValue(maxMeasurementCount)
			.build());
    	
    	super.onDestroy();
    	
		if (instrumentSource != null) {
    		// Release all callbacks. 'this' is about to disappear
			instrumentSource.setCloseListener(null);
			instrumentSource.disconnect();
		}
		
		// Unregister for USB events
		localInstrument.unregister(this);
		
		if (backToast != null)
			backToast.cancel();
		
		// Only the USB accessory path ends the process; session and simulator runs do not.
		if (instrumentSource == localInstrument)
    	    UsbAccessoryConnection.killProcess();
    }
    
    /**
     * Configure the plot to read as a voltage or current sweep
     * @param channel (0=source on A, 1=source on B)
     * @param isVoltage (true=for voltage, false=for current)
     * @param start starting value for sweep
     * @param stop ending value for sweep
     * @param forceSweep switch to the combined view and reset both sources first
     */
    public final void setStepSweep(int channel, boolean isVoltage, float start, float stop, boolean forceSweep) {
    	// A forced sweep first turns both outputs off, sets both channels to volts at 0 V, and
    	// leaves only the combined view visible.
    	if (forceSweep) {
    		// Turn off source and reset to default
    		for (int i = 0; i < 2; i++) {
	    		instrument.setOutput(i, false);
	    		instrument.setFunction(i, SourceFunction.VOLTS);
	    		instrument.setLevelV(i, 0f);
    		}
    		// Make the combined view active
    		for(ChannelView view : channelViews)
    			view.setVisibility(View.GONE);
    		activeChannel = channelViews[2];
    		activeChannel.setVisibility(View.VISIBLE);
    	}
    	
    	ChannelView view = activeChannel;
        // The combined view follows the other channel: channel 0 gives 1, and channel 1 gives 0.
        selectedNavItem = 1 - channel;
        // When the channel, function and matching start and stop all equal the last configuration,
        // the graph and legend stay as they are; sweep mode is still switched on below.
        if (stepsConfigured == true &&
        		channel == stepChannel &&
        		isVoltage == stepIsVoltage &&
        		((isVoltage == true &&
        			start == stepStartV &&
        			stop == stepStopV) ||
        		(isVoltage == false &&
        			start == stepStartI &&
        			stop == stepStopI))) {
        	// Nothing changed
        } else {
			Tracker tracker = ((IvyApplication)getApplication()).getTracker(TrackerId.APP_TRACKER);

        	stepChannel = channel;
        	stepIsVoltage = isVoltage;

        	float max;
            if (stepIsVoltage == true) {
            	stepStartV = start;
            	stepStopV = stop;
            	
            	// For example, start -2 and stop 5 give max 5. If 5 exceeds dataSet.maxXAtY of
            	// the present current limit, the current limit is set to dataSet.maxYAtX(5).
            	max = Math.max(Math.abs(start), Math.abs(stop));
	    		stepSavedLimitI = instrument.getStateReader().getLimitI(stepChannel);
	            // The opposite limit is only raised, never lowered; stepSavedLimitI keeps the
	            // value read before the change.
	            if (max > view.graph.dataSet.maxXAtY(stepSavedLimitI)) {
	            	instrument.setLimitI(stepChannel, view.graph.dataSet.maxYAtX(max));
	            }
	    		tracker.send(new HitBuilders.EventBuilder()
	    			.setCategory("Instrument Function")
	    			.setAction("Set Step Function V")
	    			.build());
            } else {
            	stepStartI = start;
            	stepStopI = stop;
            	
	            // Mirror of the voltage case: the voltage limit is changed only when the largest
	            // current magnitude exceeds dataSet.maxYAtX of the present voltage limit.
	            max = Math.max(Math.abs(start), Math.abs(stop));
	            stepSavedLimitV = instrument.getStateReader().getLimitV(stepChannel);
	            if (max > view.graph.dataSet.maxYAtX(stepSavedLimitV)) {
	            	instrument.setLimitV(stepChannel, view.graph.dataSet.maxXAtY(max));
	            }
	    		tracker.send(new HitBuilders.EventBuilder()
	    			.setCategory("Instrument Function")
	    			.setAction("Set Step Function I")
	    			.build());
            }
            
            // Both resets happen before the five cells are configured, so the cells match the five
            // sweep curves.
            view.graph.reset();
    		view.controlPanel.reset();
            
    		int[] colors = new int[] {
    				view.graph.channels.get(0).getColor(),
    				view.graph.channels.get(1).getColor(),
    				view.graph.channels.get(2).getColor(),
    				view.graph.channels.get(3).getColor(),
    				view.graph.channels.get(4).getColor()
    			};
    		view.controlPanel.configureCells(new int[] { 0, 1, 2, 3, 4 },
    			new SourceFunction[] {
    				SourceFunction.AMPS,
    				SourceFunction.AMPS,
    				SourceFunction.AMPS,
    				SourceFunction.AMPS,
    				SourceFunction.AMPS
    			},
    			colors);

    		// The combined view is given the other channel before notifyChannels, so the views
    		// refresh with that channel.
    		view.setChannel(selectedNavItem);
            instrument.notifyChannels();

	        String labels[] = new String[5];
			String ports[] = new String[] { "SMUA", "SMUB" };
	        for (int i = 0; i < 5; i++) {
	        	// Five evenly spaced values from start to stop. With start 3 and stop 5 they are
	        	// 3, 3.5, 4, 4.5 and 5. ports is indexed by channel, so channel must be 0 or 1.
	        	float value = i * (stop - start) / 4.0f + start;
	        	stepLabels[i] = EngineeringFormat.create(value).withFullPrecision().withTrimmedZeros().toString();
	        	if (stepIsVoltage == true) {
	            	stepLabels[i] += "V";
	        		labels[i] = "V,," + ports[channel] + ",, = " + stepLabels[i];
	        	} else {
	        		stepLabels[i] += "A";
	        		labels[i] = "I,," + ports[channel] + ",, = " + stepLabels[i];
	        	}
	        }
    		view.graph.setLegend(labels, colors);
        }
        
    	// Runs even when nothing changed, so every dialog result leaves the controller in sweep
    	// mode.
    	sweepMode = true;
    	instrument.setSweepMode(sweepMode);

        // The graph-type menu is hidden in sweep mode; optionsMenu must already exist.
        optionsMenu.findItem(R.id.graph).setVisible(false);        
        
        stepsConfigured = true;
    }
    
    /**
     * Takes a screenshot of an activity using the bitmap drawing cache
     * @param name (name of file to save)
     * @return directory file saved to
     */
    private File saveScreenshot(String name) {
    	
        // The whole window is captured through the root view's drawing cache. The bitmap is copied
        // before the cache is turned off, then written as PNG at quality 100 to the external
        // storage root, replacing any file of the same name.
        View rootView = getWindow().getDecorView().getRootView();

        activeChannel.setDrawingCacheEnabled(true);
        rootView.setDrawingCacheEnabled(true);
        
        Bitmap image = Bitmap.createBitmap(rootView.getDrawingCache());
        
        rootView.setDrawingCacheEnabled(false);
        activeChannel.setDrawingCacheEnabled(false);
        
        File imageFile = new File(Environment.getExternalStorageDirectory(), name);
        if (imageFile.exists())
        	imageFile.delete();
        FileOutputStream out = null;
        try {
			imageFile.createNewFile();
	        out = new FileOutputStream(imageFile);
	        image.compress(Bitmap.CompressFormat.PNG, 100, out);
	        out.close();
		} catch (Exception e) {
			e.printStackTrace();
			closeQuietly(out);
			imageFile = null;
		}
        
        // null when writing failed, so an unwritten file is never shared.
        return imageFile;
    }

	private File saveCsv(String name) {
        // Writes the instrument description, a blank line, then the data. Outside sweep mode each
        // non-empty channel gets its own section, with rows of time, value and index. In sweep
        // mode one table holds all five curves, and any exception gives null.
        File txtFile = new File(Environment.getExternalStorageDirectory(), name);
        if (txtFile.exists())
        	txtFile.delete();
        FileOutputStream out = null;
        try {
			txtFile.createNewFile();
	        out = new FileOutputStream(txtFile);
	        out.write(describeInstrument(instrument).getBytes());
	        out.write("\n\n".getBytes());
	        if (!sweepMode) {
		        // Curve 0 of each single-channel view is written; a channel with no samples gets
		        // no section, and channel B's section has no trailing blank line.
		        SampleCache a = channelViews[0].graph.curves.get(0);
		        if (a.size() > 0) {
		        	out.write("SMU A\n".getBytes());
		        	out.write((getResources().getString(R.string.time_voltage_current) + "\n").getBytes());
			        for (int i=0; i<a.size(); i++) {
			        	out.write((Float.toString(a.getSample(i).time) + "," +
			        			Float.toString(a.getSample(i).value) + "," +
			        			Float.toString(a.getSample(i).index) + "\n").getBytes());
			        }
			        out.write("\n".getBytes());
		        }
		        SampleCache b = channelViews[1].graph.curves.get(0);
		        if (b.size() > 0) {
		        	out.write("SMU B\n".getBytes());
		        	out.write((getResources().getString(R.string.time_voltage_current) + "\n").getBytes());
			        for (int i=0; i<b.size(); i++) {
			        	out.write((Float.toString(b.getSample(i).time) + "," +
			        			Float.toString(b.getSample(i).value) + "," +
			        			Float.toString(b.getSample(i).index) + "\n").getBytes());
			        }
		        }
	        } else {
	        	SampleCache[] series = new SampleCache[5];
	        	for (int i = 0; i < series.length; i++)
	        		series[i] = activeChannel.graph.curves.get(i);
	        	String primaryChannel = "SMUA";
	        	String sweepChannel = "SMUB";
	        	// The header names the other channel as primary; with stepChannel 0, the column
	        	// titles read "V<SMUB> for V<SMUA> = ...".
	        	if (stepChannel == 0) {
	        		primaryChannel = "SMUB";
	        		sweepChannel = "SMUA";
	        	}
	        	String line = "";
	        	char sweepType = 'I';
	        	if (stepIsVoltage) {
	        		sweepType = 'V';
	        	}
	        	for (int v = 0; v < series.length; v++) {
	        		// Titles run in reverse, so curve v is paired with stepLabels[4 - v]. Curve 0
	        		// gets the stop value and curve 4 the start value.
	        		line += "V<" + primaryChannel + "> for " + sweepType + "<" + sweepChannel + "> = " + stepLabels[series.length - 1 - v] + ",";
	        		line += "I<" + primaryChannel + "> for " + sweepType + "<" + sweepChannel + "> = " + stepLabels[series.length - 1 - v];
	        		if (v < series.length - 1)
	        			line += ",";
	        	}
	        	out.write((line + "\n").getBytes());

	        	// Each row holds value and index for all five curves at sample c, ten columns in
	        	// total; the number of rows comes from curve 0.
	        	for (int c = 0; c < series[0].size(); c++) {
		        	line = "";
			        for (int r = 0; r < series.length; r++) {
		        		line += Float.toString(series[r].getSample(c).value) + "," +
		        			Float.toString(series[r].getSample(c).index);
			        	if (r < series.length - 1)
			        		line += ",";
			        }
			        out.write((line + "\n").getBytes());
	        	}
	        }
	        
	        out.close();
		} catch (Exception e) {
			// A file that could not be written whole (for example a series shorter than series 0)
			// is not shared.
			e.printStackTrace();
			closeQuietly(out);
			txtFile = null;
		}
		
        return txtFile;
	}
	
	/**
	 * Replaces any earlier ZIP in the external storage root and copies the two files into entries
	 * with the given names, using a 1 KB buffer. The source files are left on disk. On IOException
	 * all three streams are closed and null is returned.
	 */
	private static File zipFiles(String zipName, File fileA, String nameA, File fileB, String nameB) {
		// Create the ZIP file        
        File newZipFile = new File(Environment.getExternalStorageDirectory(), zipName);
        if (newZipFile.exists())
        	newZipFile.delete();
        
        ZipOutputStream out = null;
        FileInputStream in = null, in2 = null;
        try {
	        FileOutputStream fos = new FileOutputStream(newZipFile);
	        out = new ZipOutputStream(fos);
            in = new FileInputStream(fileA);
			out.putNextEntry(new ZipEntry(nameA));
	        byte[] buffer = new byte[1024];
	        int length;
	        // read returns -1 at end of file, which ends the loop.
	        while ((length = in.read(buffer)) > 0) {
	            out.write(buffer, 0, length);
	        }
	        in.close();
	        out.closeEntry();
	        
            in2 = new FileInputStream(fileB);
            out.putNextEntry(new ZipEntry(nameB));
	        while ((length = in2.read(buffer)) > 0) {
	            out.write(buffer, 0, length);
	        }
	        in2.close();
	        out.closeEntry();
	        
	        out.close();
		} catch(IOException e) {
			closeQuietly(in);
			closeQuietly(in2);
			closeQuietly(out);
			newZipFile = null;
		}
        
        return newZipFile;
	}

	/**
	 * A null stream is skipped, and exceptions from close are dropped, so cleanup inside a catch
	 * block cannot throw.
	 */
	private static void closeQuietly(java.io.Closeable stream) {
		try {
			if (stream != null)
				stream.close();
		} catch (IOException e) {
		}
	}

	/**
     * Shares the screenshot via a chooser that has the
     * given mime type.
     * @param target (the filter to apply)
     */
	void shareResult(ShareTarget target) {
        Intent share = null;
		Tracker tracker = ((IvyApplication)getApplication()).getTracker(TrackerId.APP_TRACKER);
		tracker.send(new HitBuilders.SocialBuilder()
			.setNetwork(target.getLabel().toString())
			.setAction("Share")
			.setTarget(target.getPrimaryMimeType())
			.build());
		tracker.send(new HitBuilders.EventBuilder()
			.setCategory("Interaction")
			.setAction("Share")
			.setLabel(target.getComponent().flattenToString())
			.build());
		// The logged count is curve 0 of the visible view.
		final SampleCache measurementCache = activeChannel.graph.curves.get(0);
		final int measurementCount = measurementCache.size();
		tracker.send(new HitBuilders.EventBuilder()
			.setCategory("Instrument Function")
			.setAction("Measurement Count")
			.setValue(measurementCount)
			.build());
		// The label follows visibility: B visible gives "SMUB", combined visible gives "SMUA+B",
		// and otherwise it is "SMUA".
		String channel = "SMUA";
		if (channelViews[1].getVisibility() == View.VISIBLE)
			channel = "SMUB";
		else if (channelViews[2].getVisibility() == View.VISIBLE)
			channel = "SMUA+B";
		// The index is zero-padded to three digits. resultIndex 7 on the combined view gives
		// "IVy007-SMUA+B".
		String baseFileName = "IVy" + String.format("%03d", resultIndex) + "-" + channel;
		String imageFileName = baseFileName + ".png";
		String txtFileName = baseFileName + ".csv";
		String zipFileName = baseFileName + ".zip";

		File image = target.getPrimaryMimeType().equals("image/png") ||
			target.getPrimaryMimeType().equals("text/csv,image/png") ||
			target.getPrimaryMimeType().equals("application/zip") ?
			saveScreenshot(imageFileName) :
			null;
		File txt = target.getPrimaryMimeType().equals("text/csv") ||
				target.getPrimaryMimeType().equals("text/csv,image/png") ||
				target.getPrimaryMimeType().equals("application/zip") ?
				saveCsv(txtFileName) :
				null;
		// A ZIP is built only when both files were written; if either failed, the intent falls
		// back to the files that exist.
		File zip = target.getPrimaryMimeType().equals("application/zip") && image != null && txt != null ?
			zipFiles(zipFileName, image, imageFileName, txt, txtFileName) :
			null;
        
        String extraSubject = getResources().getString(R.string.ivy_results) + " ";
        if (zip != null) {
            share = new Intent(Intent.ACTION_SEND);
            share.setType("application/zip");
            share.putExtra(Intent.EXTRA_SUBJECT, extraSubject + zipFileName);
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(zip));
        } else if (image != null && txt != null) {
        	// The combined type is sent as SEND_MULTIPLE with the CSV first and the PNG second.
        	share = new Intent(Intent.ACTION_SEND_MULTIPLE);
            share.setType("text/csv,image/png");
            share.putExtra(Intent.EXTRA_SUBJECT, extraSubject + Integer.toString(resultIndex));
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            imageUris.add(Uri.fromFile(txt));
            imageUris.add(Uri.fromFile(image));
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        } else if (image != null) {
            share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            share.putExtra(Intent.EXTRA_SUBJECT, extraSubject + imageFileName);
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        } else if (txt != null) {
            share = new Intent(Intent.ACTION_SEND);
            share.setType("text/csv");
            share.putExtra(Intent.EXTRA_SUBJECT, extraSubject + txtFileName);
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(txt));
        }
        
        if (share != null) {
        	// Some targets only get a short text
        	if (target.isPreferred())
        		share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.data_generated_by_ivy));
        	else {
		 		SpannableStringBuilder text = new SpannableStringBuilder();
		 		text.append(getResources().getString(R.string.here_is_your_data));
		 		text.append("\n\n");
		 		text.append(getResources().getText(R.string.google_play_link));
		 		text.append("\n\n");
		 		text.append(getResources().getText(R.string.itunes_link));
		 		text.append("\n\n");
		 		text.append(getResources().getText(R.string.trademark_notice));
		 		share.putExtra(Intent.EXTRA_TEXT, text);
        	}
        	
	 		// An explicit component sends the intent straight to the chosen app, skipping a
	 		// chooser; the counter advances only after startActivity returns.
	 		share.setComponent(target.getComponent());
	        startActivity(share);
            resultIndex++;
        }
	}
	
	/**
	 * Hooks 'back-pressed' to monitor tutorial state, and
	 * informs the user when the next press will terminate the
	 * app.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
			// A first Back press during a tour hides it. Outside a tour, a first press more than
			// 3.5 s after the last warning shows a toast. Both are consumed. Any other Back press,
			// including repeats, falls through to default and super.onKeyDown. A warning at 0 s
			// and a press at 2 s reach super.
			case KeyEvent.KEYCODE_BACK:
				if (event.getRepeatCount() == 0) {
					if (inTutorial == true) {
						inTutorial = false;
						tutorialIndex = 0;
						tutorial.hide();
						break;
					} else if (System.currentTimeMillis() - lastBackPress > 3500) {
						backToast = Toast.makeText(this, getResources().getString(R.string.press_back_again), Toast.LENGTH_LONG);
						backToast.show();
						lastBackPress = System.currentTimeMillis();
						break;
					}
				}
			default:
				result = super.onKeyDown(keyCode, event);
		}		
		return(result);
	}
	
	/**
	 * Creates a tutorial step with the specified properties
	 * @param channel A valid target value from <b>TourTarget</b>
	 * @param view A valid target value from <b>TourStyle</b>
	 * @param textId The ID from the app's Strings.xml file
	 * @return The newly allocated TutorialStep object
	 */
	private TutorialStep createTutorialStep(int channel, int view, int textId) {
		// The text is looked up when the step is built, so each step holds a fixed string from
		// onCreate.
		return new TutorialStep(channel, view, getResources().getString(textId));
	}
	
	/**
	 * Displays a tutorial with the specified properties
	 * @param step The TutorialStep to display
	 */
	private void showTutorialStep(TutorialStep step) {
		if (step != null) {
			switch (step.target) {
			case TourTarget.ACTION_BAR: {
				Target showcaseTarget;
				switch(step.style) {
					case TourStyle.START_HERE:
						showcaseTarget = new ActionViewTarget(this, ActionViewTarget.Type.SPINNER);
						break;
					case TourStyle.GRAPH_MENU:
						showcaseTarget = new ActionItemTarget(this, R.id.graph);
						break;
					case TourStyle.ZOOM: {
						ActionItemTarget zoomItem = new ActionItemTarget(this, R.id.zoom);
						// Find midpoint b/t zoom & clear
						Point midA = zoomItem.getPoint();
						float widthA = zoomItem.getWidth();
						float heightA = zoomItem.getHeight();

						ActionItemTarget clearItem = new ActionItemTarget(this, R.id.clear);
						Point midB = clearItem.getPoint();
						float widthB = clearItem.getWidth();
						
						// Calculate midpoint
						PointTarget rect = new PointTarget((midA.x + midB.x)/2, (midA.y + midB.y)/2);
						showcaseTarget = rect;
						// Size the target to span both items
						rect.setWidth(midB.x - midA.x + (widthA + widthB)/2);
						rect.setHeight(heightA);
						break;
					}
					case TourStyle.LEARN_MENU:
						showcaseTarget = new ActionViewTarget(this, ActionViewTarget.Type.OVERFLOW);
						break;
					default:
						return;
				}
				tutorial.setShowcase(showcaseTarget, true, "", step.text);
				}
				break;
			case TourTarget.CHANNEL: {
				ChannelView view = activeChannel;
				switch (step.style) {
					case TourStyle.SOURCE_VALUE:
					case TourStyle.OUTPUT:
					case TourStyle.SOURCE_FUNCTION:
					case TourStyle.LIMIT_VALUE:
						// Panel-based styles are positioned by the control panel, and slider and
						// step styles by the graph.
						view.controlPanel.showTutorial(step.style, step.text, tutorial);
						break;
					case TourStyle.SOURCE_SLIDER:
					case TourStyle.LIMIT_SLIDER:
					case TourStyle.STEP:
						view.graph.positionLabel(step.style, step.text, tutorial);
						break;
					default:
						break;
				}
				}
				break;
			}
		}
	}
	
	/**
	 * Enumerates properties from <b>SmuController</b> and
	 * returns a describing string or blob.
	 * @param translator The <b>SmuController</b> with instrument properties
	 * @return A string with model information
	 */
	private String describeInstrument(SmuController translator) {
		SourceStateReader reader = translator.getStateReader();
		String result;
		
		// The model name "SIM" gives the simulated-SMU text alone. Any other model gives labelled
		// lines for model, firmware, serial number, line frequency in Hz and channel A's
		// calibration date. Channel B's line is added only when the channel count is exactly 2.
		if (reader.getModelName().equals("SIM")) {
			result = getResources().getString(R.string.simulated_smu);
		} else {
			StringBuilder builder = new StringBuilder();
			builder.append(getString(R.string.model)).append(": ").append(reader.getModelName());
			builder.append("\n").append(getString(R.string.firmware_version)).append(": ").append(reader.getFirmwareVersion());
			builder.append("\n").append(getString(R.string.serial_number)).append(": ").append(reader.getSerialNumber());
			builder.append("\n").append(getString(R.string.line_frequency)).append(": ").append(String.valueOf(reader.getLineFrequency())).append("Hz");
			builder.append("\nSMU A ").append(getString(R.string.calibration_date)).append(": ").append(reader.getCalibrationDate(0));
			if (reader.getChannelCount() == 2) {
				builder.append("\nSMU B ").append(getString(R.string.calibration_date)).append(": ").append(reader.getCalibrationDate(1));
			}
			result = builder.toString();
		}
		
		return result;
	}

	@Override
	public void onClick(View v) {
		// Clicks count only during a help-menu tour; the first-run hint uses its own listener.
		if (inTutorial) {
			// Advance through the steps, from start to finish
			tutorialIndex++;
			if (tutorialSteps[tutorialIndex] != null) {
				showTutorialStep(tutorialSteps[tutorialIndex]);
				if (tutorialSteps[tutorialIndex+1] == null)
					tutorial.setButtonText(getResources().getString(R.string.done));
			} else {
				tutorialIndex = 0;
				inTutorial = false;
				tutorial.hide();
			}
		}
	}
	
	/**
	 * Logs entering and leaving compliance, then records the new state.
	 * @param inCompliance whether the instrument is now in compliance
	 */
	void trackCompliance(boolean inCompliance) {
		Tracker tracker = ((IvyApplication)getApplication()).getTracker(TrackerId.APP_TRACKER);
		// Only changes are logged. Calls with false, true, true, false send one Enter and one
		// Exit.
		if (inCompliance && !compliance) {
			tracker.send(new HitBuilders.EventBuilder()
				.setCategory("Instrument Function")
				.setAction("Enter Compliance")
				.build());
		} else if (!inCompliance && compliance) {
			tracker.send(new HitBuilders.EventBuilder()
				.setCategory("Instrument Function")
				.setAction("Exit Compliance")
				.build());
		}
		compliance = inCompliance;
	}
	
	/**
	 * Logs a change of the operating quadrant. Values below the
	 * instrument's thresholds are ignored.
	 */
	void trackQuadrant(float current, float voltage) {
		// Readings are skipped when either magnitude is below the instrument's minimum limit.
		// Positive voltage gives 1, or 2 if the current is negative. Negative voltage gives 3, or
		// 4 if the current is positive. For example, 2 V with -1 mA is quadrant 2 and is sent with
		// the label "2.0".
		if (!(Math.abs(voltage) < instrument.getStateReader().getMinLimitV()) &&
				!(Math.abs(current) < instrument.getStateReader().getMinLimitI())) {
			int newQuadrant = 0;
			if (voltage > 0) {
				newQuadrant = 1;
				if (current < 0)
					newQuadrant = 2;
			} else if (voltage < 0) {
				newQuadrant = 3;
				if (current > 0)
					newQuadrant = 4;
			}
			if (newQuadrant != quadrant) {
				((IvyApplication)getApplication()).getTracker(TrackerId.APP_TRACKER)
					.send(new HitBuilders.EventBuilder()
						.setCategory("Instrument Function")
						.setAction("Quadrant")
						.setLabel(Float.toString(newQuadrant))
						.build());
				quadrant = newQuadrant;
			}
		}
	}

	/**
	 * Runs the instrument's init sequence again on the current controller, after the busy
	 * prompt has taken control of the session.
	 */
	void connectInstrument() {
		// Reuses the present controller, so instrument must be non-null.
		instrument.initialize();
	}

	/**
	 * Called when a session opens, before a new controller takes over; no channel buttons
	 * exist on this screen, so there is nothing to show.
	 */
	void showChannelAButton() {
	}

	/**
	 * Channel B counterpart of showChannelAButton, and equally empty here.
	 */
	void showChannelBButton() {
	}

	/**
	 * Leaves the combined step-sweep view's mode when channel A or B is chosen.
	 */
	void endSweepMode() {
		// Only the flag is cleared here; in this class instrument.setSweepMode is called only from
		// setStepSweep.
		sweepMode = false;
	}
}
