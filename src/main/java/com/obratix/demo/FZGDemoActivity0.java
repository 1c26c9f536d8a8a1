/*
 * Runs an Android demo screen that walks a game SDK through registration, login, and in-game calls
 * such as role info, play time, payment, account switching, version lookup and exit. onCreate
 * binds the views and attaches a click handler to each button. Most SDK callbacks report back by
 * posting a message code to mHandler. On the main thread, mHandler then swaps the visible button
 * set through goInitUI, goLoginUI or goGameUI, writes status text into the token box, or closes
 * the activity. The screen advances from register to login to game buttons only as success
 * callbacks arrive. The lifecycle methods and onActivityResult pass their events to the SDK after
 * the framework call.
 */
package com.obratix.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fz.gamesdk.extend.FZExtendSDK;
import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.fz.gamesdk.extend.callback.Callback;
import com.fz.gamesdk.extend.callback.InitCallback;
import com.fz.gamesdk.extend.callback.LoginCallback;
import com.fz.gamesdk.extend.callback.PayCallback;
import com.fz.gamesdk.extend.callback.QuitCallback;
import com.fz.gamesdk.extend.callback.SplashCallback;
import com.fz.gamesdk.extend.util.LogDebugger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import jp.hpgames.shinomas.R;

public class FZGDemoActivity0 extends Activity {

    /**
     * Message codes handled by mHandler are 2000, 2001 and 2002, then 2004 and 2005, with 2003
     * unassigned. The values must stay distinct because handleMessage switches on msg.what alone.
     */
    final int MSG_GO_INIT = 2000;
    final int MSG_GO_LOGIN = MSG_GO_INIT + 1;
    final int MSG_START_GAME = MSG_GO_LOGIN + 1;
    final int MSG_TOAST = 2004;
    final int MSG_FINISH = MSG_TOAST + 1;

    /**
     * The two edit boxes and eleven buttons are bound once in onCreate and shown or hidden as a
     * group by the three go*UI methods.
     */
    EditText fzg_edit_token, fzg_edit_info;
    Button fzg_btn_register, fzg_btn_login, fzg_btn_pay, fzg_btn_show_fz_splash,
            fzg_btn_logout, fzg_btn_online, fzg_btn_set_role_info, fzg_btn_switch, fzg_btn_get_version, fzg_btn_show_mi, fzg_btn_show_user_center;

    /**
     * Holds the floating-layer setting last passed to the SDK. It starts true, so the first tap of
     * the toggle button sends false.
     */
    boolean showMi = true;

