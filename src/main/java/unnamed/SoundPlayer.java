package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The set of MMAPI players behind SoundManager, one per sound id. The paths carry no extension;
 * the sounds ship as MIDI (".mid", "audio/midi"). A sound that is missing or cannot be played
 * leaves its player null.
 */
public final class SoundPlayer {

    /** Mode used instead of the SMTYPE setting when ZTE is set. */
    public static int defaultMode = 0;

    public Player[] players;
    /** Index of the player pause stopped, or -1. */
    private int pausedIndex = -1;

    /** mode: SMTYPE or defaultMode (only MIDI is shipped); prefetch: SMSTST, load every player now. */
    public SoundPlayer(MIDlet midlet, String[] paths, int mode, boolean prefetch) {
        players = new Player[paths.length];
        for (int i = 0; i < paths.length; i++) {
            try {
                // The extension is added here, so paths must be given without one.
                InputStream in = midlet.getClass().getResourceAsStream(paths[i] + ".mid");
                // A missing resource leaves the player null. play, stop, pause and release all
                // skip null entries.
                if (in != null) {
                    players[i] = Manager.createPlayer(in, "audio/midi");
                    players[i].realize();
                    if (prefetch) {
                        players[i].prefetch();
                    }
                }
            } catch (Exception e) {
                players[i] = null;
            }
        }
    }

    /** loop: the loop count, -1 repeats until stopped. */
    public void play(int index, int loop) throws Exception {
        // An index out of range throws; a null player is ignored.
        Player player = players[index];
        if (player == null) {
            return;
        }
        // A running player is stopped first, because MMAPI rejects setLoopCount on a started
        // player.
        if (player.getState() == Player.STARTED) {
            player.stop();
        }
        // Rewinding makes every play start from the beginning.
        player.setMediaTime(0L);
        player.setLoopCount(loop);
        player.start();
    }

    public void stop() {
        for (int i = 0; i < players.length; i++) {
            try {
                if (players[i] != null && players[i].getState() == Player.STARTED) {
                    players[i].stop();
                }
            } catch (Exception e) {
            }
        }
    }

    public void release() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                // After release every entry is null, so play does nothing until a new SoundPlayer
                // is made.
                players[i].close();
                players[i] = null;
            }
        }
    }

    public void pause() {
        pausedIndex = -1;
        for (int i = 0; i < players.length; i++) {
            try {
                if (players[i] != null && players[i].getState() == Player.STARTED) {
                    players[i].stop();
                    // When several players were running, only the last one stopped is remembered
                    // and resumed.
                    pausedIndex = i;
                }
            } catch (Exception e) {
            }
        }
    }

    public void resume() {
        try {
            if (pausedIndex >= 0 && players[pausedIndex] != null) {
                // start continues from where pause stopped, since the media time is not reset.
                players[pausedIndex].start();
            }
        } catch (Exception e) {
        }
        // This is cleared even when start fails, so a second resume does nothing.
        pausedIndex = -1;
    }

    /** SMPRIOR: a device playback-priority hint; these players have no priority to set. */
    public void setPriority(String priority) {
    }

    /** Called as SoundManager.setSoundLevel after the vibration toggle: a short vibration. */
    public static void setLevel(int ms) {
        // Only the device vibrates; no player's volume changes.
        Device.vibrate(ms);
    }
}
