package app.ui.widget;

import java.util.Vector;

/**
 * A selectable leaf of the form toolkit: a command, a list row or a toggle. A copy keeps the
 * original's identity for sameAs, its user data and its options.
 */
public abstract class MenuItem implements FormItem {
  /** A disabled item takes no space and is no navigation stop. */
  protected boolean enabled = true;
  /** Set by painters when the item lies fully inside the clip; only then can it take focus. */
  protected boolean highlighted;
  private Object identity;
  private Object userData;
  private Vector options;

  public MenuItem() {
    identity = this;
  }

  public MenuItem(MenuItem other) {
    identity = other.identity;
    enabled = other.enabled;
    userData = other.userData;
    options = other.options;
  }

  public abstract String getText();

  public void onFocusChanged(boolean focused) {
  }

  public final boolean sameAs(MenuItem other) {
    return other != null && other.identity == identity;
  }

  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  public final void setUserData(Object data) {
    userData = data;
  }

  public final Object getUserData() {
    return userData;
  }

  /** The options open as a submenu beside this item when it is chosen in a popup. */
  public final void setOptions(Vector options) {
    this.options = options;
  }

  public final Vector getChildren() {
    return options;
  }

  public final Vector asVector() {
    return options;
  }

  public void setFocused(boolean f) {
  }

  public boolean isFocusable() {
    return highlighted;
  }

  public boolean isContainer() {
    return enabled;
  }

  public boolean contains(FormItem item) {
    return false;
  }

  public FormItem first() {
    return this;
  }

  public FormItem last() {
    return this;
  }

  public FormItem next(FormItem item) {
    return null;
  }

  public FormItem previous(FormItem item) {
    return null;
  }
}
