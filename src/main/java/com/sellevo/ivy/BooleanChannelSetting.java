package com.sellevo.ivy;

/**
 * Guards a per-channel on/off setting, and resends the stored value to the instrument after every
 * change.
 */
final class BooleanChannelSetting extends InterlockGuard {
  //<editor-fold desc="InterlockGuard method implementations">
  /**
   * Responds to the setting's state changing.  When the change isn't allowed, the setting is turned
   * off for this channel first; in every case the channel's current setting is sent to the
   * instrument.
   *
   * @param b Whether the change is allowed.
   */
  @Override
  public final void onStateChanged( boolean b ) {
    // Clearing the setting first means a refused change sends false, not the requested state.
    if ( !b ) owner.setSetting( channel,false );
    owner.device.send( owner.commands.settingCommand( channel,owner.settings.getSetting( channel ) ) );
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
