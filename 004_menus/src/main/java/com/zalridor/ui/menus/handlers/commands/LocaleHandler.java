/*
 * Switches the plugin's language to the locale that a subclass supplies, after the user confirms.
 * When no supported languages are listed, the switch is offered for any locale. Otherwise it is
 * offered only for a locale equal to one in the list, and any other locale gets a notice instead.
 * A confirmed switch stores the language code under LOCALE_LANGUAGE in the preferences, then sets
 * and applies it through LanguageUtils.
 */
package com.zalridor.ui.menus.handlers.commands;

import com.zalridor.core.utils.DialogUtils;
import com.zalridor.core.utils.LanguageUtils;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.preferences.properties.QaLanguages;
import com.zalridor.ui.menus.nls.MenuMessages;

import java.util.List;
import java.util.Locale;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.IDialogConstants;

public abstract class LocaleHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) {
        Locale selectedLocale = getLocale();
        List<QaLanguages> supportedLangList = LanguageUtils.getSupportedLanguages();

        // An empty list places no limit on the choice, so any subclass locale can be switched to.
        if (supportedLangList.isEmpty()) {
            int result = DialogUtils
                    .showQuestion(
                            String.format(
                                    MenuMessages.getString(MenuMessages.qaLanguageChangeLanguageDialogTitle),
                                    MenuMessages.getString(MenuMessages.QA_PLUGIN)),
                            String.format(
                                    MenuMessages
                                            .getString(MenuMessages.qaLanguageChangeLanguageDialogMessage),
                                    MenuMessages.getString(MenuMessages.QA_PLUGIN)),
                            true);

            // Any answer other than OK, such as cancel or closing the dialog, leaves the language
            // as it was.
            if (result != IDialogConstants.OK_ID) {
                return null;
            }

            // getLanguage gives the lowercase ISO code, e.g. "en" for Locale.ENGLISH and "ja" for
            // Locale.JAPANESE.
            final String selectedLanguage = selectedLocale.getLanguage();
            PreferencesPlugin.setPropertyValue(
                    "LOCALE_LANGUAGE", selectedLanguage);
            // The preference is written first, and then the language is set and applied, in the
            // same order as the matching branch below.
            LanguageUtils.setLanguage(selectedLanguage);
            LanguageUtils.applyLanguage();

            return null;
        }

        for (QaLanguages supportedLang : supportedLangList) {
            // Locale.equals compares language, country and variant, so a supported ja_JP does not
            // match Locale.JAPANESE, which has no country.
            if (supportedLang.getLocale().equals(selectedLocale)) {
                int result = DialogUtils
                        .showQuestion(
                                String.format(
                                        MenuMessages.getString(MenuMessages.qaLanguageChangeLanguageDialogTitle),
                                        MenuMessages.getString(MenuMessages.QA_PLUGIN)),
                                String.format(
                                        MenuMessages
                                                .getString(MenuMessages.qaLanguageChangeLanguageDialogMessage),
                                        MenuMessages.getString(MenuMessages.QA_PLUGIN)),
                                true);

                if (result != IDialogConstants.OK_ID) {
                    return null;
                }

                final String selectedLanguage = selectedLocale.getLanguage();
                PreferencesPlugin.setPropertyValue(
                        "LOCALE_LANGUAGE", selectedLanguage);
                LanguageUtils.setLanguage(selectedLanguage);
                LanguageUtils.applyLanguage();

                return null;
            }
        }

        // Reached only when the list is non-empty and no entry matched; the answer is ignored and
        // nothing changes.
        DialogUtils
                .showQuestion(
                        String.format(
                                MenuMessages.getString(MenuMessages.qaLanguageChangeLanguageDialogTitle),
                                MenuMessages.getString(MenuMessages.QA_PLUGIN)),
                        String.format(
                                MenuMessages
                                        .getString(MenuMessages.qaLanguageChangeLanguageDialogNoSupportedLanguage),
                                MenuMessages.getString(MenuMessages.QA_PLUGIN)),
                                true);

        return null;
    }

    /**
     * Supplies the target locale. It is package-private, so only classes in this package can
     * implement it.
     */
    abstract Locale getLocale();
}
