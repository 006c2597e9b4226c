/*
 * Draws a two-layer animated effect at a world position: a glow shape on the lower layer and a
 * ball shape on the upper one, each driven by its own 2000 ms tween. setSpeed retargets both
 * tweens to a value proportional to the speed, setBounds places the effect, and draw projects that
 * position to the screen and paints the lower layer first. The effect counts as enabled while its
 * position is valid and either its speed is non-zero or the lower layer's tween is still running.
 * reset advances both tweens one step.
 */
package app.game.view;

import app.anim.AnimatedSprite;
import app.anim.FrameSprite;
import app.anim.TweenValue;
import app.gps.geometry.Scales;
import app.gps.geometry.Vector2D;
import app.net.message.PositionGame;
import app.shape.BallShape;
import app.shape.GlowShape;
import app.shape.Shape;
import app.ui.widget.GameCanvas;
import app.ui.widget.Widget;

import javax.microedition.lcdui.Graphics;

/**
 * Two layered gravity effect.
 */
public final class GravityEffect implements Widget
{
    /**
     * Layers of the effect.
     */
    private AnimatedSprite[] bodies;

    /**
     * Last value given to setSpeed; zero together with a finished lower tween disables the effect.
     */
    private int speed = 0;

    private PositionGame bounds;

    /**
     * Holds the ball shape in element 0; createBallShape writes it, and this same array is given
     * to the upper layer's FrameSprite.
     */
    private Shape[] shapes;

    public GravityEffect()
    {
        this.bodies = new AnimatedSprite[2];

        this.bounds = new PositionGame();

        this.shapes = new Shape[1];
        
        // Must run before the upper layer is built, because that layer's FrameSprite is given the
        // shapes array filled here.
        createBallShape( 0xFF6600 );
        
        // Top layer.
        final TweenValue anim1 = new TweenValue( 0, 0, 2000 );
        bodies[1] = new AnimatedSprite( new FrameSprite( shapes ), anim1 );

        final Shape[] glowImage = new Shape[1];
        
        // Shift binds more loosely than multiplication, so 980 * smallScale << 1 is (980 *
        // smallScale) * 2: the glow spans 980 scaled units either side of the centre.
        glowImage[0] = new GlowShape(
                -980 * Scales.smallScale,
                -980 * Scales.smallScale,
                980 * Scales.smallScale << 1,
                980 * Scales.smallScale << 1,
                0, 32 );
        
        // Bottom layer.
        final TweenValue anim2 = new TweenValue( 0, 0, 2000 );
        // Index 0 is painted first by draw, so the glow lies under the ball.
        this.bodies[0] = new AnimatedSprite( new FrameSprite( glowImage ), anim2 );
    }

    private void createBallShape( int color )
    {
    	final Shape[] ballImage = new Shape[1];
        
        // The ball reaches 1000 scaled units either side of the centre, slightly more than the
        // glow's 980.
        ballImage[0] = new BallShape(
                -1000 * Scales.smallScale,
                -1000 * Scales.smallScale,
                1000 * Scales.smallScale << 1,
                1000 * Scales.smallScale << 1,
                color, 32 );
        
        shapes[0] = ballImage[0];
    }

    public final void prepare()
    {
    }

    public final void setSpeed( int speed )
    {
        this.speed = speed;

        // Both tweens get the same target; for example a speed of 500 gives largeScale * 500 /
        // 1000, half of largeScale.
        for ( int i = 0; i < bodies.length; i++ )
        {
            bodies[i]
                            .setTarget( Scales.largeScale
                                        * speed / 1000 );
        }

        // Requests a repaint so the new target starts showing on screen.
        GameCanvas.getInstance().scheduleRepaint();
    }

    public final void setBounds( PositionGame pos )
    {
        // Invalid positions are ignored and the previous bounds stay; a valid one is stored by
        // reference.
        if ( pos.valid )
        {
            this.bounds = pos;
        }

    }

    public final Widget withBounds( Vector2D size )
    {
        return null;
    }

    public final long measureWidth( PositionGame to )
    {
        return 0;
    }

    public final boolean isHighlighted()
    {
        return false;
    }

    public final boolean isEnabled()
    {
        // Only the lower layer's tween is checked for completion.
        if ( speed == 0 && bodies[0].isDone() )
        {
            return false;
        }
        else if ( !this.bounds.valid )
        {
            return false;
        }

        return true;
    }

    public final void setFocused( boolean selected )
    {

    }

    public final void draw( Graphics graphics, Vector2D cursor, Vector2D screenSize, long dt, int angle )
    {
        // Both layers are painted at this one projected screen position.
        Vector2D drawPos = this.bounds.copyWith(cursor, screenSize, dt, angle);

        for ( int i = 0; i < bodies.length; i++ )
        {
            bodies[i].paint( graphics, drawPos, ( int ) dt, angle );
        }
    }

    public final void reset()
    {
        // Advances each layer's animation by one update call.
        for ( int i = 0; i < bodies.length; i++ )
        {
            bodies[i].update();
        }
    }

    public final boolean isSelectable()
    {
        return false;
    }

    public final int getIndex()
    {
        return 0;
    }

    public final boolean isPressed()
    {
        return false;
    }

    public final PositionGame getWorldPosition()
    {
        return this.bounds;
    }

    public final void setState( int state )
    {
    }

    public final int getSpeed()
    {
        return this.speed;
    }

    public final void setColor( int color )
    {
        // Only the ball is rebuilt in the new colour; the glow keeps its shape and colour.
        createBallShape( color );
    }


}
