/*
 * Holds the application's settings as one lazily created shared instance. The private constructor
 * reads each stored key once through SettingsStore's static loaders, uses defaults where a key is
 * missing, and parses the build number. Getters return the cached fields, while most setters
 * update the field and also write the value back through the instance store so it is there at the
 * next load. The GPS filter values are never cached; their getters read the store on every call.
 * Every getter and setter except getBuildNumber synchronizes on the one static lock, which
 * getInstance also uses to create the instance.
 */
package app.gps.core;

import app.gps.geometry.Scales;
import app.store.SettingsStore;

public final class AppSettings {
    /**
     * Used only for writing; it is created in the constructor, while every read goes through
     * SettingsStore's static loaders.
     */
    private SettingsStore preferences;

    private int phoneModel;
    private String serverHost;
    /**
     * Host and port get fixed values in the constructor and their setters change memory only, so a
     * changed endpoint lasts only as long as this instance.
     */
    private int serverPort;

    private String userName;
    private String userPassword;
    private int gpsMode;

    /**
     * Not persisted; stays -1 until setPlayerId is called.
     */
    private int playerId = -1;
    /**
     * The constructor sets this to false, and only requestSetup sets it back to true; the value is
     * never stored.
     */
    private boolean needsSetup = true;

    // system language
    private int language;

    /**
     * Set to 0 in the constructor and not changed by any method here.
     */
    private int reserved;

    // frame rate
    private int fps;

    // GPS settings
    private String gpsPort;
    private int gpsBaud;
    // Bluetooth settings
    private String btName;
    private String btUrl;

    // language mode - see the LANG_* constants
    private int langMode;

    /**
     * Both initial values are replaced in the constructor, which treats a missing key as true.
     */
    private boolean soundEnabled = false;
    private boolean soundOnStart = true;

    private int volume = 2;

    /**
     * Filled by the first getPlatform call and kept from then on.
     */
    private String platform = null;

    /**
     * Held in memory only: the constructor sets it to an empty string and it is never written to
     * the store.
     */
    private String authToken;

    public final void setAuthToken(String aValue) {
        synchronized (lock) {
            authToken = aValue;
        }
    }

    public final String getAuthToken() {
        synchronized (lock) {
            return authToken;
        }
    }

    private boolean showIntro = true;

    /**
     * Each key missing from the store (null) falls back to a default: phone model 1, GPS mode
     * 2, GPS port "N/A", baud -1, empty strings for text, volume 2.
     */
    private AppSettings() {

        // getInstance already holds this lock when it calls the constructor; Java monitors are
        // re-entrant, so taking it again here does not block.
        synchronized (lock) {
            preferences = new SettingsStore();

            needsSetup = false;

            serverHost = "server.example";
            serverPort = 5190;

            // Text keys load as null when absent and are replaced by empty strings. The setters
            // call trim on their argument, so the name and password getters never return null.
            userName = SettingsStore.loadString("UserName");
            if (userName == null) {
                userName = "";
            }
            if ("0".compareTo("0") != 0) {
                userName = "" + "0";
            }

            userPassword = SettingsStore.loadString("UserPass");
            if (userPassword == null) {
                userPassword = "";
            }
            if ("0".compareTo("0") != 0) {
                userPassword = "" + "0";
            }

            Integer value = SettingsStore.loadInteger("PhoneModel");
            if (value == null) {
                phoneModel = 1;
            } else {
                phoneModel = value.intValue();
            }

            value = SettingsStore.loadInteger("Localization");
            if (value == null) {
                gpsMode = 2;
            } else {
                gpsMode = value.intValue();
            }

            gpsPort = SettingsStore.loadString("ComGPS");
            if (gpsPort == null) {
                gpsPort = "N/A";
            }
            value = SettingsStore.loadInteger("ComBaudGPS");
            if (value == null) {
                gpsBaud = -1;
            } else {
                gpsBaud = value.intValue();
            }
            btName = SettingsStore.loadString("BtName");
            if (btName == null) {
                btName = "";
            }
            btUrl = SettingsStore.loadString("BtUrl");
            if (btUrl == null) {
                btUrl = "";
            }

            reserved = 0;

            // The stored "Lang" value doubles as a mode flag. -1 and -2 are markers that leave
            // language at 0 with mode LANG_AUTO or LANG_FIRST_START, and any other number becomes
            // the language with mode LANG_ASSIGNED. For example, a stored 3 gives language 3 and
            // LANG_ASSIGNED, while a stored -2 gives language 0 and LANG_FIRST_START.
            value = SettingsStore.loadInteger("Lang");
            if (value == null) {
                language = 0;
                // no setting stored yet
                langMode = LANG_AUTO;
            } else {
                language = value.intValue();
                if (language == LANG_AUTO) {
                    // stored marker value, no language set yet
                    language = 0;
                    langMode = LANG_AUTO;
                } else if (language == LANG_FIRST_START) {
                    // stored marker value, no language set yet
                    language = 0;
                    langMode = LANG_FIRST_START;
                } else {
                    langMode = LANG_ASSIGNED;
                }
            }

            SettingsStore.loadString("CI");

            // A missing FPS key leaves fps at 1.
            value = SettingsStore.loadInteger("FPS");
            if (value == null) {
                fps = 0;
                fps = 1;
            } else {
                fps = value.intValue();
            }

            value = SettingsStore.loadInteger("FFBG");
            if (value != null) {
                value.intValue();
            }

            value = SettingsStore.loadInteger("Volume");
            if (value == null) {
                volume = 2;
            } else {
                volume = value.intValue();
            }

            // Sound is enabled only when the value is 1 or the key is missing; a 0 or any other
            // number disables it. SoundOnStart and ShowIntro below follow the same rule.
            value = SettingsStore.loadInteger("Sound");
            if (value == null || value.intValue() == 1) {
                soundEnabled = true;
            } else {
                soundEnabled = false;
            }

            value = SettingsStore.loadInteger("SoundOnStart");
            if (value == null || value.intValue() == 1) {
                soundOnStart = true;
            } else {
                soundOnStart = false;
            }

            value = SettingsStore.loadInteger("ShowIntro");
            if (value == null || value.intValue() == 1) {
                showIntro = true;
            } else {
                showIntro = false;
            }

            authToken = "";

            // the build number is the word after the first space of the revision tag
            String buildStr = "";
            for (int i = revisionTag.indexOf(' ') + 1; i < revisionTag.length() && revisionTag.charAt(i) != ' '; i++) {
                buildStr += revisionTag.charAt(i);
            }

            // With the tag "$Rev: 1250 $", the loop starts after the first space and stops at the
            // next one, collecting "1250", so buildNumber becomes 1250. If that word is not an
            // integer, parseInt throws NumberFormatException, which propagates out of getInstance
            // and leaves instance null.
            buildNumber = Integer.parseInt(buildStr);
        }
    }

