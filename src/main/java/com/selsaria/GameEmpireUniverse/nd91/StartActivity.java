/*
 * Starts the 91 platform SDK and lets the player into the game only after an account login.
 * onCreate keeps the activity in a static field, then calls initSDK, whose init callback starts
 * accountLogin when the flag is 0. accountLogin shows a blocking progress dialog and calls
 * ndLogin. Its result callback hides that dialog, then either opens GameEmpireUniverse and
 * finishes, or shows dialogLoginShow, whose button calls accountLogin again. showLoading and
 * hideLoading share the progressDialog field.
 */
package com.selsaria.GameEmpireUniverse.nd91;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.OnInitCompleteListener;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdLoginStatus;

public class StartActivity extends Activity {
	/**
	 * Static so the anonymous SDK callbacks can hand it to Toast and ndLogin.
	 */
	private static Activity mActivity = null;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be set before initSDK, because the init and login callbacks read mActivity.
		mActivity = this;

		initSDK();
	}

	/**
	 * 初始化91平台sdk;
	 */
	private void initSDK() {
		// 设置屏幕方向
		NdCommplatform.getInstance().ndSetScreenOrientation(1);
		// 初始化回调, 成功后进入账号登录
		OnInitCompleteListener mOnInitCompleteListener = new OnInitCompleteListener() {
			@Override
			protected void onComplete(int ndFlag) {
				// Flag 0 starts login; any other flag shows its code and closes this screen.
				switch (ndFlag) {
				case 0:
					accountLogin();
					break;
				default:
					Toast.makeText(mActivity, "初始化失败，错误代码：" + ndFlag, Toast.LENGTH_SHORT).show();
					finish();
					break;
				}
			}
		};

		// 初始化配置 NdAppInfo
		NdAppInfo appInfo = new NdAppInfo();
		appInfo.setCtx(this);
		appInfo.setAppId(0); // 参数：使用AppID
		appInfo.setAppKey("YOUR_APP_KEY"); // 参数:AppKey
		appInfo.setNdVersionCheckStatus(0);

		// 初始化平台
		NdCommplatform.getInstance().ndInit(this, appInfo,
				mOnInitCompleteListener);
	}

	private void accountLogin() {
		// Each attempt creates a new dialog here, and the login callback's hideLoading closes it,
		// so every attempt pairs one show with one hide.
		showLoading(); // 加载提示
		NdCommplatform.getInstance().ndLogin(mActivity,
				new NdMiscCallbackListener.OnLoginProcessListener() {
					public void finishLoginProcess(int code) {
						hideLoading(); // 隐藏提示
						String resultMsg = "";
						if (code == 0) {
							// Only an account login opens the game screen and closes this one; a
							// guest login is asked to log in to an account, as a failed one is.
							if (NdCommplatform.getInstance().ndGetLoginStatus() == NdLoginStatus.AccountLogin) {
								resultMsg = "账号登录成功";

								startActivity(new Intent(StartActivity.this, GameEmpireUniverse.class));
								finish();
							} else if (NdCommplatform.getInstance()
									.ndGetLoginStatus() == NdLoginStatus.GuestLogin) {
								resultMsg = "游客登录成功";
								dialogLoginShow();
							}
						} else if (code == -12) {
							resultMsg = "取消账号登录";
							dialogLoginShow();
						} else if (code == -31) {
							resultMsg = "游客转正成功";

							startActivity(new Intent(StartActivity.this, GameEmpireUniverse.class));
							finish();
						} else {
							resultMsg = "登录失败，错误代码：" + code;
							dialogLoginShow();
						}
						// Runs after every branch, so the message still shows when finish() has
						// just been called.
						Toast.makeText(mActivity, resultMsg, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}
	
	private void dialogLoginShow() {
		new AlertDialog.Builder(this).setTitle("星际帝国91版")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Pressing OK starts a new login attempt, so the user cycles between login
						// and this prompt until a branch opens the game.
						accountLogin();
					}
				}).setMessage("必须登陆91帐户后才能进行游戏！").show();
	}


	// 显示加载提示
	protected void showLoading() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	// 隐藏加载提示
	protected void hideLoading() {
		// The null check makes a repeated hide harmless, and clearing the field leaves the next
		// showLoading to build a fresh dialog.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}
}
