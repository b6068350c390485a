/*
 * Runs a keyword search and routes each server reply to the right screen. startSearch checks the
 * keyword, raises Constants.searching, stores the keyword and default channel as arguments and
 * sends request 14. onResult clears the flag, then opens a result list for a Slot, a detail, text
 * or browser screen for a ProgramInfo, or a topic screen for a TopicInfo. openSearchResult decides
 * whether HttpUtils ordering or authorization comes before openItem, which builds a channel-tagged
 * URL and sends request 2 or 18. onLoginResult saves the uid and starts authorization. Shared
 * state lives in static fields of AppSettings, Constants and HttpUtils.
 */
package com.dalretra.tykk.acts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.dalretra.app.R;
import com.dalretra.app.Wonhot;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.AuthManager;
import com.dalretra.tykk.wonhot.tools.HttpUtils;
import com.dalretra.tykk.wonhot.tools.Logger;
import com.dalretra.tykk.wonhot.tools.NetworkClient;
import com.dalretra.tykk.wonhot.tools.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.AppSettings;
import unnamed.CommonUtils2;
import unnamed.Constants;
import unnamed.ContentInfo;
import unnamed.EpgGuide;
import unnamed.ImageCallback2;
import unnamed.MoreListener;
import unnamed.NetSender2;
import unnamed.ProgramInfo;
import unnamed.ReportManager;
import unnamed.RequestCallback;
import unnamed.SessionHolder;
import unnamed.Slot;
import unnamed.TopicInfo;
import unnamed.UserInfo;

/**
 * Search screen. Requests go through Wonhot.requestManager with this activity as the callback.
 * Their arguments come from extraObjects via getExtraObjects, so extraObjects must be set before each
 * send.
 */
