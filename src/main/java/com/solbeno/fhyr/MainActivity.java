/*
 * Connects the Unity object "SDKManager" to the game platform SDK, and every result goes back to
 * Unity as a small JSON string through UnitySendMessage. SDKLogin reads the SDK's user id,
 * auto-login token and a device ID, then reports success or failure. SDKLogout ends the SDK
 * session, clears the login state and tells Unity a relogin is needed. SDKPay builds a payment
 * from a JSON order and runs the request while this method waits for it. onCreate registers a
 * payment event listener and onDestroy removes it, so the listener lives only as long as the
 * activity.
 */
package com.solbeno.fhyr;

import android.os.Bundle;
import android.util.Log;

import com.bravivio.androidsdk.JGGSDK;
import com.nutaku.game.sdk.auth.NutakuUserInfo;
import com.nutaku.game.sdk.event.NutakuEventPayment;
import com.nutaku.game.sdk.osapi.NutakuApi;
import com.nutaku.game.sdk.osapi.model.NutakuPayment;
import com.nutaku.game.sdk.osapi.model.NutakuPaymentItem;
import com.nutaku.game.sdk.osapi.payment.NutakuPaymentRequest;
import com.nutaku.game.sdk.osapi.payment.NutakuPaymentResponse;
import com.nutaku.game.sdk.util.NutakuUtil;
import com.unity3d.player.UnityPlayer;
import com.solbeno.BaseMainActivity;
import com.solbeno.DeviceID;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main Activity
 */
public class MainActivity extends BaseMainActivity {

	// 调试用的标签
	public static final String TAG = "NutakuAndroid";

	
	/**
	 * JSON held for a login reply; SDKInit forwards it to Unity only when it is non-null and
	 * loginSuc is set.
	 */
	String loginMsg;
	/**
	 * Set by SDKInit; no method shown here reads it.
	 */
	boolean isInit=false;
	/**
	 * True after any SDKLogin call and false after SDKLogout, so SDKInit can tell that a login was
	 * already attempted.
	 */
	boolean loginSuc=false;
	
	// SDK初始化完成
	@Override
	public void SDKInit() {
		// If login came before initialisation, the stored reply is sent now so Unity still gets
		// OnLoginSucceed.
		isInit=true;
		if(loginSuc){
			if (loginMsg!=null) {
				UnityPlayer.UnitySendMessage("SDKManager", "OnLoginSucceed", loginMsg);
			}		
		}
	}
	// SDK登陆
	@Override
	public void SDKLogin(int loginType) {
		// The flag is set before the user check, so it is true even when the failed branch runs
		// below.
		loginSuc=true;
		String strdevid=DeviceID.getDeviceId(this);
		Log.e(TAG,"设备ID:"+strdevid);
		
		// A null user id means the SDK has no logged-in user, and Unity gets OnLoginFailed with
		// result "2".
		if (NutakuUserInfo.getUserId() == null)
		{
            Log.e(TAG,"登陆失败  ");
			UnityPlayer.UnitySendMessage("SDKManager", "OnLoginFailed", 
            String.format("{\"result\": \"%s\"}", "2"));
            return;
        }
		else
		{
			// The reply looks like {"account":"<user id>","token":"<token>","DeviceID":"<device
			// id>"}.
			UnityPlayer.UnitySendMessage("SDKManager", "OnLoginSucceed", String.format("{\"account\":\"%s\",\"token\":\"%s\",\"DeviceID\":\"%s\"}", 
					NutakuUserInfo.getUserId(),NutakuUserInfo.getAutoLoginToken(),strdevid));
		}
	}
	
	// SDK注销
	@Override
	public void SDKLogout() {
		// The SDK logs out and exits first; the local state is cleared and Unity is told
		// afterwards.
		NutakuUtil.logoutAndExit(this);
		loginSuc=false;
		loginMsg=null;
		Log.e(TAG,"Logged out");
		UnityPlayer.UnitySendMessage("SDKManager", "OnLogoutSucceed", 
                String.format("{\"result\": \"%s\",\"needRelogin\":\"%s\"}", "0","1"));
	}
	
