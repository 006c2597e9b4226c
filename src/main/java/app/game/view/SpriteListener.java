/*
 * Callback through which sprites hand extra drawable layers to their owner.
 */
package app.game.view;

import app.ui.widget.Widget;

public interface SpriteListener
{
    public void addLayer( Widget o );
}