public class HotKeySearchActivity extends BaseActivity
  implements MoreListener, RequestCallback
{
  /**
   * Public and static. onCreate points it at this instance's resultHandler.
   */
  public static Handler mainHandler;
  EditText keywordInput;
  private Button searchButton;
  GridView resultGrid;
  SearchGridAdapter gridAdapter;
  Context context3;
  String menuSearchTitle;
  private List items = new ArrayList();
  /**
   * Serves as the fallback channelID for URLs built in openItem and as the value copied into
   * AppSettings.logoText.
   */
  String defaultChannelId = "search";
  /**
   * Copied into AppSettings.searchKey and into the result intent when a non-empty Slot arrives.
   */
  String searchKey;

  AdapterView.OnItemClickListener gridItemClickListener = new SearchItemClickListener(this);

  private View.OnClickListener searchClickListener = new SearchClickListener(this);
  /**
   * resultHandler receives the ordering and auth results started from openSearchResult.
   * authHandler is a second instance, used only for the authorization that follows a login, so the
   * two flows report to separate handlers.
   */
  Handler resultHandler = new SearchResultHandler(this);
  Handler authHandler = new SearchResultHandler(this);

  /**
   * A null, empty or whitespace-only key shows the invalid toast and returns before any global
   * flag changes. Otherwise the wait dialog is shown on MainView's activity, which also becomes
   * AppSettings.resultListener, and this activity is registered as NetSender2.callback.
   */
  void startSearch(String key, String defaultChannelId) {
    if ((key == null) || (key.trim().length() <= 0)) {
      Toast.makeText(this, getString(R.string.invalid), Toast.LENGTH_LONG).show();
      return;
    }

    Constants.searching = true;
    CommonUtils2.showWaitDialog(MainView.getActivity(), true);
    AppSettings.resultListener = ((ImageCallback2)MainView.getActivity());
    NetSender2.callback = this;

    // The key at index 0 and the channel at index 1 are what getExtraObjects returns for request
    // 14.
    this.extraObjects = new String[] { key, defaultChannelId };
    // Without a request manager, nothing is sent.
    if (Wonhot.requestManager != null)
    {
      Wonhot.requestManager.send(14, this);
    }
  }

  /**
   * Saves the item and order type in the inherited plistProgs and orderState fields before any
   * branch, so they are in place whichever path runs. If HttpUtils is not initialized and the item
   * is not valid, ordering starts. If it is initialized, the item is present but not valid, and
   * authCode is null or anything but "0", authorization for the item's productCode starts. Any
   * other non-null item opens at once through openItem. Both HttpUtils paths report to
   * resultHandler.
   */
  public void openSearchResult(ProgramInfo item, int oType)
  {
    this.plistProgs = item;

    this.orderState = oType;

    if ((!HttpUtils.initialized) && (!AppUtils.isValid(item))) {
      HttpUtils.startOrder(this, Constants.appId, Constants.appKey, Constants.channelCode, Constants.orderProduct, Constants.orderServiceId, this.resultHandler);
    }
    else if ((item != null) && (!AppUtils.isValid(item)) && ((HttpUtils.authCode == null) || (!HttpUtils.authCode.equalsIgnoreCase("0"))))
    {
      HttpUtils.startAuth(this, HttpUtils.accountId, Constants.authType, Constants.appId, Constants.appKey, Constants.channelCode, item.productCode, this.resultHandler);
    }
    else if (item != null)
    {
      openItem(item, oType);
    }
  }

  @Override
  public void onResult(Object src)
  {
    // The searching flag is cleared first, so it drops even when the reply is null or of an
    // unhandled type.
    Constants.searching = false;
    super.onResult(src);
    Logger.log("tag", "setResult==" + src);
    ProgramInfo item;
    if (src == null) {
      Toast.makeText(this, getString(R.string.search_fail), Toast.LENGTH_LONG).show();
    }
    else if ((src instanceof Slot)) {
      // slotId 0 marks a successful search. With at least one item, the paging state is kept for
      // the next screen: slotType becomes the total page count and slotStatus + 1 becomes the next
      // page, so slotStatus 1 gives next page 2. The empty case and the failed case both reset
      // paging to 0 pages, next page 1 and an empty key, and differ only in the toast.
      Slot slot = (Slot)src;
      if ((slot != null) && (slot.slotId == 0)) {
        if (slot.slotItems.size() > 0) {
          AppSettings.searchTotalPages = slot.slotType;
          AppSettings.searchNextPage = slot.slotStatus + 1;
          AppSettings.searchKey = this.searchKey;
          Intent intent = new Intent();
          intent.setClass(this, NewSublistActivity.class);
          Bundle bundle = new Bundle();
          bundle.putString("sourceF", "search");
          bundle.putSerializable("seachps", slot);
          intent.putExtra("searchKey", this.searchKey);
          intent.putExtras(bundle);
          startActivity(intent);
        } else {
          AppSettings.searchTotalPages = 0;
          AppSettings.searchNextPage = 1;
          AppSettings.searchKey = "";
          Toast.makeText(this, getString(R.string.nocontent), Toast.LENGTH_LONG).show();
        }
      } else {
        AppSettings.searchTotalPages = 0;
        AppSettings.searchNextPage = 1;
        AppSettings.searchKey = "";
        Toast.makeText(this, getString(R.string.search_fail), Toast.LENGTH_LONG).show();
      }
    }
    else if ((src instanceof ProgramInfo)) {
      item = (ProgramInfo)src;
      // The title is set before the result code check, so it changes even when only the session
      // toast is shown.
      ChannelActivity.pendingTitle = getString(R.string.ss);
      // A resultCode of 102 opens nothing and only shows the session message.
      if ((item != null) && (item.resultCode.equalsIgnoreCase("102")))
      {
        Toast.makeText(this, getString(R.string.SessionToke), Toast.LENGTH_SHORT).show();
      }
      else
      {
        Logger.log("sf", "coming context ... type:" + item.subType + " " + item.type);

        // type and subType choose the target. Type 0 goes to ProgDetailAct for a null or 0 subType
        // and to TVDetailAct for 1 to 3, with ads from pickAds(1). Type 0 with subType 4 and type
        // 1 go to onlineDetailAct. Types 2 and 3 go to TextPage, type 5 opens InternalBrowser, and
        // type 8 hands the URL to any app that can view it. Any other combination, or a null type,
        // returns without starting anything.
        if (item.type != null) {
          Intent intent = new Intent();
          Bundle bundle = new Bundle();
          if (item.type.contentEquals("0"))
          {
            // A null subType starts ProgDetailAct and returns here, so, unlike the subType 0 path,
            // it skips scheduleOrderCheck.
            if (item.subType == null)
            {
              intent.setClass(this, ProgDetailAct.class);

              item.ads = AppSettings.pickAds(1);

              bundle.putString("openUrl", AppSettings.openedProgramUrl);
              bundle.putSerializable("data", item);
              intent.putExtras(bundle);
              startActivity(intent);
              return;
            }if (item.subType.contentEquals("0")) {
              intent.setClass(this, ProgDetailAct.class);

              item.ads = AppSettings.pickAds(1);

              bundle.putString("openUrl", AppSettings.openedProgramUrl);
              bundle.putSerializable("data", item);
            }
            else if ((item.subType.contentEquals("1")) || (item.subType.contentEquals("2")) || (item.subType.contentEquals("3")))
            {
              intent.setClass(this, TVDetailAct.class);

              item.ads = AppSettings.pickAds(1);

              bundle.putSerializable("data", item);
              bundle.putString("openUrl", AppSettings.openedProgramUrl);
              // The TV detail screen also gets the channel and sub-channel IDs held in
              // AppSettings.logoText and shareText. openItem sets logoText to the default channel.
              bundle.putString("channelID", AppSettings.logoText);
              bundle.putString("subChannelID", AppSettings.shareText);
            }
            else if (item.subType.contentEquals("4")) {
              intent.setClass(this, onlineDetailAct.class);
              bundle.putSerializable("data", item);
            } else {
              return;
            }
          }
          else if (item.type.contentEquals("1")) {
            intent.setClass(this, onlineDetailAct.class);
            bundle.putSerializable("data", item);
          }
          else if ((item.type.contentEquals("2")) || (item.type.contentEquals("3")))
          {
            intent.setClass(this, TextPage.class);
            bundle.putSerializable("data", item);
            bundle.putString("channeliconurl", SubcribeActivity.sharedChannelIconUrl);
            // The stored program URL passes through ensureSessionUrl here, whereas the
            // ProgDetailAct and TVDetailAct paths pass it unchanged.
            bundle.putString("openUrl", CommonUtils2.ensureSessionUrl(AppSettings.openedProgramUrl));
            bundle.putString("from", SubcribeActivity.sharedFrom);
            bundle.putBoolean("show", true);
          }
          else if (item.type.contentEquals("5")) {
            try {
              intent.setClass(this, InternalBrowser.class);
              intent.putExtra("openurladdtitle", item.openUrlTitle);
              // Preference order is webUrl when browseAbility is "web", wapUrl when it is "wap", then
              // any webUrl, then any wapUrl, then url. A candidate counts only if longer than 3
              // characters, so "abc" is skipped.
              if (("web".equalsIgnoreCase(Constants.browseAbility)) && (item.webUrl != null) && (item.webUrl.length() > 3))
              {
                intent.putExtra("openurladd", CommonUtils2.ensureSessionUrl(item.webUrl));
              }
              else if (("wap".equalsIgnoreCase(Constants.browseAbility)) && (item.wapUrl != null) && (item.wapUrl.length() > 3))
              {
                intent.putExtra("openurladd", CommonUtils2.ensureSessionUrl(item.wapUrl));
              }
              else if ((item.webUrl != null) && (item.webUrl.length() > 3))
              {
                intent.putExtra("openurladd", CommonUtils2.ensureSessionUrl(item.webUrl));
              } else if ((item.wapUrl != null) && (item.wapUrl.length() > 3))
              {
                intent.putExtra("openurladd", CommonUtils2.ensureSessionUrl(item.wapUrl));
              } else {
                intent.putExtra("openurladd", CommonUtils2.ensureSessionUrl(item.url));
              }

              startActivity(intent);
              return;
            } catch (Exception e) {
              e.printStackTrace();
              return;
            }
          } else if (item.type.contentEquals("8")) {
            try {
              // Uses the same URL preference as type 5, but the chosen URL opens through a plain
              // VIEW intent, so Android picks the app rather than InternalBrowser. Any exception,
              // such as no app able to view the URI, is printed and the method returns.
              String openurladd = item.url;
              if (("web".equalsIgnoreCase(Constants.browseAbility)) && (item.webUrl != null) && (item.webUrl.length() > 3))
              {
                openurladd = item.webUrl;
              } else if (("wap".equalsIgnoreCase(Constants.browseAbility)) && (item.wapUrl != null) && (item.wapUrl.length() > 3))
              {
                openurladd = item.wapUrl;
              }
              else if ((item.webUrl != null) && (item.webUrl.length() > 3))
              {
                openurladd = item.webUrl;
              } else if ((item.wapUrl != null) && (item.wapUrl.length() > 3))
              {
                openurladd = item.wapUrl;
              } else {
                openurladd = item.url;
              }
              openurladd = CommonUtils2.ensureSessionUrl(openurladd);
              Uri uri = Uri.parse(openurladd);
              Intent intents = new Intent("android.intent.action.VIEW", uri);
              startActivity(intents);
              return;
            }
            catch (Exception e)
            {
              e.printStackTrace();
              return;
            }
          } else {
            return;
          }
          // Reached only by the branches that chose a screen without returning: type 0 with
          // subType 0 to 4, and types 1, 2 and 3. An order check is scheduled after each of these
          // launches.
          intent.putExtras(bundle);
          startActivity(intent);
          SubcribeActivity.scheduleOrderCheck();
        }
      }
    }
    else if ((src instanceof TopicInfo)) {
      // A topic reply opens TopicActivity with the whole TopicInfo as a serializable extra.
      TopicInfo topic = (TopicInfo)src;
      Intent intent = new Intent();
      intent.setClass(this, TopicActivity.class);
      Bundle bundle = new Bundle();
      bundle.putSerializable("topic", topic);
      intent.putExtras(bundle);
      startActivity(intent);
    }
  }

  /**
   * Parses the login reply as a JSON object. Code 0 reads info.uid and info.phoneStatus, and the
   * latter is stored as HttpUtils.maxRetry. Codes 313 and 314 show a wrong-credentials toast, and
   * any other code shows a generic retry toast. A missing key or malformed text raises
   * JSONException, which is printed and ends the method with no toast.
   */
  @Override
  public void onLoginResult(String result)
  {
    System.out.println("登录获取到的结果；" + result);
    JSONTokener jsonParser = new JSONTokener(result);
    try {
      JSONObject jsonObject = (JSONObject)jsonParser.nextValue();

      String code = jsonObject.getString("code");
      if ((code != null) && (code.equalsIgnoreCase("0")))
      {
        JSONObject infoObject = jsonObject.getJSONObject("info");

        String uid = infoObject.getString("uid");

        HttpUtils.maxRetry = infoObject.getInt("phoneStatus");

        if (uid != null) {
          // The uid is persisted under the key uid in the private preferences file of the same
          // name. HttpUtils.initialized is also set, so a later openSearchResult skips the
          // ordering branch.
          SharedPreferences settings = getSharedPreferences("uid", Context.MODE_PRIVATE);
          SharedPreferences.Editor editor = settings.edit();
          editor.putString("uid", uid);
          editor.commit();

          HttpUtils.initialized = true;
          NetworkClient client = new NetworkClient();
          // A null session id is sent as an empty string.
          client.requestUserInfo(SessionHolder.getInstance().sessionId != null ? SessionHolder.getInstance().sessionId : "", uid);
          // The log timestamp is the current time formatted from year to second with no
          // separators, giving 14 digits.
          String logTime = TimeUtils.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss");

          client.sendLoginLog(uid, Constants.clientVersion, "Android" + Build.VERSION.RELEASE, Constants.clientChannel, UserInfo.getInstance().deviceId, logTime, Constants.reconciliationUrl);

          // Authorization then starts with product code "1" and reports to authHandler, not
          // resultHandler.
          HttpUtils.startAuth(this, HttpUtils.accountId, Constants.authType, Constants.appId, Constants.appKey, Constants.channelCode, "1", this.authHandler);
        }
      }
      else if ((code.equalsIgnoreCase("314")) || (code.equalsIgnoreCase("313")))
      {
        Toast.makeText(this, "登录失败，用户名密码错误", Toast.LENGTH_LONG).show();
      } else {
        Toast.makeText(this, "登录失败，请重新尝试", Toast.LENGTH_LONG).show();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onMessage2(String msg)
  {
  }

  /**
   * Acts on an item by type and subType. For type 0, the wait handler first gets message 1
   * carrying this activity. A null or 0 subType plays with the item name. Subtypes 1 to 3 open
   * dlDetailAct from Wonhot.instance when linkId is non-empty, and otherwise play. Subtype 4 plays
   * with no title when a subtitle exists, and otherwise with the name and 1 in place of -1.
   * Subtype 5 does nothing more and skips the order check. Types 5 and 8 do nothing.
   */
  public void dispatchItem(ProgramInfo info)
  {
    String type = info.type;
    if (type != null) {
      if (type.contentEquals("0"))
      {
        String subtype = info.subType;
        AppSettings.waitHandler.sendMessage(AppSettings.waitHandler.obtainMessage(1, this));
        if (subtype == null)
        {
          CommonUtils2.playVideo2(info, info.name, -1, null, this);
          SubcribeActivity.scheduleOrderCheck();
        }
        else if (subtype.contentEquals("0"))
        {
          CommonUtils2.playVideo2(info, info.name, -1, null, this);
          SubcribeActivity.scheduleOrderCheck();
        }
        else if ((subtype.contentEquals("1")) || (subtype.contentEquals("2")) || (subtype.contentEquals("3")))
        {
          if ((info.linkId != null) && (info.linkId.length() >= 1)) {
            Intent intent = new Intent();
            intent.setClass(Wonhot.instance, dlDetailAct.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", info);
            intent.putExtras(bundle);
            Wonhot.instance.startActivity(intent);
            SubcribeActivity.scheduleOrderCheck();
          } else {
            CommonUtils2.playVideo2(info, info.name, -1, null, this);
            SubcribeActivity.scheduleOrderCheck();
          }
        } else if (subtype.contentEquals("4")) {
          if ((info.subtitle != null) && (info.subtitle.length() >= 1))
          {
            CommonUtils2.playVideo2(info, null, -1, null, this);
            SubcribeActivity.scheduleOrderCheck();
          }
          else
          {
            CommonUtils2.playVideo2(info, info.name, 1, null, this);
            SubcribeActivity.scheduleOrderCheck();
          }
        } else {
          if (!subtype.contentEquals("5")) {
            SubcribeActivity.scheduleOrderCheck();
            return;
          }
        }
      }
      else if (type.contentEquals("1"))
      {
        AppSettings.waitHandler.sendMessage(AppSettings.waitHandler.obtainMessage(1, this));
        CommonUtils2.playVideo2(info, info.name, -1, null, this);
        SubcribeActivity.scheduleOrderCheck();
      }
      else if ((type.contentEquals("2")) || (info.type.contentEquals("3")))
      {
        // Types 2 and 3 fetch the item through request 2 instead of playing it. The encoded URL is
        // the only argument, and a null URL leaves that slot null.
        NetSender2.callback = this;
        this.extraObjects = new String[1];
        String url = info.url;
        if (url != null) {
          this.extraObjects[0] = AppUtils.encode(url);
        }
        Wonhot.requestManager.send(2, this);
      }
      else if ((!type.contentEquals("5")) && (!type.contentEquals("8"))) {
        SubcribeActivity.scheduleOrderCheck();
      }
    } else {
      SubcribeActivity.scheduleOrderCheck();
    }
  }

  /**
   * Sets the search channel labels in AppSettings, then plays the item, opens it directly or sends
   * a request for it. Type 0 plays at once when needOrder is set, and type 1 plays at once when
   * orderState is 1. Types 5 and 8 open a URL with the same preference order as onResult. Type A
   * sends request 18. A null or unknown type returns. Every other case falls through to send
   * request 2 with a channel-tagged URL.
   */
  public void openItem(ProgramInfo item, int orderState)
  {
    int requestType = 2;
    NetSender2.callback = this;
    String type = item.type;
    String url = item.url;

    this.menuSearchTitle = getResources().getString(R.string.menusearch);
    if ((this.defaultChannelId != null) && (this.defaultChannelId.length() > 0))
    {
      AppSettings.logoText = this.defaultChannelId;
    }
    if ((this.menuSearchTitle != null) && (this.menuSearchTitle.length() > 0))
    {
      AppSettings.channelText = this.menuSearchTitle;
    }
    if (("" != null) && ("".length() > 0))
    {
      AppSettings.shareText = "";
    }
    if (type != null)
    {
      if (type.contentEquals("0"))
      {
        if ((item.extraLabel != null) && (item.extraLabel.length() > 0))
        {
          AppSettings.bannerText = item.extraLabel;
        }
        if (item.needOrder)
        {
          AuthManager.getInstance().buildConfig(item, this.defaultChannelId, this.menuSearchTitle, this);

          // The wait message is sent here with no object, unlike in dispatchItem, which attaches
          // this activity.
          AppSettings.waitHandler.sendEmptyMessage(1);
          CommonUtils2.playVideo2(item, item.name, -1, null, this);
          return;
        }
      }
      else if (type.contentEquals("1")) {
        if (orderState == 1)
        {
          AuthManager.getInstance().buildConfig(item, this.defaultChannelId, this.menuSearchTitle, this);

          CommonUtils2.playVideo2(item, item.name, -1, null, this);
          return;
        }if ((item.extraLabel != null) && (item.extraLabel.length() > 0))
        {
          AppSettings.bannerText = item.extraLabel;
        }

      }
      else if ((type.contentEquals("2")) || (type.contentEquals("3")))
      {
        AuthManager.getInstance().buildConfig(item, this.defaultChannelId, this.menuSearchTitle, this);
      }
      else
      {
        if (type.contentEquals("5")) {
          Intent intent = new Intent();
          try {
            intent.setClass(this, InternalBrowser.class);
            intent.putExtra("openurladdtitle", item.openUrlTitle);
            if (("web".equalsIgnoreCase(Constants.browseAbility)) && (item.webUrl != null) && (item.webUrl.length() > 3))
            {
              intent.putExtra("openurladd", CommonUtils2.ensureSessionUrl(item.webUrl));
            }
            else if (("wap".equalsIgnoreCase(Constants.browseAbility)) && (item.wapUrl != null) && (item.wapUrl.length() > 3))
            {
              intent.putExtra("openurladd", CommonUtils2.ensureSessionUrl(item.wapUrl));
            }
            else if ((item.webUrl != null) && (item.webUrl.length() > 3))
            {
              intent.putExtra("openurladd", CommonUtils2.ensureSessionUrl(item.webUrl));
            } else if ((item.wapUrl != null) && (item.wapUrl.length() > 3))
            {
              intent.putExtra("openurladd", CommonUtils2.ensureSessionUrl(item.wapUrl));
            } else {
              intent.putExtra("openurladd", CommonUtils2.ensureSessionUrl(item.url));
            }
            startActivity(intent);
          } catch (Exception e) {
            e.printStackTrace();
          }
          // The wait message is sent whether or not the browser started.
          AppSettings.waitHandler.sendEmptyMessage(1);
          return;
        }if (type.contentEquals("8")) {
          try {
            String url2Open = item.url;

            if (("web".equalsIgnoreCase(Constants.browseAbility)) && (item.webUrl != null) && (item.webUrl.length() > 3))
            {
              url2Open = item.webUrl;
            } else if (("wap".equalsIgnoreCase(Constants.browseAbility)) && (item.wapUrl != null) && (item.wapUrl.length() > 3))
            {
              url2Open = item.wapUrl;
            }
            else if ((item.webUrl != null) && (item.webUrl.length() > 3))
            {
              url2Open = item.webUrl;
            } else if ((item.wapUrl != null) && (item.wapUrl.length() > 3))
            {
              url2Open = item.wapUrl;
            } else {
              url2Open = item.url;
            }
            url2Open = CommonUtils2.ensureSessionUrl(url2Open);
            Uri uri = Uri.parse(url2Open);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            startActivity(intent);
          } catch (Exception e) {
            e.printStackTrace();
          }
          AppSettings.waitHandler.sendEmptyMessage(1);
          return;
        }if (!type.contentEquals("A"))
          return;
        // Topic items use request 18 and keep their URL as given, because the channel parameters
        // below are skipped for type A.
        requestType = 18;
        AppSettings.topicTemplate = item.template;
        // A missing or empty template defaults the title to "1".
        if ((AppSettings.topicTemplate == null) || (AppSettings.topicTemplate.length() < 1))
          AppSettings.topicTemplate = "1";
      }
    } else {
      return;
    }
    this.extraObjects = new String[1];
    // When parseChannelUrl cannot split the URL, "?" is appended first. Then channelID,
    // subChannelID, srcType and srcID are added from the parsed fields, defaulting to the default
    // channel, empty, 3 and empty. For example, an unparsed "u" with no fields filled becomes
    // "u?&channelID=search&subChannelID=&srcType=3&srcID=". The entry, with its author set to the
    // ss string, then replaces everything in EpgGuide.labels.
    if ((url != null) && (!type.contentEquals("A"))) {
      ContentInfo fInfo = new ContentInfo();
      if (!CommonUtils2.parseChannelUrl(fInfo, url))
      {
        url = new StringBuilder(String.valueOf(url)).append("?").toString();
      }
      if (fInfo.name == null)
      {
        fInfo.name = this.defaultChannelId;
      }
      url = new StringBuilder(String.valueOf(url)).append("&channelID=").append(fInfo.name).toString();

      if (fInfo.description == null)
      {
        fInfo.description = "";
      }
      url = new StringBuilder(String.valueOf(url)).append("&subChannelID=").append(fInfo.description).toString();

      if (fInfo.language == null)
      {
        fInfo.language = "";
      }
      if (fInfo.date == null)
      {
        fInfo.date = "3";
      }
      url = new StringBuilder(String.valueOf(url)).append("&srcType=").append(fInfo.date).toString();

      if (fInfo.category == null)
      {
        fInfo.category = "";
      }
      url = new StringBuilder(String.valueOf(url)).append("&srcID=").append(fInfo.category).toString();

      fInfo.author = getString(R.string.ss);

      EpgGuide.labels.clear();
      EpgGuide.labels.add(fInfo);
    }
    // The encoded URL is the request argument, while AppSettings.openedProgramUrl keeps the plain
    // URL, which onResult later passes to the detail screens as openUrl.
    this.extraObjects[0] = AppUtils.encode(url);

    AppSettings.openedProgramUrl = url;
    Wonhot.requestManager.send(requestType, this);
  }

  @Override
  public Object[] getExtraObjects()
  {
    return this.extraObjects;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Must come before setContentView.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    setContentView(R.layout.hotkeysearch);
    Constants.searchEnabled = true;

    mainHandler = this.resultHandler;

    this.searchButton = ((Button)findViewById(R.id.search));
    this.keywordInput = ((EditText)findViewById(R.id.hotkey));

    this.keywordInput.setOnClickListener(new KeywordInputClickListener(this));

    this.searchButton.setOnClickListener(this.searchClickListener);
    this.context3 = this;

    this.resultGrid = ((GridView)findViewById(R.id.griview_search));
    this.resultGrid.setOnItemClickListener(this.gridItemClickListener);
    this.gridAdapter = new SearchGridAdapter(this);
    // The grid gets its adapter only when Constants.itemList already exists. Otherwise a
    // SearchThread runs on a new thread, and the adapter is not attached here.
    if (Constants.itemList != null)
      this.resultGrid.setAdapter(this.gridAdapter);
    else
      new Thread(new SearchThread(this)).start();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // 84 is KeyEvent.KEYCODE_SEARCH; returning true consumes the key so the default search
    // handling does not run.
    if (84 == keyCode) {
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onPause()
  {
    // Uses the same reporting pair as HelpActivity: the screen name is reported on pause, and the
    // event time is marked on resume.
    ReportManager.reportActivity("HotKeySearchActivity");
    super.onPause();
  }

  @Override
  protected void onResume() {
    ReportManager.markEventTime();
    super.onResume();
  }

  @Override
  protected void onDestroy()
  {
    // The static handler is cleared only while it still points at this instance's handler, so a
    // handler installed by a newer instance is left in place.
    if (mainHandler == this.resultHandler) {
      mainHandler = null;
    }
    super.onDestroy();
  }
}
