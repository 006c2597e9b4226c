package app.shape;

/**
 * Filled circle inscribed in the box x,y,w,h (shape units). segments is the detail the caller
 * asks for; MIDP draws arcs itself, so it is not needed.
 */
public final class BallShape extends Shape {
  public BallShape(int x, int y, int w, int h, int color, int segments) {
    addPart(CIRCLE, color, new int[] { x + w / 2, y + h / 2, Math.min(w, h) / 2 });
  }
}
