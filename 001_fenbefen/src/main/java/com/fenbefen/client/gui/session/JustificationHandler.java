/*
 * Derives one justification value from four option flags (two from opts1, two from opts3) and
 * applies it to the justifiable component in a queued GUI update.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.gui.comp.IJustifiable;

class JustificationHandler extends SettingsApplier {
  private final IJustifiable justifiable;

  private final GuiThreadProvider guiThreadProvider;

  JustificationHandler(final IJustifiable justifiable,
                       final GuiThreadProvider guiThreadProvider) {
    this.justifiable = justifiable;
    this.guiThreadProvider = guiThreadProvider;
  }

  @Override
  void applySettings(final AttributeSet attributes) {
    // Computed on the calling thread, so only the resulting int is captured by the queued update.
    final int justification = SessionUtils.toJustification(
      attributes.hasOpts1Flag(16L),
      attributes.hasOpts1Flag(8L),
      attributes.hasOpts3Flag(131072L),
      attributes.hasOpts3Flag(65536L));
    guiThreadProvider.getIGuiThread().runUpdateLater(new Runnable() {
      public void run() {
        justifiable.setJustification(justification);
      }
    });
  }
}