	// SDK支付
	@Override
	public void SDKPay(String userData, String payData)
	{
		try {
			
			  // payData carries the whole order as JSON. It needs product_name,
			  // product_id, an integer price and Discribe; any missing key throws and ends the
			  // payment here.
			  JSONObject jsonObject = new JSONObject(payData);

			  //游戏客户将要显示的支付websdk界的文字描述
		      String strMessage = jsonObject.getString("product_name");
			  
		      //回调url
		      String strCallback = "http://login.payment-server.example/GamePay/index.php/nutakuApi/confirm";
		      //发起支付

	          NutakuPayment nutakuPayment = new NutakuPayment();
	          nutakuPayment.setMessage(strMessage);
	          nutakuPayment.setCallbackUrl(strCallback);
			
	          NutakuPaymentItem nutakuPaymentItem = new NutakuPaymentItem();
	          nutakuPaymentItem.setItemId(jsonObject.getString("product_id")); //商品ID
	          nutakuPaymentItem.setItemName(jsonObject.getString("product_name")); //商品名称
	          // getInt throws JSONException unless price is a number or a numeric string, and a
	          // fraction is cut to its whole part.
	          nutakuPaymentItem.setUnitPrice(jsonObject.getInt("price")); //商品价格


	          // getString throws JSONException when sdkImageUrl is absent, so this key must be
	          // present as well for the payment to go on.
	          if (jsonObject.getString("sdkImageUrl")!=null) {
	        	  
			  }
	          
	          nutakuPaymentItem.setImageUrl("https://via.placeholder.com/420x320/ff7f7f/333333?text=Cheap Stone"); //商品图标
	          nutakuPaymentItem.setDescription(jsonObject.getString("Discribe")); //商品描述
	            

	          // The item must be attached before postPayment, which reads the whole payment
	          // object.
	          nutakuPayment.setPaymentItem(nutakuPaymentItem);
	            
			    //调支付
				
				Log.e(TAG,"do ---------- 111");
		       //提交调用支付api
				NutakuPaymentRequest nutakuPaymentRequest = NutakuApi.postPayment(nutakuPayment);
				Log.e(TAG,"do ---------- 222");
		        // execute() blocks until the payment API answers and may throw IOException, which
		        // the catch below handles.
		        NutakuPaymentResponse nutakuPaymentResponse = nutakuPaymentRequest.execute();
		        Log.e(TAG,"do ---------- 333");
		        //检查API调用是否成功
		        if (nutakuPaymentResponse.isSuccess())
		        {
		        	Log.e(TAG,"请求菜单 ---------- 请求菜单成功"); 
		            nutakuPaymentResponse.getPayment();
		            
		        }
		        else
		        {
		            //处理请求失败的情况
		        	Log.e(TAG,"请求菜单 ---------- 请求菜单失败"); 
		        }
			
			
		} catch (JSONException | IOException e) {
            // JSON and network errors both end here with only a log line, and Unity gets no
            // message.
            Log.e(TAG,"支付信息 json格式异常"); 
		}	
		
	}	
	
	// 用户中心
	public void UserCenter() {
		// Passes this activity to JGGSDK.showCustomerSupport.
		JGGSDK.showCustomerSupport(this);
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState){
        // The base activity must be created before the listener is registered.
        super.onCreate(savedInstanceState);
        
        // Fixed marker written to the log at each creation.
        Log.e(TAG,"编号:001");
        
        // 添加支付付款件监听器以监听游戏商店传来的付款事件。
        NutakuEventPayment.addEventListener(myPaymentListener);
        
    }
	
    @Override
    public void onDestroy()
    {
        // The listener is removed after the base teardown, so no payment events reach a destroyed
        // activity.
        super.onDestroy();
        // 删除支付事件侦听器。
        NutakuEventPayment.removeEventListener(myPaymentListener);
    }

}
