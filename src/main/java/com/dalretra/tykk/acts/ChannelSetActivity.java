/*
 * Lets the user reorder channels, switch them on or off and save the result. loadChannelItems
 * builds the list, and the first onResume stores its serialized form in originalChannelStr as the
 * baseline. serializeChannels returns null when the list matches that baseline, which saveChannels
 * and the Back key use to detect edits. saveChannels checks the enabled count, writes the
 * preference and reloads EpgGuide; restoreSelection resets enabled flags from the baseline.
 * selectedPosition and editMode track the row that the move listeners act on.
 */
package com.dalretra.tykk.acts;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalretra.app.App;
import com.dalretra.app.R;
import com.dalretra.app.Wonhot;
import com.dalretra.tykk.ui.MessageDialog;
import com.dalretra.tykk.wonhot.tools.Logger;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.ChannelInfo;
import unnamed.Constants;
import unnamed.EpgGuide;
import unnamed.ReportManager;

public class ChannelSetActivity extends ListActivity {
    ChannelSetAdapter channelAdapter;
    ListView channelListView;
    ArrayList channelItems;
    boolean editMode;
    String iconUrl;
    ImageView leftButton;
    String originalChannelStr;
    ImageView rightButton;
    int selectedPosition;
    View.OnClickListener moveUpClickListener = new ChannelSetMoveUpListener(this);
    View.OnClickListener moveDownClickListener = new ChannelSetMoveDownListener(this);
    private View.OnClickListener channelLeftClickListener = new ChannelSetBackListener(this);
    private View.OnClickListener channelRightClickListener = new ChannelSetExitListener(this);

    /**
     * Order is all of myChannels, then each disabled entry of channels, then the dynamic channel
     * at index pos - 2 when pos is at least 2; that index must not exceed the list size.
     */
    private void loadChannelItems() {
        this.channelItems = new ArrayList();
        for (ChannelInfo ci : EpgGuide.myChannels) {
            this.channelItems.add(ci);
        }
        for (ChannelInfo ci2 : EpgGuide.channels) {
            if (ci2 != null && !ci2.enabled) {
                this.channelItems.add(ci2);
            }
        }
        if (EpgGuide.dynChannels != null && EpgGuide.dynChannels.length > 0 && EpgGuide.dynChannels[0] != null && EpgGuide.dynChannels[0].pos - 2 >= 0) {
            this.channelItems.add(EpgGuide.dynChannels[0].pos - 2, EpgGuide.dynChannels[0]);
        }
    }

    /**
     * Writes "id:flag;" per item in list order, flag 1 when enabled. Example: a enabled and b
     * disabled gives "a:1;b:0;". While the baseline is still null the string is always returned.
     */
    final String serializeChannels() {
        StringBuffer buff = new StringBuffer();
        Iterator<ChannelInfo> iterator = this.channelItems.iterator();
        while (iterator.hasNext()) {
            ChannelInfo ci = iterator.next();
            buff.append(ci.channelId);
            buff.append(':');
            buff.append(ci.enabled ? 1 : 0);
            buff.append(';');
        }
        if (this.originalChannelStr == null || !this.originalChannelStr.equals(buff.toString())) {
            return buff.toString();
        }
        return null;
    }

