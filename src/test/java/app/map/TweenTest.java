package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.anim.TweenValue;

import org.junit.Test;

/** The heading-up map turns with a wrapped angle tween. */
public class TweenTest {
    @Test
    public void wrappedAngleTurnsTheShortWayAcrossNorth() throws Exception {
        TweenValue angle = new TweenValue(6200000, 6200000, 400);
        angle.setWrapRange(0, 6283186);
        angle.setTarget(100000);
        Thread.sleep(200);
        angle.update();
        int v = angle.getValue();
        assertTrue("halfway is near north, not south: " + v, v > 6200000 || v < 100000);
        angle.finish();
        angle.update();
        assertEquals(100000, angle.getValue());
        assertTrue(angle.isDone());
    }
}
