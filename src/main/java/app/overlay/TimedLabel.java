/*
 * Shows a text label at a world position that alternates, through a FlashingSprite, between two
 * TextShapes built with the same text and swapped colours. markEnded makes isSelectable return
 * true, reset advances the animation, and measureWidth reports the distance from the label's
 * position.
 */
package app.overlay;

import app.anim.FlashingSprite;
import app.anim.FrameSprite;
import app.gps.geometry.Vector2D;
import app.net.message.PositionGame;
import app.shape.TextShape;
import app.ui.widget.AppConfig;
import app.ui.widget.Widget;

import javax.microedition.lcdui.Graphics;

public final class TimedLabel implements Widget {
    private PositionGame source;
    private TextShape startLabel;
    private TextShape endLabel;
    private FlashingSprite timeline;
    private boolean ended = false;
    private Vector2D position;

    /**
     * Both labels share one text. The two colours (text and outline) are passed in opposite
     * order, so the second label is the first with its colours swapped.
     */
    public TimedLabel(PositionGame source, String label, int startMaxWidth, int endMaxWidth) {
        this.source = source;

        this.startLabel = new TextShape(0, 0, AppConfig.defaultFont, startMaxWidth, endMaxWidth, label);
        this.endLabel = new TextShape(0, 0, AppConfig.defaultFont, endMaxWidth, startMaxWidth, label);

        // Cycles between the two labels.
        timeline = new FlashingSprite(new FrameSprite(startLabel), 1, 2000);
        timeline.setSecond(new FrameSprite(endLabel));
    }

    public void prepare() {
    }

    public void markEnded() {
        ended = true;
    }

    public void setLabel(String label) {
        // Both shapes are updated so that the two alternating frames keep showing the same text.
        this.startLabel.setText(label);
        this.endLabel.setText(label);
    }

    public Widget withBounds(Vector2D screenPos) {
        return null;
    }

    public long measureWidth(PositionGame style) {
        if (this.source == null) return 0;
        if (this.source.valid == false) return 0;
        // Returns 0 when there is no position or it is invalid.
        return this.source.distance(style);
    }

    public PositionGame getWorldPosition() {
        return source;
    }

    public int getIndex() {
        return 0;
    }

    public boolean isPressed() {
        return false;
    }

    public boolean isHighlighted() {
        return true;
    }

    public boolean isSelectable() {
        return ended;
    }

    public boolean isEnabled() {
        return true;
    }

    public void setFocused(boolean selected) {
    }

    public void draw(Graphics g, Vector2D center, Vector2D offset, long animPos, int scrollSpeed) {
        this.position = source.copyWith(center, offset, animPos, scrollSpeed);
        // Scales animPos by 50/1000 to get the frame value. For example, an animPos of 2000 gives
        // 100.
        int t = (int) (animPos * 50 / 1000);

        timeline.paint(g, this.position, t, scrollSpeed);
    }

    public void reset() {
        // Advances the alternation once per call.
        timeline.update();
    }

    public void setState(int state) {

    }
}
