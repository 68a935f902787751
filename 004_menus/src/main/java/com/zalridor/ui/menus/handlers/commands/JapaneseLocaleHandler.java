/*
 * Locale handler that switches to Japanese and is always enabled.
 */
package com.zalridor.ui.menus.handlers.commands;

import java.util.Locale;

public class JapaneseLocaleHandler extends LocaleHandler {
    @Override
    Locale getLocale() {
        return Locale.JAPANESE;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
