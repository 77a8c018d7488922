/*
 * A thin wrapper over one private SharedPreferences file, "AWPREFS", which the other classes use
 * for every stored value. Each write calls commit, so the value is written before the call
 * returns. Writing a null string removes the key. String lists are kept as one ';'-joined string.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class Prefs {

    public static void clear( Context context) {

        SharedPreferences.Editor editor = edit(context);
        // Removes every key, including the client id, stored host and permission flags.
        editor.clear();
        editor.commit();
    }

    private static SharedPreferences prefs( Context context) {
        return context.getSharedPreferences("AWPREFS", Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor edit( Context context) {
        return prefs(context).edit();
    }

    public static long getLong( Context context,  String key, long defaultVal) {

        return prefs(context).getLong( key, defaultVal);
    }

    public static String getString( Context context,  String key,  String defaultVal) {
        return prefs(context).getString( key, defaultVal);
    }

    public static boolean getBoolean( Context context,  String key, boolean defaultVal) {
        return prefs(context).getBoolean( key, defaultVal);
    }

    public static List getStringList( Context context,  String key) { // list of strings, separated with ';'

        String sval = getString( context, key, "");

        // A missing or empty value gives an empty fixed-size list; "a;b" gives [a, b].
        return Arrays.asList( TextUtils.split( sval, ";"));
    }

    public static Set getStringSet( Context context, String key) {

        List list = getStringList(context, key);

        // Duplicates collapse, e.g. "a;a;b" gives {a, b}.
        return new HashSet( list);
    }

    public static void putLong( Context context,  String key, long value) {
        edit(context).putLong( key, value).commit();
    }

    public static void putString( Context context,  String key,  String value) {

        SharedPreferences.Editor editor = edit(context);

        // Removing the key makes later reads return the caller's default.
        if ( value == null)
            editor.remove( key);
        else
            editor.putString( key, value);

        editor.commit();
    }

    public static void putBoolean( Context context,  String key, boolean value) {
        edit(context).putBoolean( key, value).commit();
    }

    public static void putStringList( Context context,  String key,  List list) {
        // An item that contains ';' reads back as two items.
        String sval = TextUtils.join( ";", list);
        putString( context, key, sval);
    }

}