    /**
     * The Handler is built without an explicit Looper, so it binds to the thread creating the
     * activity, normally the main thread. Messages posted from SDK callbacks on any thread
     * therefore run their view changes there. Codes missing from the switch are silently ignored.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GO_INIT: {
                    goInitUI();
                }
                break;
                case MSG_GO_LOGIN: {
                    goLoginUI();
                }
                break;
                case MSG_START_GAME: {
                    goGameUI();
                }
                break;
                // MSG_TOAST shows its text by replacing the token box content with msg.obj. The
                // cast requires a String. The null check covers a message handled before onCreate
                // has bound the view.
                case MSG_TOAST: {
                    String tStr = (String) msg.obj;
                    if (fzg_edit_token != null) {
                        fzg_edit_token.setText(tStr);
                    }
                }
                break;
                // MSG_FINISH arrives 2000 ms after a failed registration, so the failure text
                // stays readable before the activity closes.
                case MSG_FINISH: {
                    finish();
                }
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FZExtendSDKConfig.showDebugLog = true;
        // Window flags and the no-title feature are applied before setContentView, because
        // requestWindowFeature throws once content has been added.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fzg_activity_demo);

        FZExtendSDK.getInstance().setSdkDomain("test");//测试环境

        // Hands the activity and its saved state to the SDK before any listener can call into it.
        // The matching lifecycle events are passed on in onStart through onDestroy.
        FZExtendSDK.getInstance().activityOnCreate(this, savedInstanceState);

        // Every view is looked up before listeners are attached. A lookup returns null if its id
        // is absent from the inflated layout, and the setOnClickListener call on that view would
        // then throw.
        fzg_edit_token = (EditText) findViewById(com.velrevex.sk.bilibili.R.id.fzg_edit_token);
        fzg_edit_info = (EditText) findViewById(com.velrevex.sk.bilibili.R.id.fzg_edit_info);

        fzg_btn_show_fz_splash = (Button) findViewById(com.velrevex.sk.bilibili.R.id.fzg_btn_show_fz_splash);

        fzg_btn_register = (Button) findViewById(com.velrevex.sk.bilibili.R.id.fzg_btn_register);
        fzg_btn_login = (Button) findViewById(com.velrevex.sk.bilibili.R.id.fzg_btn_login);

        fzg_btn_pay = (Button) findViewById(com.velrevex.sk.bilibili.R.id.fzg_btn_pay);
        fzg_btn_switch = (Button) findViewById(com.velrevex.sk.bilibili.R.id.fzg_btn_switch);

        fzg_btn_logout = (Button) findViewById(com.velrevex.sk.bilibili.R.id.fzg_btn_logout);
        fzg_btn_online = (Button) findViewById(com.velrevex.sk.bilibili.R.id.fzg_btn_online);
        fzg_btn_set_role_info = (Button) findViewById(com.velrevex.sk.bilibili.R.id.fzg_btn_set_role_info);
        fzg_btn_get_version = (Button) findViewById(com.velrevex.sk.bilibili.R.id.fzg_btn_get_version);
        fzg_btn_show_mi = (Button) findViewById(com.velrevex.sk.bilibili.R.id.fzg_btn_show_mi);
        fzg_btn_show_user_center = (Button) findViewById(com.velrevex.sk.bilibili.R.id.fzg_btn_show_user_center);

        fzg_btn_show_fz_splash.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The splash result changes no buttons. Both outcomes only log and show a status
                // line.
                FZExtendSDK.getInstance().showSplashView(FZGDemoActivity0.this, new SplashCallback() {
                    @Override
                    public void onSuccess() {
                        LogDebugger.println("显示分众闪屏成功");
                        sendMessage(MSG_TOAST, "显示分众闪屏成功");
                    }

                    @Override
                    public void onFailed() {
                        LogDebugger.println("显示分众闪屏失败");
                        sendMessage(MSG_TOAST, "显示分众闪屏失败");
                    }
                });
            }
        });

        fzg_btn_register.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Registers with a placeholder game id and landscape orientation. Success moves
                // the screen to the login buttons; failure closes the activity two seconds later.
                FZExtendSDK.getInstance().registerGame(FZGDemoActivity0.this, "YOUR_GAME_ID", "landscape", new InitCallback() {
                    @Override
                    public void onSuccess() {
                        LogDebugger.println("初始化成功");
                        // Toast.makeText throws on a thread without a Looper. If the SDK calls
                        // back on such a thread, the catch drops the error and the handler message
                        // below still shows the status.
                        try {
                            Toast.makeText(FZGDemoActivity0.this, "初始化成功", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                        sendMessage(MSG_TOAST, "初始化成功");
                        sendMessage(MSG_GO_LOGIN);
                    }

                    @Override
                    public void onFailed() {
                        LogDebugger.println("初始化失败");
                        sendMessage(MSG_TOAST, "初始化失败");
                        sendMessageDelayed(MSG_FINISH, 2000);
                    }
                });
            }
        });

        fzg_btn_login.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                FZExtendSDK.getInstance().showLoginView(FZGDemoActivity0.this, new LoginCallback() {
                    @Override
                    public void callback(int code, String msg, Map data) {
                        // Code 0 queues the switch to the game buttons before reading userid and
                        // token from data, so the switch happens even if those reads fail. Code -1
                        // appends the SDK message, treating null as empty. Any other code shows a
                        // bare failure line.
                        if (code == 0) {
                            sendMessage(MSG_START_GAME);
                            String userid = (String) data.get("userid");
                            String token = (String) data.get("token");
                            try {
                                Toast.makeText(FZGDemoActivity0.this, "登录成功 userid = " + userid + " token " + token, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                            sendMessage(MSG_TOAST, "登录成功 userid = " + userid + " token " + token);
                        } else if(code == -1){
                            try {
                                Toast.makeText(FZGDemoActivity0.this, "登录失败", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                            sendMessage(MSG_TOAST, "登录失败 " + (msg == null ? "" : msg));
                        }else{
                            try {
                                Toast.makeText(FZGDemoActivity0.this, "登录失败", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                            sendMessage(MSG_TOAST, "登录失败");
                        }

                    }
                });
            }
        });

        fzg_btn_set_role_info.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Passes fixed placeholder values for role and server. All five go to the SDK as
                // strings, level included.
                String roleId = "角色ID", roleName = "角色名称", serviceAreaId = "区服ID", serviceAreaName = "区服名称",
                        roleLevel = "角色等级";
                FZExtendSDK.getInstance().setRoleInfo(FZGDemoActivity0.this, roleId, roleName, serviceAreaId, serviceAreaName, roleLevel);
            }
        });

        fzg_btn_online.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Passes 10 * 60 = 600 and shows whatever string the SDK returns as the
                // anti-addiction status.
                String result = FZExtendSDK.getInstance().addGameTime(FZGDemoActivity0.this, 10 * 60);
                sendMessage(MSG_TOAST, "防沉迷状态：" + result);
            }
        });

        fzg_btn_pay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The order id is the current local time formatted as 14 digits down to the
                // second. Two payments started within the same second therefore carry the same id.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                String orderId = format.format(new Date()), pId = "fzgpro1", pName = "商户商品名称", money = "0.01", extInfo = "订单自定义数据";

                // The amount is passed as the string "0.01", and extInfo is opaque data that
                // travels with the order.
                FZExtendSDK.getInstance().showPayView(FZGDemoActivity0.this, orderId, pId, pName, money, extInfo, new PayCallback() {

                    @Override
                    public void onPayFinish(Context context, int code, String msg, String pJsonStr) {
                        // Codes 0, -1 and 1 each post their text with a 500 ms delay and log the
                        // same line. Any other code produces no message at all.
                        if (code == 0) {

                            sendMessageDelayed(MSG_TOAST, "onPaySuccess code = " + code + " msg " + msg + " pJsonStr " + pJsonStr, 500);
                            try {
                                LogDebugger.println("onPaySuccess code = " + code + " msg " + msg + " pJsonStr " + pJsonStr);
                            } catch (Exception e) {
                            }
                            //TODO  充值成功处理流程
                        } else if (code == -1) {

                            sendMessageDelayed(MSG_TOAST, "onPayFail code = " + code + " msg " + msg + " pJsonStr " + pJsonStr, 500);
                            try {
                                LogDebugger.println("onPayFail code = " + code + " msg " + msg + " pJsonStr " + pJsonStr);
                            } catch (Exception e) {
                            }
                            //TODO  充值失败处理流程
                        } else if (code == 1) {

                            sendMessageDelayed(MSG_TOAST, "onPayUnknown = " + code + " msg " + msg + " pJsonStr " + pJsonStr, 500);
                            try {
                                LogDebugger.println("onPayUnknown code = " + code + " msg " + msg + " pJsonStr " + pJsonStr);
                            } catch (Exception e) {
                            }
                            //TODO  充值状态未知流程
                        }
                    }
                });
            }
        });

        // Registered during onCreate rather than on a button tap, so it is in place before the
        // switch button becomes visible. Code 0 returns the screen to the login buttons; other
        // codes are ignored.
        FZExtendSDK.getInstance().setSwitchAccountCallback(this, new Callback() {
            @Override
            public void callback(int code, String msg, Map data) {
                if (code == 0) {//切换账号
                    LogDebugger.println("游戏做注销动作，重启等");
                    sendMessage(MSG_GO_LOGIN);
                }
            }
        });

        fzg_btn_switch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only asks the SDK to switch accounts. The screen changes only when the callback
                // registered above reports code 0.
                FZExtendSDK.getInstance().switchAccount(FZGDemoActivity0.this);
            }
        });

        fzg_btn_logout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // onQuit finishes the activity; onCancel leaves the screen unchanged.
                FZExtendSDK.getInstance().showOutView(FZGDemoActivity0.this, new QuitCallback() {

                    @Override
                    public void onQuit() {

                        FZGDemoActivity0.this.finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        fzg_btn_get_version.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FZExtendSDK.getInstance().getGameVersionInfo(FZGDemoActivity0.this, new Callback() {
                    @Override
                    public void callback(int code, String msg, Map data) {
                        // On code 0, the four keys are cast to String, so a value of another type
                        // would throw. Any other code shows a single failure line.
                        if (code == 0) {
                            String needUpdate = (String) data.get("needUpdate");
                            String versionName = (String) data.get("versionName");
                            String versionDes = (String) data.get("versionDes");
                            String downloadUrl = (String) data.get("downloadUrl");
                            sendMessage(MSG_TOAST, "获取版本信息 needUpdate " + needUpdate + " versionName " + versionName + "\n versionDes " + versionDes + "\n downloadUrl" + downloadUrl);
                        } else {
                            sendMessage(MSG_TOAST, "获取版本信息失败");
                        }
                    }
                });
            }
        });

        fzg_btn_show_mi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Flips the flag before passing it to the SDK, so the shown text always matches
                // the value just sent.
                showMi = !showMi;
                FZExtendSDK.getInstance().setShowMI(showMi);
                sendMessage(MSG_TOAST, "设置浮层 " + (showMi ? "显示" : "隐藏"));
            }
        });

        fzg_btn_show_user_center.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only the game button set makes this button visible, so it is reached after a
                // successful login.
                FZExtendSDK.getInstance().showUserCenter(FZGDemoActivity0.this);
            }
        });
    }

    @Override
    protected void onStart() {
        // Each lifecycle method calls the framework first and then forwards the same event to the
        // SDK with this activity.
        super.onStart();
        FZExtendSDK.getInstance().activityOnStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FZExtendSDK.getInstance().activityOnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FZExtendSDK.getInstance().activityOnPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FZExtendSDK.getInstance().activityOnStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FZExtendSDK.getInstance().activityOnDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result without filtering, so the SDK sees request codes from any activity
        // started for a result from here.
        FZExtendSDK.getInstance().activityOnActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Initial state: only the splash and register buttons are visible.
     */
    void goInitUI() {
        fzg_btn_show_fz_splash.setVisibility(View.VISIBLE);
        fzg_btn_register.setVisibility(View.VISIBLE);
        fzg_btn_login.setVisibility(View.GONE);

        fzg_btn_online.setVisibility(View.GONE);
        fzg_btn_set_role_info.setVisibility(View.GONE);
        fzg_edit_info.setVisibility(View.GONE);

        fzg_btn_pay.setVisibility(View.GONE);
        fzg_btn_switch.setVisibility(View.GONE);
        fzg_btn_logout.setVisibility(View.GONE);

        fzg_btn_get_version.setVisibility(View.GONE);

        fzg_btn_show_mi.setVisibility(View.GONE);
        fzg_btn_show_user_center.setVisibility(View.GONE);
    }

