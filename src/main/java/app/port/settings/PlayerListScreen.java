/*
 * Builds the standings panel once, at construction. rows copies the table's nodes into an array,
 * sorts it in mode 2 by the length of each node's pending list, and adds one labeled field per
 * node with that length as its value.
 */
package app.port.settings;

import app.chat.ui.AppStrings;
import app.sync.NodeEntry;
import app.sync.NodeTable;
import app.ui.widget.AppConfig;
import app.ui.widget.ColumnPanel;
import app.ui.widget.LabeledField;
import app.ui.widget.LabeledTextItem;
import app.ui.widget.Localization;
import app.ui.widget.Window;

/**
 * Standings of a match: one row per player with the items found. Once the match is over (mode 2)
 * the rows are ranked.
 */
public final class PlayerListScreen extends Window {

    public PlayerListScreen(NodeTable table, int mode) {
        super(rows(table, mode), null, false, new LabeledTextItem(Localization.backText), true);
        getStyle().setTitle(AppStrings.SECTION_SCORE);
    }

    private static ColumnPanel rows(NodeTable table, int mode) {
        ColumnPanel panel = new ColumnPanel();
        int count = table.getCount();
        NodeEntry[] order = new NodeEntry[count];
        for (int i = 0; i < count; i++) {
            order[i] = table.getNode(i);
        }
        // This is a descending insertion sort. The strict > keeps equal lengths in table order, so
        // lengths 2, 5, 5 become 5, 5, 2 with the two fives in their original order.
        if (mode == 2) {
            for (int i = 1; i < count; i++) {
                for (int j = i; j > 0 && order[j].getPending().getLength() > order[j - 1].getPending().getLength(); j--) {
                    NodeEntry n = order[j];
                    order[j] = order[j - 1];
                    order[j - 1] = n;
                }
            }
        }
        for (int i = 0; i < count; i++) {
            // Only mode 2 adds a rank prefix such as "1. "; other modes list the bare names in
            // table order.
            String name = mode == 2 ? (i + 1) + ". " + order[i].getName() : order[i].getName();
            panel.addChild(new LabeledField(name, "" + order[i].getPending().getLength(), AppConfig.textFont));
        }
        return panel;
    }
}
