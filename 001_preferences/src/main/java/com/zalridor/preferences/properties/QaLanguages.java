/*
 * Lists each supported UI language with a numeric code, a Locale and a charset. PreferencesPlugin
 * picks one by matching the stored locale language.
 */
package com.zalridor.preferences.properties;

import java.util.Locale;

public enum QaLanguages{
	LANG_EN(0, Locale.ENGLISH,"UTF-8"),
	LANG_JA(1,  Locale.JAPANESE,"UTF-8");

	int code;
	Locale locale;
	String charset;

	private QaLanguages(int code, Locale locale, String charset) {
		this.code = code;
		this.locale = locale;
		this.charset = charset;
	}

	public Locale getLocale(){
		return this.locale;
	}

	
	public String getCharset(){
		return this.charset;
	}
	
	public int getCode(){
		return this.code;
	}
}
