/*
 * Extends Vector2D with validity, time, date and level, and reads and writes them in a fixed
 * binary order that reuses GpsPosition's time and date conversions.
 */
package app.net.message;

import app.gps.geometry.Scales;
import app.gps.geometry.Vector2D;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A game-space point with a validity flag. When built from GPS, time holds the GPS time, date the
 * date and level the satellite count.
 */
public final class PositionGame extends Vector2D {
    public boolean valid = false;
    public String time = "";
    public String date = "";
    public byte level;

    /**
     * The no-argument form is the invalid position; each constructor that takes coordinates marks
     * the position valid.
     */
    public PositionGame() {
        this.level = 0;
        this.valid = false;
    }

    public PositionGame(long x, long y) {
        // Coordinates are narrowed to int, so values outside the int range wrap around.
        super((int)x, (int)y);
        this.level = 0;
        this.valid = true;
    }

    public PositionGame(PositionGame source) {
        super(source);
        this.level = 0;
        this.valid = source.valid;
        this.time = source.time;
        this.date = source.date;
        this.level = source.level;
    }

    public PositionGame(DataInputStream stream) throws IOException {
        // The field order matches write(); a time or date sent as -1 comes back as an empty
        // string.
        this.level = 0;
        this.valid = stream.readBoolean();
        this.x = stream.readInt();
        this.y = stream.readInt();
        this.time = GpsPosition.formatTime(stream.readInt());
        this.date = GpsPosition.formatDate(stream.readInt());
        this.level = stream.readByte();
    }

    public PositionGame(long x, long y, String time, String date, byte level) {
        super(x, y);
        this.level = 0;
        this.valid = true;
        this.time = time;
        this.date = date;
        this.level = level;
    }

    public final void write(DataOutputStream stream) throws IOException {
        stream.writeBoolean(this.valid);
        stream.writeInt((int)this.x);
        stream.writeInt((int)this.y);
        stream.writeInt(GpsPosition.parseTimeDigits(this.time));
        stream.writeInt(GpsPosition.parseInteger(this.date));
        stream.writeByte(this.level);
    }

    public final Vector2D copyWith(Vector2D from, Vector2D to, long factor, int angle) {
        // Works on a copy, so this position is unchanged; the steps subtract from, scale with
        // factor and Scales.largeScale, rotate by angle and add to, in that order.
        Vector2D result = new Vector2D(this);
        result.subtract(from);
        result.scale(factor, Scales.largeScale);
        result.rotate(angle);
        result.add(to);
        return result;
    }

    public final String toString() {
        return "PositionGame valid=" + this.valid + " x=" + this.x + " y=" + this.y;
    }
}
