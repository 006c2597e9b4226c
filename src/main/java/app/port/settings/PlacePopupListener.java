package app.port.settings;

import app.net.message.PositionGame;
import app.overlay.MapMarker;

/**
 * Host of a PlacePopup: told the chosen action, a player's profile page or a private chat with
 * them, a target set at a point, or the target cleared.
 */
public interface PlacePopupListener {
    void onShowProfile(MapMarker marker);
    void onPrivateChat(MapMarker marker);
    void onSetTarget(PositionGame position);
    void onClearTarget();
}
