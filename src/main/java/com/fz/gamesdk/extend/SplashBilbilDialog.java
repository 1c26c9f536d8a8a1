/*
 * Shows a full-screen, non-cancelable splash dialog that closes itself after a fixed delay and
 * reports through a SplashCallback. Once the window is attached it posts MSG_START_ANIM after 200
 * ms, and that message schedules MSG_SUCCESS after animTime. So onSuccess fires about 2.7 seconds
 * after attachment, followed by doClose. All timing runs on a Handler bound to the main looper.
 * The static hasShowDialog flag is shared by every instance: show only displays a dialog while it
 * is false, and handled messages are dropped once doClose has cleared it.
 */
package com.fz.gamesdk.extend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.fz.gamesdk.extend.callback.SplashCallback;
import com.fz.gamesdk.extend.util.LogDebugger;
import com.fz.gamesdk.extend.util.ResourceUtil;

public class SplashBilbilDialog extends Dialog {

    private static final String TAG = " SplashDialog";


    public Activity act;
    private Handler mHandler;
    /**
     * Shared across instances. show sets it and doClose clears it, so only one splash is shown at
     * a time, and it also gates onHandleMessage.
     */
    public static boolean hasShowDialog=false;
    /**
     * Static, so the latest constructor call or setInitCallback replaces the callback for every
     * instance.
     */
    public static SplashCallback mCallback;

    public static void setInitCallback(SplashCallback callback){
        mCallback = callback;
    }
    final int MSG_SUCCESS = 2000;
    final int MSG_FAILED = 2001;
    final int MSG_START_ANIM = 2002;


    String bgColor = "";

    ImageView fzg_img_bilbil_splash;

    View bgView;

    /**
     * Runs on the main thread. Once the flag has been cleared, for example by doClose, late
     * messages do nothing.
     */
    protected void onHandleMessage(Message msg) {

        if (hasShowDialog) {
            switch (msg.what) {
                case MSG_START_ANIM:
                    // Chains the second delay: MSG_START_ANIM at 200 ms plus animTime of 2500 ms
                    // puts MSG_SUCCESS at about 2700 ms after attachment.
                    sendMessageDelayed(MSG_SUCCESS,animTime);

                    break;

                case MSG_SUCCESS: {
                    if (mCallback != null) {
                        mCallback.onSuccess();
                    }
                    doClose();

                }
                break;

                case MSG_FAILED: {
                    if (mCallback != null) {
                        mCallback.onFailed();
                    }
                    doClose();
                }
                break;
            }
        }


    }

    final long animTime = 2500;


    public SplashBilbilDialog(Activity act, int theme, SplashCallback callback) {
        super(act, theme);//
        this.act = act;
        setOwnerActivity(act);
        mCallback = callback;
    }

    /**
     * 绑定主线程
     */
    {
        // The instance initializer runs before the constructor body, so the handler exists before
        // any message can be sent. Binding it to the main looper makes handleMessage run on the UI
        // thread whichever thread sends.
        mHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(android.os.Message msg) {
                onHandleMessage(msg);
            }
        };
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is resolved by name through ResourceUtil. init searches bgView itself, so it
        // has to come after this inflation.
        bgView  = LayoutInflater.from(act).inflate(getLayoutId("fzg_dialog_bilbil_splash"), null);
        super.setContentView(bgView);
        initWH(act);
        init(bgView);
        hideKeyboard(bgView);
        // With cancelling disabled, the back key and outside taps do not close the dialog; only
        // doClose or dismiss do.
        setCancelable(false);// 用户不能取消
    }


    /**
     * 设置窗口宽高与位置，铺满屏幕并居中
     */
    protected void initWH(Context context) {
        LogDebugger.println("SplashDialog initWH");
        Window window = getWindow();
        // Setting MATCH_PARENT in both directions on the window's own layout params makes the
        // dialog fill the screen, and setAttributes applies the change.
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.MATCH_PARENT;


        attr.gravity = Gravity.CENTER;
        window.setAttributes(attr);
    }

    /**
     * 入口show()方法
     */
    @Override
    public void show() {
        LogDebugger.println(TAG + " hasShowDialog=" + hasShowDialog);
        // Calling show while the flag is already set dismisses this instance instead of showing
        // it.
        if (!hasShowDialog) {
            hasShowDialog = true;
            super.show();
        } else {
            dismiss();
        }

    }

    //解析出 id
    private void init(View view) {
        fzg_img_bilbil_splash  = (ImageView) view.findViewById(getRId("fzg_img_bilbil_splash"));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Timing starts at window attachment rather than at construction or show.
        sendMessageDelayed(MSG_START_ANIM, 200);
    }


    /**
     * 隐藏键盘
     */
    protected void hideKeyboard(View view) {

        if (act != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (view != null) {
                if (mInputMethodManager != null) {
                    // Uses the view's window token. Nothing happens when there is no activity,
                    // view or input method manager, or when the manager is not active.
                    if (mInputMethodManager.isActive()) {
                        mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        }
    }


    public void doClose() {

        // The flag is cleared before dismissing, so another splash can be shown and any message
        // still queued is ignored.
        hasShowDialog = false;

        dismiss();
    }

    /**
     * These helpers wrap the handler. obtainMessage takes Messages from the shared pool rather
     * than allocating new ones.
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

    protected final void sendMessageDelayed(int what, int arg1, int arg2,
                                            long delayMillis) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, arg1, arg2), delayMillis);
    }

    protected final void sendMessage(int what, Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(what, obj));
    }

    protected final void sendMessageDelayed(int what, Object obj, long delayMillis) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, obj), delayMillis);
    }

    protected final void sendMessage(int what, int arg1, int arg2, Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
    }

    protected final void removeMessages(int what) {
        mHandler.removeMessages(what);
    }

    @Override
    public void dismiss() {

        super.dismiss();

    }


    protected int getRId(String idName) {
        // The empty-string prefix turns a null name into the text "null" before the lookup.
        return ResourceUtil.getId(act, "" + idName);
    }

    protected int getLayoutId(String idName) {
        return ResourceUtil.getLayoutId(act, "" + idName);
    }

    protected int getStringId(String idName) {
        return ResourceUtil.getStringId(act, "" + idName);
    }

    protected int getDrawableId(String idName) {
        return ResourceUtil.getDrawableId(act, "" + idName);
    }

    protected int getStyleId(String idName) {
        return ResourceUtil.getStyleId(act, "" + idName);
    }

    protected int getColorId(String idName) {
        return ResourceUtil.getColorId(act, "" + idName);
    }
}
