/*
 * Holds one GPS reading, with time and date as digit strings, latitude and longitude as ints, and
 * the satellite count, altitude, speed, heading and quality, and converts it to and from a binary
 * stream. On the wire time and date travel as ints: write() parses the strings with
 * parseTimeDigits and parseInteger, and the stream constructor turns them back into strings with
 * formatTime and formatDate, where -1 stands for an empty string both ways. Readings can also come
 * from an NMEA parse or a plain latitude and longitude pair, and hasFix() needs three or more
 * satellites.
 */
package app.net.message;

import app.gps.nmea.GpsParseException;
import app.gps.nmea.NmeaPosition;
import app.log.LogWriter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GpsPosition {
    public String gpsTime;
    public int latitude;
    public int longitude;
    private String latitudeStr;
    private String longitudeStr;
    public byte satellites;
    private String gpsDate;
    public short altitude;
    public short speed;
    public short movementHeading;
    public short quality;

    public GpsPosition() {
        // reset() sets every field to its default, so satellites is -1 and hasFix() is false.
        this.quality = -2;
        this.reset();
    }

    public GpsPosition(NmeaPosition position) {
        this.quality = -2;
        this.gpsTime = position.gpsTime;

        // A parse failure logs the error and resets every field to its default, including the time
        // copied above.
        try {
            this.latitude = position.getLatitude();
            this.longitude = position.getLongitude();
            this.satellites = position.getSatellites();
            this.gpsDate = position.gpsDate;
            this.altitude = position.getAltitude();
            this.speed = position.getSpeed();
            this.movementHeading = 0;
            this.latitudeStr = null;
            this.longitudeStr = null;
            this.quality = position.getFixQuality();
        } catch (GpsParseException ex) {
            LogWriter.getInstance().error(new StringBuffer().append("Exception in PositionParser(ParserGPS): ")
                    .append(ex.getMessage()).toString(), this);
            this.reset();
        }
    }

    /**
     * Resets the GPS position fields to their default "no fix" values
     */
    private void reset() {
        // Speed and heading go to 0, while the other numbers become -1 and quality becomes -2.
        this.gpsTime = "";
        this.latitude = -1;
        this.longitude = -1;
        this.satellites = -1;
        this.gpsDate = "";
        this.altitude = -1;
        this.speed = 0;
        this.movementHeading = 0;
        this.latitudeStr = null;
        this.longitudeStr = null;
        this.quality = -2;
    }

    public GpsPosition(DataInputStream stream) throws IOException {
        // The reads follow write()'s order; quality is read last and replaces the -2 preset.
        this.quality = -2;
        this.gpsTime = formatTime(stream.readInt());
        this.latitude = stream.readInt();
        this.longitude = stream.readInt();
        this.satellites = stream.readByte();
        this.gpsDate = formatDate(stream.readInt());
        this.altitude = stream.readShort();
        this.speed = stream.readShort();
        this.movementHeading = stream.readShort();
        this.quality = stream.readShort();
        this.latitudeStr = null;
        this.longitudeStr = null;
    }

    public GpsPosition(int latitude, int longitude) {
        this.quality = -2;
        this.gpsTime = "";
        // With four satellites, hasFix() is true for a position built from coordinates alone;
        // quality stays -2.
        this.satellites = 4;
        this.gpsDate = "";
        this.altitude = -1;
        this.speed = 0;
        this.movementHeading = 0;
        this.longitude = longitude;
        this.latitude = latitude;
        this.quality = -2;
        this.latitudeStr = null;
        this.longitudeStr = null;
    }

    public GpsPosition(GpsPosition source) {
        this.quality = -2;
        // new String throws NullPointerException when the source's time or date is null.
        this.gpsTime = new String(source.gpsTime);
        this.latitude = source.latitude;
        this.longitude = source.longitude;
        this.satellites = source.satellites;
        this.gpsDate = new String(source.gpsDate);
        this.altitude = source.altitude;
        this.speed = source.speed;
        this.movementHeading = source.movementHeading;
        this.quality = source.quality;
        this.latitudeStr = null;
        this.longitudeStr = null;
    }

    public final void write(DataOutputStream stream) throws IOException {
        // An empty time or date is sent as -1, and non-digit text makes Integer.parseInt throw
        // NumberFormatException. latitudeStr and longitudeStr are not sent.
        stream.writeInt(parseTimeDigits(this.gpsTime));
        stream.writeInt(this.latitude);
        stream.writeInt(this.longitude);
        stream.writeByte(this.satellites);
        stream.writeInt(parseInteger(this.gpsDate));
        stream.writeShort(this.altitude);
        stream.writeShort(this.speed);
        stream.writeShort(this.movementHeading);
        stream.writeShort(this.quality);
    }

    public final String getGpsDate() {
        return this.gpsDate;
    }

    public final void setGpsDate(String gpsdate) {
        this.gpsDate = gpsdate;
    }

    public final boolean hasFix() {
        return this.satellites >= 3;
    }

    public static int parseTimeDigits(String gpstime) {
        int time = -1;
        // Only the part before '.' is parsed, so "123456.000" gives 123456; null, "" or a string
        // that starts with '.' gives -1.
        if (gpstime != null && gpstime.compareTo("") != 0) {
            if (gpstime.indexOf(".") >= 0) {
                gpstime = gpstime.substring(0, gpstime.indexOf("."));
            }

            if (gpstime.compareTo("") != 0) {
                time = Integer.parseInt(gpstime);
            }
        }

        return time;
    }

    /**
     * Parse GPS time string to integer.
     * Format hhmmss, optionally followed by a fraction after '.'.
     * @return h * 3600 + m * 60 + s, or -1 if the part before '.' is not 6 characters long
     */
    public static int parseTime(String gpstime) {
        int result = -1;
        if (gpstime != null && gpstime.compareTo("") != 0) {
            if (gpstime.indexOf(".") >= 0) {
                gpstime = gpstime.substring(0, gpstime.indexOf("."));
            }

            // Example: "123045.00" keeps "123045" and gives 12 * 3600 + 30 * 60 + 45 = 45045.
            if (gpstime.length() == 6) {
                int h = Integer.parseInt(gpstime.substring(0, 2));
                int min = Integer.parseInt(gpstime.substring(2, 4));
                int s = Integer.parseInt(gpstime.substring(4, 6));
                result = h * 3600 + min * 60 + s;
            }
        }

        return result;
    }

    public static int parseInteger(String gpstime) {
        int time = -1;
        if (gpstime != null && gpstime.compareTo("") != 0) {
            // Parses the whole string; callers use it for dates, so "010124" gives 10124, and null
            // or "" gives -1.
            time = Integer.parseInt(gpstime);
        }

        return time;
    }

    public static String formatTime(int time) {
        String str = "";
        if (time == -1) {
            return str;
        } else {
            // Pads to six digits before ".000" is appended: 5 becomes "000005.000", 1234 becomes
            // "001234.000", and values of 100000 or more get no padding.
            if (time == 0) {
                str = "00000";
            } else if (time < 10) {
                str = "00000";
            } else if (time < 100) {
                str = "0000";
            } else if (time < 1000) {
                str = "000";
            } else if (time < 10000) {
                str = "00";
            } else if (time < 100000) {
                str = "0";
            }

            str = str + time + ".000";
            return str;
        }
    }

    public static String formatDate(int time) {
        String str = "";
        if (time == -1) {
            return str;
        } else {
            // Adds at most one leading zero, so 10124 becomes "010124"; -1 gives "".
            if (time < 100000) {
                str = "0";
            }

            str = str + time;
            return str;
        }
    }

    public final String toString() {
        return new String(new StringBuffer().append("PositionGPS --- mGPSTime=").append(this.gpsTime)
                .append(" mLatitude=").append(this.latitude).append(" mLongitude=").append(this.longitude)
                .append(" mLatitudeStr=").append(this.latitudeStr).append(" mLongitudeStr=")
                .append(this.longitudeStr).append(" mNrSatellites=").append(this.satellites).append(" mAltitude=")
                .append(this.altitude).append(" mSpeed=").append(this.speed).append(" mMovementHeading=")
                .append(this.movementHeading).append(" mGPSDate=").append(this.gpsDate).toString());
    }
}
