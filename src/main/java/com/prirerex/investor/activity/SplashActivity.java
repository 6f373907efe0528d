/*
 * Splash screen that prepares local web content, records the device location, checks the network
 * and the server-side versions, and then opens either the home screen or the guide screen before
 * finishing. The base class's onCreate calls setLayout and then init. init registers ZipReceiver,
 * starts location updates and, after 500 ms, branches on the stored updateflag. Network state
 * reaches MyHandler as a message, and an IS_NET message starts checkedVersion. Its callbacks
 * either check each applet with checkAppletVersion, which may queue a DOWNLOAD message, or go
 * straight to loadMainUI. ZipReceiver also ends in loadMainUI, which finishes the activity, so
 * most paths meet there.
 */
package com.prirerex.investor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.prirerex.investor.R;
import com.prirerex.investor.app.BaseActivity;
import com.prirerex.investor.bean.PrirerexContainer;
import com.prirerex.investor.core.ContainerUpdateResponseHandler;
import com.prirerex.investor.net.Requests;
import com.prirerex.investor.utils.DownLoaderTask;
import com.prirerex.investor.utils.H5DownloadMng;
import com.prirerex.investor.utils.NetUtil;
import com.prirerex.investor.utils.SharedPreferenceUtil;
import com.prirerex.investor.utils.StringUtil;
import com.prirerex.investor.utils.UI;
import com.welnevan.library.log.Logger;

import java.io.File;
import java.lang.ref.WeakReference;

import org.apache.http.Header;

/**
 * @describe :入口闪屏界面，初始化一些信息<br>
 * 1.主要功能：加载闪屏界面<br>
 * 2.加载主界面
 */
public class SplashActivity extends BaseActivity implements ContainerUpdateResponseHandler.OnVersionChangedListener,AMapLocationListener {

    /**
     * Message codes for MyHandler: IS_NET starts the version check, NO_NET shows the network
     * dialog, and DOWNLOAD carries an applet bean to download.
     */
    private static final int IS_NET =  11;
    private static final int NO_NET =  12;
    private static final int DOWNLOAD =  13;
    private Animation animation;
    private View view;
    private boolean isNet = true;
    private LocationManagerProxy mLocationManagerProxy;
    /**
     * Registered in init for the "zipResult" action and unregistered in onDestroy, so the two
     * calls must stay paired.
     */
    private  ZipReceiver resultReceiver;
    private TextView tvUpdate;
    private String newContainerVersion;
    /**
     * Built together with the activity on the main thread, so messages sent from chargeNet and
     * checkAppletVersion are handled on that thread.
     */
    private MyHandler mHandler = new MyHandler(this);
    private String curAppVersion;
    private String newAppVersion;
    private String curContainerVersion;
    /**
     * Set together with curApplet when checkAppletVersion finds an applet whose stored version is
     * older than the server's.
     */
    private boolean isUpDate = false;//是否需要更新
    private PrirerexContainer.DataBean curApplet;


    @Override
    public void setLayout() {
        setContentView(R.layout.activity_splash);
        ShareSDK.initSDK(this);

        tvUpdate = (TextView) findViewById(R.id.tv_update);
    }


