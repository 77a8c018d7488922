/*
 * Joins the items' toString forms, putting the separator between them.
 */
package app.text;

import java.util.List;

public abstract class StringUtils {

    public static String join(List list, String separator) {
        StringBuilder result = new StringBuilder();
        for (Object item : list) {
            // The separator is added only once text exists, so an empty first item adds none.
            if (result.length() > 0) {
                result.append(separator);
            }
            result.append(item);
        }
        return result.toString();
    }
}
