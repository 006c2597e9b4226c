/*
 * Shows the countdown for the current game phase. start records the phase and its start second,
 * and both other methods measure elapsed whole seconds from it. updateText puts the remaining time
 * into the status bar's text slot, using limits, which must be set first or "--:--" is shown.
 * paint draws a dial in the bottom-right corner only for phase kind 2. The dial stacks a rim, an
 * elapsed-time pie, a progress centre and an optional player pose.
 */
package app.game.view;

import app.gps.geometry.Vector2D;
import app.net.packet.ConfigBlock;
import app.net.packet.CountdownState;
import app.net.packet.ProgressValue;
import app.time.TimeFormatter;
import app.ui.widget.AppConfig;
import app.ui.widget.GameCanvas;
import app.ui.widget.StatusBar;
import app.ui.widget.TextFont;

import javax.microedition.lcdui.Graphics;

public final class CountdownOverlay
{
	/**
	 * Stays null until start is called; until then updateText shows "--:--" and paint draws
	 * nothing.
	 */
	private CountdownState phase=null;
	private long startTime;
	private PlayerLayer overlay=null;
	private ProgressValue progress=new ProgressValue();
	/**
	 * Latches once the pie reaches its 990 per mille cap, so later frames skip the arithmetic;
	 * only resetCap clears it.
	 */
	private boolean capped=false;
	ConfigBlock limits;
	
	public CountdownOverlay(TextFont gpsFont,int screenShort,int screenLong)
	{
	}
	
	public final void start(CountdownState counter)
	{
		// Stored in seconds so it can be subtracted from the seconds computed in updateText and
		// paint.
		startTime=System.currentTimeMillis()/1000;
		phase=counter;
	}
	
	public final void updateText()
	{
		long now=System.currentTimeMillis();
		long seconds=now/1000;
		String label;
		long current=seconds-startTime;
		if (phase!=null && limits!=null)
		{			
			switch (phase.kind)
			{
			case 0:
				label="--:--";
				break;
			
			case 1:
				// Remaining seconds are the limit minus the phase base minus elapsed time, e.g.
				// left 600, firstBase 100 and 50 s elapsed give 450.
				label=TimeFormatter.formatMinutes(limits.left-phase.firstBase-current);
				break;
				
			case 2:
				label=TimeFormatter.formatMinutes(limits.top-phase.secondBase-current);
				break;
				
			// leaves the current label untouched
			case 9:
				label=null;
				break;
				
			default:
				label="--:--";
			}
		} else
		{
			label="--:--";
		}
		// A null label comes only from case 9, so the status bar keeps whatever it last showed.
		if (label!=null)
		{
			GameCanvas.getInstance().getStatusBar().setLabel(label,StatusBar.SLOT_TEXT);
		}
	}

	
	
	public final void paint(Graphics g, int track, int width, int height)
	{
		int padding=AppConfig.shorterSide/30;
		long now=System.currentTimeMillis();
		long seconds=now/1000;
		
		long current=seconds-startTime;
		// Kinds other than 2 draw no dial.
		if (phase!=null && phase.kind==2)
		{
			Vector2D countdownPos=new Vector2D(width-padding, height-padding);
			// For a shorter side of 240 this is 384, so layoutSize is 128 and rimSize 130.
			int maxSize=((AppConfig.shorterSide*2)/5)<<2;
			int layoutSize=maxSize/3;
			int sweep;
			if (capped)
				sweep=0x03DE;
			else
			{
				// elapsed part of the cycle, per mille; capped at 990
				long remain=(phase.cycleLength-(phase.cycleEnd-phase.secondBase))+current;
				// Example: cycleLength 600, cycleEnd-secondBase 600 and 30 s elapsed give remain
				// 30, so sweep is 50.
				sweep=(int)(remain*1000)/phase.cycleLength;
				if (sweep>0x03DE)
				{
					sweep=0x03DE;
					capped=true;
				}
			}
			
			// outer white rim
			g.setColor(0xFFFFFF);
			int rimSize=(layoutSize<<6)/63;
			g.fillArc((int)(countdownPos.x-rimSize/2), (int)(countdownPos.y-rimSize/2), rimSize,rimSize,0,360);
			
			// inner black
			g.setColor(0x000000);
			g.fillArc((int)(countdownPos.x-layoutSize/2), (int)(countdownPos.y-layoutSize/2), layoutSize,layoutSize,0,360);
			
			// countdown pie: starts at 200 degrees and grows clockwise with the elapsed part
			int pieSize=layoutSize;
			g.setColor(0xFF6600);
			// Per mille is mapped onto 90 degrees plus a 20 degree minimum, so 50 gives 24 degrees
			// and the cap of 990 gives 109.
			int timeoutSweep=((sweep*90)/1000)+20;
			// A negative arc angle in MIDP draws clockwise from the start angle.
			g.fillArc((int)(countdownPos.x-pieSize/2), (int)(countdownPos.y-pieSize/2), pieSize,pieSize,200, -timeoutSweep);

			// white center
			pieSize=rimSize<<1;
			pieSize/=3;
			g.setColor(0xFFFFFF);
			g.fillArc((int)(countdownPos.x-pieSize/2), (int)(countdownPos.y-pieSize/2), pieSize,pieSize,0,360);

			// black center
			pieSize=(pieSize*63)/64;
			g.setColor(0x000000);
			g.fillArc((int)(countdownPos.x-pieSize/2), (int)(countdownPos.y-pieSize/2), pieSize,pieSize,0,360);
			
			// progress: full disc from 90, partial arc from 40
			if (progress.value!=-1)
			{
				if (progress.value>=90)
				{
					g.setColor(0xFF6600);					
					g.fillArc((int)(countdownPos.x-pieSize/2), (int)(countdownPos.y-pieSize/2), pieSize,pieSize,0,360);
				} else
				if (progress.value>=40)
				{
					// Example: value 55 gives 45, so the arc covers 135 degrees; 70 and above
					// reach the 90 cap and cover 180.
					sweep=(progress.value-40)*90/30;
					if (sweep>90) sweep=90;
					g.setColor(0x7AAF2F);
					g.fillArc((int)(countdownPos.x-pieSize/2), (int)(countdownPos.y-pieSize/2), pieSize,pieSize,270,-(sweep+90));
				}
			}

			if (overlay!=null)
			{
				Vector2D topLeft=new Vector2D(width-(AppConfig.shorterSide/6)/3-padding,height-(AppConfig.shorterSide/6)/3-padding);
				// This value is passed as the pose's time increment and track as its font
				// increment, so the pose sprite is scaled from the screen size rather than the map
				// zoom.
				int font=(AppConfig.shorterSide*7)/4;
				overlay.paintPose(g, topLeft, font, track);
			}
		
			
		}
	}
	
	public final void setOverlay(PlayerLayer pose)
	{
		this.overlay=pose;
	}
	
	public final void setProgress(ProgressValue value)
	{
		progress=value;
	}
	
	public final void resetCap()
	{
		capped=false;
	}
}
