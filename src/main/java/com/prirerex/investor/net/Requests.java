/*
 * Sends the container query through one shared AsyncHttpClient, building the address from the
 * manifest's meta-data server value.
 */
package com.prirerex.investor.net;

import android.content.Context;
import android.content.pm.PackageManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class Requests {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    /**
     * 查询容器信息，服务器地址来自AndroidManifest.xml的meta-data "container_server"
     */
    public static void queryContainerInfo(Context context, AsyncHttpResponseHandler handler) {
        try {
            String server = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("container_server");
            // The server value is used as a plain prefix, so it must end with a path separator for
            // "container" to form its own path segment.
            client.get(context, server + "container", handler);
        } catch (PackageManager.NameNotFoundException e) {
            // Rethrown unchecked, so callers need no catch.
            throw new IllegalStateException(e);
        }
    }
}
