/*
 * Hosts the solitaire screens in one fragment container under a toolbar that acts as the action
 * bar, and routes the menu to fragments, analytics events and outside intents. The paused flag is
 * cleared in onResume and set in onPause. It gates back navigation and every fragment change made
 * through showFragment. The sound pool and its id map exist only between onStart and onStop, and
 * playSound relies on them. Menu screens switch on the up arrow with setHomeNavigation(true),
 * onBackPressed restores the logo, and views are fetched through getCachedView, which keeps
 * findViewById results.
 */
package com.fennelio.android.solitaire

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.res.Configuration
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import app.di.base.BaseActivity
import app.calvenex.ui.AdsSettingsFragment
import app.calvenex.ui.PremiumFragment
import app.calvenex.ui.StartFragment
import app.calvenex.ui.StatisticsFragment
import app.calvenex.ui.ViewIds
import app.ads.AnalyticsTracker
import app.ads.StoreHelper
import app.calvenex.settings.SolitaireStorage

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import com.fennelio.android.solitaire.helpers.AdsHelper
import com.fennelio.android.solitaire.helpers.PremiumHelper
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The main activity.
 */
class MainActivity : BaseActivity(R.layout.activity_main) {

    /**
     * Created on first use by getCachedView and keyed by view id; a stored null is looked up again
     * on the next call, because only non-null entries are served from the map.
     */
    private var viewCache: HashMap<Int, View?>? = null

    lateinit var analytics: FirebaseAnalytics

    lateinit var socialHelper: AnalyticsTracker
    lateinit var premiumHelper: PremiumHelper
    lateinit var adsHelper: AdsHelper

    lateinit var settingsStore: SolitaireStorage

    /**
     * Starts true, so back presses and showFragment calls are ignored until the first onResume.
     */
    private var paused = true

    private var soundPool: SoundPool? = null
    /**
     * Maps a raw sound resource id to the id SoundPool.load returned for it, so playSound callers
     * pass R.raw values; a value is null if the pool was null while loading.
     */
    private val soundIds = LinkedHashMap<Int, Int?>()

    /**
     * Switches the toolbar between the home-as-up navigation and the app logo.
     */
    fun setHomeNavigation(showHome: Boolean) {
        // True clears the logo and shows the up arrow; false restores the launcher logo with its
        // description and hides the arrow.
        if (showHome) {
            val toolbar = this.getCachedView(ViewIds.toolbar) as Toolbar
            toolbar.logo = null

            this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        } else {
            (this.getCachedView(ViewIds.toolbar) as Toolbar?)?.setLogo(R.drawable.ic_launcher_toolbar)
            (this.getCachedView(ViewIds.toolbar) as Toolbar?)?.setLogoDescription(R.string.app_name)

            this.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
    }

    override fun applyOverrideConfiguration(configuration: Configuration?) {
        val sdkInt = Build.VERSION.SDK_INT
        // Covers API 21 through 25 inclusive; other levels always reach super.
        if (sdkInt in Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.N_MR1) {
            // Skips the override when the uiMode already matches the application's.
            val currentUiMode = resources.configuration.uiMode
            val appUiMode = applicationContext.resources.configuration.uiMode
            // In that range, a matching uiMode means super is never called, so the passed
            // configuration is not applied at all.
            if (currentUiMode == appUiMode) {
                return
            }
        }
        super.applyOverrideConfiguration(configuration)
    }

    override fun onBackPressed() {
        // A press while paused is dropped without popping anything.
        if (this.paused) return

        // Undoes the title state the settings screen turns on, so the previous screen shows the
        // logo again.
        this.supportActionBar?.setDisplayShowTitleEnabled(false)
        this.supportActionBar?.setDisplayUseLogoEnabled(true)
        this.setHomeNavigation(false)

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both helpers are lateinit and must be assigned by the time super.onCreate returns, or
        // reading them here throws UninitializedPropertyAccessException.
        this.lifecycle.addObserver(this.premiumHelper)
        this.lifecycle.addObserver(this.adsHelper)

        // Installs the toolbar as the action bar.
        val toolbar = this.getCachedView(ViewIds.toolbar) as Toolbar?
        this.setSupportActionBar(toolbar)

        this.supportActionBar?.setDisplayShowTitleEnabled(false)
        this.setHomeNavigation(false)

        // Only on first creation; after recreation the fragment manager restores its fragments,
        // and adding again would stack a second StartFragment.
        if (null == savedInstanceState) {
            // Adds the start fragment.
            val transaction = this.supportFragmentManager.beginTransaction()
            transaction.setReorderingAllowed(true)
            transaction.add(R.id.container, StartFragment(), "StartFragment")
            transaction.commit()
        }

        // A resource boolean, so its value can differ by configuration qualifier.
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.global, menu)
        return true
    }

