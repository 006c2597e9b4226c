/*
 * Draws the compass screen: distance rings plus a north line, painted only when the blind flag is
 * set. The constructor fills the colours, fonts and spacing that the RingOverlay base keeps.
 */
package app.game.view;

import app.ui.widget.TextFont;

import javax.microedition.lcdui.Graphics;

public final class CompassOverlay extends RingOverlay
{	
	/**
	 * One colour per ring, innermost first; drawRings reads indices 0 to 9.
	 */
	private int[] drawColor=new int[]{0xFFFFFF ,0xF4F6F7,0xE9EDEE,0xDEE4E6, 0xD3DCDE, 0xC8D3D5, 0xBDCACD, 0xC8D3D5,  0xC8D3D5, 0xC8D3D5};
	private int drawFill=0xFFFFFF;
	private int textColor=0x848284;
	
	public CompassOverlay()
	{
		super();
		spacing=11;
		heading=0;
		ringColor=0xFFFFFF;
		super.textColor=0xF3152B;
		largeFont=new TextFont(2, 1);
		labelFont=new TextFont(0, 0);		
	}
	
	public final void paint(Graphics g,long timeIncrement,int heading,boolean blind)
	{
		// When blind is false nothing is painted.
		if (blind)
		{
			drawRings(g, timeIncrement, drawFill, drawColor, textColor);
			drawCompass(g, heading,textColor);
		}
	}
}
