package com.sellevo.ivy;

/**
 * Switches a channel on or off through the controller.
 */
final class ChannelToggle extends InterlockGuard {
  //<editor-fold desc="InterlockGuard method implementations">
  /**
   * Applies the channel's new state and, when it was switched on, sends the output to the channel.
   *
   * @param on The new state of the channel.
   */
  @Override
  public final void onStateChanged( boolean on ) {
    InstrumentController.storeOutput( owner,channel,on );
    // Only switching on sends the output; switching off just applies the state.
    if ( on ) owner.sendOutput( channel );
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
