package app.anim;

/**
 * Linear tween between two ints over a duration in ms, on System.currentTimeMillis. It runs from
 * construction; setTarget restarts it from the current value. With a wrap range, a target is
 * reached the shortest way round and values stay inside the range. A looping tween restarts at
 * its end.
 */
public class TweenValue implements Animation {
  protected int start;
  protected int end;
  protected int value;
  private int duration;
  private boolean loop;
  private long startTime;
  private boolean paused;
  private long pausedElapsed;
  private int wrapMin, wrapMax;

  public TweenValue(int start, int end, int duration) {
    this(start, end, duration, false);
  }

  public TweenValue(int start, int end, int duration, boolean loop) {
    this.start = start;
    this.end = end;
    this.value = start;
    this.duration = duration;
    this.loop = loop;
    this.startTime = System.currentTimeMillis();
  }

  public final void setWrapRange(int min, int max) {
    wrapMin = min;
    wrapMax = max;
    value = wrap(value);
  }

  private int wrap(int v) {
    int range = wrapMax - wrapMin;
    if (range <= 0)
      return v;
    v = (v - wrapMin) % range;
    if (v < 0)
      v += range;
    return v + wrapMin;
  }

  private long elapsed() {
    return paused ? pausedElapsed : System.currentTimeMillis() - startTime;
  }

  /** Maps progress (0..65536) to eased progress (0..65536); linear here. */
  protected long ease(long p) {
    return p;
  }

  public final int getValue() {
    return value;
  }

  public final int getTarget() {
    return end;
  }

  public final void update() {
    long t = elapsed();
    if (duration <= 0 || (!loop && t >= duration)) {
      value = wrap(end);
      return;
    }
    if (loop)
      t %= duration;
    long p = ease(t * 65536 / duration);
    value = wrap((int) (start + ((long) end - start) * p / 65536));
  }

  public final void setTarget(int target) {
    int from = value;
    int range = wrapMax - wrapMin;
    if (range > 0) {
      int diff = wrap(target) - from;
      if (diff > range / 2)
        diff -= range;
      else if (diff < -range / 2)
        diff += range;
      target = from + diff;
    }
    start = from;
    end = target;
    startTime = System.currentTimeMillis();
    pausedElapsed = 0;
  }

  public final void jumpTo(int v) {
    start = v;
    end = v;
    value = wrap(v);
  }

  public final void finish() {
    startTime = System.currentTimeMillis() - duration;
    pausedElapsed = duration;
    value = wrap(end);
  }

  public final boolean isDone() {
    return !loop && elapsed() >= duration;
  }

  public final void pause() {
    if (!paused) {
      pausedElapsed = elapsed();
      paused = true;
    }
  }

  public final void resume() {
    if (paused) {
      startTime = System.currentTimeMillis() - pausedElapsed;
      paused = false;
    }
  }
}
