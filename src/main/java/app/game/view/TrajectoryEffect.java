/*
 * Animates a shape flying from a start to an end world position over 3000 ms, while its rotation
 * offset eases from a quarter turn down to zero and its drawn size shrinks from the given width to
 * 40. reset advances all four tweens and rebuilds the current position from the x and y tweens,
 * and draw paints the shape there. isSelectable turns true once the x tween has finished, which
 * SceneController uses to end the flight and hand the destination to the route layer.
 */
package app.game.view;

import app.anim.TweenValue;
import app.gps.geometry.Vector2D;
import app.net.message.PositionGame;
import app.shape.Shape;
import app.ui.widget.GameCanvas;
import app.ui.widget.Widget;

import javax.microedition.lcdui.Graphics;

public final class TrajectoryEffect implements Widget
{
    private TweenValue xAnim;
    private TweenValue yAnim;
    private TweenValue angleAnim;
    private TweenValue powerAnim;

    private PositionGame position;
    private Shape shape;
    
    public TrajectoryEffect( Shape shape, PositionGame end, PositionGame start, int width )
    {
        this.shape = shape;
       
        // Coordinates are cast to int for the tweens, so any fractional part is dropped.
        this.xAnim = new TweenValue( ( int ) start.x, ( int ) end.x, 3000 );
        this.yAnim = new TweenValue( ( int ) start.y, ( int ) end.y, 3000 );
        // Quarter turn in millionths of a radian, down to none.
        this.angleAnim = new TweenValue( 1570796, 0, 3000 );
        this.powerAnim = new TweenValue( width, 40, 3000 );

        // Built from the tweens' start values, so measureWidth and draw work before the first
        // reset.
        this.position = new PositionGame( this.xAnim.getValue(), this.yAnim.getValue() );
        
        GameCanvas.getInstance().scheduleRepaint();
    }

    public final void prepare()
    {
    }

    public final Widget withBounds( Vector2D size )
    {
        return null;
    }

    public final long measureWidth( PositionGame to )
    {
        if ( this.position.valid )
        {
            return this.position.distance( to );
        }

        return 0;
    }

    public final PositionGame getWorldPosition()
    {
        return this.position;
    }

    public final int getIndex()
    {
        return 0;
    }

    public final boolean isPressed()
    {
        return false;
    }

    public final boolean isHighlighted()
    {
        return true;
    }

    public final boolean isSelectable()
    {
        // Only the x tween is checked; all four tweens share the 3000 ms duration.
        return this.xAnim.isDone();
    }

    public final boolean isEnabled()
    {
        return true;
    }

    public final void draw( Graphics graphics, Vector2D cursorPos, Vector2D screenSize,
                            long animationDuration, int angle )
    {
        // The size passed to paint is animationDuration * power / 1000, for example 2000 * 40 /
        // 1000 = 80, and the angle tween is added to the view angle.
        Vector2D drawPos = this.position.copyWith(cursorPos, screenSize, animationDuration, angle);
        
        // Draw arrow.
        this.shape.paint( graphics, drawPos, ( int ) ( animationDuration * this.powerAnim.getValue() / 1000 ), angle + this.angleAnim.getValue());
    }

    public final void setFocused( boolean selected )
    {
    }

    public final void reset()
    {
        this.xAnim.update();
        this.yAnim.update();
        this.powerAnim.update();
        this.angleAnim.update();

        this.position = new PositionGame( this.xAnim.getValue(), this.yAnim.getValue() );
    }

    public final void setState( int state )
    {
    }

}
