// Stand-in for the Udesk SDK (udesk.core.LocalManageUtil): the language the chat uses, kept in the app's
// preferences.
package udesk.core;

import android.content.Context;

import java.util.Locale;

public final class LocalManageUtil {
    private LocalManageUtil() {
    }

    public static void saveSelectLanguage(Context context, Locale locale) {
        context.getSharedPreferences("udesk_language", Context.MODE_PRIVATE).edit()
                .putString("language", locale == null ? null : locale.toLanguageTag()).apply();
    }
}
