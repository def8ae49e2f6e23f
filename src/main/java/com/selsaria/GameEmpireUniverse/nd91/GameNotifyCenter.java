/*
 * Wraps push and local notifications for the game. Local alarms carry title, text and index extras
 * to AlarmReceiver, which posts them with sendLocalNotify. The index serves as both the
 * PendingIntent request code and the notification id, which is how delLocalNotifyAlarm finds an
 * alarm and how a repeated index replaces an earlier one. Push tags and alias are registered
 * through JPushInterface with the lazily created singleton as callback, and gotResult relays the
 * outcome to native code through androidNotify.
 */
package com.selsaria.GameEmpireUniverse.nd91;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameNotifyCenter extends InstrumentedActivity implements TagAliasCallback 
{	
//============================================================//                    
//////////////////////// JPush Notify  ///////////////////////// 
//============================================================//
    public static final int appMsgHandle_InitJPushSDK = 99901;
    /**
     * Message codes handled by GameEmpireUniverse's MyHandler for notification requests.
     */
    public static final int appMsgHandle_AddNotifyLocalMessage = 99902;
    public static final int appMsgHandle_DelNotifyLocalMessage = 99903;
    public static final int appMsgHandle_SetNotifyTagAndAlias = 99904;
    /**
     * Marker stored in alarm intents; AlarmReceiver acts only on broadcasts carrying it.
     */
    public static final String appMsgHandle_AlarmNotifyFlag = "appMsgHandle_AlarmNotifyFlag";
	/**
	 * Created by getInstance, which setRemoteNotifyTagsAndAlias passes as the callback.
	 */
	private static GameNotifyCenter ntActivity = null;        // Android - Notify Core Class
    
    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized GameNotifyCenter getInstance() 
    {
    	if (ntActivity == null) 
    	{
    		ntActivity = new GameNotifyCenter();
    	}
    	return ntActivity;
    }
    
	public static boolean isValidTagAndAlias(String s) 
	{
		// Accepts letters, digits, underscore, hyphen and a range of CJK ideographs; the {0,}
		// quantifier means an empty string is also valid.
		Pattern p = Pattern.compile("^[一-龥0-9a-zA-Z_-]{0,}$");
		Matcher m = p.matcher(s);
		return m.matches();
	}
    
    public static void initJPushSDK(Context _context)
    {
    	Log.d(Constant._GameLogTag, "JPush Init OK");
    	
        JPushInterface.setDebugMode(false);
        JPushInterface.init(_context);
    }
    
    // E1 --> Error Tag Format ; NS1 --> Error Set Tag And Alias 
    public static String setRemoteNotifyTagsAndAlias(Context ctx, String sTags, String sAlias)
    {
    	// Tags are comma-separated. For example a,b,a becomes the ordered set [a, b], while a tag
    	// such as a b fails validation and returns E1 before anything is sent.
    	String [] sArray = sTags.split(",");
    	Set<String> tagSet = new LinkedHashSet<String>();
    	for(String sTagItem:sArray)
    	{
    		if(!isValidTagAndAlias(sTagItem))
    		{
    			return "E1";
    		}
    		else
    			tagSet.add(sTagItem);
    	}
    	
    	// The result arrives asynchronously in gotResult; OK here only means the request was
    	// handed over.
    	JPushInterface.setAliasAndTags(ctx.getApplicationContext(), sAlias,tagSet, getInstance());
    	return "OK";
    }
    
    public static void removeAllRemoteNotify(Context _context)
    {
    	JPushInterface.clearAllNotifications(_context);
    }
    
    public static String addLocalNotify(Context ctx,final Class<?> cls,String serviceName,String _title,String _info,int timeValue,int _index)
	{
    	Intent intent = new Intent(ctx,AlarmReceiver.class);
    	intent.putExtra("IntentOpenType", appMsgHandle_AlarmNotifyFlag); 
    	intent.putExtra("_LocalNotifyTitle", _title);
    	intent.putExtra("_LocalNotifyInfo" , _info);
    	intent.putExtra("_LocalNotifyIndex", String.valueOf(_index));
    	
    	// FLAG_UPDATE_CURRENT with the same request code reuses the existing PendingIntent and
    	// refreshes its extras, so scheduling index 3 again replaces the earlier alarm for index
    	// 3.
    	PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, _index, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
    	
    	Calendar calendar= Calendar.getInstance();    
        calendar.setTimeInMillis(System.currentTimeMillis());    
        // timeValue is a delay in seconds from now; RTC_WAKEUP fires even while the device sleeps.
        calendar.add(Calendar.SECOND, timeValue);    
        
        AlarmManager am = (AlarmManager) ctx.getSystemService(serviceName);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);    
        
        return "OK";
	}
    
    public static String delLocalNotifyAlarm(Context ctx,final Class<?> cls,String serviceName,String idxList)
	{
  	    AlarmManager am = (AlarmManager) ctx.getSystemService(serviceName);
  	    
  	    // Indices are |-separated; for example 3||5 cancels 3 and 5 and skips the empty entry.
  	    String []idxAry = idxList.split("\\|");
  	    for(String idxValue : idxAry)
  	    {
  	    	Log.d(Constant._GameLogTag, "del idx:" + idxValue); 
  	    	if (idxValue.length() == 0)
  	    		continue;
  	    	
        	// No extras are needed because intent matching ignores extras; only the component and
        	// request code identify the alarm.
        	Intent intent = new Intent(ctx, AlarmReceiver.class);
  	    	// Each non-empty entry must parse as an int and is matched against the request code
  	    	// given in addLocalNotify.
  	    	PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, Integer.valueOf(idxValue), intent, PendingIntent.FLAG_UPDATE_CURRENT);  
  	    	am.cancel(pendingIntent);
  	    }
        
        return "OK";
	}
    
    public static String sendLocalNotify(Context ctx,Class<?> cls,String serviceName,String _title,String _info,int _index)
    {
    	Notification n = new Notification();  
	    n.icon = R.drawable.icon;  
	    n.tickerText = _title;  
	    n.when = System.currentTimeMillis();  
	    
	    // Auto-cancel removes the notification when the user taps it.
	    n.flags |= Notification.FLAG_AUTO_CANCEL;
	    
	    // 设置启动的方式
	    Intent i = new Intent(ctx, cls);
	    i.putExtra("IntentOpenType", "Notify");
	    // Tapping launches cls with IntentOpenType set to Notify. Using _index as both request
	    // code and notification id lets a later call with the same index replace this
	    // notification.
	    PendingIntent pendingIntent = PendingIntent.getActivity(ctx, _index, i, PendingIntent.FLAG_UPDATE_CURRENT);
	    // The game name is shown as title and _info as text; _title appears only as ticker text.
	    n.setLatestEventInfo(ctx, Constant.appChannel_GameName, _info, pendingIntent);  
	  
	    NotificationManager nm = (NotificationManager)ctx.getSystemService(serviceName);  
	    nm.notify(_index, n);  
	    
	    return "OK";
    }
    
    public static String removeAllLocalNotify(Context ctx,String serviceName)
    {
    	NotificationManager nm = (NotificationManager)ctx.getSystemService(serviceName);  
        // Clears every notification this app has posted, not only those from sendLocalNotify.
        nm.cancelAll();
        return "OK";
    }
    
	@Override
	public void gotResult(int code, String alias, Set<String> tags) 
	{
		// Code 0 reports NS0; any other code c reports NS1|c.
		switch (code) 
		{
		case 0:
			{
				String logs = "Set tag and alias success, alias = " + alias + "; tags = " + tags; 
				Log.d(Constant._GameLogTag, logs);
				androidNotify(String.valueOf(appMsgHandle_SetNotifyTagAndAlias),"NS0");
			}
			break;
		default:
			{
				String logs = "Failed with errorCode = " + code + " alias = " + alias + "; tags = " + tags;
				Log.d(Constant._GameLogTag, logs);
				androidNotify(String.valueOf(appMsgHandle_SetNotifyTagAndAlias),"NS1|" + code);
			}
			break;
		}	
	}
	
	/**
	 * Implemented in native code; key is a message code as a decimal string and msg a short status
	 * string.
	 */
	public native static String androidNotify(String key, String msg);
}
