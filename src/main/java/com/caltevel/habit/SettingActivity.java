package com.caltevel.habit;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.caltevel.habit.util.RemindManager;

/**
 * 设置页面。The preferences keep the keys and defaults that their readers use: pref_remind_switch,
 * pref_sound, pref_modify_record, pref_show_share_button; an entry opens SetWallpaperActivity.
 */
public class SettingActivity extends HelpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new SettingFragment())
                    .commit();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_setting;
    }

    public static class SettingFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
            findPreference("pref_remind_switch").setOnPreferenceChangeListener(this);
        }

        /**
         * Turning the reminder switch on sets every habit's alarm, turning it off cancels them all.
         */
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            RemindManager remindManager = new RemindManager(getActivity());
            if ((Boolean) newValue) {
                remindManager.setAllReminder();
            } else {
                remindManager.cancelAllReminder();
            }
            return true;
        }
    }
}
