/*
 * Keeps the app's language settings. The chosen language and country codes are stored in HBMMKV
 * under two keys, and the currentLanguage and currentCountry getters read them back, falling back
 * to the device's default locale when a stored value is empty. getLanguageString turns a language
 * code into that language's own name, and for "zh" it checks currentCountry to choose simplified
 * or traditional. attachBaseContext and setupLanguageLocale both apply Locale.CHINA whatever is
 * stored: the first builds a new configuration context, and the second updates the application's
 * resources in place.
 */
package com.prinotec.cnframework.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import com.prinotec.cnframework.HBApplication
import com.prinotec.cnframework.mmkv.HBMMKV
import java.util.Locale

@Suppress("unused")
object HBLanguageUtil {

    const val TAG = "LanguageUtils"

    /**
     * Storage keys written together by changeLanguageLocale and read back by the getters and
     * setupLanguageLocale.
     */
    const val MMKV_LANGUAGE = "MMKV_LANGUAGE_LOCALE"
    const val MMKV_COUNTRY = "MMKV_LANGUAGE_COUNTRY"

    /**
     * Each name is written in its own language; the trailing comment gives the code that
     * getLanguageString maps to it.
     */
    const val LANGUAGE_ENGLISH = "English" // "en"
    const val LANGUAGE_SPANISH = "Español" // es
    const val LANGUAGE_PORTUGUESE = "Português"// "pt"
    const val LANGUAGE_ITALIAN = "Italiano"// "it"
    const val LANGUAGE_GERMAN = "Deutsch" // "de"
    const val LANGUAGE_CHINESE = "简体中文"// "zh-rCN"
    const val LANGUAGE_TRADITIONAL_CHINESE = "繁體中文"// "zh"
    const val LANGUAGE_KOREAN = "한국어" //"ko"
    const val LANGUAGE_JAPANESE = "日本語" // "ja"
    const val LANGUAGE_FRENCH = "Français"// "fr"
    const val LANGUAGE_RUSSIAN = "русский" //"ru"
    const val LANGUAGE_ARABIC = "العربية"// "ar"
    const val LANGUAGE_DUTCH = "Dutch"// "nl"
    const val LANGUAGE_TURKISH = "Türkçe" // "tr"
    const val LANGUAGE_HINDI = "हिंदी" // "hi"
    const val LANGUAGE_INDONESIAN = "Indonesia" // "id"
    const val LANGUAGE_THAI = "ไทย" // "th"
    const val LANGUAGE_VIETNAMESE = "Tiếng Việt" // "vi"

    fun attachBaseContext(context: Context): Context {

        // LocaleList and setLocales need API 24, so older devices get the context back unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return context
        }

        val myLocale = Locale.CHINA
        val res: Resources = context.resources
        val configuration: Configuration = res.configuration
        configuration.setLocale(myLocale)
        val localeList = LocaleList(myLocale)
        configuration.setLocales(localeList)

        return context.createConfigurationContext(configuration)
    }

    /**
     * countryStr defaults to empty, so currentCountry later falls back to the device country.
     * Change listeners are notified once, under the country key, after both writes. For example,
     * ("zh", "TW") makes getLanguageString("zh") return the traditional name.
     */
    fun changeLanguageLocale(localeStr: String, countryStr: String = "") {
        HBMMKV.putString(MMKV_LANGUAGE, localeStr)
        HBMMKV.putString(MMKV_COUNTRY, countryStr)
        HBMMKV.notifyChange(HBApplication.context, MMKV_COUNTRY)
    }

    /**
     * currentCountry is empty only when both the stored value and the device country are empty. So
     * stored "pt" on a device whose country is "BR" gives pt_BR, not plain pt.
     */
    private fun getLocale(): Locale {
        return if (TextUtils.isEmpty(currentCountry)) Locale(currentLanguage)
        else Locale(currentLanguage, currentCountry)
    }

    val currentCountry: String
        get() {
            var country = HBMMKV.getString(MMKV_COUNTRY, "")
            if (TextUtils.isEmpty(country)) {
                country = Locale.getDefault().country
            }
            return country
        }

    val currentLanguage: String
        get() {
            var language = HBMMKV.getString(MMKV_LANGUAGE, "")
            if (TextUtils.isEmpty(language)) {
                language = Locale.getDefault().language
            }
            return language
        }

    /**
     * Null, "" and unlisted codes all give English. Both "in" and "id" map to Indonesian because
     * Java's Locale can report Indonesian under the older "in" code.
     */
    fun getLanguageString(locale: String?): String {
        return when (locale) {
            "" -> {
                LANGUAGE_ENGLISH
            }
            "en" -> { // English
                LANGUAGE_ENGLISH
            }
            "es" -> { // 西班牙语
                LANGUAGE_SPANISH
            }
            "pt" -> { // 葡萄牙语
                LANGUAGE_PORTUGUESE
            }
            "it" -> { // 意大利
                LANGUAGE_ITALIAN
            }
            "de" -> { // 德语
                LANGUAGE_GERMAN
            }
            "zh" -> { // 中文
                // For example, stored country "CN" gives simplified. "TW", "HK", or an empty store
                // on a non-CN device gives traditional.
                if (TextUtils.equals("CN", currentCountry)) {
                    LANGUAGE_CHINESE
                } else {
                    LANGUAGE_TRADITIONAL_CHINESE
                }
            }
            "ko" -> { // 韩文
                LANGUAGE_KOREAN
            }
            "ja" -> { // 日文
                LANGUAGE_JAPANESE
            }
            "fr" -> { // 法语
                LANGUAGE_FRENCH
            }
            "ru" -> { // 俄语
                LANGUAGE_RUSSIAN
            }
            "ar" -> { // 阿拉伯语
                LANGUAGE_ARABIC
            }
            "nl" -> { // 荷兰语
                LANGUAGE_DUTCH
            }
            "tr" -> { // 土耳其
                LANGUAGE_TURKISH
            }
            "hi" -> { // 印地语
                LANGUAGE_HINDI
            }
            "in" -> { // 印度尼西亚语
                LANGUAGE_INDONESIAN
            }
            "id" -> {  // 印度尼西亚语
                LANGUAGE_INDONESIAN
            }
            "th" -> {  // 泰语
                LANGUAGE_THAI
            }
            "vi" -> {  // 越南
                LANGUAGE_VIETNAMESE
            }
            else -> {
                LANGUAGE_ENGLISH
            }
        }
    }

    /**
     * Applies Locale.CHINA to the application context's resources and returns it. The device
     * default is returned only when those resources are null.
     */
    fun setupLanguageLocale(): Locale {
        val context = HBApplication.context.applicationContext
        var language = HBMMKV.getString(MMKV_LANGUAGE, "")
        var country = HBMMKV.getString(MMKV_COUNTRY, "")
        if (TextUtils.isEmpty(language)) {
            language = Locale.getDefault().language
            country = Locale.getDefault().country
            if (TextUtils.equals("zh", language)) {
                if (TextUtils.equals("CN", country)) {
                } else if (TextUtils.equals("HK", country)) {
                }
            }
        }
        val resources = context.resources
        if (resources != null) {
            val configuration = resources.configuration
            // The app is always shown in simplified Chinese
            val locale = Locale.CHINA
            // Below API 24 the older locale field is set instead. updateConfiguration then pushes
            // either change into the shared application resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(locale)
            } else {
                configuration.locale = locale
            }
            resources.updateConfiguration(configuration, resources.displayMetrics)
            return locale
        }
        return Locale.getDefault()
    }
}
