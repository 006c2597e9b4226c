/*
 * Parses a block of NMEA text holding a GGA and an RMC sentence into raw field strings, and
 * converts those strings into numbers only when a getter is called. The string constructor splits
 * the input at each '$' and hands every sentence to parseNmea. parseNmea fills the fields by comma
 * position and ties GGA and RMC together through their shared time field. Parse problems only set
 * the failed flag that isValid reads. The numeric getters except getFixQuality parse the stored
 * strings later and throw GpsParseException when a string has the wrong shape.
 */
package app.gps.nmea;

import app.log.LogWriter;

/**
 * Repräsentiert die Position beruhend auf GPS-Daten.
 * Parsst die <code>Strings</code> und extracted Daten.
 * */
public final class NmeaPosition {

    /**
     * Set by any parse error, by a time mismatch between sentences or by an input without '$';
     * nothing in the class clears it once set.
     */
    private boolean failed = false;
    /**
     * Set after the first sentence of each type, so any later GGA or RMC sentence in the same
     * input is ignored.
     */
    private boolean ggaParsed = false;
    private boolean rmcParsed = false;

    /**
     * Raw time text of the first GGA or RMC sentence; empty until one is parsed.
     */
    public String gpsTime;
    private String latitude;
    private String latitudeDirection;
    private String longitude;
    private String longitudeDirection;
    private String satellites;
    private String altitude;
    private String speed;
    private String heading;
    private String precision;
    private String fix;
    /**
     * Raw date text taken from the RMC sentence.
     */
    public String gpsDate;
    private String fixQuality;

    /**
     * Time field of the first GGA or RMC sentence seen. Each later sentence must carry exactly the
     * same text or parsing throws OutOfSyncException. Null until the first sentence.
     */
    private String sequenceId = null;


    /**
     * Parses nothing, so isValid returns true while getLatitude, getLongitude and getSatellites
     * throw on their empty strings.
     */
    public NmeaPosition() {
        gpsTime = "";
        latitude = "";
        latitudeDirection = "";
        longitude = "";
        longitudeDirection = "";
        satellites = "";
        gpsDate = "";
        altitude = "";
        speed = "";
        heading = "";
        precision = "";
        fix = "";
        fixQuality = "";
    }


    /**
     * Parametrisierter Konstruktor.
     *
     * @param location von GPS-Modul (in String) als NMEA-Sätze GPGGA und GPRMC
     * */
    public NmeaPosition(String location) {
        gpsTime = "";
        latitude = "";
        latitudeDirection = "";
        longitude = "";
        longitudeDirection = "";
        satellites = "";
        gpsDate = "";
        altitude = "";
        speed = "";
        heading = "";
        precision = "";
        fix = "";
        fixQuality = "";

        // All fields must already be empty here, because a sentence with too few commas leaves its
        // later fields at their initial value.
        checkSequence(location);
    }


    /**
     * Gibt die Anzahl der Satelliten zurück.
     *
     * @return Anzahl der Satelliten
     * */
    public final byte getSatellites() throws GpsParseException {
        byte byteResult = 0;

        try {
            // Parses the raw field, so "08" gives 8. An empty field or a value above 127 throws
            // NumberFormatException, which is rethrown as GpsParseException.
            byteResult = Byte.parseByte(satellites);
        } catch (Exception e) {
            throw new GpsParseException("Exception (ParserGPS.getSatellites): "
                    + e.toString() + ", " + e.getMessage()
                    + ": '" + satellites + "'");
        }

        return byteResult;
    }


    /**
     * Gibt die Geschwindigkeit zurück.
     *
     * @return die Geschwindigkeit
     * */
    public final short getSpeed() throws GpsParseException {
        // Keeps only digits behind a leading "0", so the decimal point disappears: "12.5" gives
        // 125 and an empty field gives 0. A digit string above 32767, such as "1234.56" giving
        // 123456, throws.
        StringBuffer sb3 = new StringBuffer("0");
        for (int i = 0; i < speed.length(); i++) {
            char ch;
            if ((ch = speed.charAt(i)) >= '0' && ch <= '9') {
                sb3.append(ch);
            }
        }

        short intResult = 0;

        try {
            intResult = Short.parseShort(sb3.toString());
        } catch (Exception e) {
            throw new GpsParseException("Exception (ParserGPS.getSpeed): "
                    + e.toString() + ", " + e.getMessage() + ": '" + speed
                    + "' '" + sb3 + "'");
        }

        return intResult;
    }


