/*
 * Paints a backdrop by handing this class's accent colour, band colour table and shadow colour to
 * the RingOverlay ring and compass painters. The constructor fills in the inherited heading, ring
 * and text colours, fonts and spacing that other code reads from the backdrop.
 */
package app.game.view;

import app.ui.widget.TextFont;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a background made out of grey gradient rings.
 */
public final class GradientBackground extends RingOverlay
{
    private int accentColor = 0xFF6600;
    private int shadowColor = 0x848284;

    /**
     * Ten band colours that drawRings receives in this order on every paint.
     */
    private int[] bandColors = new int[] {
            0xFFFFFF,
            0xF2F2F2,
            0xE6E6E6,
            0xD9D9D9,
            0xCCCCCC,
            0xBFBFBF,
            0xB3B3B3,
            0xBFBFBF,
            0xBFBFBF,
            0xBFBFBF };

    public GradientBackground()
    {
        this.heading = 0;
        this.ringColor = 0xFFFFFF;
        this.textColor = 0xF3152B;
        this.largeFont = new TextFont( 2, 1 );
        this.labelFont = new TextFont( 0, 0 );
        this.spacing = 11;
    }

    /**
     * The fullRedraw flag is not consulted, so the rings and compass are repainted on every call.
     */
    public final void paint( Graphics g, long dT, int rotation, boolean fullRedraw )
    {
        RingOverlay.drawRings( g, dT, this.accentColor,
                               this.bandColors, this.shadowColor );
        RingOverlay.drawCompass( g, rotation, this.shadowColor );
    }
}
