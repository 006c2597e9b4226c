package app.anim;

import app.gps.geometry.Vector2D;

import javax.microedition.lcdui.Graphics;

/**
 * Mode 0 paints the first sprite steadily; mode 1 alternates first and second every period (a
 * null sprite paints nothing, so one null gives a blink). startTimeout switches to a mode later.
 */
public final class FlashingSprite implements Sprite {
  private Sprite first, second;
  private int mode;
  private int period;
  private int timeoutMode;
  private long timeoutAt;

  public FlashingSprite(Sprite first, int mode, int period) {
    this.first = first;
    this.mode = mode;
    this.period = period;
  }

  public FlashingSprite(int mode, int period) {
    this(null, mode, period);
  }

  public void setMode(int mode) {
    this.mode = mode;
    timeoutAt = 0;
  }

  public void setFirst(Sprite first) {
    this.first = first;
  }

  public void setSecond(Sprite second) {
    this.second = second;
  }

  public void startTimeout(int mode, int ms) {
    timeoutMode = mode;
    timeoutAt = System.currentTimeMillis() + ms;
  }

  private Sprite current() {
    long now = System.currentTimeMillis();
    if (timeoutAt != 0 && now >= timeoutAt) {
      mode = timeoutMode;
      timeoutAt = 0;
    }
    if (mode == 1 && period > 0 && (now / period) % 2 == 1)
      return second;
    return first;
  }

  public void paint(Graphics g, Vector2D position, int size, int angle) {
    Sprite s = current();
    if (s != null)
      s.paint(g, position, size, angle);
  }

  public void update() {
    if (first != null)
      first.update();
    if (second != null)
      second.update();
  }
}
