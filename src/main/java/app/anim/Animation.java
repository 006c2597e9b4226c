package app.anim;

/**
 * A value that changes over time, such as a TweenValue.
 */
public interface Animation {
  int getValue();

  void setTarget(int target);

  boolean isDone();

  void resume();

  void update();
}
