/*
 * Exposes a Cordova connectivity check that shows a warning toast and returns "2" when NetUtil
 * reports no network, or returns "1" otherwise. A second action only shows a reload toast and
 * succeeds. Any other action reports an error and returns false, so Cordova treats it as
 * unhandled.
 */
package com.prirerex.cordova.plugin;

import android.widget.Toast;

import com.prirerex.investor.utils.NetUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Check_net extends CordovaPlugin {


    private static final String ACTION_SHOW_EVENT = "check_net";
    private static final String ACTION_SHOW_LOAD_EVENT = "load_url";


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean isValidAction = true;
        if (ACTION_SHOW_EVENT.equals(action)) {

            //判断网络是否正常，如果不正常，就用Toast提示用户检查网络
            boolean checknet = NetUtil.checkNet(cordova.getActivity());
            // Both outcomes go through success, so the JavaScript side must tell offline from
            // online by the string, not by which callback fires.
            if (!checknet) {
                Toast.makeText(cordova.getActivity(), "网络异常，请检查网络连接!", Toast.LENGTH_SHORT).show();
                callbackContext.success("2");
            } else {
                callbackContext.success("1");
            }

        } else if (ACTION_SHOW_LOAD_EVENT.equals(action)) {
            Toast.makeText(cordova.getActivity(), "重新加载url", Toast.LENGTH_SHORT).show();
            callbackContext.success();
        } else {
            callbackContext.error("addconference." + action + " is not a supported function. Did you mean '" + ACTION_SHOW_EVENT + "'?");
            isValidAction = false;
        }
        return isValidAction;
    }

}
