/*
 * Builds the settings screen from a resource and attaches listeners to its preferences. When the
 * screen opens, it sets whether each dependent entry is enabled to match its checkbox. The change
 * listener is created in the constructor so it exists before onCreate attaches it. The broadcast
 * action name is read from resources through App.getContext, and the service registers its
 * settings receiver for that same action.
 */
package com.melbebex.fakegps;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.melbebex.App;

import unnamed.PrefKeys;
import unnamed.HistorySizeListener;
import unnamed.BroadcastPrefListener;
import unnamed.SettingsChangeListener;

/**
 * Preference screen. Most changes go through changeListener, while history size and accuracy
 * have their own listeners.
 */
public class Settings extends PreferenceActivity
{
    public static final String NULL_KEY = null;
    /**
     * The service uses this as its show-icon default, so both sides agree while the preference is
     * unset.
     */
    public static final Boolean DEFAULT_SHOW_ICON = true;
    public static final String ACTION_SETTINGS_CHANGED;

    private CheckBoxPreference offsetCheckbox;
    private Preference offsetPref;
    private CheckBoxPreference autoAltitudeCheckbox;
    private Preference altitudePref;

    /**
     * Static accessors give classes outside this activity a way to reach the private preference
     * fields.
     */
    public static Preference getOffsetPref(final Settings settings) {
        return settings.offsetPref;
    }

    public static Preference getAltitudePref(final Settings settings) {
        return settings.altitudePref;
    }

    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.addPreferencesFromResource(R.xml.settings);
        this.findPreference(PrefKeys.SHOW_ICON).setOnPreferenceChangeListener(this.changeListener);
        this.findPreference(PrefKeys.START_ON_BOOT).setOnPreferenceChangeListener(this.changeListener);
        this.findPreference(PrefKeys.UPDATE_INTERVAL).setOnPreferenceChangeListener(this.changeListener);
        this.findPreference(PrefKeys.DUAL_PROVIDER).setOnPreferenceChangeListener(this.changeListener);
        this.offsetCheckbox = (CheckBoxPreference)this.findPreference(PrefKeys.RANDOM_OFFSET);
        this.offsetCheckbox.setOnPreferenceChangeListener(this.changeListener);
        (this.offsetPref = this.findPreference(PrefKeys.MAX_RANDOM_OFFSET)).setOnPreferenceChangeListener(this.changeListener);
        // The maximum offset can be edited only while random offset is checked.
        this.offsetPref.setEnabled(this.offsetCheckbox.isChecked());
        this.autoAltitudeCheckbox = (CheckBoxPreference)this.findPreference(PrefKeys.AUTO_ALTITUDE);
        this.autoAltitudeCheckbox.setOnPreferenceChangeListener(this.changeListener);
        (this.altitudePref = this.findPreference(PrefKeys.ALTITUDE)).setOnPreferenceChangeListener(this.changeListener);
        // Manual altitude can be edited only while automatic altitude is unchecked.
        this.altitudePref.setEnabled(!this.autoAltitudeCheckbox.isChecked());
        // History size and accuracy each get their own listener object, built with this activity.
        this.findPreference(PrefKeys.HISTORY_SIZE).setOnPreferenceChangeListener(new HistorySizeListener(this));
        this.findPreference(PrefKeys.ACCURACY).setOnPreferenceChangeListener(new BroadcastPrefListener(this));
    }

    Preference.OnPreferenceChangeListener changeListener;

    public Settings() {
        super();
        // Assigned here, before onCreate runs, so the listener is non-null when it is attached.
        this.changeListener = new SettingsChangeListener(this);
    }

    static {
        // Needs the application context to be stored already, or class loading fails.
        ACTION_SETTINGS_CHANGED = App.getContext().getString(R.string.i_sch);
    }
}