    /**
     * Gibt den Längengrad zurück.
     *
     * @return Längengrad
     * */
    public final int getLongitude() throws GpsParseException {
        StringBuffer sb1 = new StringBuffer();
        StringBuffer sb2 = new StringBuffer();
        byte[] bytes;
        // Expects dddmm.mmmm: three degree digits, two minute digits, a byte at index 5 skipped as
        // the decimal point, then four decimal minute digits. Bytes after index 9 are ignored.
        if ((bytes = longitude.getBytes()).length < 10) {
            throw new GpsParseException("Strange GPSPos Longitude: " + longitude);
        }

        sb1.append((char) bytes[0]);
        sb1.append((char) bytes[1]);
        sb1.append((char) bytes[2]);
        sb2.append((char) bytes[3]);
        sb2.append((char) bytes[4]);
        sb2.append((char) bytes[6]);
        sb2.append((char) bytes[7]);
        sb2.append((char) bytes[8]);
        sb2.append((char) bytes[9]);

        int n = 0;
        int n2 = 0;

        try {
            n = Integer.parseInt(sb1.toString());
            n2 = Integer.parseInt(sb2.toString());
        } catch (Exception e) {
            throw new GpsParseException("Exception (ParserGPS.getDezLongitude): "
                    + e.toString() + ", " + e.getMessage() + ": '" + longitude
                    + "' '" + sb1 + "' '" + sb2 + "'");
        }

        // n2 holds minutes times 10000, so n2 * 10 / 6 gives millionths of a degree. For example
        // "01131.0000" gives 11 * 1000000 + 310000 * 10 / 6 = 11516666.
        n = n * 1000000 + n2 * 10 / 6;
        // Any direction other than "E", an empty one included, makes the result negative.
        if (longitudeDirection.compareTo("E") != 0) {
            n = -n;
        }
        return n;
    }


    /**
     * Gibt den Breitengrad zurück.
     *
     * @return Breitengrad
     * */
    public final int getLatitude() throws GpsParseException {
        StringBuffer sb1 = new StringBuffer();
        StringBuffer sb2 = new StringBuffer();
        byte[] bytes;
        // Same scheme with two degree digits, ddmm.mmmm, with index 4 skipped as the point.
        if ((bytes = latitude.getBytes()).length < 9) {
            throw new GpsParseException("Strange GPSPos Latitude: " + latitude);
        }
        sb1.append((char) bytes[0]);
        sb1.append((char) bytes[1]);
        sb2.append((char) bytes[2]);
        sb2.append((char) bytes[3]);
        sb2.append((char) bytes[5]);
        sb2.append((char) bytes[6]);
        sb2.append((char) bytes[7]);
        sb2.append((char) bytes[8]);

        int n = 0;
        int n2 = 0;

        try {
            n = Integer.parseInt(sb1.toString());
            n2 = Integer.parseInt(sb2.toString());
        } catch (Exception e) {
            throw new GpsParseException("Exception (ParserGPS.getDezLatitude): "
                    + e.toString() + ", " + e.getMessage() + ": '" + latitude
                    + "' '" + sb1 + "' '" + sb2 + "'");
        }

        // For example "4807.0380" gives 48 * 1000000 + 70380 * 10 / 6 = 48117300.
        n = n * 1000000 + n2 * 10 / 6;
        // Only "S" negates; an empty or any other direction stays positive.
        if (latitudeDirection.compareTo("S") == 0) {
            n = -n;
        }
        return n;
    }


