/*
 * Builds the settings list from the preference XML and attaches click actions by preference key.
 * One action composes a feedback mail, three open web pages, and the version entry gets a summary
 * with the app name and version. Keys that are absent from the XML are skipped, because
 * findPreference returns null for them. Each click listener returns true, so the click counts as
 * handled.
 */
package jp.co.sellabex.android.weatherjapan.main

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import jp.co.sellabex.android.weatherjapan.R
import jp.co.sellabex.android.weatherjapan.misc.versionString

class PrefFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preference)

        findPreference<Preference>("pref_feedback")?.also {
            it.setOnPreferenceClickListener {
                Intent().also { intent ->
                    intent.setAction(Intent.ACTION_SEND)
                    // This MIME type asks for apps that handle mail messages.
                    intent.setType("message/rfc822")
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@company.example"))
                    intent.putExtra(Intent.EXTRA_SUBJECT, "WeatherJapan Feedback")
                    // The body starts with the feedback prompt in angle brackets, followed by a
                    // separator line, the app version, and the device model with its Android
                    // release, so each message carries the device details.
                    intent.putExtra(Intent.EXTRA_TEXT, "<" + resources.getString(R.string.feedback_body) + ">\n" +
                            "\n\n---------------\nWeaterJapan Android v" + versionString  + "\n" +
                            Build.MODEL + " / " + Build.VERSION.RELEASE)

                    // A device may have no app that sends mail.
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                    }
                }
                true
            }
        }
        findPreference<Preference>("pref_officialsite")?.also {
            it.setOnPreferenceClickListener {
                openWeb("https://official-site.example/")
                true
            }
        }
        findPreference<Preference>("pref_soraannai")?.also {
            it.setOnPreferenceClickListener {
                openWeb("https://guide-site.example/")
                true
            }
        }
        findPreference<Preference>("pref_appstore")?.also {
            it.setOnPreferenceClickListener {
                openWeb("https://play.google.com/store/apps/developer?id=Example+Inc.")
                true
            }
        }

        findPreference<Preference>("pref_version")?.also {
            it.summary = resources.getString(R.string.app_name) +
                    " v" + versionString + " © Example Inc."
        }
    }

    /**
     * Opens the address in whichever app handles a view intent for it, usually a browser.
     */
    fun openWeb(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
