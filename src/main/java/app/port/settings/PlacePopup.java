package app.port.settings;

import app.chat.ui.AppStrings;
import app.gps.geometry.Vector2D;
import app.net.message.PositionGame;
import app.overlay.MapMarker;
import app.ui.widget.LabeledTextItem;
import app.ui.widget.Localization;
import app.ui.widget.MenuItem;
import app.ui.widget.Widget;
import app.ui.widget.Window;

import java.util.Vector;

/**
 * Popup at a map point: a player's profile page and a private chat with them when the point is a
 * player marker, "set target" at a chosen point when a target can be set, and "clear target" when
 * one is set. The choice goes to the host.
 */
public final class PlacePopup extends Window {
  private PlacePopupListener host;
  private MapMarker marker;
  private PositionGame position;
  private LabeledTextItem profileItem, chatItem, setItem, clearItem;
  private int count;

  /**
   * @param hasTarget  a target is set, so it can be cleared
   * @param canSet     a target can be set (e.g. the own position is known)
   * @param chosen     the point was chosen with the cursor or a tap
   */
  public PlacePopup(PlacePopupListener host, Widget place, PositionGame position, Vector2D point,
      boolean hasTarget, boolean canSet, boolean chosen) {
    super(new Vector(), new LabeledTextItem(Localization.selectText), false,
        new LabeledTextItem(Localization.cancelText), false, null);
    this.host = host;
    this.position = position;
    if (point != null)
      setPosition((int) point.x, (int) point.y);
    if (place instanceof MapMarker) {
      marker = (MapMarker) place;
      profileItem = add(AppStrings.PROFILE);
      chatItem = add(AppStrings.PRIVATE_CHAT);
    }
    if (canSet && chosen && position != null && position.valid)
      setItem = add(AppStrings.TARGET_SET);
    if (hasTarget)
      clearItem = add(AppStrings.TARGET_CLEAR);
  }

  private LabeledTextItem add(String label) {
    LabeledTextItem item = new LabeledTextItem(label);
    addItem(item);
    count++;
    return item;
  }

  public boolean isEmpty() {
    return count == 0;
  }

  public void onRelease(MenuItem chosen) {
    if (chosen == null || !(chosen == profileItem || chosen == chatItem || chosen == setItem
        || chosen == clearItem)) {
      super.onRelease(chosen);
      return;
    }
    close();
    if (chosen == profileItem)
      host.onShowProfile(marker);
    else if (chosen == chatItem)
      host.onPrivateChat(marker);
    else if (chosen == setItem)
      host.onSetTarget(position);
    else
      host.onClearTarget();
  }
}
