package app.anim;

/**
 * TweenValue that starts and ends slowly (smoothstep), for the camera and zoom.
 */
public final class EasedTween extends TweenValue {
  public EasedTween(int start, int end, int duration) {
    super(start, end, duration);
  }

  protected long ease(long p) {
    return p * p * (3 * 65536 - 2 * p) / 65536 / 65536;
  }

  public int getEnd() {
    return end;
  }

  /** Moves the start, and the current value with it: after setTarget(v), setStart(v) jumps. */
  public void setStart(int v) {
    start = v;
    value = v;
    update();
  }
}
