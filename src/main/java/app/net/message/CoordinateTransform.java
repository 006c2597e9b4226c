package app.net.message;

import app.gps.geometry.Scales;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Maps GPS to game coordinates with an origin offset and a factor per axis. The stream layout is
 * four longs, 32 bytes.
 */
public final class CoordinateTransform {
    private long originLon;
    private long originLat;
    private long factorLon;
    private long factorLat;

    public CoordinateTransform(DataInputStream stream) throws IOException {
        this.originLon = stream.readLong();
        this.originLat = stream.readLong();
        this.factorLon = stream.readLong();
        this.factorLat = stream.readLong();
    }

    /**
     * Write all transform parameters into the provided stream.
     */
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeLong(this.originLon);
        stream.writeLong(this.originLat);
        stream.writeLong(this.factorLon);
        stream.writeLong(this.factorLat);
    }

    /**
     * Without a fix the result is an invalid PositionGame. Multiplying before dividing keeps
     * precision: a longitude 1500000 past the origin with factorLon 2 gives x = 3 *
     * Scales.smallScale. y is negated.
     */
    public final PositionGame toGame(GpsPosition position) {
        return position.hasFix()
                ? new PositionGame((position.longitude - this.originLon) * this.factorLon * Scales.smallScale / 1000000L,
                -((position.latitude - this.originLat) * this.factorLat * Scales.smallScale / 1000000L), position.gpsTime,
                position.getGpsDate(), position.satellites)
                : new PositionGame();
    }

    public final GpsPosition toGps(PositionGame position) {
        if (position != null) {
            // Integer division means round trips can lose the remainder. A zero factor throws
            // ArithmeticException. Time and date are copied back, mirroring toGame.
            long lon = position.x * 1000000L / Scales.smallScale / this.factorLon + this.originLon;
            long lat = -position.y * 1000000L / Scales.smallScale / this.factorLat + this.originLat;
            GpsPosition gps = new GpsPosition((int)lat, (int)lon);
            gps.gpsTime = position.time;
            gps.setGpsDate(position.date);
            gps.quality = -1;
            return gps;
        } else {
            return new GpsPosition();
        }
    }

    public final String toString() {
        return "mOriginLon=" + this.originLon + ", mOriginLat=" + this.originLat + ", mFactorLon=" + this.factorLon
                + ", mFactorLat=" + this.factorLat;
    }
}
