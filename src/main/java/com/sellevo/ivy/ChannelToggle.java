package com.sellevo.ivy;

/**
 * Switches a channel on or off through the controller.
 */
final class ChannelToggle extends InterlockGuard {
  //<editor-fold desc="InterlockGuard method implementations">
  /**
   * Applies the channel's new state and, when it was switched on, refreshes the channel.
   *
   * @param b The new state of the channel.
   */
  @Override
  public final void onStateChanged( boolean b ) {
    InstrumentController.applyChannelToggle( owner,channel,b );
    // Only switching on refreshes the channel; switching off just applies the state.
    if ( b ) owner.refreshChannel( channel );
  }
  //</editor-fold>

  //<editor-fold desc="Instance fields">
  final InstrumentController owner;
  //</editor-fold>

  //<editor-fold desc="Constructor">
  /**
   * @param owner The controller that launched this interlock.
   */
  ChannelToggle( InstrumentController owner ) {
    super( owner );
    this.owner = owner;
  }
  //</editor-fold>
}