    final boolean saveChannels() {
        String channelStr = serializeChannels();
        // An unchanged list returns false without a toast.
        if (channelStr == null) {
            return false;
        }
        int selectCount = 0;
        Iterator<ChannelInfo> iterator = this.channelItems.iterator();
        while (iterator.hasNext()) {
            ChannelInfo ci = iterator.next();
            if (ci.enabled) {
                selectCount++;
            }
        }
        // Fewer enabled channels than Constants.minSelectedChannels gives a toast, and nothing is
        // written.
        if (selectCount < Constants.minSelectedChannels) {
            Toast.makeText(this, R.string.tip_select_more_channel, Toast.LENGTH_SHORT).show();
            return false;
        }
        Logger.info("ChannelSetActivity", "new channel str: " + channelStr);
        SharedPreferences.Editor editor = getSharedPreferences("WONHOT_PREF", Context.MODE_PRIVATE).edit();
        editor.putString("PREF_KEY_CHANNEL", channelStr);
        editor.commit();
        // After the commit EpgGuide is marked loaded and reloads its order from the preference
        // just written.
        EpgGuide.loaded = true;
        EpgGuide.restoreChannelOrder(this);
        Toast.makeText(this, R.string.setting_saved, Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Sets each item's enabled flag from the matching "id:flag" entry of the baseline; order is
     * not restored. Needs originalChannelStr to be set.
     */
    final void restoreSelection() {
        String[] entries = this.originalChannelStr.split(";");
        for (String entry : entries) {
            String[] parts = entry.split(":");
            Iterator<ChannelInfo> iterator = this.channelItems.iterator();
            while (iterator.hasNext()) {
                ChannelInfo ci = iterator.next();
                if (parts[0].equals(ci.channelId)) {
                    if (parts[1].equals("1")) {
                        ci.enabled = true;
                    } else {
                        ci.enabled = false;
                    }
                    break;
                }
            }
        }
    }

    final void showUnsavedDialog() {
        MessageDialog dialog = new MessageDialog(this, 0);
        dialog.show();
        dialog.setTitle(R.string.dialog_title_hint);
        dialog.setContent(R.string.dialog_msg_save_or_not);
        // Both button listeners get the dialog so they can close it.
        dialog.setYesButton(getString(R.string.cmd_ok), new ChannelSetExitDialogListener(this, dialog));
        dialog.setNoButton(getString(R.string.cmd_cancel), new ChannelSetSaveDialogListener(this, dialog));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the app is not ready, this activity finishes and Wonhot is started instead; an
        // exception there falls through to the normal setup.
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
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.channel_set);
        Button buttonLeft = (Button) findViewById(R.id.title_left);
        // The starting intent must carry extras.
        this.iconUrl = getIntent().getExtras().getString("channeliconurl");
        buttonLeft.setOnClickListener(new ChannelSetSaveListener(this));
        ((Button) findViewById(R.id.title_right)).setOnClickListener(new ChannelSetExitListener(this));
        loadChannelItems();
        this.channelListView = getListView();
        this.channelListView.setCacheColorHint(-1);
        this.channelListView.setDivider(getResources().getDrawable(R.drawable.list_divider));
        this.channelAdapter = new ChannelSetAdapter(this, this, this.channelItems);
        this.channelListView.setAdapter(this.channelAdapter);
        this.leftButton = (ImageView) findViewById(R.id.channel_btn_left);
        this.leftButton.setOnClickListener(this.channelLeftClickListener);
        this.rightButton = (ImageView) findViewById(R.id.channel_btn_right);
        this.rightButton.setOnClickListener(this.channelRightClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back with unsaved changes opens the save dialog and consumes the key.
            if (serializeChannels() != null) {
                showUnsavedDialog();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onListItemClick(ListView list, View v, int position, long id) {
        // Tapping the selected row toggles edit mode; tapping another row selects it with edit
        // mode on. selectedPosition starts at 0, so a first tap on row 0 also turns edit mode on.
        if (this.selectedPosition == position) {
            this.editMode = !this.editMode;
        } else {
            this.selectedPosition = position;
            this.editMode = true;
        }
        this.channelAdapter.notifyDataSetChanged();
        super.onListItemClick(list, v, position, id);
    }

    @Override
    protected void onPause() {
        ReportManager.reportActivity("ChannelSetActivity");
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The baseline is taken only once, so coming back from another screen keeps unsaved edits
        // detectable.
        if (this.originalChannelStr == null) {
            this.originalChannelStr = serializeChannels();
        }
        Logger.info("ChannelSetActivity", "cur chan str: " + this.originalChannelStr);
        ReportManager.markEventTime();
        super.onResume();
    }
}
