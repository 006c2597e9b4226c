/*
 * Wraps a FlashingSprite around a given image. showScore sets a "+diff" text sprite as the second
 * image, switches the mode, starts a 3000 ms timeout and requests a repaint; paint and update are
 * passed straight to the wrapped sprite.
 */
package app.game.view;

import app.anim.FlashingSprite;
import app.anim.FrameSprite;
import app.anim.Sprite;
import app.gps.geometry.Vector2D;
import app.shape.TextShape;
import app.ui.widget.AppConfig;
import app.ui.widget.GameCanvas;

import javax.microedition.lcdui.Graphics;

public final class ScorePopup implements Sprite
{
	private FlashingSprite popup;
    public ScorePopup(Sprite image)
    {
    	super();
    	
        popup = new FlashingSprite(image, 0, 250);
    }

    public final void showScore( int diff )
    {
        //change image
        FrameSprite sprite2 = new FrameSprite(new TextShape(0, 0, AppConfig.titleFont, 0xFFFF6600, 0xFF0000FF,
                "+" + diff ));
        
        popup.setSecond(sprite2);
        popup.setMode(1);
        
        // Start the timeout.
        popup.startTimeout(0, 3000);
        
        // The repaint request makes the new score text appear without waiting for another change.
        GameCanvas.getInstance().scheduleRepaint();
    }

    public final void paint( Graphics graphics, Vector2D position, int sizex, int sizey )
    {
        popup.paint( graphics, position, sizex, sizey );
    }

    public final void update()
    {
        popup.update();
    }

}
