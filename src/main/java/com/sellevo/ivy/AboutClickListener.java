/*
 * Opens the about screen when a view is clicked, passing along the settings activity's model
 * string.
 */
package com.sellevo.ivy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class AboutClickListener implements View.OnClickListener {
  //<editor-fold desc="Instance fields">
  final AdvancedSettingsActivity activity;
  //</editor-fold>

  //<editor-fold desc="Constructor">
  AboutClickListener( AdvancedSettingsActivity activity ) {
    this.activity = activity;
  }
  //</editor-fold>

  //<editor-fold desc="OnClickListener method implementations">
  public final void onClick( View v ) {
    Intent i = new Intent( activity,AboutActivity.class );
    Bundle b = new Bundle();
    // The model string goes inside a nested Bundle under "BUNDLE", so the about screen must unpack
    // that bundle before reading "MODEL".
    b.putString( "MODEL",activity.model );
    i.putExtra( "BUNDLE",b );
    activity.startActivity( i );
  }
  //</editor-fold>
}