    /**
     * Assigned once, inside the lock. getInstance tests it before locking, so calls after creation
     * skip the monitor.
     */
    private static AppSettings instance = null;
    /**
     * One monitor serves creation and every accessor except getBuildNumber, so a setter's field
     * update and store write happen together from the view of other accessors.
     */
    static private final Object lock = new Object();

    /**
     * Double-checked creation: the second null test inside the lock stops two threads that both
     * saw null from each building an instance.
     */
    static public AppSettings getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppSettings();
                }
            }
        }
        return instance;
    }

    public final int getPlayerId() {
        synchronized (lock) {
            return playerId;
        }
    }

    public final String getServerHost() {
        synchronized (lock) {
            return serverHost;
        }
    }

    public final void setServerHost(String value) {
        synchronized (lock) {
            serverHost = value;
        }
    }

    public final int getServerPort() {
        synchronized (lock) {
            return serverPort;
        }
    }

    public final void setServerPort(int value) {
        synchronized (lock) {
            serverPort = value;
        }
    }

    public final String getUserName() {
        synchronized (lock) {
            return userName;
        }
    }

    public final String getUserPassword() {
        synchronized (lock) {
            return userPassword;
        }
    }

    /**
     * The trimmed text is both cached and stored, so "  abc " is kept as "abc". A null argument
     * throws NullPointerException before anything is saved.
     */
    public final void setUserName(String value) {
        synchronized (lock) {
            userName = value.trim();
            preferences.saveString("UserName", userName);
        }
    }

    public final void setUserPassword(String value) {
        synchronized (lock) {
            userPassword = value.trim();
            preferences.saveString("UserPass", userPassword);
        }
    }

    public final int getPhoneModel() {
        synchronized (lock) {
            return phoneModel;
        }
    }

    public final void setPhoneModel(int value) {
        synchronized (lock) {
            phoneModel = value;
            preferences.saveInt("PhoneModel", phoneModel);
        }
    }

    public final int getGpsMode() {
        synchronized (lock) {
            return gpsMode;
        }
    }

    /**
     * Saved under "Localization", the same key the constructor reads gpsMode from.
     */
    public final void setGpsMode(int value) {
        synchronized (lock) {
            gpsMode = value;
            preferences.saveInt("Localization", gpsMode);
        }
    }

    // GPS Port settings
    public final String getGpsPort() {
        synchronized (lock) {
            return gpsPort;
        }
    }

    public final void setGpsPort(String value) {
        synchronized (lock) {
            gpsPort = value;
            preferences.saveString("ComGPS", gpsPort);
        }
    }

    public final int getGpsBaud() {
        synchronized (lock) {
            return gpsBaud;
        }
    }

    public final void setGpsBaud(int value) {
        synchronized (lock) {
            gpsBaud = value;
            preferences.saveInt("ComBaudGPS", gpsBaud);
        }
    }

    // Bluetooth Port settings
    public final void setBtName(String value) {
        synchronized (lock) {
            btName = value;
            preferences.saveString("BtName", btName);
        }
    }

    public final void setBtUrl(String value) {
        synchronized (lock) {
            btUrl = value;
            preferences.saveString("BtUrl", btUrl);
        }
    }//end Bluetooth Port settings

    public final int getReserved() {
        synchronized (lock) {
            return reserved;
        }
    }

    public final int getFps() {
        synchronized (lock) {
            return fps;
        }
    }

    public final void setPlayerId(int _playerId) {
        synchronized (lock) {
            playerId = _playerId;
        }
    }

    /**
     * Only raises the flag in memory; it is not persisted and is lost with the instance.
     */
    public final void requestSetup() {
        synchronized (lock) {
            needsSetup = true;
        }
    }

    public final boolean isNeedsSetup() {
        synchronized (lock) {
            return needsSetup;
        }
    }

    /**
     * Persists under "Lang". Passing -1 or -2 would be read back at the next load as the auto or
     * first-start marker rather than as a language. langMode is not updated here.
     */
    public final void setLanguage(int dbLanguage) {
        synchronized (lock) {
            language = dbLanguage;
            preferences.saveInt("Lang", language);
        }
    }

    public final int getLanguage() {
        synchronized (lock) {
            return language;
        }
    }

    /*
    * Language modes; the negative ones are also stored as marker values
    * under "Lang":
    * -2 ==> stored by resetLanguage()
    * -1 ==> language is set automatically
    *  0 ==> a language has been assigned
    */
    final static int LANG_FIRST_START = (-2);
    final static int LANG_AUTO = (-1);
    final static int LANG_ASSIGNED = 0;

    /**
     * Reflects the state decoded at construction only; neither setLanguage nor resetLanguage
     * updates it.
     */
    public final int getLangMode() {
        synchronized (lock) {
            return langMode;
        }
    }

    /* store the reset marker as language */
    public final void resetLanguage() {
        // Only the store changes; language and langMode in memory keep their current values until
        // the settings are loaded again, when the marker gives language 0 and mode
        // LANG_FIRST_START.
        synchronized (lock) {
            preferences.saveInt("Lang", LANG_FIRST_START);
        }
    }

    /**
     * Returns the smoothing factor for position data
     */
    public final int getGpsFilterSmoothPos() {
        // Like the other filter getters, this reads the store on every call instead of a field, so
        // a matching setter takes effect on the next read; the default here is 0.
        synchronized (lock) {
            Integer value = SettingsStore.loadInteger("GPSFilterSmoothPos");
            return null == value ? 0 : value.intValue();
        }
    }

    /**
     * Returns the smoothing factor for speed data
     */
    public final int getGpsFilterSmoothSpeed() {
        synchronized (lock) {
            Integer value = SettingsStore.loadInteger("GPSFilterSmoothSpeed");
            return null == value ? 90 : value.intValue();
        }
    }

    /**
     * Returns the smoothing factor for heading data
     */
    public final int getGpsFilterSmoothHeading() {
        synchronized (lock) {
            Integer value = SettingsStore.loadInteger("GPSFilterSmoothHeading");
            return null == value ? 85 : value.intValue();
        }
    }

    /**
     * Returns the filter minimum speed threshold.
     */
    public final int getGpsFilterMinSpeed() {
        synchronized (lock) {
            Integer value = SettingsStore.loadInteger("GPSFilterMinSpeed");
            return null == value ? 40 : value.intValue();
        }
    }

    /**
     * Returns the minimum number of positions to be collected
     * by the filter
     */
    public final int getGpsFilterCollectMinPositions() {
        synchronized (lock) {
            Integer value = SettingsStore.loadInteger("GPSFilterCollectMinPositions");
            return null == value ? 0 : value.intValue();
        }
    }

    /**
     * Returns the invalid distance of the filter, by default 40 times the
     * scale unit.
     */
    public final int getGpsFilterInvalidDistance() {
        synchronized (lock) {
            Integer value = SettingsStore.loadInteger("GPSFilterInvalidDistance");
            // The default scales with Scales.smallScale; for a unit of 10 it would be 400.
            return null == value ? (Scales.smallScale * 40) : value.intValue();
        }
    }

    /**
     * Returns the minimum move distance of the filter, by default half the
     * scale unit.
     */
    public final int getGpsFilterMinMoveDistance() {
        synchronized (lock) {
            Integer value = SettingsStore.loadInteger("GPSFilterMinMoveDistance");
            // Integer division truncates, so an odd unit such as 7 gives a default of 3.
            return null == value ? (Scales.smallScale / 2) : value.intValue();
        }
    }

    /**
     * Returns the invalid count threshold
     */
    public final int getGpsFilterInvalidCountThres() {
        synchronized (lock) {
            Integer value = SettingsStore.loadInteger("GPSFilterInvalidCountThres");
            return null == value ? 10 : value.intValue();
        }
    }

    /**
     * Saves in persistent storage the smoothing factor for position data.
     */
    public final void setGpsFilterSmoothPos(int value) {
        // Only writes the store; no field needs updating because the getter reads the store each
        // time.
        synchronized (lock) {
            preferences.saveInt("GPSFilterSmoothPos", value);
        }
    }

    /**
     * Saves in persistent storage the smoothing factor for speed data.
     */
    public final void setGpsFilterSmoothSpeed(int value) {
        synchronized (lock) {
            preferences.saveInt("GPSFilterSmoothSpeed", value);
        }
    }

    /**
     * Saves in persistent storage the smoothing factor for heading data.
     */
    public final void setGpsFilterSmoothHeading(int value) {
        synchronized (lock) {
            preferences.saveInt("GPSFilterSmoothHeading", value);
        }
    }

    /**
     * Saves in persistent storage the minimum speed threshold.
     */
    public final void setGpsFilterMinSpeed(int value) {
        synchronized (lock) {
            preferences.saveInt("GPSFilterMinSpeed", value);
        }
    }

    public final void setGpsFilterCollectMinPositions(int value) {
        synchronized (lock) {
            preferences.saveInt("GPSFilterCollectMinPositions", value);
        }
    }

    /**
     * Saves in persistent storage the invalid distance of the filter.
     */
    public final void setGpsFilterInvalidDistance(int value) {
        synchronized (lock) {
            preferences.saveInt("GPSFilterInvalidDistance", value);
        }
    }

    /**
     * Saves in persistent storage the minimum move distance of the filter.
     */
    public final void setGpsFilterMinMoveDistance(int value) {
        synchronized (lock) {
            preferences.saveInt("GPSFilterMinMoveDistance", value);
        }
    }

    /**
     * Saves in persistent storage the invalid count threshold
     */
    public final void setGpsFilterInvalidCountThres(int value) {
        synchronized (lock) {
            preferences.saveInt("GPSFilterInvalidCountThres", value);
        }
    }

    /**
     * Stored as 1 or 0, which matches the constructor's rule that only 1 or a missing key means
     * enabled.
     */
    public final void setSoundEnabled(boolean enabled) {
        synchronized (lock) {
            soundEnabled = enabled;
            if (soundEnabled) {
                preferences.saveInt("Sound", 1);
            } else {
                preferences.saveInt("Sound", 0);
            }
        }
    }

    public final boolean isSoundEnabled() {
        synchronized (lock) {
            return soundEnabled;
        }
    }

    public final int getVolume() {
        synchronized (lock) {
            return volume;
        }
    }

    public final void setVolume(int value) {
        synchronized (lock) {
            volume = value;
            preferences.saveInt("Volume", volume);
        }
    }

    /**
     * Reads the system property only on the first call and caches it; "NOT SET" is used when the
     * property is absent, so the result is never null.
     */
    public final String getPlatform() {
        synchronized (lock) {
            if (platform == null) {
                String platform1 = System.getProperty("microedition.platform");
                if (platform1 != null)
                    platform = platform1;
                else
                    platform = "NOT SET";
            }
            return platform;
        }
    }

    public final void setSoundOnStart(boolean enabled) {
        synchronized (lock) {
            soundOnStart = enabled;
            if (soundOnStart) {
                preferences.saveInt("SoundOnStart", 1);
            } else {
                preferences.saveInt("SoundOnStart", 0);
            }
        }
    }

    public final boolean isSoundOnStart() {
        synchronized (lock) {
            return soundOnStart;
        }
    }

    public final void setShowIntro(boolean show) {
        synchronized (lock) {
            showIntro = show;
            if (showIntro) {
                preferences.saveInt("ShowIntro", 1);
            } else {
                preferences.saveInt("ShowIntro", 0);
            }
        }
    }

    public final boolean isShowIntro() {
        synchronized (lock) {
            return showIntro;
        }
    }

    //
    // This call is not synchronized since it is setup once
    //
    final private int buildNumber;

    public final int getBuildNumber() {
        return buildNumber;
    }

    /**
     * Static fields are initialized before getInstance can run the constructor, so the
     * build-number parse always sees this string.
     */
    static private String revisionTag = "$Rev: 1250 $";
}