    /**
     * Überprüft GPS-Positionsdaten anhand der Sequenz.
     *
     * @param input GPS-Daten mit NMEA-Sätzen
     * @return das Ergebnis der GPS-Überprüfung; true - gültige Position; false - nicht gültige Position
     * */
    private boolean checkSequence(String input) {
        // Walks from one '$' to the next, trimming and parsing each chunk up to the following '$'.
        // Text before the first '$' is parsed too but matches no sentence prefix. The last '$' is
        // handled below, so a single sentence starting at index 0 skips this loop.
        for (int i = 0; i < input.lastIndexOf('$'); i = input.indexOf('$', i + 1)) {
            int start = i;
            int end = input.indexOf('$', i + 1);
            String nmeaSequence = input.substring(start, end);

            try {
                parseNmea(nmeaSequence.trim());
            } catch (OutOfSyncException oose) {
                LogWriter.getInstance().error("NMEA-Sequence: OutOfSync: "
                        + input, this);
                // Stops at the first time mismatch; later sentences stay unparsed, and parseNmea
                // has already set failed.
                return false;
            }
        }
        // The last sentence runs to the end of the input. Input without '$' holds no sentence and
        // marks the position invalid.
        if (input.lastIndexOf('$') < 0) {
            failed = true;
            return false;
        }
        String nmeaSequence
                = input.substring(input.lastIndexOf('$'), input.length());

        try {
            // Unlike the chunks inside the loop, this last chunk is not trimmed.
            parseNmea(nmeaSequence);
        } catch (OutOfSyncException oose) {
            LogWriter.getInstance().error("NMEA-Sequence: OutOfSync: "
                    + input, this);
            return false;
        }

        // True only if no sentence set failed.
        return !failed;
    }


    /**
     * Überprüft die GPS-Sätze GPGGA and GPRMC.
     *
     * @param inputNnmea GPS-Sätze
     * @return das Ergebnis der GPS-Überprüfung
     * */
    private boolean parseNmea(String inputNnmea) throws OutOfSyncException {
        if (inputNnmea == null) {
            LogWriter.getInstance().error("Strange (ParserGPS.parseNMEA): nmea==null", this);
            return false;
        }

        if (inputNnmea.startsWith("$GPGGA")) {
            try {
                // Only the first GGA sentence is used; a repeat returns false and changes nothing.
                if (ggaParsed) {
                    return false;
                }

                // commaIndex finds the comma ending each field and i marks the comma before it, so
                // substring(i + 1, commaIndex) is the field between them. Part 1 is the sentence
                // name. Empty fields work because the search starts right after the previous
                // comma.
                int commaIndex = 0;
                int i = 0;
                int actualNumOfPart = 0;
                while (commaIndex > -1) {
                    if ((commaIndex = inputNnmea.indexOf(",", i + 1)) > -1 && 
                            actualNumOfPart < 11) {
                        // Part 9 falls to the default case. Part 10 ends the loop by setting
                        // commaIndex to -1, so the count never reaches the limit of 11. A shorter
                        // sentence ends when indexOf returns -1.
                        switch (++actualNumOfPart) { // hochzählen -> case 1     --> $GPGGA
                            case 2: { // --> gpsTime
                                final String gpstime = inputNnmea.substring(i + 1, commaIndex);
                                // The first sentence of either type sets sequenceId. A later one
                                // must repeat it exactly, so "123519" against "123520" throws.
                                if (sequenceId == null) {
                                    gpsTime = gpstime;
                                    sequenceId = gpsTime;
                                } else {
                                    if (sequenceId.compareTo(gpstime) != 0) {
                                        throw new OutOfSyncException();
                                    }
                                }
                            }
                            break;
                            case 3: // --> latitude
                                latitude = inputNnmea.substring(i + 1, commaIndex);
                                break;
                            case 4: // --> latitudeDirection
                                latitudeDirection = inputNnmea.substring(i + 1, commaIndex);
                                break;
                            case 5: // --> longitude
                                longitude = inputNnmea.substring(i + 1, commaIndex);
                                break;
                            case 6: // --> longitudeDirection
                                longitudeDirection = inputNnmea.substring(i + 1, commaIndex);
                                break;
                            case 7: // --> fixQuality
                                fixQuality = inputNnmea.substring(i + 1, commaIndex);
                                break;
                            case 8: // --> satellitesOnSight  
                                satellites = inputNnmea.substring(i + 1, commaIndex);
                                break;
                            case 10: // --> altitude
                                altitude = inputNnmea.substring(i + 1, commaIndex);
                                commaIndex = -1;
                                break;
                            default:
                                break;
                        }
                        i = commaIndex;
                    }
                }
                ggaParsed = true;
                // Returns true only for the second sentence of the pair, once both GGA and RMC are
                // stored.
                if (!rmcParsed) {
                    return false;
                }
                return true;
            } catch (OutOfSyncException e1) {
                failed = true;
                throw e1;
            } catch (Exception e) {
                failed = true;
            }
            return false;

        } else if (inputNnmea.startsWith("$GPRMC")) {
            try {
                if (rmcParsed) {
                    return false;
                }
                int i = 0;
                int j = 0;
                int k = 0;
                // Same comma walk as for GGA, with j as the comma index and k as the part count.
                // Only time (2), speed (8) and date (10) are kept, and the date ends the loop.
                while (j > -1) {
                    if ((j = inputNnmea.indexOf(",", i + 1)) > -1 && 
                            k < 11) {
                        switch (++k) {// --> GPRMC
                            case 2: {                             // pos = 1
                                final String gpstime = inputNnmea.substring(i + 1, j);
                                if (sequenceId == null) {
                                    gpsTime = gpstime;
                                    sequenceId = gpsTime;
                                } else {
                                    if (sequenceId.compareTo(gpstime) != 0) {
                                        throw new OutOfSyncException();
                                    }
                                }
                            }
                            break;

                            case 8: // --> speed, pos = 7
                                speed = inputNnmea.substring(i + 1, j);
                                break;

                            case 10: // --> gpsDate, pos = 9
                                gpsDate = inputNnmea.substring(i + 1, j);
                                j = -1;
                                break;
                            default:
                                break;
                        }
                        i = j;
                    }
                }
                rmcParsed = true;
                if (!ggaParsed) {
                    return false;
                }
                return true;
            } catch (OutOfSyncException e1) {
                failed = true;
                throw e1;
            } catch (Exception e) {
                failed = true;
            }
            return false;
        }
        // Sentences of any other type are ignored and leave failed unchanged.
        return false;
    }


