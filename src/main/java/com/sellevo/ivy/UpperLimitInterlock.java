package com.sellevo.ivy;

import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Caps a channel's limit at the interlock level when the interlock isn't set.
 */
final class UpperLimitInterlock extends OutputState {
  //<editor-fold desc="OutputState method implementations">
  @Override
  public final void update( boolean b ) {
    // When b is false the limit is clamped to the interlock level, with a hint at most once every
    // 15 seconds. The limit is then always applied, and sent unless sending is suppressed.
    if ( !b ) {
      // Unlike the lower-limit interlock, no sign is kept: any refused value becomes the interlock
      // level itself, e.g. -10 with level 2 becomes 2.
      value = owner.stateReader.getInterlockLimit();
      // Shows the hint only if 15+ seconds have ticked by since the last time it was warned about.
      if ( System.currentTimeMillis() - timestamp > 15000 ) {
        timestamp = System.currentTimeMillis();
        Toast.makeText( owner.activity,
                        owner.activity.getString( R.string.to_set_a_limit_interlock,
                                                  Integer.toString( (int)owner.stateReader.getInterlockLimit() ) ),
                        Toast.LENGTH_LONG )
             .show();
        ( (IvyApplication)owner.activity.getApplication() ).getTracker( TrackerId.APP_TRACKER )
                                                          .send( new HitBuilders.EventBuilder()
                                                                   .setCategory( "Warning" )
                                                                   .setAction( "Interlock Required" )
                                                                   .build() );
      } // if
    } // if
    // Applied even when clamped, so the stored limit matches what is later sent.
    InstrumentController.storeLimitV( owner,channel,value );
    // Sends the change to the instrument immediately.
    if ( !owner.suppressed ) owner.device.send( owner.commands.limitVScript( channel,value ) );
  } // update method
  //</editor-fold>

  //<editor-fold desc="Instance fields">
  final InstrumentController owner;
  //</editor-fold>

  //<editor-fold desc="Transient interlock fields">
  /** Last time the toast text warning about invalid settings appeared. */
  private long timestamp = 0;
  //</editor-fold>

  //<editor-fold desc="Constructor">
  /**
   * Constructs a new instance of the interlock controller.
   *
   * @param owner The controller that launched this interlock.
   */
  UpperLimitInterlock( InstrumentController owner ) {
    super( owner );
    this.owner = owner;
  }
  //</editor-fold>
}
