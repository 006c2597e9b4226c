package app.sync;

import app.net.packet.CoordPacket;
import app.net.packet.ImagePair;
import app.net.packet.NodeUpdate;
import app.net.packet.ProgressValue;

import java.util.Vector;

/**
 * The players of a match, indexed by their node id. Node 0 is the root (the runner).
 */
public final class NodeTable {
    private NodeEntry[] nodes;
    private int index;

    public NodeTable(Vector entries, int playerId) {
        nodes = new NodeEntry[entries.size()];
        for (int i = 0; i < nodes.length; i++) {
            ImagePair pair = (ImagePair) entries.elementAt(i);
            nodes[pair.id] = new NodeEntry(pair);
        }
        index = playerId;
    }

    /**
     * Index of the own node.
     */
    public final int getIndex() {
        return index;
    }

    public final int getRootIndex() {
        return 0;
    }

    public final int getCount() {
        return nodes.length;
    }

    public final NodeEntry getNode(int i) {
        return nodes[i];
    }

    public final NodeEntry getCurrentNode() {
        return nodes[index];
    }

    public final NodeEntry getRootNode() {
        return nodes[getRootIndex()];
    }

    /**
     * Action 0 stores the position and speed reported for the node.
     */
    public final void applyUpdate(int i, NodeUpdate update) {
        if (update.getAction() == 0) {
            ProgressValue progress = new ProgressValue();
            progress.value = update.getValue();
            nodes[i].setPosition(update.position);
            nodes[i].setProgress(progress);
        }
    }

    /**
     * Adds the packet's level to the found items of its node; x is the seconds it has left.
     */
    public final void dispatch(CoordPacket packet) {
        nodes[packet.getSenderId()].addFound(packet.level, packet.x);
    }
}