    @Override
    public void init() {

        // Registered before the delayed branch below starts any unzip work, so a "zipResult"
        // broadcast sent during that work can reach it.
        resultReceiver = new ZipReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("zipResult");
        registerReceiver(resultReceiver, intentFilter);
        getLocation();

        // A missing flag defaults to "3", so a first launch takes the asset-unzip branch. A
        // non-numeric stored value makes parseInt throw here, and any number other than 1, 2 or 3
        // leads to no action after the delay.
        final int index = Integer.parseInt(SharedPreferenceUtil.getStringValueFromSP("spAppInfo", "updateflag", "3"));
        new Handler().postDelayed(new Runnable() {


            @Override
            public void run() {
                switch (index) {

                    // Flag 1 copies the content between locations and does not schedule chargeNet,
                    // so in the shown code leaving this screen then depends on a "zipResult"
                    // broadcast reaching ZipReceiver.
                    case 1:
                        //拷贝
                        H5DownloadMng.getInstance().unZipPositionToPosition("invest_www", SplashActivity.this);
                        break;
                    case 2:
                        //直接进入

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                chargeNet();
                            }
                        },500);
                        break;
                    case 3:
                        //从asset解压
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                chargeNet();
                            }
                        },500);

                        H5DownloadMng.getInstance().unZipCommonAssetToPosition("invest_www.zip");

                        // Records the bundled content's version and switches the flag to 2, so
                        // later launches skip the unzip and go straight to the network check.
                        SharedPreferenceUtil.setStringDataIntoSP("spAppInfo", "invest_www", "1.1.3");
                        SharedPreferenceUtil.setStringDataIntoSP("spAppInfo", "updateflag", "2");
                        break;
                }
            }
        }, 500);

    }



    /**
     * 判断是否有网络
     *
     * @Title: chargeNet
     */
    private void chargeNet() {
        // The result goes through mHandler instead of a direct call, so the next step runs as a
        // separate main-thread message.
        boolean isNetConn = NetUtil.checkNet(SplashActivity.this);
        if (isNetConn) {
            // 有网络
            Message msg = Message.obtain();
            msg.what = IS_NET;
            mHandler.sendMessage(msg);
        } else {
            Logger.e("没有网络");
            Message msg = Message.obtain();
            isNet = false;
            msg.what = NO_NET;
            mHandler.sendMessage(msg);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases location updates whenever the screen leaves the foreground. Setting
        // the field to null lets getLocation create a new proxy if it is called again.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
        }
        mLocationManagerProxy = null;

    }
    /**
     * 检测版本
     *
     * @Title: checkedVersion
     */
    public void checkedVersion() {
        // The activity is passed both as the context and as the handler's
        // OnVersionChangedListener, whose handleLater goes to loadMainUI.
        Requests.queryContainerInfo(SplashActivity.this, new ContainerUpdateResponseHandler(this,SplashActivity.this) {

            @Override
            public void onStart() {
                super.onStart();
                Logger.e("SplashActivity ---开始");


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String containerInfoPrirerex, boolean latest) {
                super.onSuccess(statusCode, headers, containerInfoPrirerex, latest);
                Logger.e("SplashActivity ---成功");
                Logger.i(containerInfoPrirerex);
                PrirerexContainer containerInfo = NetUtil.parseResponse(containerInfoPrirerex);  //容器更新为基本信息是否要更新的接口
                // When latest is false, nothing in this callback leaves the splash screen, so
                // moving on is left to the handler base class and its listener.
                if (latest) {

                    Logger.e("SplashActivity ---容器不需要更新，检查小应用");
                    /**
                     * 本来用for循环的集合下标应该从0开始的，但0是容器，所以从1开始
                     */
                    for (int i = 1; i < containerInfo.getData().size(); i++) {
                        checkAppletVersion(containerInfo.getData().get(i));
                    }
                    // Each applet check only queues its download, so the loop does not wait for
                    // any download before loadMainUI runs.
                    loadMainUI();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logger.e("SplashActivity ---失败");
                // A request or download failure still opens the next screen, so startup does not
                // stop at the splash screen.
                loadMainUI();
            }

            @Override
            public void onDownloadFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                super.onDownloadFailure(statusCode, headers, throwable, file);
                Logger.e("SplashActivity ---失败");
                loadMainUI();
            }
        });


    }


    /**
     * 检查某个具体的小应用是否有更新
     */
    private void checkAppletVersion(final PrirerexContainer.DataBean infoBean) {
        // These values are kept in fields, so after the loop they hold only the last applet
        // checked.
        newAppVersion = infoBean.getVersion();
        String appVersionKey = infoBean.getZip_name();

        curAppVersion = SharedPreferenceUtil.getStringValueFromSP("spAppInfo", appVersionKey);
        // An applet with no stored version is filled from the bundled zip and recorded as "1.0.0",
        // and no download happens in that case.
        if (StringUtil.isNullOrEmpty(curAppVersion)) {//没有就导入
            Logger.e("SplashActivity==" + "studentV1.0.0.zip");
            //首次进来,从asset加载zip包
            H5DownloadMng.getInstance().unZipCommonAssetToPosition("invest_www.zip");
            SharedPreferenceUtil.setStringDataIntoSP("spAppInfo", appVersionKey, "1.0.0");
            dismissLoadingDialog();//下载弹窗

        } else {//有就比较版本

            Logger.e("SplashActivity==" + newAppVersion + "==" + curAppVersion);
            // Downloads only when compareVersion reports the stored version as lower than the
            // server's. An equal or higher version just closes the loading dialog.
            if (StringUtil.compareVersion(curAppVersion, newAppVersion) < 0) {
                isUpDate = true;
                curApplet = infoBean;
                //下载
                Message msg = Message.obtain();
                msg.what = DOWNLOAD;
                // The bean travels in msg.obj so the handler can read its URL, zip name, MD5 and
                // version.
                msg.obj = infoBean;
                mHandler.sendMessage(msg);
            } else {
                dismissLoadingDialog();//下载弹窗
            }
        }


    }




    /**
     * toDo:加载主界面
     */
    private void loadMainUI() {

        // The showNavigation flag in "spInfo" selects HomeActivity when true and GuideActivity
        // when false.
        boolean state = SharedPreferenceUtil.getBooleanValueFromSP("spInfo", "showNavigation");
        if (state) {
            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
            startActivity(intent);
        }
        // Finishing removes the splash screen from the back stack, so pressing back on the next
        // screen does not return here.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the whole process instead of only closing this screen. Other keys return false
        // without calling the superclass, which reports them as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.exit(0);
        }
        return false;
    }

    @Override
    public void handleLater() {
        // Callback from ContainerUpdateResponseHandler. It leaves the splash screen the same way
        // as the other paths.
        loadMainUI();
    }


    @SuppressWarnings("deprecation")
    private void getLocation() {
        if (mLocationManagerProxy == null) {
            // Created only while the field is null; onPause clears it.
            mLocationManagerProxy = LocationManagerProxy.getInstance(this);
            mLocationManagerProxy.setGpsEnable(true);

            // Asks the "lbs" provider for updates at most every 60 * 1000 = 60,000 ms, with 10 as
            // the minimum distance. Results are delivered to onLocationChanged(AMapLocation).
            mLocationManagerProxy.requestLocationData(
                    "lbs", 60 * 1000, 10, this);
        }
    }


    /**
     * These platform listener callbacks are required by the interface and left empty. All handling
     * happens in the AMapLocation overload.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {


        // Only a non-null result whose error code is 0 is saved. City, latitude and longitude are
        // stored in "spInfo" as strings.
        if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {


            SharedPreferenceUtil.setStringDataIntoSP("spInfo", "city",
                    StringUtil.getCurrentCity(amapLocation.getCity()));

            SharedPreferenceUtil.setStringDataIntoSP("spInfo", "latitude", String.valueOf(amapLocation.getLatitude()));

            SharedPreferenceUtil.setStringDataIntoSP("spInfo", "longitude", String.valueOf(amapLocation.getLongitude()));

            Logger.d("devuser", "当前城市----" + StringUtil.getCurrentCity(amapLocation.getCity()));
            Logger.d("devuser", "当前经度----" + String.valueOf(amapLocation.getLatitude()) + "第二个---：" + amapLocation.getLatitude());
            Logger.d("devuser", "当前维度----" + String.valueOf(amapLocation.getLongitude()) + "第二个---：" + amapLocation.getLongitude());


        } else {
            // Logs "null" for a missing result, otherwise the error code.
            Logger.e("devuser", "Location ERR:" +
                    (amapLocation == null ? "null" : amapLocation.getAMapException().getErrorCode()));
        }

    }


    /**
     * 广播接收器
     */
    private class ZipReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // On a "zipResult" broadcast it closes the loading dialog, sets the flag to 2 so the
            // next launch skips unzipping, and then opens the next screen.
            dismissLoadingDialog();

            SharedPreferenceUtil.setStringDataIntoSP("spAppInfo", "updateflag", "2");

            // Reading with the default "1.0.0" and writing back ensures the key exists afterwards.
            // An absent value becomes "1.0.0", and a present one is kept as it is.
            String newVersion = SharedPreferenceUtil.getStringValueFromSP("spAppInfo", "invest_www", "1.0.0");
            SharedPreferenceUtil.setStringDataIntoSP("spAppInfo", "invest_www", newVersion);

            loadMainUI();

        }
    }


    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * alive. Once the activity is collected, pending messages are ignored.
     */
    private static class MyHandler extends Handler {
        private WeakReference<SplashActivity> mActivity;

        public MyHandler(SplashActivity activity) {
            mActivity = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SplashActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {

                    case IS_NET:
                        activity.checkedVersion();
                        break;
                    case NO_NET:

                        // One button's listener opens the next screen anyway. The other opens the
                        // system network settings and stays on this screen.
                        UI.obtainAlertDialog(activity, R.string.prompt,
                                R.string.networkexceptionturntoset, R.string.cancel,
                                R.string.confirm_no_space,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        activity.loadMainUI();
                                    }
                                }, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        NetUtil.showNetSetting(activity);
                                    }
                                }).show();
                        break;
                    case DOWNLOAD:
                        //下载
                        final PrirerexContainer.DataBean infoBean = (PrirerexContainer.DataBean) msg.obj;
                        final String strUrl = infoBean.getUrl();
                        String zipName = infoBean.getZip_name();
                        String zipmd5 = infoBean.getFile_MD5();
                        String version = infoBean.getVersion();

                        Logger.e("开启zip下载");

                        DownLoaderTask task = new DownLoaderTask(version, strUrl,zipName, zipmd5, H5DownloadMng.DOWNLOAD_DIR, activity);
                        task.execute();


                        break;


                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in init. A receiver left registered would keep a
        // reference to the destroyed activity.
        unregisterReceiver(resultReceiver);
        resultReceiver = null;
    }
}
