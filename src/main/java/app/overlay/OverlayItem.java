/*
 * Widget that paints itself at a point and maps field and map vectors to a screen position for a
 * zoom and spin.
 */
package app.overlay;

import app.gps.geometry.Vector2D;
import app.ui.widget.Widget;

import javax.microedition.lcdui.Graphics;

public interface OverlayItem extends Widget {
  public void paintAt(Graphics ctx, Vector2D pos, long zoomScale, int spin);

  public Vector2D computePosition(Vector2D field, Vector2D map, long zoomScale, int spin);
}
