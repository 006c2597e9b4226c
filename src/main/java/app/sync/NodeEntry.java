package app.sync;

import app.net.message.PositionGame;
import app.net.message.ProfileRecord;
import app.net.packet.BytePacket;
import app.net.packet.ColorValue;
import app.net.packet.ImagePair;
import app.net.packet.ProgressValue;

/**
 * One player (node) of a match: its entry from the map message and what the match has reported
 * for it since.
 */
public final class NodeEntry {
    private ImagePair pair;
    private PositionGame position = new PositionGame();
    private PositionGame path = new PositionGame();
    private ProgressValue progress = null;
    private ColorValue limit = new ColorValue();
    private int status = 0;
    private boolean dirty = false;
    private int found = 0;
    private int remaining = 0;

    public NodeEntry(ImagePair pair) {
        this.pair = pair;
    }

    public final String getName() {
        return pair.label;
    }

    public final ProfileRecord getUser() {
        return pair.marker;
    }

    public final int getIndex() {
        return pair.id;
    }

    /**
     * Last reported position.
     */
    public final PositionGame getPosition() {
        return position;
    }

    /**
     * Time limit of the node (visible = clock stopped, startTime = seconds used, limit).
     */
    public final void setLimit(ColorValue limit) {
        this.limit = limit;
    }

    public final ColorValue getLimit() {
        return limit;
    }

    /**
     * The path (target) the player has set.
     */
    public final PositionGame getPath() {
        return path;
    }

    public final void setPath(PositionGame path) {
        this.path = path;
    }

    public final ProgressValue getProgress() {
        return progress;
    }

    public final void setProgress(ProgressValue progress) {
        this.progress = progress;
    }

    public final void updateStatus(BytePacket packet) {
        status = packet.level;
    }

    public final void setPosition(PositionGame position) {
        this.position = position;
    }

    /**
     * Status 1 holds the node's clock.
     */
    public final boolean isEnabled() {
        return status == 1;
    }

    public final void markDirty() {
        dirty = true;
    }

    public final boolean isDirty() {
        return dirty;
    }

    /**
     * The node's score: getLength() items found, getRemaining() seconds left.
     */
    public final NodeEntry getPending() {
        return this;
    }

    public final int getLength() {
        return found;
    }

    public final int getRemaining() {
        return remaining;
    }

    final void addFound(int amount, int remaining) {
        this.found += amount;
        this.remaining = remaining;
    }
}
