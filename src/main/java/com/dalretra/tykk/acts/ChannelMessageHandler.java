/*
 * Dispatches UI work by msg.what on this handler's thread. Cases 1 to 3 rebuild the channel list
 * views from a ChannelInfo2. Cases 1003 to 1017 build EPG labels and open programs or channel
 * requests. Cases 1013, 1014 and 1218 apply results posted by the background fetch classes, and
 * 1018 ends refresh indicators. Cases 3370 and 3371 drive payment authentication and subscription.
 * Nearly every case reads or writes fields of the shared ChannelActivity or static state in
 * AppSettings, Constants, EpgGuide and ChannelActivity. Case 3371 reads plistProgs, orderState and
 * currentChannel, which this handler never sets, and the tab click listener relies on the cacheMap
 * and tabViews that case 3 builds.
 */
package com.dalretra.tykk.acts;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.HttpUtils;
import com.dalretra.tykk.wonhot.tools.Logger;

import unnamed.AppSettings;
import unnamed.CommonUtils2;
import unnamed.ChannelGroup;
import unnamed.ChannelInfo2;
import unnamed.ChannelMenu;
import unnamed.ChannelTypeAdapter;
import unnamed.Category;
import unnamed.Constants;
import unnamed.ContentInfo;
import unnamed.EpgGuide;
import unnamed.ProgramInfo;
import unnamed.ExpandableChannelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class ChannelMessageHandler extends Handler {
  final ChannelActivity activity;

  ChannelMessageHandler(final ChannelActivity outer) {
    super();
    this.activity = outer;
  }

  @Override
  public void handleMessage(final Message msg) {
    // A message code with no matching case only reaches super.handleMessage.
    switch (msg.what) {
    // Applies the index that GalleryAutoScrollTask computes on its timer thread, so the gallery
    // view itself changes here on the handler's thread.
    case 0:
      activity.advGallery.setSelection(activity.galleryPosition);
      break;
    // Channel data shown as groups in the expandable list through channelLauncher. The list view
    // replaces the refresh view, and channelListMode becomes "1".
    case 1: {
      if (activity.listRefreshView != null) {
        activity.listRefreshView.setVisibility(View.GONE);
        activity.expandList.setVisibility(View.VISIBLE);
      }
      activity.clearCache();
      final ChannelInfo2 channelInfo = (ChannelInfo2) msg.obj;
      activity.showTypeFrame(channelInfo.typeNames, channelInfo.typeIds,
          channelInfo.channelId);
      if ((channelInfo != null) && (channelInfo.advItems != null)
          && (channelInfo.advItems.size() > 0)) {
        activity.showAdvGallery(channelInfo.advItems);
      }
      AppSettings.setAllAds(channelInfo.adItems);
      final List<ChannelGroup> items = channelInfo.groups;
      activity.channelLauncher.setGroups(items);
      activity.expandList.setAdapter(activity.channelLauncher);
      // expandGroups is called only for a non-empty group list and receives the group count.
      if (items.size() > 0) {
        activity.expandGroups(items.size());
      }
      activity.notifyUi();
      AppSettings.channelListMode = "1";
      break;
    }
    // Same flow as case 1, but it uses programListAdapter, which is created on first use and
    // reused afterwards. channelListMode becomes "0".
    case 2: {
      if (activity.listRefreshView != null) {
        activity.listRefreshView.setVisibility(View.GONE);
        activity.expandList.setVisibility(View.VISIBLE);
      }
      activity.clearCache();
      final ChannelInfo2 cnContent = (ChannelInfo2) msg.obj;
      activity.showTypeFrame(cnContent.typeNames, cnContent.typeIds,
          cnContent.channelId);
      if (cnContent != null) {
        if ((cnContent.advItems != null) && (cnContent.advItems.size() > 0)) {
          activity.showAdvGallery(cnContent.advItems);
        }

        final ArrayList<ChannelGroup> itemList = cnContent.groups;
        if (activity.programListAdapter == null) {
          activity.programListAdapter = new ExpandableChannelAdapter(
              activity.uiHandler2, activity, ChannelActivity.class, "");
        }
        activity.programListAdapter.setGroups(itemList);
        activity.expandList.setAdapter(activity.programListAdapter);
      }
      AppSettings.setAllAds(cnContent.adItems);
      if (cnContent.groups.size() > 0) {
        activity.expandGroups(cnContent.groups.size());
      }
      activity.notifyUi();
      Logger.log(activity.logTag, cnContent.name);
      AppSettings.channelListMode = "0";
      break;
    }
    // Switches from the expandable list to a flat tabbed list. The title bar gets an all-programs
    // tab plus one tab per group. cacheMap maps each tab's text to its programs, so
    // ChannelTypeClickListener can swap lists without a new fetch.
    case 3: {
      // The screen width read here picks the tab spacing further down.
      final DisplayMetrics dm = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
      if (activity.expandList != null) {
        activity.expandList.setVisibility(View.GONE);
        activity.listRefreshView.setVisibility(View.VISIBLE);
      }
      if (activity.typeLayout != null) {
        activity.typeLayout.setVisibility(View.GONE);
      }
      final View programNav = activity.findViewById(R.id.menu_top);
      programNav.setVisibility(View.GONE);

      final ChannelInfo2 cContent = (ChannelInfo2) msg.obj;
      final List<ChannelGroup> groups = cContent.groups;
      final int subLength = groups.size();
      Logger.log("sf", "subLength=" + subLength);
      // Collects the programs of every group for the all-programs tab. With zero groups it stays
      // empty, and the list shows nothing.
      List<ProgramInfo> fullTextProgramList = new ArrayList<ProgramInfo>();
      List<ProgramInfo> keys;
      final String allProgTxt = activity.getString(R.string.all_progs);
      // Old tabs are removed first, so repeated messages do not stack tabs.
      activity.titleBar.removeAllViews();
      if (subLength > 0) {
        // cacheMap and tabViews are rebuilt only when groups exist. With zero groups they keep
        // their previous contents while the title bar shows no tabs.
        activity.cacheMap = new HashMap<String, List<ProgramInfo>>();
        if (activity.tabViews == null) {
          activity.tabViews = new ArrayList<TextView>();
        } else {
          activity.tabViews.clear();
        }
        // Runs subLength+1 times: index 0 is the all-programs tab and index i is groups[i-1]. Each
        // view's id equals its index, which the click listener uses to find the matching tabViews
        // entry.
        for (int i = 0; (i < (subLength + 1)) && (i <= subLength); i++) {
          final TextView typeTextView = new TextView(activity);

          typeTextView.setTextColor(Color.parseColor("#808080"));
          RelativeLayout.LayoutParams params;
          // Tab 0 starts selected, with white text, the highlight background and no left margin.
          // This matches the adapter below, which starts on the all-programs list.
          if (i == 0) {
            typeTextView.setText(allProgTxt);
            typeTextView.setId(i);
            typeTextView.setPadding(10, 0, 10, 0);
            typeTextView.setTag(allProgTxt);
            typeTextView.setTextColor(Color.parseColor("#FFFFFF"));
            params = new RelativeLayout.LayoutParams(activity
                .getResources().getDimensionPixelSize(
                    R.dimen.chntype_txt_w),
                      RelativeLayout.LayoutParams.WRAP_CONTENT);
            typeTextView.setGravity(Gravity.CENTER);
            typeTextView.setOnClickListener(activity.clickListener);
            typeTextView
                .setBackgroundDrawable(activity
                    .getResources().getDrawable(
                        R.drawable.gr_bar_down_l2));
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
          } else {
            keys = groups.get(i - 1).programs;
            // Map keys are trimmed group names, while the text and tag keep the untrimmed name. A
            // later group with the same trimmed name replaces the earlier map entry, but the
            // programs of both still go into the full list.
            activity.cacheMap.put(groups.get(i - 1).groupName
                .trim(), keys);
            for (int j = 0; j < keys.size(); j++) {
              fullTextProgramList.add(keys.get(j));
            }
            typeTextView.setPadding(10, 0, 10, 0);
            typeTextView.setText(groups.get(i - 1).groupName);
            typeTextView.setTag(groups.get(i - 1).groupName);
            params = new RelativeLayout.LayoutParams(
                activity.getResources().getDimensionPixelSize(
                    R.dimen.chntype_txt_w),
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            typeTextView.setGravity(Gravity.CENTER);
            typeTextView.setId(i);

            // Tabs are placed by left margin. On screens wider than 700 px, tab i sits at
            // i*100+10, so tab 2 is at 210 px. On narrower screens it is i*70+10, so tab 2 is at
            // 150 px.
            if (dm.widthPixels > 700) {
              params.setMargins(
                  (i * 100) + 10,
                  0,
                  0,
                  0);
            } else {
              params.setMargins((i * 70) + 10, 0, 0, 0);
            }

            typeTextView.setOnClickListener(activity.clickListener);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
          }
          typeTextView.setTextSize(16);
          activity.tabViews.add(typeTextView);
          activity.titleBar.addView(typeTextView, params);
        }
        // The combined list goes through AppUtils.distinctList only when non-empty, and the result
        // is stored under the all-programs text.
        if (fullTextProgramList.size() > 0) {
          fullTextProgramList = AppUtils
              .distinctList(fullTextProgramList);
        }
        activity.cacheMap.put(allProgTxt, fullTextProgramList);
      }
      activity.titleBar.setVisibility(View.VISIBLE);
      activity.advGallery.setVisibility(View.GONE);
      Logger.log(activity.logTag, cContent.name);
      // A new ChannelTypeAdapter is created on every case-3 message, holding the all-programs
      // list. Tab clicks later replace its items.
      activity.listAdapter = new ChannelTypeAdapter(activity,
          activity.uiHandler2);
      activity.listAdapter.setItems(fullTextProgramList);
      activity.listRefreshView.setAdapter(activity.listAdapter);
      // The activity itself receives item clicks from the flat list.
      activity.listRefreshView.setOnItemClickListener(activity);
      activity.notifyUi();
      break;
    }
    case 1001: {

      // The right arrow is shown only when there are more than six menus; this case never hides
      // it.
      if ((ChannelMenu.menus.length > 6)
          && (activity.rightArrow != null)) {
        activity.rightArrow.setVisibility(View.VISIBLE);
      }

      activity.buildTabs();
      break;
    }
    // Turns a menu link into a channel request. Parsed values, or fallbacks, are appended as
    // channelID, subChannelID, srcType and srcID. A ContentInfo label becomes the only EpgGuide
    // entry, and the URL is requested with subFlag 0.
    case 1003: {
      String url = (String) msg.obj;

      ChannelActivity.subFlag = 0;

      ChannelActivity.currentUrl = url;

      final ContentInfo info = new ContentInfo();

      if (!CommonUtils2
          .parseChannelUrl(info, url)) {

        url = url + "?";
      }

      // Fields the URL did not supply fall back to the channel that findChannelInfo locates in
      // channelList by selectedEngName.
      if (info.name == null) {
        info.name = AppUtils.findChannelInfo(
            activity.channelList.size(), activity.channelList,
                activity.selectedEngName).channelId;
      }

      url = url + "&channelID=" + info.name;

      // Falls back to the group at AppSettings.moreGroupIndex, so that index must lie within the
      // selected channel's groups.
      if (info.description == null) {
        info.description = AppUtils.findChannelInfo(
            activity.channelList.size(), activity.channelList,
                activity.selectedEngName).groups
            .get(AppSettings.moreGroupIndex).subChannelId;
      }

      url = url + "&subChannelID=" + info.description;

      // language gets an empty default but is not appended to the URL.
      if (info.language == null) {
        info.language = "";
      }
      // srcType defaults to "6" when the URL gave none.
      if (info.date == null) {
        info.date = "6";
      }

      url = url + "&srcType=" + info.date;

      if (info.category == null) {
        info.category = "";
      }

      url = url + "&srcID=" + info.category;

      // Only this lookup is null-checked. The others dereference the result directly, so
      // selectedEngName must match an entry in channelList.
      if (AppUtils.findChannelInfo(activity.channelList.size(),
          activity.channelList, activity.selectedEngName) != null) {
        info.tag = AppUtils.findChannelInfo(activity.channelList.size(),
            activity.channelList, activity.selectedEngName).channelTag;
      }

      // When the channel has groups, the label's icon and author come from the group at
      // moreGroupIndex.
      if (AppUtils.findChannelInfo(activity.channelList.size(),
          activity.channelList, activity.selectedEngName).groups != null) {
        List<ChannelGroup> list = AppUtils.findChannelInfo(
            activity.channelList.size(), activity.channelList,
                activity.selectedEngName).groups;
        info.imageUrl = list
            .get(AppSettings.moreGroupIndex).iconUrl;
        info.author = list
            .get(AppSettings.moreGroupIndex).groupName;
      }

      // A blank group name falls back to the channel's own name.
      if ((info.author == null) || (info.author.trim().length() == 0)) {
        info.author = AppUtils.findChannelInfo(
            activity.channelList.size(), activity.channelList,
                activity.selectedEngName).name;
      }

      // On the gr tab, the author is always the gr string, which overrides both choices above.
      if (MainView.currentTab == R.id.gr) {
        info.author = activity.getString(R.string.gr);
      }
      // Clearing first leaves this label as the only entry.
      EpgGuide.labels.clear();
      EpgGuide.labels.add(info);

      activity.requestChannel(url, true);
      break;
    }
    // Requests the raw URL as given, with subFlag 1 and no label.
    case 1004: {
      final String url = (String) msg.obj;
      ChannelActivity.subFlag = 1;
      ChannelActivity.currentUrl = url;
      activity.requestChannel(url, true);
      break;
    }
    // Looks up the selected channel once and applies the same fallbacks as 1003 to the program's
    // linkUrl. The resulting label is stored in EpgGuide.labels before the program opens through
    // onProgramSelected with 0.
    case 1005: {
      ProgramInfo info = (ProgramInfo) msg.obj;
      final ChannelInfo2 contentInfo = AppUtils.findChannelInfo(
          activity.channelList.size(), activity.channelList,
              activity.selectedEngName);
      ContentInfo ccinfo = new ContentInfo();

      String url = info.linkUrl;

      if (!CommonUtils2
          .parseChannelUrl(ccinfo, url)) {

        url = url + "?";
      }

      if (ccinfo.name == null) {
        ccinfo.name = contentInfo.channelId;
      }

      url = url + "&channelID=" + ccinfo.name;

      if (ccinfo.description == null) {
        ccinfo.description = contentInfo.groups
            .get(AppSettings.moreGroupIndex).subChannelId;
      }

      url = url + "&subChannelID=" + ccinfo.description;

      if (ccinfo.language == null) {
        ccinfo.language = "";
      }
      if (ccinfo.date == null) {
        ccinfo.date = "6";
      }

      url = url + "&srcType=" + ccinfo.date;

      if (ccinfo.category == null) {
        ccinfo.category = "";
      }

      url = url + "&srcID=" + ccinfo.category;

      if (contentInfo != null) {
        ccinfo.tag = contentInfo.channelTag;
      }

      if (contentInfo.groups != null) {
        List<ChannelGroup> list = contentInfo.groups;

        ccinfo.imageUrl = list
            .get(AppSettings.moreGroupIndex).iconUrl;
        ccinfo.author = list
            .get(AppSettings.moreGroupIndex).groupName;
      }

      if ((ccinfo.author == null) || (ccinfo.author.trim().length() == 0)) {
        ccinfo.author = AppUtils.findChannelInfo(
            activity.channelList.size(), activity.channelList,
                activity.selectedEngName).name;
      }

      if (MainView.currentTab == R.id.gr) {
        ccinfo.author = activity.getString(R.string.gr);
      }

      EpgGuide.labels.clear();
      EpgGuide.labels.add(ccinfo);

      activity.onProgramSelected(info, 0);
      break;
    }
    // Cases 1006 to 1012 and 1017 all open the program with onProgramSelected(..., 0). Case 1015
    // differs only in passing 1, and 1016 goes through openProgramFromList.
    case 1006: {
      final ProgramInfo prog = (ProgramInfo) msg.obj;
      activity.onProgramSelected(prog, 0);
      break;
    }
    case 1007: {
      final ProgramInfo prog = (ProgramInfo) msg.obj;
      activity.onProgramSelected(prog, 0);
      break;
    }
    case 1008: {
      final ProgramInfo prgSelect = (ProgramInfo) msg.obj;
      activity.onProgramSelected(prgSelect, 0);
      break;
    }
    case 1009: {
      final ProgramInfo prgSelect = (ProgramInfo) msg.obj;
      activity.onProgramSelected(prgSelect, 0);
      break;
    }
    case 1010: {
      final ProgramInfo prgSelect = (ProgramInfo) msg.obj;
      activity.onProgramSelected(prgSelect, 0);
      break;
    }
    case 1011: {
      final ProgramInfo prgSelect = (ProgramInfo) msg.obj;
      activity.onProgramSelected(prgSelect, 0);
      break;
    }
    case 1012: {
      final ProgramInfo prgSelect = (ProgramInfo) msg.obj;
      activity.onProgramSelected(prgSelect, 0);
      break;
    }
    // Posted by ChannelFetchThread for an item without a description; the Integer is loaded as a
    // channel id. notifyUi runs even when obj is missing or of another type.
    case 1013: {
      if ((msg.obj != null) && (msg.obj instanceof Integer)) {
        activity.loadChannelById((Integer) msg.obj);
      }
      activity.notifyUi();
      break;
    }
    // Posted by ChannelFetchThread. detail holds the fetched Category. description holds
    // category.icon when arg1 was 0, or the original description when arg1 was 1.
    case 1014: {
      if ((msg.obj != null) && (msg.obj instanceof ContentInfo)) {
        final ContentInfo info = (ContentInfo) msg.obj;
        activity.showChannelList(info.detail,
            info.name,
            info.description);
      }
      activity.notifyUi();
      break;
    }
    case 1015: {
      final ProgramInfo prgSelect = (ProgramInfo) msg.obj;
      activity.onProgramSelected(prgSelect, 1);
      break;
    }
    case 1016: {
      final ProgramInfo prgSelect = (ProgramInfo) msg.obj;
      activity.openProgramFromList(prgSelect);
      break;
    }
    case 1017: {
      final ProgramInfo prgSelect = (ProgramInfo) msg.obj;
      activity.onProgramSelected(prgSelect, 0);
      break;
    }
    // Ends every refresh and load-more indicator on the grid and both lists, whichever one
    // started.
    case 1018: {
      activity.gridRefreshLayout.onRefreshComplete3();
      activity.gridRefreshLayout.onLoadComplete();
      activity.expandList.onRefreshComplete2();
      activity.listRefreshView.onHeadRefreshComplete();
      activity.expandList.onLoadComplete();
      activity.listRefreshView.onFootRefreshComplete();

      break;
    }
    // A Category posted by ChannelLoadRunnable or ChannelLoadTask is handed to
    // appendChannelResult.
    case 1218: {
      final Category category = (Category) msg.obj;
      activity.appendChannelResult(category);
      break;
    }
    // Any result other than "0" (case-insensitive) only shows a short toast. For "0", payment
    // authentication starts with the fixed Constants ids when HttpUtils is initialized; otherwise
    // HttpUtils.authenticate runs first.
    case 3370: {
      final String result = msg.obj.toString();

      if ((result == null) || !result.equalsIgnoreCase("0")) {
        Toast.makeText(activity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
      } else if (HttpUtils.initialized) {
        HttpUtils.startAuth(activity, HttpUtils.accountId,
            Constants.payAppId,
            Constants.payProductId,
            Constants.payChannelId,
            Constants.payExtra,
            "1",
            activity.uiHandler2);
      } else {
        HttpUtils.authenticate(activity, activity);
        activity.notifyUi();
      }
      break;
    }
    // A null or empty result does nothing, and "0" opens plistProgs directly. Any other value
    // either re-enters onProgramSelected when HttpUtils.channel is "1", or starts SubcribeActivity
    // with the program and current channel. The two SubcribeActivity branches differ only in
    // setting HttpUtils.appContext when orderUrl is blank.
    case 3371: {
      final String result = (String) msg.obj;

      if ((result != null) && (result.length() > 0)) {
        if (!result.equalsIgnoreCase("0")) {
          if (HttpUtils.channel.equalsIgnoreCase("1")) {

            activity.onProgramSelected(activity.plistProgs, activity.orderState);

          } else if ((Constants.orderUrl == null)
              || (Constants.orderUrl.trim().length() <= 0)) {

            Constants.selectedProgramId = activity.plistProgs.programId;

            HttpUtils.appContext = activity;

            final Intent intent = new Intent(activity, SubcribeActivity.class);

            intent.putExtra("newProg", activity.plistProgs);
            intent.putExtra("channelid", activity.currentChannel.channelId);
            intent.putExtra("channnelname", activity.currentChannel.name);
            activity.startActivity(intent);
          } else {
            Constants.selectedProgramId = activity.plistProgs.programId;

            final Intent intent = new Intent(activity, SubcribeActivity.class);

            intent.putExtra("newProg", activity.plistProgs);
            intent.putExtra("channelid", activity.currentChannel.channelId);
            intent.putExtra("channnelname", activity.currentChannel.name);
            activity.startActivity(intent);
          }
        } else {
          activity.openProgram(activity.plistProgs, activity.orderState);
        }
      }
      break;
    }
    }
    super.handleMessage(msg);
  }
}
