package app.sound;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import app.gps.core.AppSettings;
import app.log.LogWriter;
import app.ui.widget.AppConfig;

/**
 * The one sound class: effects by id (/sound/<id> with AppConfig's audio extension), voice
 * messages, volume 0..4 and mute, played through javax.microedition.media. Nothing plays while the
 * sound setting is off. MIDP 2.0's media subset has no capture, so a voice recording stays empty.
 */
public final class SoundManager {
    private static SoundManager instance;
    private Player player;
    private int level;
    private boolean muted;
    private byte[] recording = new byte[0];

    private SoundManager() {
        level = AppSettings.getInstance().getVolume();
    }

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    /** Plays effect id; -1 is the click of a dialog button. */
    public final void play(int id) {
        if (!AppSettings.getInstance().isSoundEnabled() || muted) {
            return;
        }
        InputStream in = getClass().getResourceAsStream("/sound/" + id + AppConfig.audioExtA);
        if (in != null) {
            start(in, AppConfig.audioMimeA);
        }
    }

    /** Plays a voice message (AMR data). */
    public final void play(byte[] voice) {
        if (!AppSettings.getInstance().isSoundEnabled() || muted || voice == null) {
            return;
        }
        start(new ByteArrayInputStream(voice), AppConfig.amrMime);
    }

    private synchronized void start(InputStream in, String mime) {
        stopAll(true);
        try {
            player = Manager.createPlayer(in, mime);
            player.realize();
            VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
            if (volume != null) {
                volume.setLevel((level + 1) * 20);
            }
            player.start();
        } catch (Exception e) {
            LogWriter.getInstance().error("Cannot play sound: " + e.toString(), this);
            player = null;
        }
    }

    /** Stops the sound that plays; with close set its player is also released. */
    public final synchronized void stopAll(boolean close) {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (Exception e) {
        }
        if (close) {
            player.close();
            player = null;
        }
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
        AppSettings.getInstance().setVolume(level);
    }

    public final void setMuted(boolean muted) {
        this.muted = muted;
        if (muted) {
            stopAll(true);
        }
    }

    /** Starts a voice recording (at most 10 s). */
    public final void startRecording() {
        stopAll(true);
        recording = new byte[0];
    }

    public final void stopRecording() {
    }

    /** The bytes of the last voice recording. */
    public final byte[] getRecording() {
        return recording;
    }
}
