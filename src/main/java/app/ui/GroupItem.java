package app.ui;

import app.net.packet.SessionState;

/**
 * The own player's profile; a change of the player's search session (ResourceManager.deliverEvent)
 * is passed on to its renderers.
 */
public final class GroupItem extends BaseItem {
    public GroupItem(int ownId, String user) {
        super(ownId, user);
    }

    public final void onStateChanged(int state, SessionState sessionState) {
        notifyRenderers();
    }
}
