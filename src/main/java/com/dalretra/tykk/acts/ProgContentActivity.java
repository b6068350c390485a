package com.dalretra.tykk.acts;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.app.R;
import com.dalretra.app.Wonhot;
import com.dalretra.tykk.wonhot.network.VoteApi;
import com.dalretra.tykk.wonhot.tools.Logger;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.NetSender2;
import unnamed.ProgramInfo2;
import unnamed.ReportManager;
import unnamed.Section;
import unnamed.VoteInfo;

/**
 * The content pages of one program: a tab per section of the program (its children, whose sign
 * names the kind: text, pic, video, vote, talk or watch) and the items of the chosen tab. The vote
 * tab asks for the program's vote (request 10) and sends the chosen options (request 11). A tap on
 * a picture shows it large; the controls above it hide after three seconds (message 100).
 * The program comes as ProgramInfo2.toBytes() in the "program" extra.
 */
public class ProgContentActivity extends BaseActivity implements View.OnClickListener {
    static final String[] TAB_TYPES = {"text", "pic", "video", "vote", "talk", "watch"};
    static final int VOTE_TAB = 3;

    ProgramInfo2 program;
    VoteInfo voteInfo;
    int currentTab = -1;

    View controls;
    View progressView;
    LinearLayout tabBar;
    ListView itemList;
    ImageView fullImage;
    Button voteButton;
    SessionHolder itemAdapter;

    Handler controlHandler = new ProgContentHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.prog_content_page);
        program = ProgramInfo2.fromBytes(getIntent().getByteArrayExtra("program"));
        if (program == null) {
            finish();
            return;
        }
        controls = findViewById(R.id.prog_content_controls);
        progressView = findViewById(R.id.prog_content_progress);
        tabBar = (LinearLayout) findViewById(R.id.prog_content_tabs);
        itemList = (ListView) findViewById(R.id.prog_content_list);
        fullImage = (ImageView) findViewById(R.id.prog_content_full);
        fullImage.setOnClickListener(new ProgContentImageClickListener(this));
        voteButton = (Button) findViewById(R.id.prog_content_vote);
        voteButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.prog_content_title)).setText(program.name);
        itemAdapter = new SessionHolder(this);
        itemList.setAdapter(itemAdapter);

        int first = -1;
        for (Object child : program.children) {
            Section section = (Section) child;
            int type = tabIndex(section.sign);
            if (type < 0) {
                continue;
            }
            TextView tab = new TextView(this);
            // A section without a title takes the name of its kind.
            tab.setText(section.title != null && section.title.length() > 0 ? section.title
                    : Section.getTabTitle(this, TAB_TYPES[type]));
            tab.setTag(Integer.valueOf(type));
            tab.setPadding(16, 8, 16, 8);
            tab.setTextSize(16);
            // The vote tab has its own listener; the others come back to onClick.
            tab.setOnClickListener(type == VOTE_TAB ? new ProgContentTabClickListener(this) : this);
            tabBar.addView(tab);
            if (first < 0) {
                first = type;
            }
        }
        if (first >= 0) {
            switchTab(first);
        }
    }

    static int tabIndex(String type) {
        for (int i = 0; type != null && i < TAB_TYPES.length; i++) {
            if (TAB_TYPES[i].equalsIgnoreCase(type)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shows the tab of kind index (an index of TAB_TYPES). The vote tab loads the vote once.
     */
    void switchTab(int index) {
        currentTab = index;
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            TextView tab = (TextView) tabBar.getChildAt(i);
            boolean chosen = Integer.valueOf(index).equals(tab.getTag());
            tab.setTextColor(Color.parseColor(chosen ? "#FFFFFF" : "#808080"));
        }
        closeImage();
        itemList.setOnItemClickListener(null);
        if (index == VOTE_TAB) {
            if (voteInfo == null) {
                itemAdapter.setRows(new ArrayList());
                voteButton.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                NetSender2.callback = this;
                extraObjects = new String[] {program.id};
                Wonhot.netSender.send(10, this);
            } else {
                showVote();
            }
            return;
        }
        voteButton.setVisibility(View.GONE);
        ArrayList rows = new ArrayList();
        for (Object child : program.children) {
            Section section = (Section) child;
            if (tabIndex(section.sign) == index && section.items != null) {
                rows.addAll(Arrays.asList(section.items));
            }
        }
        itemAdapter.setRows(rows);
    }

    void showVote() {
        itemAdapter.setRows(voteInfo.items != null ? new ArrayList(Arrays.asList(voteInfo.items))
                : new ArrayList());
        // Only vote options answer a tap: it chooses them.
        itemList.setOnItemClickListener(new ProgContentItemClickListener(this, itemAdapter));
        voteButton.setVisibility(View.VISIBLE);
    }

    /**
     * A picture of a row opens large; a tap on the large picture closes it again.
     */
    void onImageClick(ImageView view) {
        if (view == fullImage) {
            closeImage();
            return;
        }
        fullImage.setImageDrawable(view.getDrawable());
        fullImage.setVisibility(View.VISIBLE);
        controlHandler.removeMessages(100);
        controlHandler.sendEmptyMessageDelayed(100, 3000);
    }

    private void closeImage() {
        controlHandler.removeMessages(100);
        fullImage.setVisibility(View.GONE);
        controls.setVisibility(View.VISIBLE);
    }

    /**
     * Gives the whole screen to the large picture.
     */
    void hideControls() {
        if (fullImage.getVisibility() == View.VISIBLE) {
            controls.setVisibility(View.GONE);
        }
    }

    /**
     * The vote button: sends the chosen options' ids, joined by commas.
     */
    @Override
    public void onClick(View v) {
        if (v == voteButton) {
            StringBuilder ids = new StringBuilder();
            if (voteInfo.items != null)
            for (Section option : voteInfo.items) {
                if (option != null && option.visible) {
                    ids.append(ids.length() > 0 ? "," : "").append(option.tag);
                }
            }
            if (ids.length() == 0) {
                Toast.makeText(this, R.string.prog_vote_choose, Toast.LENGTH_SHORT).show();
                return;
            }
            progressView.setVisibility(View.VISIBLE);
            NetSender2.callback = this;
            extraObjects = new String[] {voteInfo.voteId, ids.toString()};
            Wonhot.netSender.send(11, this);
        } else {
            switchTab(((Integer) v.getTag()).intValue());
        }
    }

    /**
     * Results of requests 10 (a list of VoteInfo) and 11 (VoteApi) arrive on the request thread
     * and are shown on the main thread.
     */
    @Override
    public void setResult(final Object obj) {
        super.setResult(obj);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showResult(obj);
            }
        });
        controlHandler.post(new ProgContentHideProgressTask(this));
    }

    void showResult(Object obj) {
        Logger.debug("ProgContentActivity", "result: " + obj);
        if (obj instanceof ArrayList && ((ArrayList) obj).size() > 0) {
            voteInfo = (VoteInfo) ((ArrayList) obj).get(0);
            if (currentTab == VOTE_TAB) {
                showVote();
            }
        } else if (obj instanceof VoteApi) {
            VoteApi answer = (VoteApi) obj;
            String tip = answer.tips;
            if (tip == null || tip.length() == 0) {
                tip = getString(answer.retCode == 0 ? R.string.prog_vote_done
                        : R.string.tip_net_fail);
            }
            Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.tip_net_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        ReportManager.reportActivity("ProgContentActivity");
        super.onPause();
    }

    @Override
    protected void onResume() {
        ReportManager.markEventTime();
        super.onResume();
    }
}
