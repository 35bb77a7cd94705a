package com.sellevo.ivy;

/**
 * Guards a function change on a channel whose output is on, and sends the stored function to the
 * instrument after every reply.
 */
final class BooleanChannelSetting extends InterlockGuard {
  //<editor-fold desc="InterlockGuard method implementations">
  /**
   * Responds to the interlock reply.  When the change isn't allowed, the channel's output is turned
   * off first; in every case the channel's stored function is sent to the instrument.
   *
   * @param b Whether the change is allowed.
   */
  @Override
  public final void onStateChanged( boolean b ) {
    // A refused change switches the output off before the new function is sent.
    if ( !b ) owner.setOutput( channel,false );
    owner.device.send( owner.commands.functionScript( channel,owner.stateReader.getFunction( channel ) ) );
  }
  //</editor-fold>

  //<editor-fold desc="Instance fields">
  final InstrumentController owner;
  //</editor-fold>

  //<editor-fold desc="Transient interlock state">
  private long timestamp = 0;
  //</editor-fold>

  //<editor-fold desc="Constructor">
  /**
   * @param owner The controller that launched this interlock.
   */
  BooleanChannelSetting( InstrumentController owner ) {
    super( owner );
    this.owner = owner;
  }
  //</editor-fold>
}