    /**
     * Inflated option menu item selected.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handled items return true; unknown ids fall through to super.
        return when (item.itemId) {
            android.R.id.home -> {
                // The two checks are independent, so if both result fragments are present the
                // interstitial is shown twice.
                if (this.supportFragmentManager.findFragmentByTag("GameWonFragment") != null) {
                    this.adsHelper.interstitial.show()
                }

                if (this.supportFragmentManager.findFragmentByTag("GameLostFragment") != null) {
                    this.adsHelper.interstitial.show()
                }
                // Goes through onBackPressed, so nothing is popped while paused even though the
                // interstitial was already shown.
                onBackPressed()
                true
            }

            R.id.action_statistics -> {
                this.analytics.logEvent("game_statistics", null)

                // The fragment is replaced into the container and pushed on the back stack under
                // this tag, then the up arrow replaces the logo.
                this.showFragment(StatisticsFragment(), "StatisticsFragment")
                this.setHomeNavigation(true)
                true
            }

            R.id.action_premium -> {
                this.showFragment(PremiumFragment(), "PremiumFragment")
                this.setHomeNavigation(true)
                true
            }

            R.id.action_settings -> {
                this.showFragment(AdsSettingsFragment(), "SettingsFragment")
                this.setHomeNavigation(true)

                // Settings is the only screen that shows a title; onBackPressed hides it again.
                this.supportActionBar?.setTitle(R.string.settings)
                this.supportActionBar?.setDisplayShowTitleEnabled(true)
                this.supportActionBar?.setDisplayUseLogoEnabled(false)
                true
            }

            R.id.action_share -> {
                this.analytics.logEvent("shared", null)

                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                // Picks the document-style flag on API 21 and above, and the older task-reset flag
                // below it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
                }
                // Subject, body and chooser title are read from socialHelper's context, and the
                // chooser is started from that context rather than from this activity.
                intent.putExtra(Intent.EXTRA_SUBJECT, this.socialHelper.context.getString(R.string.share_subject))
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    this.socialHelper.context.getString(R.string.share_body)
                            + "\n\nhttps://play.google.com/store/apps/details?id=com.examplegames.android.solitaire"
                )
                val context: Context = this.socialHelper.context
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)))
                // A second event, "share" with item_id "default", goes to socialHelper's analytics
                // in addition to "shared" logged above.
                val bundle = Bundle()
                bundle.putString("item_id", "default")
                this.socialHelper.analytics.logEvent("share", bundle)
                true
            }

            R.id.action_privacy_policy -> {
                this.analytics.logEvent("about_privacy_policy", null)

                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.privacy_policy_url))
                )
                this.startActivity(intent)
                true
            }

            R.id.action_show_play_store -> {
                this.analytics.logEvent("about_view_on_google_play", null)

                StoreHelper.showPlayStore(this)
                true
            }

            R.id.action_show_fennelio_games -> {
                this.analytics.logEvent("about_games_by_examplegames", null)

                val uri =
                    Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // NO_HISTORY keeps the store page out of the back stack once left;
                    // MULTIPLE_TASK with the version-dependent flag lets it open as a separate
                    // task.
                    goToMarket.addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                                or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                    )
                } else {
                    goToMarket.addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                                or Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                    )
                }
                startActivity(goToMarket)
                true
            }

            R.id.action_show_website -> {
                this.analytics.logEvent("about_examplegames_com", null)

                val goToWebsite = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.examplegames.example"))
                this.startActivity(goToWebsite)
                true
            }

            R.id.action_version_info -> {
                this.analytics.logEvent("about_version_info", null)

                val builder = MaterialAlertDialogBuilder(this)

                val dialogView: View = layoutInflater.inflate(R.layout.dialog_version_info, null)

                val tv = dialogView.findViewById<TextView>(R.id.textVersion)
                // The version text is a fixed string, not read from package info.
                tv.text = "1.0.6"

                builder.setView(dialogView)

                // Show the dialog
                builder.show()
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onPause() {
        // Set before super so the flag applies as soon as pausing starts; onResume clears it only
        // after super.onResume finishes.
        this.paused = true
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        this.paused = false
    }

    override fun onStart() {
        super.onStart()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // At most five sounds play at once, with game usage and sonification attributes on API
            // 21 and above.
            soundPool = SoundPool.Builder()
                .setMaxStreams(5)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build()
                )
                .build()
        } else {
            // The pre-21 constructor: five streams on the music stream, source quality 0.
            soundPool = SoundPool(5, AudioManager.STREAM_MUSIC, 0)
        }

        // SoundPool loads asynchronously, so these ids are returned at once, and a sound played
        // before its load completes may not be heard.
        soundIds[R.raw.sound_deal_card] = soundPool?.load(this, R.raw.sound_deal_card, 1)
        soundIds[R.raw.sound_flip_card] = soundPool?.load(this, R.raw.sound_flip_card, 1)
        soundIds[R.raw.sound_shuffle_deck] = soundPool?.load(this, R.raw.sound_shuffle_deck, 1)
        soundIds[R.raw.sound_tick] = soundPool?.load(this, R.raw.sound_tick, 1)
    }

    override fun onStop() {
        // Releasing, nulling the pool and clearing the map make playSound a no-op until the next
        // onStart reloads everything.
        this.soundPool?.release()
        this.soundPool = null
        this.soundIds.clear()

        super.onStop()
    }

    /**
     * Plays a loaded sound through the pool, unless sound is turned off in the settings.
     */
    fun playSound(sound: Int) {
        if (!this.settingsStore.isSoundEnabled()) return
        // An id with no loaded entry is ignored; otherwise the sound plays at full volume on both
        // channels, priority 1, no loop, normal rate.
        this.soundIds[sound]?.let { this.soundPool?.play(it, 1f, 1f, 1, 0, 1f) }
    }

