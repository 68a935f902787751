/*
 * Locale handler that switches to English and is always enabled.
 */
package com.zalridor.ui.menus.handlers.commands;

import java.util.Locale;

public class EnglishLocaleHandler extends LocaleHandler {

    @Override
    Locale getLocale() {
        return Locale.ENGLISH;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
