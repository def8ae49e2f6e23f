/*
 * Handles alarm broadcasts scheduled by GameNotifyCenter.addLocalNotify. It reads the title, text
 * and index extras and posts a status-bar notification that opens StartActivity, but only when the
 * game activity is either not running or running without being in the foreground.
 */
package com.selsaria.GameEmpireUniverse.nd91;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
    	Log.d(Constant._GameLogTag, "Recevie Alarm Msg");
		Bundle bundle = intent.getExtras();
		if(bundle != null)
		{
			String intentOpenType = bundle.getString("IntentOpenType");
			if(intentOpenType != null)
			{
				// Broadcasts without the alarm marker are ignored. The index extra was written as
				// a decimal string and must parse as an int.
				if(intentOpenType.equalsIgnoreCase(GameNotifyCenter.appMsgHandle_AlarmNotifyFlag))
				{
					String sTitle = intent.getStringExtra("_LocalNotifyTitle");
					String sInfo  = intent.getStringExtra("_LocalNotifyInfo");
					String sIndex = intent.getStringExtra("_LocalNotifyIndex");
					Log.d(Constant._GameLogTag, "Notify Index " + sIndex);
					// Posting is skipped only when the game is both running and in the foreground.
					if(GameEmpireUniverse.isRunning)
					{
						if(!GameEmpireUniverse.isForeground)
						{
							Log.d(Constant._GameLogTag, "Game isForeground false");
							GameNotifyCenter.sendLocalNotify(context, StartActivity.class, Context.NOTIFICATION_SERVICE, sTitle, 
									sInfo, Integer.valueOf(sIndex));
						}
						else
							Log.d(Constant._GameLogTag, "Game isForeground true");
					}
					else
					{
						Log.d(Constant._GameLogTag, "Game no running");
						GameNotifyCenter.sendLocalNotify(context, StartActivity.class, Context.NOTIFICATION_SERVICE, sTitle, 
								sInfo, Integer.valueOf(sIndex));
					}
					Log.d(Constant._GameLogTag, "IntentOpenType:" + intentOpenType);
				}
			}
		}
	}
}
