/*
 * Unity player activity that turns game calls into platform actions. Init, Login, Logout, Exit,
 * SwitchAccut and SetUser only post a Message whose what is a MsgConfig code. mHandler then calls
 * the matching protected SDK hook. These hooks are empty here, so nothing happens unless a
 * subclass overrides them. Pay instead builds a payment from JSON on a worker thread and opens the
 * transaction dialog, while myPaymentListener reports outcomes to the Unity object SDKManager.
 * Photo requests and activity results go to the shared Photo instance, and installApk hands a
 * local APK file to the system installer.
 */
package com.solbeno;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.nutaku.game.sdk.event.NutakuEventPayment;
import com.nutaku.game.sdk.osapi.NutakuApi;
import com.nutaku.game.sdk.osapi.model.NutakuPayment;
import com.nutaku.game.sdk.osapi.model.NutakuPaymentItem;
import com.nutaku.game.sdk.osapi.payment.NutakuPaymentResponse;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.solbeno.photo.Photo;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMainActivity extends UnityPlayerActivity {

    private static final String TAG = "Unity";
    /**
     * Path last passed to installApk, stored just before the installer starts; null until then.
     */
    public static String _apkFullPath = null;
    private Context context;

    /**
     * 消息处理，用于与Unity 交互
     */
    Handler mHandler = new Handler() {

        // mHandler is built with the no-argument Handler constructor while the activity is created
        // on the main thread, so these cases run there, after the posting call has returned.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //各个消息的处理
            switch (msg.what) {
                case MsgConfig.Init:
                    Log.e(TAG, "Handle SdkInit");
                    SDKInit();
                    break;
                case MsgConfig.Login:
                    Log.e(TAG, "Handle SdkLogin");
                    // A message without an authType key yields 0.
                    int authType = msg.getData().getInt("authType", 0);
                    SDKLogin(authType);
                    break;
                case MsgConfig.LogOut:
                    Log.e(TAG, "Handle SdkLogOut");
                    SDKLogout();
                    break;
                case MsgConfig.Exit:
                    Log.e(TAG, "Handle SdkExit");
                    SDKExit();
                    break;
                case MsgConfig.SwitchAccout:
                    Log.e(TAG, "Handle SdkSwitchAccout");
                    SDKSwitchAccout();
                    break;
                case MsgConfig.Pay:
                    Log.e(TAG, "Handle SdkPay");
                    Bundle data = msg.getData();
                    String userData = data.getString("userData");
                    String payData = data.getString("payData");

                    SDKPay(userData, payData);
                    break;
                case MsgConfig.SetUser:
                    Log.e(TAG, "Handle SdkSetUser");
                    String UserData = msg.getData().getString("UserData");
                    SDKSetUser(UserData);
                    break;

            }


        }
    };
    /**
     * The array is passed through unchanged to the shared Photo instance.
     */
    public void CutPhoto(float[] args)//裁剪图
    {
        Photo.getInstance(this).CutPhoto(args);


    }

    /**
     * Only queues MsgConfig.Exit; SDKExit runs later from handleMessage.
     */
    public void Exit() {
        Message msg = new Message();
        msg.what = MsgConfig.Exit;
        mHandler.sendMessage(msg);
    }


    protected void SDKExit() {

    }

    public void Init(boolean IsDebug) {
        Message msg = new Message();
        msg.what = MsgConfig.Init;
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsDebug", IsDebug);
        msg.setData(bundle);

        mHandler.sendMessage(msg);
    }

    /**
     * 初始化相关SDK
     */
    protected void SDKInit() {

    }


    protected void SDKLogin(int authType) {

    }

    public void Login(int AuthType) {

        Message msg = new Message();
        msg.what = MsgConfig.Login;
        Bundle bundle = new Bundle();
        // This key must match the one handleMessage reads, or the login gets 0.
        bundle.putInt("authType", AuthType);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    protected void SDKLogout() {

    }

    public void Logout() {

        Message msg = new Message();
        msg.what = MsgConfig.LogOut;
        mHandler.sendMessage(msg);
    }
    public void SwitchAccut()
    {

        Message msg = new Message();
        msg.what = MsgConfig.SwitchAccout;
        mHandler.sendMessage(msg);
    }
    protected void SDKSwitchAccout() {}



    public void TakePickChoose()
    {
        Photo.getInstance(this).TakePickChoose();

    }

    public void TakePhotoChoose()
    {

        Photo.getInstance(this).TakePhotoChoose();
    }



    protected void SDKPay(final String userData, final String payData) {

    }

    /**
     * Returns at once and does the work on a new thread; the result reaches Unity only through
     * myPaymentListener once the dialog is used, and not at all when the request fails.
     */
    public void Pay(final String userData, final String payData) {
        Log.e(TAG, "Pay -----调用------ Thread");

        // execute() below returns the server response directly rather than through a callback, so
        // it runs on this thread instead of the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "Pay -----调用------ try");

                    // payData must hold product_name, callbackUrl, product_id, an integer price,
                    // sdkImageUrl and Discribe; any missing key throws JSONException and the
                    // payment is dropped.
                    JSONObject jsonObject = new JSONObject(payData);

                    NutakuPayment newPayment = new NutakuPayment();

                    //设置支付对话框上显示的消息
                    newPayment.setMessage(jsonObject.getString("product_name"));

                    //设置支付对应的回调函数地址
                    String sdkCallbackUrl = jsonObject.getString("callbackUrl");
                    Log.e(TAG, "callbackUrl ------111----- " + sdkCallbackUrl);
                    newPayment.setCallbackUrl(sdkCallbackUrl);

                    NutakuPaymentItem item = new NutakuPaymentItem();
                    item.setItemId(jsonObject.getString("product_id"));
                    item.setItemName(jsonObject.getString("product_name"));
                    item.setUnitPrice(jsonObject.getInt("price"));

                    String imageUrl = jsonObject.getString("sdkImageUrl");
                    // An empty sdkImageUrl is replaced by a fixed placeholder image.
                    if (imageUrl == null || imageUrl.isEmpty()) {
                        imageUrl = "https://via.placeholder.com/420x320/ff7f7f/333333?text=Cheap Stone";
                    }
                    Log.e(TAG, "设置图片 ---------- sdkImageUrl:" + imageUrl);
                    item.setImageUrl(imageUrl);

                    item.setDescription(jsonObject.getString("Discribe"));

                    //设置支付信息中的物品信息
                    newPayment.setPaymentItem(item);

                    NutakuPaymentResponse paymentResponse = NutakuApi.postPayment(newPayment).execute();
                    // On failure only a log line is written; Unity gets no callback.
                    if (paymentResponse.isSuccess()) {

                        Log.e(TAG, "请求菜单 ---------- 请求菜单成功");

                        NutakuPayment responsePayment = paymentResponse.getPayment();
                        // The payment returned by the server is opened, not the one built above.
                        OpenView(responsePayment);
                    } else {
                        //请求菜单失败
                        Log.e(TAG, "请求菜单 ---------- 请求菜单失败");

                    }
                } catch (JSONException | IOException e) {
                    // JSON and I/O errors are logged and swallowed, so Unity hears nothing back.
                    Log.e(TAG, "支付信息 json格式异常");
                }
            }
        }).start();


    }

    void OpenView(NutakuPayment newPayment) {

        newPayment.openTransactionDialog(this);

    }

    /**
     * 事件通知
     */
    public NutakuEventPayment.PaymentEventListener myPaymentListener = new NutakuEventPayment.PaymentEventListener() {
        @Override
        public void onCancelPayment(Map<String, Object> result) {
            Log.e(TAG, "onCancelPayment ---------- ");
        }

        //需要在这里监听支付成功，然后通知sdk
        @Override
        public void onCompletePayment(Map<String, Object> result) {
            Log.e(TAG, "支付成功:");

            for (Iterator it = result.keySet().iterator(); it.hasNext(); ) {

                String key = (String) it.next();

                Log.e(TAG, "Key: " + key + ", value: " + result.get(key));

            }
            // Only the __RESULT value goes to SDKManager.OnPaySucceed; it is cast to String, so
            // any other type there throws ClassCastException, and a missing key passes null.
            String strResult = (String) result.get("__RESULT");
            UnityPlayer.UnitySendMessage("SDKManager", "OnPaySucceed", strResult);

        }

        @Override
        public void onCreatePayment() {
            Log.e(TAG, "订单信息创建");
        }

        @Override
        public void onDestroyPayment() {
            Log.e(TAG, "销毁订单:");
        }

        @Override
        public void onErrorPayment(Exception error) {
            Log.e(TAG, "支付失败:" + error.toString());
            // The exception's toString() text is the argument OnPayFailed receives.
            UnityPlayer.UnitySendMessage("SDKManager", "OnPayFailed", error.toString());

        }
    };

    /**
     * Queues the data under "UserData"; SDKSetUser receives it from handleMessage.
     */
    public void SetUser(String data) {

        Message msg = new Message();
        msg.what = MsgConfig.SetUser;
        Bundle bundle = new Bundle();
        bundle.putString("UserData", data);
        msg.setData(bundle);

        mHandler.sendMessage(msg);
    }

    /**
     * 设置用户单次会话的信息上报
     */
    protected void SDKSetUser(String data) {

    }

    /**
     * Builds an ACTION_VIEW intent for the APK at urlApk and starts it; every exception, including
     * one from FileProvider for a path outside its configuration, is caught and printed, so the
     * caller gets no error.
     */
    public void installApk(String urlApk) {
        try {
            //Android7.0之后获取uri要用contentProvider拿到uri
            //安装应用的隐式Intent

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The installer opens in a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri;
            Log.v("android",urlApk);
            File apkFile = new File(urlApk);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                String packageName=getApplicationContext().getPackageName();
                Log.v("android",packageName);
                // The authority is the package name itself, so the manifest's FileProvider must
                // declare exactly that authority and cover the APK's directory.
                contentUri= FileProvider.getUriForFile(this,packageName,apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }else{
                contentUri=Uri.fromFile(apkFile);
                Log.v("android",apkFile.getAbsolutePath());
            }
            intent.setDataAndType(contentUri,"application/vnd.android.package-archive");

            //授予可处理该Intent的应用读写uri的权限
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Each activity that can handle the intent is also granted read and write access to
            // the URI explicitly.
            for (ResolveInfo resolveInfo : resInfoList) {
                String handlerPackage = resolveInfo.activityInfo.packageName;
                grantUriPermission(handlerPackage, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }



            //启动安装
            _apkFullPath=urlApk;
            // _apkFullPath is already set, so it keeps the path even if this throws.
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its requestCode, is passed on to the Photo instance after super
        // handles it.
        Photo.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //刘海屏适配
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P){
                // On Android 9 and later the window never lays out into the display cutout, so
                // game content stays clear of a notch.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode=WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                getWindow().setAttributes(lp);
            }

    }
}