    /**
     * Fragment transaction helper.
     */
    fun showFragment(
        fragment: Fragment,
        tag: String,
        clearBackStack: Boolean = false
    ) {
        // Calls while paused are dropped silently, and the caller gets no signal that nothing
        // changed.
        if (this.paused) {
            // Skip fragment changes while paused.
            return
        }
        if (clearBackStack) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry; the pop is
            // queued before the new transaction, so the new fragment ends up as the only entry.
            this.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        val transaction = this.supportFragmentManager.beginTransaction()
        transaction.setReorderingAllowed(true)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.replace(R.id.container, fragment, tag)
        // Throws instead of committing a replace that back navigation could not undo.
        if (!transaction.isAddToBackStackAllowed) {
            throw IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.")
        }
        // The tag is also the back-stack entry name, so a later pop by that name can find this
        // entry.
        transaction.addToBackStack(tag)
        transaction.commit()
    }

    /**
     * Caches and returns the view represented by id.
     */
    fun getCachedView(id: Int): View? {
        // Created lazily so the map exists before the first lookup.
        if (this.viewCache == null) this.viewCache = HashMap()

        var view = this.viewCache!![id]
        if (view == null) {
            // findViewById returns null when the id is not in the layout; that null is stored and
            // looked up again on the next call.
            view = this.findViewById(id)
            this.viewCache!![id] = view
        }
        return view
    }
}
