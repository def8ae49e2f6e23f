package com.selsaria.GameEmpireUniverse.nd91;

public class Constant 
{	
    /**
     * Tag used by every Log.d call in this package.
     */
    public static final String  _GameLogTag = "GameEmpireUniversTag";		// Android - Android Code custom log
    public static final boolean _GameDebugMode = false;				// Android - Android Code For Debugger
    
    /**
     * These become Message.what codes for the game handler and must stay distinct from the 999xx
     * codes in GameNotifyCenter. Several are also sent, as strings, as the key of androidNotify.
     */
    public static final int appMsgHandle_InitSDK = 111;         // Android - Init Game SDK
    public static final int appMsgHandle_ChangeUser = 222;      // Android - Change User
    public static final int appMsgHandle_UserCenter = 333;      // Android - User Center
    public static final int appMsgHandle_Logout = 444;          // Android - User Logout
    public static final int appMsgHandle_Login  = 555;          // Android - User Login
    public static final int appMsgHandle_CloseGame = 666;       // Android - Close Game Directly
    public static final int appMsgHandle_BackgroundRun = 777;   // Android - Running Game At The Background
    public static final int appMsgHandle_BuyProduct  = 888;     // Android - Buy Product
    public static final int appMsgHandle_ExitGame  = 999;       // Android - Exit For 91bean

    public static final String appChannel_GameName = "星际帝国91版"; // Android - Game Name
    public static final String appChannel_91Bean   = "900001";      // Android - Game Channel
    public static final int    appID_91Bean        = 0;             // Android - Game ID (placeholder)
    public static final String   appKEY_91Bean  = "YOUR_91_APP_KEY";  // Android 版本
}
