package app.res;

import org.example.bincalendar.R;

/**
 * The app's strings by the names the screens use.
 */
public abstract class Strings {
    public static final int noDay = R.string.no_day;
    public static final int dayTitle = R.string.day_title;
    public static final int dayLabel = R.string.day_label;
    public static final int logout_confirm_title = R.string.logout_confirm_title;
    public static final int logout_confirm_message = R.string.logout_confirm_message;
    public static final int confirm_yes = R.string.confirm_yes;
    public static final int confirm_no = R.string.confirm_no;
    public static final int image_resize_failed = R.string.image_resize_failed;
    public static final int image_upload_succeeded = R.string.image_upload_succeeded;
    public static final int image_upload_failed = R.string.image_upload_failed;
    public static final int form_post_failed = R.string.form_post_failed;
}
