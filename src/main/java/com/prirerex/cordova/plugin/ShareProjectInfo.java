/*
 * Opens a share dialog from JavaScript. Four arguments (title, image URL, link URL, text) each
 * replace a built-in default unless empty. One share configuration is then built and shown. The
 * link URL is reused as title link, page URL, site and site URL, and the title doubles as the
 * comment. Success is reported as soon as the dialog is shown, not when sharing completes.
 */
package com.prirerex.cordova.plugin;

import android.text.TextUtils;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

//分享项目
public class ShareProjectInfo extends CordovaPlugin {
    private static final String ACTION_SHOW_EVENT = "ShareProjectInfo";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean isValidAction = true;
        if (ACTION_SHOW_EVENT.equals(action)) {
            String title = "梧桐凤凰";
            String imageurl = "http://203.0.113.12/api/files/app_logo/app.png";
            String titleurl = "http://www.share-site.example";
            String text = "欢迎使用梧桐凤凰,您的专业投资顾问";

            // args.getString throws JSONException when fewer than four arguments arrive. Callers
            // must send all four and pass empty strings to keep the defaults.
            if (!TextUtils.isEmpty(args.getString(0))) {
                title = args.getString(0);
            }
            if (!TextUtils.isEmpty(args.getString(1))) {
                imageurl = args.getString(1);
            }
            if (!TextUtils.isEmpty(args.getString(2))) {
                titleurl = args.getString(2);
            }
            if (!TextUtils.isEmpty(args.getString(3))) {
                text = args.getString(3);
            }

            OnekeyShare oks = new OnekeyShare();
            oks.disableSSOWhenAuthorize();
            oks.setTitle(title);
// titleUrl是标题的网络链接
            oks.setTitleUrl(titleurl);

// text是分享文本
            oks.setText(text);
//分享网络图片
            oks.setImageUrl(imageurl);

// url是分享的网页链接
            oks.setUrl(titleurl);
            oks.setComment(title);
            oks.setSite(titleurl);
// siteUrl是分享此内容的网站地址
            oks.setSiteUrl(titleurl);
            // 启动分享GUI
            oks.show(cordova.getActivity());
            // This fires right after show returns, before the user picks a target or cancels.
            callbackContext.success();

        } else {
            callbackContext.error("addconference." + action + " is not a supported function. Did you mean '" + ACTION_SHOW_EVENT + "'?");
            isValidAction = false;
        }
        return isValidAction;
    }
}
