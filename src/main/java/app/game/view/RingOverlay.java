/*
 * Base class for full-screen overlays: subclasses fill the public fonts, colours and spacing,
 * which other layers also read for labels and sprite spacing. drawRings draws ten concentric
 * distance rings sized to the current zoom. drawCompass draws a line and an "N" toward the rotated
 * north.
 */
package app.game.view;

import app.gps.geometry.Scales;
import app.gps.geometry.Vector2D;
import app.ui.widget.AppConfig;
import app.ui.widget.TextFont;

import javax.microedition.lcdui.Graphics;

public abstract class RingOverlay
{
	public TextFont largeFont,labelFont;
	public int ringColor,heading,textColor;
	public int spacing;

	public abstract void paint(Graphics g,long timeIncrement,int heading, boolean blind);
	
	protected static void drawRings(Graphics g,long timeIncrement,int fillColor,int[] drawColor,int textColor)
	{
		// double the ring step until it reaches the longer screen side
		int width=g.getClipWidth();
		int height=g.getClipHeight();
		int longShort=AppConfig.shorterSide/120;
		int k=1;
		// With f = smallScale*timeIncrement/largeScale, if 500 units map to 100 px and the longer
		// side is 320, k goes 1, 2, 4 and stops at 400 px.
		while ((((((500*k)*Scales.smallScale)*timeIncrement)/Scales.largeScale)<AppConfig.longerSide))
		{
			k<<=1;
		}
		// In that example k becomes 200, so ring radii run from 40 px to 400 px.
		k*=50;
		
		// Drawn outermost first so each smaller disc paints over the larger ones.
		for (int i=9;i>=0;--i)
		{
			int radius=(int)((((i+1)*k)*Scales.smallScale*timeIncrement)/Scales.largeScale);


			g.setColor(fillColor);
			g.fillArc((width/2)-radius, (height/2)-radius, radius<<1, radius<<1, 0, 360);
			g.setColor(drawColor[i]);
			// The inset disc leaves a rim of fillColor longShort pixels wide.
			g.fillArc((width/2)-radius+longShort, (height/2)-radius+longShort, (radius<<1)-(longShort<<1), (radius<<1)-(longShort<<1), 0, 360);
			g.setColor(textColor);
			g.setFont(AppConfig.textFont.font);
			g.drawString((k*(i+1))+"",width/2,(height/2)+radius,Graphics.HCENTER | Graphics.BOTTOM);
	
		}
	}

	protected static void drawCompass(Graphics g,int heading,int lineColor)
	{
		int width=g.getClipWidth();
		int height=g.getClipHeight();
		Vector2D centre=new Vector2D(width/2, height/2);
		// The line reaches 40 percent of the shorter side; the letter sits at 45 percent.
		Vector2D dest=new Vector2D(0L, -((AppConfig.shorterSide*8)/10)/2);
		dest.rotate(heading);
		dest.add(centre);
		g.setColor(lineColor);
		g.drawLine(width/2, height/2, (int)dest.x, (int)dest.y);
		
		Vector2D textAt=new Vector2D(0L, -((AppConfig.shorterSide*9)/10)/2);
		textAt.rotate(heading);
		textAt.add(centre);

		g.setFont(AppConfig.textFont.font);
		// Adding half the font height to a bottom anchor centres the letter vertically on its
		// point.
		g.drawString("N", (int)textAt.x,(int)textAt.y+(AppConfig.textFont.font.getHeight()/2),Graphics.HCENTER | Graphics.BOTTOM);

	}
	
}