    /**
     * Gibt die Höhe zurück.
     *
     * @return Höhe als <code>short</code>
     * */
    public final short getAltitude() throws GpsParseException {
        // Digits only: the point is dropped, so "545.4" gives 5454; a leading minus is kept, so
        // "-12.0" gives -120.
        StringBuffer sb = new StringBuffer("0");
        for (int i = 0; i < altitude.length(); i++) {
            char ch;
            if ((ch = altitude.charAt(i)) >= '0' && ch <= '9') {
                sb.append(ch);
            }
        }

        int intResult = 0;

        try {
            intResult = Integer.parseInt(sb.toString());
        } catch (Exception e) {
            throw new GpsParseException("Exception (ParserGPS.getAltitude): "
                    + e.toString() + ", " + e.getMessage()
                    + ": '" + altitude + "' '" + sb + "'");
        }

        if (altitude.startsWith("-")) {
            intResult = -intResult;
        }

        // The cast wraps values outside the short range instead of throwing, so "40000" gives
        // -25536.
        return (short) intResult;
    }


    /**
     * Liefert die string-Repräsentation der Position zurück.
     *
     * @return string-Repräsentation der Position
     * */
    public final String toString() {
        // Shows the raw field strings, not the converted numbers.
        return new String("PositionGPS --- "
                + "mGPSTime=" + gpsTime
                + " mLatitude=" + latitude
                + " mLatitudeDirection=" + latitudeDirection
                + " mLongitude=" + longitude
                + " mLongitudeDirection=" + longitudeDirection
                + " mNrSatellites=" + satellites
                + " mAltitude=" + altitude
                + " mSpeed=" + speed
                + " mHeading=" + heading
                + " mPrecision=" + precision
                + " mFix=" + fix + " mGPSDate=" + gpsDate);
    }


    /**
     * Gibt das Ergebnis der Gültigkeitüberprüfung zurück.
     *
     * @return das Ergebnis der Gültigkeitüberprüfung
     * */
    public final boolean isValid() {
        // False after any parse error or time mismatch, or for an input without '$'. An input
        // whose sentences hold no GGA or RMC sentence still counts as valid.
        return !failed;
    }


    /**
     * Gibt die Qualität zurück.
     *
     * @return Qualität
     * */
    public final short getFixQuality() {
        // Stays -2 when the field is empty or not a number.
        short intResult = -2;
        try {// parse fixQuality
            intResult = Short.parseShort(fixQuality);
            if (intResult == 2) {// DGPS-Position wird wie GPS-Position behandelt
                intResult = 1;
            }
        } catch (Exception e1) {
        }
        return intResult;
    }
}
