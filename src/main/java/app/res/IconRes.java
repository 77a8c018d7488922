package app.res;

import org.example.bincalendar.R;

/**
 * The app's icons by the names the code uses.
 */
public abstract class IconRes {
    public static final int DEFAULT = R.drawable.ic_notify_default;
    public static final int LOGO = R.drawable.ic_notify_logo;
    public static final int HAEKCHEN = R.drawable.ic_notify_haekchen;
    public static final int MUELLAUTO = R.drawable.ic_notify_muellauto;
    public static final int MUELLMANN = R.drawable.ic_notify_muellmann;
    public static final int ALARM = R.drawable.ic_notify_alarm;
    public static final int TRASH = R.drawable.ic_notify_trash;
    public static final int EVENT = R.drawable.ic_notify_event;
    public static final int FLASH = R.drawable.ic_notify_flash;
    public static final int BELL_NORMAL = R.drawable.ic_notify_bell_normal;
    public static final int BELL_LINE = R.drawable.ic_notify_bell_line;
    public static final int BELL_RING = R.drawable.ic_notify_bell_ring;
    public static final int MESSAGE = R.drawable.ic_notify_message;
}
