/*
 * Checks three map animation parts: an angle tween that wraps around its range, the zoom
 * controller's targets once focusing and following are off, and the pulse circle's swept arc drawn
 * into an off-screen image. The tween test reads the tween's public getters, the zoom test reads
 * private fields through the reflective field helper, and the pulse test starts the emulator first
 * so that Image and Graphics can be created.
 */
package app.map;

import static app.testutil.Peek.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.anim.EasedTween;
import app.anim.TweenValue;
import app.game.view.ZoomController;
import app.gps.geometry.Scales;
import app.gps.geometry.Vector2D;
import app.net.message.PositionGame;
import app.overlay.PulseCircle;
import app.testutil.Emulator;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The heading-up map turns with a wrapped angle tween. */
public class TweenTest {
    @Test
    public void wrappedAngleTurnsTheShortWayAcrossNorth() throws Exception {
        // Start and current value 6200000 over 400 ms; crossing the wrap end to reach 100000 is
        // 83186 + 100000 = 183186 units, far less than the 6100000 the other way round.
        TweenValue angle = new TweenValue(6200000, 6200000, 400);
        angle.setWrapRange(0, 6283186);
        angle.setTarget(100000);
        // Half of the 400 ms duration, so the value should sit roughly midway along the short
        // path.
        Thread.sleep(200);
        angle.update();
        int v = angle.getValue();
        // A plain tween without wrapping would be near 3150000 here, which fails both bounds.
        assertTrue("halfway is near north, not south: " + v, v > 6200000 || v < 100000);
        angle.finish();
        // After finish one update is enough to land exactly on the target and report done.
        angle.update();
        assertEquals(100000, angle.getValue());
        assertTrue(angle.isDone());
    }

    @Test
    public void zoomStopsFocusingAndFollowingWhenTurnedOff() throws Exception {
        ZoomController zoom = new ZoomController();
        zoom.setDefaultLayer(new PulseCircle(new PositionGame(5000, 7000), 10, 1000, 0));
        zoom.enableFocusing(false);
        zoom.enableFollowing(false);
        zoom.updateZoom();
        assertEquals(0, ((EasedTween) field(zoom, "xAnimator")).getEnd());
        assertEquals(Boolean.FALSE, field(zoom, "wantsFocus"));
    }

    /** A quarter of the pulse time gone: the arc runs clockwise from the top to the right, so the lower right stays black. */
    @Test
    public void pulseSweepsByItsSpeedInMilliseconds() throws Exception {
        Emulator.start();
        long[] speeds = {1999, 500};
        for (int i = 0; i < speeds.length; i++) {
            Image image = Image.createImage(100, 100);
            // The start offset is a quarter of the period (1999 / 4 = 499, 500 / 4 = 125), so an
            // odd and a round speed should give the same quarter sweep.
            PulseCircle pulse = new PulseCircle(new PositionGame(0, 0), 40, speeds[i], speeds[i] / 4);
            pulse.draw(image.getGraphics(), new Vector2D(0L, 0L), new Vector2D(50L, 50L), 1000, 0);
            assertEquals("upper right, speed " + speeds[i], 0xFF6600, pixel(image, 60, 40));
            assertEquals("lower right, speed " + speeds[i], 0x000000, pixel(image, 60, 60));
        }
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so the pixel compares against plain RGB constants.
        return rgb[0] & 0xFFFFFF;
    }
}
