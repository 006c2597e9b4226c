/*
 * Marker type for overlay items used as heads-up display layers.
 */
package app.game.view;

import app.overlay.OverlayItem;

public interface HudLayer extends OverlayItem
{
    // Empty.
}
