/*
 * Builds a preference screen backed by "WONHOT_PREF" with a picture save path, a check-for-updates
 * row and a link to wireless settings. The listener fields are instances bound to this activity.
 * Several helpers serve those listeners and updateHandler: showUpdateDialog shows updateInfo, and
 * showActivationDialog asks for an activation code. settingsChanged, when true at destroy, shows
 * the saved toast.
 */
package com.dalretra.tykk.acts;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.app.App;
import com.dalretra.app.R;
import com.dalretra.app.Wonhot;
import com.dalretra.tykk.wonhot.tools.ActivateTask;

import unnamed.Constants;
import unnamed.ReportManager;
import unnamed.RowData;
import unnamed.UserInfo;

public class ConfigActivity extends PreferenceActivity {
    ActivateTask toolHelper;
    static String tag = "ConfigActivity";
    private boolean isEntry;
    public Handler updateHandler = new ConfigActivityHandler(this);
    RowData updateInfo;
    com.dalretra.tykk.ui.MessageDialog loadingDialog;
    boolean settingsChanged;
    private Preference.OnPreferenceChangeListener autoUpdateChangeListener = new ConfigCheckChangeListener(this);
    private Preference.OnPreferenceChangeListener channelChangeListener = new ConfigChannelChangeListener(this);
    private Preference.OnPreferenceChangeListener picPathChangeListener = new ConfigPathChangeListener(this);
    private Preference.OnPreferenceClickListener activationClickListener = new ConfigPreferenceClickListener(this);
    private Preference.OnPreferenceClickListener searchUpdateClickListener = new ConfigUpdateClickListener(this);
    private Preference.OnPreferenceChangeListener settingsChangeListener = new ConfigChangeListener(this);

    /**
     * Two categories are built. The update row is a bare PreferenceScreen that acts as a clickable
     * item through its click listener. The wireless row opens settings only through its intent.
     */
    private PreferenceScreen buildPreferenceScreen() {
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        PreferenceCategory cate = new PreferenceCategory(this);
        cate.setTitle(R.string.setting_my_wht);
        root.addPreference(cate);
        EditTextPreference editTextPref = new EditTextPreference(this);
        editTextPref.setDialogTitle(R.string.setting_pic_save_path_title);
        editTextPref.setKey("PREF_KEY_PIC_PATH");
        editTextPref.setTitle(R.string.setting_pic_save_path_title);
        editTextPref.setSummary(R.string.setting_pic_save_path_desc);
        editTextPref.setDefaultValue("/sdcard/pictures");
        editTextPref.setOnPreferenceChangeListener(this.picPathChangeListener);
        cate.addPreference(editTextPref);
        PreferenceScreen checkUpdate = getPreferenceManager().createPreferenceScreen(this);
        checkUpdate.setTitle(R.string.updatesearch);
        checkUpdate.setOnPreferenceClickListener(this.searchUpdateClickListener);
        cate.addPreference(checkUpdate);
        PreferenceCategory cate2 = new PreferenceCategory(this);
        cate2.setTitle(R.string.setting_network_title);
        root.addPreference(cate2);
        PreferenceScreen toWireless = getPreferenceManager().createPreferenceScreen(this);
        toWireless.setTitle(R.string.setting_wireless_title);
        toWireless.setSummary(R.string.setting_wireless_desc);
        toWireless.setIntent(new Intent("android.settings.WIRELESS_SETTINGS"));
        cate2.addPreference(toWireless);
        return root;
    }

    protected void showUpdateDialog() {
        AlertDialog.Builder update = new AlertDialog.Builder(this);
        update.setTitle(getString(R.string.update_wonhot_title));
        // Needs updateInfo set before the call; its iconUrl field is shown as the message.
        update.setMessage(this.updateInfo.iconUrl);
        update.setPositiveButton(getString(R.string.cmd_ok), new ConfigJsConfirmListener(this));
        update.setNegativeButton(getString(R.string.close), new ConfigJsCancelListener(this));
        update.show();
    }

    public void lockOrientation(boolean lock) {
        // Sets the shared locked flag and fixes the orientation to no-sensor.
        UserInfo.getInstance().orientationLocked = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    /**
     * Dialog body is a message above a phone-type field prefilled with the stored activation code.
     * The activate listener gets the field to read the entry, the neutral button is the guest
     * login, and a key listener is attached to the dialog.
     */
    protected void showActivationDialog() {
        TextView tv = new TextView(this);
        tv.setText(R.string.setting_manual_activate_msg);
        tv.setTextSize(Constants.dialogTextSize);
        tv.setPadding(6, 3, 6, 3);
        EditText et = new EditText(this);
        et.setInputType(InputType.TYPE_CLASS_PHONE);
        et.setText(UserInfo.getInstance().activationCode);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setMargins(6, 3, 6, 3);
        LinearLayout showView = new LinearLayout(this);
        showView.setOrientation(LinearLayout.VERTICAL);
        showView.addView(tv);
        showView.addView(et, layout);
        new AlertDialog.Builder(this).setTitle(R.string.setting_manual_activate).setView(showView).setPositiveButton(getString(R.string.cmd_active), new ActivateDialogListener(this, et)).setNeutralButton(getString(R.string.cmd_tourist_login), new ConfigDialogCancelListener(this)).setOnKeyListener(new ConfigKeyListener(this)).create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same readiness redirect as the other screens: finish and start Wonhot, and fall through
        // to setup if that throws.
        if (!App.getInstance().ready) {
            try {
                finish();
                Intent intent = new Intent();
                intent.setClass(this, Wonhot.class);
                startActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (getIntent() != null) {
            this.isEntry = getIntent().getBooleanExtra("isEntry", false);
        }
        setTitle(R.string.title_config);
        // The file name is set before the screen is attached so the preferences read and write
        // "WONHOT_PREF" rather than the default file.
        getPreferenceManager().setSharedPreferencesName("WONHOT_PREF");
        setPreferenceScreen(buildPreferenceScreen());
    }

    @Override
    protected void onDestroy() {
        if (this.settingsChanged) {
            Toast.makeText(this, R.string.setting_saved, Toast.LENGTH_SHORT).show();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back opens MainView with a marker extra, then still goes to default key handling.
            Intent i = new Intent(this, MainView.class);
            i.putExtra("channeliconurl", "MoreInfoActivity");
            startActivity(i);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        ReportManager.reportActivity(tag);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the orientation lock is applied each time the screen returns.
        lockOrientation(UserInfo.getInstance().orientationLocked);
        ReportManager.markEventTime();
        super.onResume();
    }
}
