/*
 * Plays a one-off transition: a square layer, either solid or a RectSprite, two Scales.largeScale
 * wide and centered on the origin, drawn through an AnimatedSprite driven by a tween from 0 to
 * largeScale when opening, or back to 0 when closing. While the tween runs, each render advances
 * it, paints it centered in the given area and asks GameCanvas for another redraw. After it ends,
 * the area is filled with black only if fillWhenDone holds.
 */
package app.render;

import app.sprite.RectSprite;
import app.sprite.SolidSprite;
import app.shape.Shape;
import app.anim.AnimatedSprite;
import app.anim.Animation;
import app.anim.FrameSprite;
import app.anim.TweenValue;
import app.gps.geometry.Scales;
import app.gps.geometry.Vector2D;
import app.ui.widget.AppConfig;
import app.ui.widget.GameCanvas;

import javax.microedition.lcdui.Graphics;

public final class ViewRenderer {

  private Shape tileLayer;
  private Animation camera;
  private AnimatedSprite sprite;
  private boolean initialized;
  private int offset;
  private boolean fillWhenDone;

  public ViewRenderer(boolean opening, boolean solid) {
    int size = Scales.largeScale;

    if (solid) {
      tileLayer = new SolidSprite(-size, -size, 2 * size, 2 * size, 0x0);
    }
    else {
      tileLayer = new RectSprite(-size, -size, 2 * size, 2 * size, 0x0, 32);
    }

    Vector2D start = new Vector2D(0, 0);
    Vector2D screenCenter = new Vector2D(AppConfig.screenWidth / 2, AppConfig.screenHeight / 2);
    offset = (int) start.distance(screenCenter);

    if (opening) {
      camera = new TweenValue(0, Scales.largeScale, 1000);
      // A solid opening or a non-solid closing leaves the area black when done.
      fillWhenDone = solid;
    }
    else {
      camera = new TweenValue(Scales.largeScale, 0, 1000);
      fillWhenDone = !solid;
    }

    sprite = new AnimatedSprite(new FrameSprite(tileLayer), camera);

    initialized = false;
  }

  public final boolean isReady() {
    return camera.isDone();
  }

  public final void render(Graphics g, int x, int y, int w, int h) {
    // The tween is resumed on the first render, not at construction.
    if (!initialized) {
      camera.resume();
      initialized = true;
    }

    if (!camera.isDone()) {
      camera.update();

      Vector2D center = new Vector2D(w / 2, h / 2);

      sprite.paint(g, center, offset, 0);

      GameCanvas.getInstance().redraw();
    }
    else if (fillWhenDone) {
      g.setColor(0);
      g.fillRect(x, y, w, h);
    }
  }

}
