package com.sellevo.ivy;

import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Keeps a channel's level from crossing the interlock level in either direction when the interlock
 * isn't set.
 */
final class LowerLimitInterlock extends OutputState {
  //<editor-fold desc="OutputState method implementations">
  /**
   * When the level isn't allowed, clamps it to the interlock level (keeping its sign) and, at most
   * once every 15 seconds, tells the user the interlock is required.  Then applies the level and
   * sends it to the instrument unless sending is suppressed.
   *
   * @param b Whether the level is allowed without clamping.
   */
  @Override
  public final void update( boolean b ) {
    if ( !b ) {
      // The clamp keeps the sign, e.g. value -3.5 with interlock level 2 gives signum -1 and a
      // level of -2. A value of 0 gives signum 0, so it stays 0 and the "greater than" text is
      // used.
      final float v  = Math.signum( value ),
                  lc = v * owner.stateReader.getInterlockLimit();
      value = lc;
      // Shows the hint only if 15+ seconds have ticked by since the last time it was warned about.
      if ( System.currentTimeMillis() - timestamp > 15000 ) {
        // The timestamp starts at 0, so the first refusal always shows the hint; later ones within
        // 15000 ms stay silent.
        timestamp = System.currentTimeMillis();
        // The number shown is truncated by the int cast, e.g. 2.7 shows as "2", and the
        // negative-side text shows it negated, as "-2".
        Toast.makeText( owner.activity, v >= 0.0f
                                        ? owner.activity.getString(
                                          R.string.to_set_a_level_greater_than_interlock,
                                          Integer.toString( (int)owner.stateReader.getInterlockLimit() ) )
                                        : owner.activity.getString(
                                          R.string.to_set_a_level_less_than_interlock,
                                          Integer.toString( (int)-owner.stateReader.getInterlockLimit() ) ),
                        Toast.LENGTH_LONG
              ).show();
        ( (IvyApplication)owner.activity.getApplication() ).getTracker( TrackerId.APP_TRACKER )
                                                          .send( new HitBuilders.EventBuilder()
                                                                   .setCategory( "Warning" )
                                                                   .setAction( "Interlock Required" )
                                                                   .build() );
      } // if
    } // if
    // The clamped value is applied even while sending is suppressed; suppression only holds back
    // the instrument command.
    InstrumentController.storeLevelV( owner,channel,value );
    // Sends the change to the instrument immediately.
    if ( !owner.suppressed ) owner.device.send( owner.commands.levelVScript( channel,value ) );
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
  LowerLimitInterlock( InstrumentController owner ) {
    super( owner );
    this.owner = owner;
  }
  //</editor-fold>
}
