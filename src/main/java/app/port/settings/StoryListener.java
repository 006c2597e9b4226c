package app.port.settings;

import app.net.message.PositionGame;
import app.overlay.MapMarker;

/**
 * Callbacks for story playback: a marker image shown or hidden, an incoming message, and the end
 * of the story.
 */
public interface StoryListener {
    void onImageShown(MapMarker marker);
    void onImageHidden(MapMarker marker);
    void onMessage(PositionGame packet);
    void onFinish();
}