    /**
     * State after registration succeeds or an account switch reports code 0: splash, login,
     * version lookup and the floating-layer toggle are visible.
     */
    void goLoginUI() {
        fzg_btn_show_fz_splash.setVisibility(View.VISIBLE);
        fzg_btn_register.setVisibility(View.GONE);
        fzg_btn_login.setVisibility(View.VISIBLE);

        fzg_btn_online.setVisibility(View.GONE);
        fzg_btn_set_role_info.setVisibility(View.GONE);
        fzg_edit_info.setVisibility(View.GONE);

        fzg_btn_pay.setVisibility(View.GONE);
        fzg_btn_switch.setVisibility(View.GONE);
        fzg_btn_logout.setVisibility(View.GONE);

        fzg_btn_get_version.setVisibility(View.VISIBLE);

        fzg_btn_show_mi.setVisibility(View.VISIBLE);
        fzg_btn_show_user_center.setVisibility(View.GONE);
    }

    /**
     * State after login code 0: role info, play time, payment, switch, exit, floating layer and
     * user center become visible. Registration, login, splash and version lookup are hidden.
     */
    void goGameUI() {
        fzg_btn_show_fz_splash.setVisibility(View.GONE);
        fzg_btn_register.setVisibility(View.GONE);
        fzg_btn_login.setVisibility(View.GONE);

        fzg_btn_set_role_info.setVisibility(View.VISIBLE);
        fzg_edit_info.setVisibility(View.VISIBLE);
        fzg_btn_online.setVisibility(View.VISIBLE);

        fzg_btn_pay.setVisibility(View.VISIBLE);
        fzg_btn_switch.setVisibility(View.VISIBLE);

        fzg_btn_logout.setVisibility(View.VISIBLE);

        fzg_btn_get_version.setVisibility(View.GONE);

        fzg_btn_show_mi.setVisibility(View.VISIBLE);
        fzg_btn_show_user_center.setVisibility(View.VISIBLE);
    }

    /**
     * Each helper takes a pooled Message from mHandler through obtainMessage and queues it. The
     * delayed variants hold it for delayMillis before handleMessage runs.
     */
    protected final void sendMessage(int what) {
        mHandler.sendMessage(mHandler.obtainMessage(what));
    }

    protected final void sendMessage(int what, int arg1, int arg2) {
        mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2));
    }

    protected final void sendMessageDelayed(int what, long delayMillis) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what), delayMillis);
    }

    protected final void sendMessageDelayed(int what, int arg1, int arg2, long delayMillis) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what,
                arg1, arg2), delayMillis);
    }

    protected final void sendMessage(int what, Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(what, obj));
    }

    protected final void sendMessageDelayed(int what, Object obj, long delayMillis) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, obj),
                delayMillis);
    }

    protected final void sendMessage(int what, int arg1, int arg2, Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * Drops any still-queued messages with this code, for example a pending MSG_FINISH.
     */
    protected final void removeMessages(int what) {
        mHandler.removeMessages(what);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // Back is always consumed. Returning true stops the default finish, so leaving depends on
        // the SDK exit view, which receives no callback here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FZExtendSDK.getInstance().showOutView(this, null);
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
