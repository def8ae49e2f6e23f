/*
 * Hosts the cocos2d-x game activity and bridges it to the NdCommplatform SDK and to
 * GameNotifyCenter. Static entry points such as buyProduct or addLocalMsg pack their arguments
 * into a Bundle and post a Message to the handler of the activity held in mActivity, so SDK and
 * notification work runs on the main thread. Outcomes go back through
 * GameNotifyCenter.androidNotify as a message code plus a short status string. Lifecycle callbacks
 * maintain the static isRunning and isForeground flags that AlarmReceiver reads. The posting entry
 * points dereference mActivity without a null check, so onCreate must have run first.
 */
package com.selsaria.GameEmpireUniverse.nd91;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.NdPageCallbackListener;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.gc.widget.NdToolBar;

import java.lang.ref.WeakReference;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameEmpireUniverse extends Cocos2dxActivity 
{
	/**
	 * Loads the native game library once, when the class is first initialized, before any activity
	 * instance exists.
	 */
	static 
	{
		System.loadLibrary("cocos2dcpp");
	}
	/**
	 * Set to the latest created instance in onCreate; every static method and MyHandler act
	 * through this field rather than through a passed reference.
	 */
	static  GameEmpireUniverse 	mActivity = null;		// Android - Game Core Class

	/**
	 * True between onResume and onPause; AlarmReceiver suppresses alarm notifications while this
	 * and isRunning are both true.
	 */
	public static  boolean		isForeground = false;	// Android - Is Game Running At Four Level?
	/**
	 * True from onCreate until onDestroy.
	 */
	public static  boolean		isRunning    = false;	// Android - Is Game Running
	/**
	 * Cleared in onStop when the process has left the foreground and set again in onResume, so the
	 * resume path can tell a return from background apart from an ordinary resume.
	 */
	private boolean				isAppForeground = true; // Android - Is App Running At Four Level?
	
    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * all posted work runs there.
     */
    private MyHandler 					mHandler = new MyHandler(this); 
    
    private NdToolBar m_NDToolBar = null;

    /**
     * Registers this instance as mActivity before showing the toolbar and starting push, since
     * static calls and queued messages depend on that field.
     */
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        mActivity = this;
        isRunning = true;
        initToolbar();
        GameNotifyCenter.initJPushSDK(this);
    }	
    
    public Cocos2dxGLSurfaceView onCreateView() 
    {
        // The config chooser asks for 5-6-5 RGB colour with no alpha, a 16-bit depth buffer and an
        // 8-bit stencil buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // GameEmpireUniverse should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }
    
    /**
     * Posts to mActivity's handler rather than this instance's own, matching the static entry
     * points; the bundle is optional.
     */
    public void sendHandelMsg(int flag, Bundle bundle) 
    {
        Message myMsg = Message.obtain();
        myMsg.what = flag;
        if(bundle != null)
            myMsg.setData(bundle); 
        mActivity.mHandler.sendMessage(myMsg);
    }
    
    @Override
    protected void onStop() 
    {
        super.onStop();
        // onStop also runs when switching between the app's own activities; only when the whole
        // process is no longer foreground is the background event reported, with status B1.
        if(!isAppOnForeground()) 
        {
           isAppForeground = false;
           GameNotifyCenter.androidNotify(String.valueOf(Constant.appMsgHandle_BackgroundRun),"B1");      
        }
    }
    
    @Override
    protected void onPause() 
    {
        super.onPause();
        isForeground = false; 
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        Log.d(Constant._GameLogTag, "GameResume");
        
        isForeground = true;
        
        // Remove Notification
        GameNotifyCenter.removeAllLocalNotify(this, Context.NOTIFICATION_SERVICE);
        GameNotifyCenter.removeAllRemoteNotify(this);
        
        // Only a resume that follows a background onStop calls ndPause, whose completion reports
        // the background event with status B2. The flag is then reset so the next plain resume
        // skips this.
        if (!isAppForeground) 
        {
            NdCommplatform.getInstance().ndPause(new NdPageCallbackListener.OnPauseCompleteListener(this) 
            {
                @Override
                public void onComplete() 
                {
                    GameNotifyCenter.androidNotify(String.valueOf(Constant.appMsgHandle_BackgroundRun),"B2");
                }
            });
            isAppForeground = true;
        }
    }
    
    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        isRunning = false;
        if (m_NDToolBar != null) 
            m_NDToolBar.recycle();
    }
    
    private void initToolbar() 
    {
        // The toolbar is created once per activity and reused on later calls; onDestroy recycles
        // it.
        if (m_NDToolBar == null) 
            m_NDToolBar = NdToolBar.create(this, 3);
        
        m_NDToolBar.show();
    }
    
    public boolean isAppOnForeground() 
    {  
        // Scans running processes for one with this package name at foreground importance; a null
        // process list counts as not foreground.
        ActivityManager activityManager = (ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE);   
        String packageName = getApplicationContext().getPackageName();  
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();  
        if (appProcesses == null)  
            return false;  
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) 
        {   
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)  
                return true;  
        }  
        return false;   
    } 
    
    private ProgressDialog progressDialog;
    protected void showLoading(String tips) 
    {
        // Shows an indeterminate dialog the user cannot dismiss; it stays until hideLoading runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(tips);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void hideLoading() 
    {
        // A second hideLoading, or one without a prior showLoading, does nothing because the field
        // is cleared.
        if (progressDialog != null) 
        {
            progressDialog.cancel();
            progressDialog = null;
        }
    }
    
    private void activityChange()
    {
        // Replaces this activity with StartActivity; used after logout.
        Intent it = new Intent(this, StartActivity.class);
        startActivity(it);
        finish();
    }
    
    /**
     * Holds the activity only weakly so queued messages do not keep a destroyed activity alive.
     * The weak reference only gates handling; every action then goes through the static mActivity.
     */
    static class MyHandler extends Handler 
    {
        private final WeakReference<Activity> myActivity;
  
        public MyHandler(Activity activity) 
        {
            myActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) 
        {
            if (myActivity.get() != null) 
            {
            	// Each branch tests a distinct code, so at most one runs per message; the early
            	// returns inside branches leave handleMessage entirely.
            	if(msg.what == Constant.appMsgHandle_ExitGame)
            	{
    	            // The game finishes only after the SDK's exit flow completes, having first
    	            // reported status CF under the close-game code.
    	            NdCommplatform.getInstance().ndExit(new NdPageCallbackListener.OnExitCompleteListener(mActivity)
                    {
                        @Override
                        public void onComplete()
                        {
                            GameNotifyCenter.androidNotify(String.valueOf(Constant.appMsgHandle_CloseGame),"CF"); 
                            mActivity.finish();
                        }  
                    });
            	}
                if(msg.what == Constant.appMsgHandle_UserCenter)
                {
                    // Opens a fixed web page in whatever app handles ACTION_VIEW for that URI.
                    Uri uri = Uri.parse("http://www.baidu.com");   
                    Intent it = new Intent(Intent.ACTION_VIEW,uri);   
                    mActivity.startActivity(it);
                }
                if(msg.what == Constant.appMsgHandle_Logout)
                {
                	// Logs the user out of the SDK, then immediately restarts at StartActivity and
                	// finishes this activity.
                	NdCommplatform.getInstance().ndLogout(1, mActivity);       	
                	mActivity.activityChange();   
                }
                if(msg.what == Constant.appMsgHandle_BuyProduct)
                { 
                    // Bundle values arrive as strings. Price and original price must parse as
                    // floats and count as an int, or parsing throws on the main thread.
                    NdBuyInfo buyInfo = new NdBuyInfo();
                    buyInfo.setSerial(msg.getData().getString("_serialID"));
                    buyInfo.setProductId(msg.getData().getString("_productID"));
                    buyInfo.setProductName(msg.getData().getString("_productName"));
                    buyInfo.setProductPrice(Float.valueOf(msg.getData().getString("_productPrice")));
                    buyInfo.setProductOrginalPrice(Float.valueOf(msg.getData().getString("_productOrginalPrice")));
                    buyInfo.setCount(Integer.parseInt(msg.getData().getString("_productCount")));
                    buyInfo.setPayDescription(msg.getData().getString("_payDescription"));

                    // Two reports follow. Right away, BE is sent if this call returned non-zero,
                    // or BF if it did not. Later, finishPayProcess sends one of B0 to B5 mapped
                    // from the result code; for example -6004 reports B3, and any unlisted code
                    // reports B5.
                    int aError = NdCommplatform.getInstance().ndUniPayAsyn(buyInfo, mActivity,
                        new NdMiscCallbackListener.OnPayProcessListener() 
                        {
                            @Override
                            public void finishPayProcess(int code) 
                            {       
                                switch(code)
                                {
                                    case -18004:
                                        GameNotifyCenter.androidNotify(String.valueOf(Constant.appMsgHandle_BuyProduct),"B2");
                                        break;
                                    case -18003:
                                        GameNotifyCenter.androidNotify(String.valueOf(Constant.appMsgHandle_BuyProduct),"B1");
                                        break;
                                    case -6004:
                                        GameNotifyCenter.androidNotify(String.valueOf(Constant.appMsgHandle_BuyProduct),"B3");
                                        break;
                                    case -4004:
                                        GameNotifyCenter.androidNotify(String.valueOf(Constant.appMsgHandle_BuyProduct),"B4");
                                        break;
                                    case 0:
                                        GameNotifyCenter.androidNotify(String.valueOf(Constant.appMsgHandle_BuyProduct),"B0");
                                        break;
                                    default:
                                        GameNotifyCenter.androidNotify(String.valueOf(Constant.appMsgHandle_BuyProduct),"B5");
                                }
                            }
                        });
                    if(aError != 0)
                    {
                        GameNotifyCenter.androidNotify(String.valueOf(Constant.appMsgHandle_BuyProduct),"BE");
                    }
                    else
                    {
                        GameNotifyCenter.androidNotify(String.valueOf(Constant.appMsgHandle_BuyProduct),"BF");
                    }
                }
                
                if(msg.what == GameNotifyCenter.appMsgHandle_InitJPushSDK)
                {
                	GameNotifyCenter.initJPushSDK(mActivity);
                }
                
                if(msg.what == GameNotifyCenter.appMsgHandle_AddNotifyLocalMessage)
                {
                	// Expects title|info|index|delay, with index and delay as ints; for example
                	// T|Hi|3|60 schedules alarm index 3 to fire 60 seconds from now. split drops
                	// trailing empty fields, so T|Hi|3| yields three parts and is ignored.
                	String userInfo = msg.getData().getString("_UserInfo");
                    String []sArray = userInfo.split("\\|");
                    if(sArray.length != 4)
                    	return;
                    
                    String msgTitle = sArray[0];
                    String msgInfo  = sArray[1];
                    String msgIndex = sArray[2];
                    String msgDelay = sArray[3];
                    GameNotifyCenter.addLocalNotify(mActivity, GameEmpireUniverse.class, Context.ALARM_SERVICE, msgTitle, msgInfo, Integer.valueOf(msgDelay), Integer.valueOf(msgIndex));
                } // appMsgHandle_AddNotifyLocalMessage
                
                if(msg.what == GameNotifyCenter.appMsgHandle_DelNotifyLocalMessage)
                {
                    // The payload is a |-separated list of alarm indices, passed through unparsed.
                    String userInfo = msg.getData().getString("_UserInfo");
                    GameNotifyCenter.delLocalNotifyAlarm(mActivity, GameEmpireUniverse.class, Context.ALARM_SERVICE, userInfo);
                } // appMsgHandle_DelNotifyLocalMessage
                
                if(msg.what == GameNotifyCenter.appMsgHandle_SetNotifyTagAndAlias)
                {
                    String userInfo = msg.getData().getString("_UserInfo");
                    // Expects tags|alias with comma-separated tags; any other part count,
                    // including an empty alias that split drops, is logged and ignored.
                    String [] sArray = userInfo.split("\\|");
                    if(sArray.length != 2)
                    {
                    	for(int i=0; i<sArray.length; i++)
                    		Log.d(Constant._GameLogTag, "ArrayValue[" + i + "]:" + sArray[i]); 
                    	
                    	Log.d(Constant._GameLogTag, "设置Tag和Alias参数错误:[" + userInfo + "], len:" + sArray.length);
                    	return;
                    }
                    
                    String setTags  = sArray[0];
                    String setAlias = sArray[1];
                    GameNotifyCenter.setRemoteNotifyTagsAndAlias(mActivity, setTags, setAlias);
                } // appMsgHandle_SetNotifyTagAndAlias
            }
        }
    }
	
	// --------------------------------------------- Interface 
    public static void gameExit()
    {
        // 关闭游戏
        Message myMsg = Message.obtain();
        // Like the other posting entry points, this only queues work on the handler and returns at
        // once.
        myMsg.what = Constant.appMsgHandle_ExitGame;
        mActivity.mHandler.sendMessage(myMsg);
    }
    
    public static void userCenter()
    {
        // 91用户中心
        Message myMsg = Message.obtain();
        myMsg.what = Constant.appMsgHandle_UserCenter;
        mActivity.mHandler.sendMessage(myMsg);
    }
    
    public static void gameLogout()
    {
        // 登出用户
        Message myMsg = Message.obtain();
        myMsg.what = Constant.appMsgHandle_Logout;
        mActivity.mHandler.sendMessage(myMsg);
    }
    
    /**
     * Always returns true at once; the purchase runs later on the handler and its outcome arrives
     * only through androidNotify reports under the buy-product code.
     */
    public static boolean buyProduct(String serialID,         // 交易流水ID 
						             String productID,        // 产品ID
						             String productName,      // 产品名称
						             String productPrice,     // 产品当前价格
						             String productOrginalPrice, 
						             String productCount,
						             String payDescription)   
    {
    	Bundle bundle = new Bundle();
    	bundle.putString("_serialID" , serialID);
    	bundle.putString("_productID", productID);
    	bundle.putString("_productName", productName);
    	bundle.putString("_productPrice", productPrice);
    	bundle.putString("_productOrginalPrice", productOrginalPrice);
    	bundle.putString("_productCount", productCount);
    	bundle.putString("_payDescription", payDescription);
    	
    	Message myMsg = Message.obtain();
        myMsg.what = Constant.appMsgHandle_BuyProduct;
        myMsg.setData(bundle); 
        mActivity.mHandler.sendMessage(myMsg);
        
    	return true;
    }

    public static String getAndroidMAC()
    {
		// Returns FF when no activity exists yet, otherwise whatever the Wi-Fi service reports for
		// the current connection.
		String macAddress = "FF";
		if(mActivity != null)
		{
			WifiManager wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE); 
			WifiInfo info = wifi.getConnectionInfo();
			macAddress = info.getMacAddress();
		}
		return macAddress;
    }
    
    public static String getAndroidGameID()
    {
        Log.d(Constant._GameLogTag, "Java Get Game ID");
        // Returns FF before onCreate, otherwise the channel constant followed by the SDK login
        // user id; channel 900001 and uin 12345 give 90000112345.
        String gameID = "FF";
    	if(mActivity != null)
    	{
    		Log.d("91Login_UIN", NdCommplatform.getInstance().getLoginUin());
    		Log.d("91Login_NKN", NdCommplatform.getInstance().getLoginNickName());
    		
            gameID = Constant.appChannel_91Bean + NdCommplatform.getInstance().getLoginUin();
    	}
        return gameID;
    }
	
	public static boolean getNetState()
	{	
		// Returns false when there is no active network, the service is missing, or anything
		// throws, including mActivity still being null.
		try 
		{
			ConnectivityManager connectivity = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);	
			if (connectivity != null) 
			{
				NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();	
				if(networkinfo != null) 
					return networkinfo.isAvailable();		
			}	
		}
		catch(Exception e)
		{		
		}	
		return false;
	}
	
	/**
	 * msg must follow the four-field format parsed in the handler; the returned OK only means it
	 * was queued.
	 */
	public static String addLocalMsg(String msg)
	{
	    Log.d(Constant._GameLogTag, "Add Local Notify: " + msg);
		Bundle bundle = new Bundle();
		bundle.putString("_UserInfo", msg);
		mActivity.sendHandelMsg(GameNotifyCenter.appMsgHandle_AddNotifyLocalMessage, bundle);
		return "OK";
	}
	
	/**
	 * idx is a |-separated list of alarm indices, such as 3|5.
	 */
	public static String delLocalMsg(String idx)
	{
	    Log.d(Constant._GameLogTag, "Del Local Notify Idx: " + idx);
		Bundle bundle = new Bundle();
		bundle.putString("_UserInfo", idx);
		mActivity.sendHandelMsg(GameNotifyCenter.appMsgHandle_DelNotifyLocalMessage, bundle);
		return "OK";
	}
	
	/**
	 * tagAndAlias is the tags|alias string split in the handler.
	 */
	public static String setTagAndAlias(String tagAndAlias)
	{
	    Log.d(Constant._GameLogTag, "TagAndAlias: " + tagAndAlias);
		Bundle bundle = new Bundle();
		bundle.putString("_UserInfo", tagAndAlias);
		mActivity.sendHandelMsg(GameNotifyCenter.appMsgHandle_SetNotifyTagAndAlias, bundle);
		return "OK";
	}
}
