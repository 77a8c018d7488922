/*
 * Raw resource ids of the selectable sounds, so a chosen sound can be passed around as one of
 * these ints.
 */
package app.res;

import org.example.bincalendar.R;

/**
 * The notification sounds the settings can choose.
 */
public abstract class SoundRes {
    public static final int FAIRY = R.raw.sound_fairy;
    public static final int CHIMES = R.raw.sound_chimes;
    public static final int WHISTLE = R.raw.sound_whistle;
    public static final int RAILROAD = R.raw.sound_railroad;
    public static final int PIPE = R.raw.sound_pipe;
}
