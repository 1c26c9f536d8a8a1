/*
 * Tourist account screen started by another process, which waits for its result. It shows either a
 * tourist login page or a pay page. From there the tourist can upgrade to a phone account with an
 * SMS code, solving an image captcha when the server asks for one, and may then pass a real-name
 * page; a password change form is also bound. The int state field records the current page and
 * drives every transition, back press and completion, while mode separately marks the real-name
 * page. Results go back as JSON written to CallingProcessHelper.results under callingPid, after
 * which the waiting lock is woken and the activity finishes.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obratix.android.ErrorMessages;
import com.obratix.android.SdkComponents;
import com.obratix.android.api.AccountReporter;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.SdkSettings;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.helper.CallingProcessHelper;
import com.obratix.android.helper.LoginFlowHelper;
import com.obratix.android.model.AgreementDatabase;
import com.obratix.android.model.SdkParams;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.AreaCodePicker;
import com.obratix.android.utils.AreaCodes;
import com.obratix.android.utils.InputUtils;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ProgressDialogUtils;
import com.obratix.android.utils.Res;
import com.obratix.android.utils.ToastUtils;
import com.obratix.android.widget.CheckBoxAgreeLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class TouristActivity extends BaseActivity {

	/**
	 * Request code used to start LicenseAgreementActivity; onActivityResult acts only on replies
	 * that carry it.
	 */
	private static int agreementRequestCode = 9001;

	EditText usernameEdit;
	EditText passwordEdit;
	EditText verifyCodeEdit;
	ImageButton clearUsernameButton;
	ImageButton clearPasswordButton;
	CheckBoxAgreeLayout agreementLayout;

	private Button submitButton;
	Button sendCodeButton;

	/**
	 * Created together with the upgrade widgets in showUpgradeView, so it is null until that page
	 * has been shown once.
	 */
	InputUtils.SendCodeTimer countDownTimer;

	ImageView captchaImage;
	EditText captchaEdit;
	private Button captchaSubmitButton;

	private TextView nicknameText;
	private Button switchButton;
	EditText oldPasswordEdit;
	EditText newPasswordEdit;
	private Button changePasswordButton;
	private Button completeButton;
	private ImageButton clearOldPasswordButton;
	private ImageButton clearNewPasswordButton;
	private View successView;
	private View formView;
	private View panelView;
	private View upgradeView;
	private View loginView;
	private View contentView;
	private View titleBarView;
	private View captchaView;
	private View upgradeFormView;
	private View realNameView;
	private ImageButton cancelButton;
	private ImageButton backButton;

	private TextView titleText;
	private Animation inAnimation;
	private Animation outAnimation;

	/**
	 * The username and password from the last upgrade submit; a successful password change
	 * replaces password. completeLogin passes these values on.
	 */
	String username;
	String password;

	/**
	 * Set to stateInit by showLoginView and stateRealNamePage by showRealNameView, so mode
	 * stateRealNamePage means the real-name page is up.
	 */
	private int mode;
	/**
	 * The current page, one of the state constants. Back presses, page transitions and
	 * completeLogin all branch on it.
	 */
	int state;

	/**
	 * A new reporter is built before each report instead of reusing this one.
	 */
	AccountReporter authHelper;

	private TextView nicknameLabel;
	private TextView logoutText;
	private TextView upgradeText;
	private Button accountButton;

	/**
	 * Id of the calling process, read from the launch extras. finishWithResult uses it as the key
	 * for both the result and the lock, and it stays 0 when there are no extras.
	 */
	int callingPid;

	/**
	 * Launch extras, passed to LoginFlowHelper after a login from the pay page.
	 */
	Bundle extras;

	/**
	 * Stored tourist loaded from userManager. submitUpgrade sends its access_token and
	 * submitPasswordChange sends its uid.
	 */
	private TouristUserParceable user;

	TouristUserStore userManager;

	private RelativeLayout tipLayout;
	private TextView areaCodeText;

	AreaCodePicker areaPicker;

	/**
	 * stateInit is the tourist login page, with the upgrade form stateUpgradeForm opened from it.
	 * statePay is the pay page, with its own upgrade form statePayUpgradeForm.
	 */
	private final int stateInit = 0;
	final int stateUpgradeForm = 1;
	private final int statePay = 2;
	private final int stateRealNamePage = 3;
	private final int stateRealName = 4;

	/**
	 * The what codes of the handler messages posted by the SMS send task.
	 */
	final int msgCaptchaRequired = 1001;
	final int msgCodeSent = 1002;
	/**
	 * Captcha page states. stateCaptcha is entered from stateUpgradeForm and statePayCaptcha from
	 * statePayUpgradeForm, so leaving the captcha page returns to the form state that opened it.
	 */
	private final int stateCaptcha = 101;
	final int statePayUpgradeForm = 102;
	private final int statePayCaptcha = 103;

	/**
	 * Refers to this activity and is used wherever the inner listeners need a Context.
	 */
	Context context = this;

	private boolean realNameRequired = false;

	/**
	 * Set when the captcha page is shown and cleared after the first -105 toast or on a back
	 * press, so repeated -105 replies toast only once.
	 */
	boolean toastPending = false;

	/**
	 * Created on the main thread, so messages posted from sendSmsCode's background work change
	 * views on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case msgCaptchaRequired:
					// the server asked for an image captcha
					showCaptchaView();
					break;
				case msgCodeSent:
					// the code was sent; leave the captcha page if it is shown
					if (state == stateCaptcha || state == statePayCaptcha) {
						showUpgradeView();
					}
					break;
			}
		}
	};

	public TouristActivity() {
	}

	/**
	 * Reports a user-cancelled payment (result -1, error_code 6001) to the caller and finishes. It
	 * does nothing unless state is statePay or statePayUpgradeForm, so the cancel button and
	 * failed logins are no-ops elsewhere.
	 */
	final void cancelPayment() {
		if (state == statePayUpgradeForm || state == statePay) {
			JSONObject resultJSON = new JSONObject();
			try {
				resultJSON.put("result", -1);
				resultJSON.put("error_msg", "用户取消支付");
				resultJSON.put("error_code", 6001);
			} catch (Exception e) {
				LogUtils.printExceptionStackTrace(e);
			}

			finishWithResult(resultJSON);
		}
	}

	/**
	 * Real-name page. Setting mode to stateRealNamePage makes onBackPressed refuse to leave. Both
	 * title buttons are hidden, so there is no way back from here.
	 */
	private void showRealNameView() {
		panelView.setVisibility(View.VISIBLE);
		loginView.setVisibility(View.GONE);
		realNameView.setVisibility(View.VISIBLE);
		successView.setVisibility(View.GONE);
		formView.setVisibility(View.VISIBLE);

		titleText.setText("实名认证");

		// The animation names are crossed with the views: contentView gets slideOutLeft and
		// realNameView gets slideInRight.
		inAnimation = AnimationUtils.loadAnimation(this, Res.anim.slideOutLeft);
		outAnimation = AnimationUtils.loadAnimation(this, Res.anim.slideInRight);
		contentView.setAnimation(inAnimation);
		realNameView.setAnimation(outAnimation);
		inAnimation.start();
		outAnimation.start();

		backButton.setVisibility(View.INVISIBLE);
		cancelButton.setVisibility(View.GONE);

		upgradeView.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);
		mode = stateRealNamePage;
	}

	/**
	 * Pay page. The nickname and switch button are bound only on the first call, guarded by
	 * nicknameText being null. Each call sets state to statePay, uses the narrow 160dp panel and
	 * shows the cancel button in place of back.
	 */
	private void showPayView() {
		if (nicknameText == null) {
			nicknameText = (TextView) findViewById(Res.id.nicknameText);
			switchButton = (Button) findViewById(Res.id.switchButton);

			// The tourist is read only during the first binding, so later calls keep the nickname
			// already shown.
			user = userManager.getTouristUser();

			String nickname = "";
			// An empty nickname falls back to the uid, so uid 1024 is shown as "1024".
			if (!TextUtils.isEmpty(user.nickname)) {
				nickname = user.nickname;
			} else {
				nickname = String.valueOf(user.uid);
			}
			nicknameText.setText(nickname);

			switchButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showUpgradeView();
				}
			});
		}

		upgradeFormView.setVisibility(View.VISIBLE);
		state = statePay;
		titleText.setText("");
		backButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.VISIBLE);
		panelView.setVisibility(View.VISIBLE);
		// dip2px converts 160dp to pixels for the panel width; showUpgradeView widens the panel to
		// 260dp.
		panelView.setLayoutParams(new LinearLayout.LayoutParams(SdkComponents.helper.dip2px(context, 160.0F), LinearLayout.LayoutParams.MATCH_PARENT));

		captchaView.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);
		loginView.setVisibility(View.GONE);
		upgradeView.setVisibility(View.GONE);
	}

	/**
	 * Slides the password form out and the success view in. formView is hidden at the end, so only
	 * the success view remains.
	 */
	final void showSuccessView() {
		successView.setVisibility(View.VISIBLE);

		inAnimation = AnimationUtils.loadAnimation(this, Res.anim.slideOutLeft);
		outAnimation = AnimationUtils.loadAnimation(this, Res.anim.slideInRight);
		formView.setAnimation(inAnimation);
		successView.setAnimation(outAnimation);
		inAnimation.start();
		outAnimation.start();

		formView.setVisibility(View.GONE);
	}

	/**
	 * Upgrade form. Widgets and listeners are bound lazily on the first call, guarded by
	 * usernameEdit being null. The transition depends on the origin. From the login page the new
	 * state is stateUpgradeForm. From the captcha page it returns to the form state that opened it.
	 * From the pay page it is statePayUpgradeForm.
	 */
	final void showUpgradeView() {
		contentView.setVisibility(View.VISIBLE);

		if (usernameEdit == null) {
			usernameEdit = (EditText) findViewById(Res.id.usernameEdit);
			passwordEdit = (EditText) findViewById(Res.id.passwordEdit);
			verifyCodeEdit = (EditText) findViewById(Res.id.verifyCodeEdit);
			clearUsernameButton = (ImageButton) findViewById(Res.id.clearUsernameButton);
			clearPasswordButton = (ImageButton) findViewById(Res.id.clearPasswordButton);
			agreementLayout = (CheckBoxAgreeLayout) findViewById(Res.id.agreementLayout);
			submitButton = (Button) findViewById(Res.id.submitButton);
			sendCodeButton = (Button) findViewById(Res.id.sendCodeButton);

			usernameEdit.setOnTouchListener(new InputUtils.ClearButtonTouchListener(usernameEdit, clearUsernameButton));
			usernameEdit.setOnFocusChangeListener(new InputUtils.ClearButtonFocusListener(clearUsernameButton));
			usernameEdit.addTextChangedListener(new InputUtils.ClearButtonWatcher(clearUsernameButton));

			passwordEdit.setOnTouchListener(new InputUtils.ClearButtonTouchListener(passwordEdit, clearPasswordButton));
			passwordEdit.setOnFocusChangeListener(new InputUtils.ClearButtonFocusListener(clearPasswordButton));
			passwordEdit.addTextChangedListener(new InputUtils.ClearButtonWatcher(clearPasswordButton));

			verifyCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						clearUsernameButton.setVisibility(View.GONE);
						clearPasswordButton.setVisibility(View.GONE);
					}
				}
			});

			clearUsernameButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					usernameEdit.setText("");
				}
			});

			clearPasswordButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					passwordEdit.setText("");
				}
			});

			agreementLayout.setButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showAgreement();
				}
			});

			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (InputUtils.checkUpgradeInput(context, usernameEdit, passwordEdit, verifyCodeEdit, agreementLayout.isChecked())) {
						submitUpgrade();
					}
				}
			});

			// One timer is tied to sendCodeButton. sendSmsCode starts it on a successful send, and
			// onDestroy cancels it.
			countDownTimer = new InputUtils.SendCodeTimer(sendCodeButton);

			sendCodeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (InputUtils.checkPhone(context, usernameEdit)) {
						sendSmsCode(usernameEdit, "", "");
						sendCodeButton.setClickable(false);
					}
				}
			});
		}

		// Each branch picks the slide direction and a title button. The login and captcha origins
		// show back, and the pay origins show cancel.
		if (state == stateInit) {
			inAnimation = AnimationUtils.loadAnimation(this, Res.anim.slideOutLeft);
			outAnimation = AnimationUtils.loadAnimation(this, Res.anim.slideInRight);
			loginView.setAnimation(inAnimation);
			contentView.setAnimation(outAnimation);
			inAnimation.start();
			outAnimation.start();
			cancelButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			state = stateUpgradeForm;
		} else if (state == stateCaptcha) {
			inAnimation = AnimationUtils.loadAnimation(this, Res.anim.slideInLeft);
			outAnimation = AnimationUtils.loadAnimation(this, Res.anim.slideOutRight);
			contentView.setAnimation(inAnimation);
			captchaView.setAnimation(outAnimation);
			inAnimation.start();
			outAnimation.start();
			cancelButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			state = stateUpgradeForm;
		} else if (state == statePayCaptcha) {
			inAnimation = AnimationUtils.loadAnimation(this, Res.anim.slideInLeft);
			outAnimation = AnimationUtils.loadAnimation(this, Res.anim.slideOutRight);
			contentView.setAnimation(inAnimation);
			captchaView.setAnimation(outAnimation);
			inAnimation.start();
			outAnimation.start();
			cancelButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
			state = statePayUpgradeForm;
		} else if (state == statePay) {
			inAnimation = AnimationUtils.loadAnimation(this, Res.anim.slideInLeft);
			outAnimation = AnimationUtils.loadAnimation(this, Res.anim.slideOutRight);
			contentView.setAnimation(inAnimation);
			upgradeFormView.setAnimation(outAnimation);
			state = statePayUpgradeForm;
			cancelButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
		}

		// The title and the 260dp panel width are applied for every origin, including a state that
		// matches none of the branches above.
		titleText.setText("升级");

		upgradeView.setVisibility(View.VISIBLE);
		panelView.setVisibility(View.VISIBLE);
		panelView.setLayoutParams(new LinearLayout.LayoutParams(SdkComponents.helper.dip2px(context, 260.0F), LinearLayout.LayoutParams.MATCH_PARENT));

		loginView.setVisibility(View.GONE);
		captchaView.setVisibility(View.GONE);
		upgradeFormView.setVisibility(View.GONE);

		// Password and code are emptied every time the page is shown, but the username is kept, so
		// the phone number survives a captcha round trip.
		passwordEdit.setText("");
		verifyCodeEdit.setText("");
	}

	/**
	 * Tourist login page. Resets mode and state to stateInit. The slide runs only when
	 * returning from the upgrade form.
	 */
	private void showLoginView() {
		// The login page is made visible before the slide so that it can animate in.
		loginView.setVisibility(View.VISIBLE);

		if (state == stateUpgradeForm) {
			inAnimation = AnimationUtils.loadAnimation(this, Res.anim.slideInLeft);
			outAnimation = AnimationUtils.loadAnimation(this, Res.anim.slideOutRight);
			loginView.setAnimation(inAnimation);
			contentView.setAnimation(outAnimation);
			inAnimation.start();
			outAnimation.start();
		}

		upgradeView.setVisibility(View.GONE);
		panelView.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);
		captchaView.setVisibility(View.GONE);
		upgradeFormView.setVisibility(View.GONE);

		cancelButton.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
		mode = stateInit;
		state = stateInit;
	}

	/**
	 * Captcha page. It sets toastPending, binds the captcha widgets once (guarded by captchaEdit
	 * being null) and clears the entry. If the page is already visible, only a new image is
	 * fetched. Otherwise the page slides in, the first image loads through
	 * captchaImage.performClick, and state moves from the form state to the matching captcha
	 * state.
	 */
	final void showCaptchaView() {
		toastPending = true;

		if (captchaEdit == null) {
			captchaEdit = (EditText) findViewById(Res.id.captchaEdit);
			captchaImage = (ImageView) findViewById(Res.id.captchaImage);
			captchaSubmitButton = (Button) findViewById(Res.id.captchaSubmitButton);

			captchaImage.setOnClickListener(new InputUtils.SingleClickListener() {
				@Override
				public void click(View view) {
					doGetCaptcha(captchaImage);
				}
			});

			captchaSubmitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String code = captchaEdit.getText().toString();
					if (TextUtils.isEmpty(code)) {
						ToastUtils.show(context, "请输入验证码");
					} else {
						code = code.toUpperCase(Locale.ROOT);
						ProgressDialogUtils.show(context, null, "数据发送中，请稍候...", true, false);
						// The captcha goes in the captchaCode argument; the last argument stays empty.
						sendSmsCode(usernameEdit, code, "");
					}
				}
			});
		}

		captchaEdit.setText("");

		// A visible captcha page means another -105 reply arrived, so only the image is refreshed
		// and state stays as it is.
		if (captchaView.getVisibility() == View.VISIBLE) {
			doGetCaptcha(captchaImage);
		} else {
			captchaView.setVisibility(View.VISIBLE);
			panelView.setVisibility(View.VISIBLE);
			// A plain white drawable replaces the previous image before the new fetch.
			captchaImage.setImageDrawable(new ColorDrawable(Color.WHITE));
			titleText.setText("验证");

			// performClick goes through the SingleClickListener, so the first fetch takes the same
			// path as a user tap.
			captchaImage.performClick();

			inAnimation = AnimationUtils.loadAnimation(this, Res.anim.slideOutLeft);
			outAnimation = AnimationUtils.loadAnimation(this, Res.anim.slideInRight);
			captchaView.setAnimation(outAnimation);
			contentView.setAnimation(inAnimation);

			// Any state other than the two form states is left unchanged, and the back button then
			// follows that state.
			if (state == stateUpgradeForm) {
				state = stateCaptcha;
			} else if (state == statePayUpgradeForm) {
				state = statePayCaptcha;
			}

			inAnimation.start();
			outAnimation.start();

			upgradeView.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
			upgradeFormView.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends an SMS code to the phone in usernameEdit, for the area selected in AreaCodes.
	 * captchaCode is the image captcha and is empty on the first try. On success it toasts, posts
	 * msgCodeSent to leave the captcha page, and starts the countdown. On -105 it posts
	 * msgCaptchaRequired to show the captcha page. Any other error is toasted with the server
	 * message.
	 */
	protected void sendSmsCode(TextView usernameEdit, String captchaCode, String extra) {
		String phone = usernameEdit.getText().toString().trim();
		// The country id comes from the globally selected AreaCodes entry, not from the view
		// passed in.
		String cid = String.valueOf(AreaCodes.list.get(AreaCodes.selected).getCountryId());
		// The task takes no execute arguments; every input is captured from the enclosing call.
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				try {
					// The request runs on the worker thread, and its failures arrive as
					// ObraTixExceptionCode.
					SdkComponents.api.sendSmsCode(context, phone, cid, captchaCode, extra);
					publishProgress("已发送验证码");
					Message msg = new Message();
					msg.what = msgCodeSent;
					// Page changes go through handler because this code runs off the main thread.
					handler.sendMessage(msg);
					// The check is by reference: only the activity's own usernameEdit starts the
					// countdown.
					if (usernameEdit == TouristActivity.this.usernameEdit) {
						countDownTimer.start();
					}
				} catch (ObraTixExceptionCode e) {
					String errMsg = e.getErrorMessage();
					if (e.mCode == -105) {
						if (toastPending) {
							// Toasts need the UI thread, so the -105 message is posted through
							// runOnUiThread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtils.show(context, errMsg);
								}
							});
							toastPending = false;
						}

						Message msg = new Message();
						msg.what = msgCaptchaRequired;
						handler.sendMessage(msg);
					} else {
						publishProgress("获取验证码失败，" + errMsg);
					}
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(String... values) {
				if (values != null)
					ToastUtils.showMessage(context, values[0]);
			}

			@Override
			protected void onPostExecute(String result) {
				// Runs after both success and failure. It dismisses the captcha progress dialog
				// and re-enables the send button that was disabled on tap.
				ProgressDialogUtils.dismiss();
				sendCodeButton.setClickable(true);
			}
		}.execute();
	}

	/**
	 * Reads the upgrade form and keeps username and password for completeLogin. It then sends the
	 * upgrade with the tourist's access_token in the uid argument and the selected country id.
	 * Success clears the stored tourist data and continues to checkRealName; failure toasts the
	 * message and reports the error code.
	 */
	final void submitUpgrade() {
		username = usernameEdit.getText().toString().trim();
		String cid = String.valueOf(AreaCodes.list.get(AreaCodes.selected).getCountryId());
		String pwd = passwordEdit.getText().toString().trim();
		String uid = user.access_token;
		String vcode = verifyCodeEdit.getText().toString().trim();
		// password is stored before the request so that completeLogin can use it after a
		// successful upgrade.
		password = pwd;

		SdkComponents.tasks.upgradeTourist(username, cid, pwd, uid, vcode, new SimpleTaskCallBackListener(context) {

			@Override
			public void onSuccess(Bundle data) {
				SdkComponents.accounts.clearTourist();
				userManager.clear();
				// Only the upgrade from the login page reports success and toasts; the pay page
				// upgrade goes straight to checkRealName.
				if (state == stateUpgradeForm) {
					authHelper = new AccountReporter(context);
					authHelper.reportUpgrade(0, username, 0);
					ToastUtils.show(context, "升级成功");
					checkRealName();
				} else if (state == statePayUpgradeForm) {
					checkRealName();
				}
			}

			@Override
			public void onFailed(Bundle data) {
				// A missing e_code is reported as -1.
				int errCode = data.getInt("e_code", -1);
				String errMsg = data.getString("message");
				ToastUtils.show(context, errMsg);

				authHelper = new AccountReporter(context);
				authHelper.reportUpgrade(1, username, errCode);
			}
		});
	}

	/**
	 * Sends a password change for the stored tourist's uid. Every space is removed from both
	 * entries, so "ab c1" is sent as "abc1". Success stores the new password, clears both fields
	 * and shows the success view; failure only toasts.
	 */
	final void submitPasswordChange() {
		String uid = String.valueOf(user.uid);
		String oldPassword = oldPasswordEdit.getText().toString().replaceAll(" ", "");
		String newPassword = newPasswordEdit.getText().toString().replaceAll(" ", "");

		SdkComponents.tasks.modifyPassword(uid, oldPassword, newPassword, new SimpleTaskCallBackListener(context) {

			@Override
			public void onSuccess(Bundle data) {
				// Keeps password up to date so that a later completeLogin uses the new value.
				password = newPassword;
				oldPasswordEdit.setText("");
				newPasswordEdit.setText("");
				showSuccessView();
			}

			@Override
			public void onFailed(Bundle data) {
				String errMsg = data.getString("message");
				ToastUtils.show(context, errMsg);
			}
		});
	}

	/**
	 * When SdkSettings reports real-name mode 1, the real-name page is shown. Any other mode ends
	 * the flow at once through completeLogin.
	 */
	final void checkRealName() {
		if (SdkSettings.getInstance().getRealNameMode() == 1) {
			showRealNameView();
		} else {
			completeLogin();
		}
	}

	/**
	 * Ends the flow according to state. From the login page, the credentials go to the caller
	 * process. From the pay page, it logs in here and saves the account. In stateRealName, or with
	 * mode stateRealNamePage and stateInit, it returns the stored tourist as JSON. Any other
	 * combination does nothing.
	 */
	final void completeLogin() {

		if (state == stateUpgradeForm) {
			// The credentials go to the calling process and this activity closes; no JSON result
			// is written on this path.
			new CallingProcessHelper((Activity) context).login(callingPid, username, password);
			finish();
		} else if (state == statePayUpgradeForm) {
			SdkComponents.tasks.login(username, password, "", "", new SimpleTaskCallBackListener(context) {

				@Override
				public void onSuccess(Bundle data) {
					ObraTixAuth auth = data.getParcelable("auth");
					// If there is no auth parcel, nothing is saved and the activity stays open.
					if (auth != null) {
						SdkComponents.accounts.saveAuth(auth, username, password);

						UserParcelable userParcelable = new UserParcelable();
						userParcelable.username = username;
						userParcelable.password = password;
						SdkComponents.accounts.saveUser(userParcelable, auth);
						// extras are the launch extras read in onCreate.
						LoginFlowHelper.onLoginSuccess(TouristActivity.this, extras);
						finish();
					}
				}

				@Override
				public void onFailed(Bundle data) {
					int errCode = data.getInt("e_code", -1);
					data.getString("message");
					ToastUtils.show(context, "退出游戏重新登录" + errCode);

					authHelper = new AccountReporter(context, SdkParams.serverId, SdkParams.merchantId, SdkParams.appId, "", SdkParams.sdkVersion, SdkParams.deviceId, SdkParams.channel, SdkParams.gameVersion);
					authHelper.reportLogin(1, username, errCode);
					// The state was statePayUpgradeForm when this login started. Unless it has
					// changed since, the caller gets the 6001 cancel result.
					cancelPayment();
				}
			});
		} else if (state == stateRealName) {
			// The tourist is reloaded from the store so the result matches the saved record.
			user = userManager.getTouristUser();
			JSONObject resultJSON = new JSONObject();
			String uid = String.valueOf(user.uid);
			String accessToken = user.access_token;
			String expire_times = String.valueOf(user.expire_in);

			String nickname;
			if (!TextUtils.isEmpty(user.nickname)) {
				nickname = user.nickname;
			} else {
				nickname = "" + user.uid;
			}

			try {
				resultJSON.put("result", "1");
				resultJSON.put("uid", uid);
				resultJSON.put("username", nickname);
				resultJSON.put("nickname", nickname);
				resultJSON.put("access_token", accessToken);
				resultJSON.put("expire_times", expire_times);
				// refresh_token repeats the access token, and expire_in is sent as a string.
				resultJSON.put("refresh_token", accessToken);
			} catch (JSONException e) {
				LogUtils.printExceptionStackTrace(e);
			}

			finishWithResult(resultJSON);
		} else if (mode == stateRealNamePage && state == stateInit) {
			user = userManager.getTouristUser();
			JSONObject resultJSON = new JSONObject();
			String uid = String.valueOf(user.uid);
			String accessToken = user.access_token;
			String expire_times = String.valueOf(user.expire_in);

			String nickname;
			if (!TextUtils.isEmpty(user.nickname)) {
				nickname = user.nickname;
			} else {
				nickname = "" + user.uid;
			}

			try {
				resultJSON.put("result", "1");
				resultJSON.put("uid", uid);
				resultJSON.put("username", nickname);
				resultJSON.put("nickname", nickname);
				resultJSON.put("access_token", accessToken);
				resultJSON.put("expire_times", expire_times);
				resultJSON.put("refresh_token", accessToken);
			} catch (JSONException e) {
				LogUtils.printExceptionStackTrace(e);
			}

			finishWithResult(resultJSON);
		}
	}

	/**
	 * Returns the success JSON for the current user field and finishes. result is "1", and uid and
	 * expire_times are strings. The nickname, or the uid when the nickname is empty, fills both
	 * username and nickname, and access_token also serves as refresh_token. For example, uid 42
	 * with no nickname gives "42" for both. The caller must load user first.
	 */
	private void returnTouristResult() {
		JSONObject resultJSON = new JSONObject();
		String uid = String.valueOf(user.uid);
		String accessToken = user.access_token;
		String expire_times = String.valueOf(user.expire_in);

		String nickname;
		if (!TextUtils.isEmpty(user.nickname)) {
			nickname = user.nickname;
		} else {
			nickname = "" + user.uid;
		}

		try {
			resultJSON.put("result", "1");
			resultJSON.put("uid", uid);
			resultJSON.put("username", nickname);
			resultJSON.put("nickname", nickname);
			resultJSON.put("access_token", accessToken);
			resultJSON.put("expire_times", expire_times);
			resultJSON.put("refresh_token", accessToken);
		} catch (JSONException e) {
			LogUtils.printExceptionStackTrace(e);
		}

		finishWithResult(resultJSON);
	}

	/**
	 * Handles the license agreement reply. 1003 returns the tourist result. 1004 logs out both the
	 * user and the tourist and returns error 6002 with its text from ErrorMessages. Any other
	 * result code leaves the activity open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == agreementRequestCode) {
			if (resultCode == 1003) {
				returnTouristResult();
			} else if (resultCode == 1004) {
				SdkComponents.helper.loginoutUser(context);
				SdkComponents.helper.loginoutTourist(context);

				JSONObject resultJSON = new JSONObject();
				int errCode = 6002;
				try {
					resultJSON.put("result", -1);
					resultJSON.put("error_msg", ErrorMessages.getMessage(errCode));
					resultJSON.put("error_code", errCode);
				} catch (Exception e) {
					LogUtils.printExceptionStackTrace(e);
				}

				finishWithResult(resultJSON);
			}
		}
	}

	/**
	 * Hands a result to the waiting caller. The JSON string is stored in
	 * CallingProcessHelper.results under callingPid, every thread waiting on that pid's lock
	 * object is woken, and the activity finishes. A null resultJSON still wakes the waiters but
	 * stores nothing.
	 */
	protected void finishWithResult(JSONObject resultJSON) {
		if (resultJSON != null) {
			CallingProcessHelper.results.put(callingPid, resultJSON.toString());
		}
		Integer monitor = CallingProcessHelper.locks.get(callingPid);
		// The catch also covers the synchronized block itself, for example when no lock is
		// registered for callingPid, and only logs the error so that finish still runs.
		try {
			synchronized (monitor) {
				monitor.notifyAll();
			}
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		finish();
	}

	/**
	 * Routes back by page. The real-name page refuses with a toast, the upgrade form returns to
	 * login, the captcha page returns to its form, and the pay pages cancel the payment. From the
	 * login page, the tourist is recorded in AgreementDatabase if new. It then opens
	 * LicenseAgreementActivity when the agreement is enabled and not yet accepted, or else returns
	 * the tourist result.
	 */
	@Override
	public void onBackPressed() {
		// Cleared first, so a -105 reply that arrives after leaving the captcha page produces no
		// toast.
		toastPending = false;
		if (mode == stateRealNamePage) {
			ToastUtils.show(context, "请先完成实名认证!");
		} else if (state == stateRealName && mode == stateRealName) {
			ToastUtils.show(context, "请先完成实名认证!");
		} else if (state == stateUpgradeForm) {
			showLoginView();
		} else if (state == stateCaptcha || state == statePayCaptcha) {
			showUpgradeView();
		} else if (state == statePayUpgradeForm || state == statePay) {
			cancelPayment();
		} else {
			user = userManager.getTouristUser();

			AgreementDatabase database = new AgreementDatabase(context);
			// A uid seen for the first time is inserted as not agreed, so it must pass the
			// agreement check below.
			if (!database.contains("" + user.uid)) {
				database.insert("" + user.uid, false);
			}

			if (SdkSettings.getInstance().isLicenseAgreementEnabled()) {
				if (!database.isAgreed("" + user.uid)) {
					Intent intent = new Intent(context, LicenseAgreementActivity.class);
					intent.putExtra("IN_TYPE", "IN_TYPE_TOUR_AUTO_LOGIN");
					intent.putExtra("UID", "" + user.uid);
					// The reply arrives in onActivityResult under agreementRequestCode.
					startActivityForResult(intent, agreementRequestCode);
				} else {
					returnTouristResult();
				}
			} else {
				returnTouristResult();
			}
		}
	}

	/**
	 * Binds the shared frame, reads the launch extras and chooses the first page. The "tourist"
	 * intent sets up the login page with logout and upgrade actions, and "touristpay" sets up the
	 * pay page. It then copies app parameters from the extras into the global SdkParams, reads
	 * callingPid, and wires the back, cancel and area picker controls. The password change form is
	 * bound whether or not extras are present.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(Res.layout.touristActivity);

		titleBarView = findViewById(Res.id.titleBarView);

		// userManager must exist before showLoginView or showPayView reads the tourist from it.
		userManager = new TouristUserStore(context);

		panelView = findViewById(Res.id.panelView);
		upgradeView = findViewById(Res.id.upgradeView);
		loginView = findViewById(Res.id.loginView);
		contentView = findViewById(Res.id.contentView);
		captchaView = findViewById(Res.id.captchaView);
		upgradeFormView = findViewById(Res.id.upgradeFormView);
		realNameView = findViewById(Res.id.realNameView);

		cancelButton = (ImageButton) findViewById(Res.id.cancelButton);
		backButton = (ImageButton) findViewById(Res.id.backButton);
		titleText = (TextView) findViewById(Res.id.titleText);
		cancelButton.setVisibility(View.GONE);

		panelView.setVisibility(View.GONE);
		realNameRequired = SdkSettings.getInstance().isRealNameRequired();

		extras = getIntent().getExtras();
		if (extras != null) {
			String touristIntent = extras.getString("intent");
			// Any other intent value shows neither page, but the parameters below are still
			// loaded.
			if (touristIntent.equals("tourist")) {
				logoutText = (TextView) findViewById(Res.id.logoutText);
				nicknameLabel = (TextView) findViewById(Res.id.nicknameLabel);
				upgradeText = (TextView) findViewById(Res.id.upgradeText);
				accountButton = (Button) findViewById(Res.id.accountButton);

				user = userManager.getTouristUser();

				// With no stored tourist, the nickname label keeps its layout text.
				if (user != null) {
					String nickname = "";
					if (!TextUtils.isEmpty(user.nickname)) {
						nickname = user.nickname;
					} else {
						nickname = user.uid + "";
					}
					nicknameLabel.setText(nickname);
				}

				logoutText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SdkComponents.helper.loginout(context);
						new CallingProcessHelper((Activity) context).logout(callingPid);
						finish();
					}
				});

				upgradeText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showUpgradeView();
					}
				});

				accountButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showUpgradeView();
					}
				});

				// The page is chosen before callingPid is read below; that value is only needed
				// once a result is sent.
				showLoginView();
			} else if (touristIntent.equals("touristpay")) {
				showPayView();
			}

			// These globals are used later, for example by the login failure reporter in
			// completeLogin.
			try {
				SdkParams.appId = extras.getString("appId");
				SdkParams.channel = extras.getString("channel");
				SdkParams.serverId = extras.getString("serverId");
				SdkParams.merchantId = extras.getString("merchantId");
				SdkParams.key = extras.getString("key");
				SdkParams.appKey = extras.getString("appKey");

				callingPid = extras.getInt("CallingPid");
			} catch (Exception e) {
				LogUtils.printExceptionStackTrace(e);
			}

			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TouristActivity.this.onBackPressed();
				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelPayment();
				}
			});

			tipLayout = (RelativeLayout) findViewById(Res.id.tipLayout);
			areaCodeText = (TextView) findViewById(Res.id.areaCodeText);
			// The area label starts with the first entry of AreaCodes.list.
			areaCodeText.setText(AreaCodes.list.get(0).getLabel());
			areaPicker = new AreaCodePicker(context, areaCodeText, panelView, titleBarView, panelView);

			tipLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					areaPicker.show();
				}
			});
		}

		formView = findViewById(Res.id.formView);
		successView = findViewById(Res.id.successView);

		oldPasswordEdit = (EditText) findViewById(Res.id.oldPasswordEdit);
		newPasswordEdit = (EditText) findViewById(Res.id.newPasswordEdit);
		changePasswordButton = (Button) findViewById(Res.id.changePasswordButton);
		clearOldPasswordButton = (ImageButton) findViewById(Res.id.clearOldPasswordButton);
		clearNewPasswordButton = (ImageButton) findViewById(Res.id.clearNewPasswordButton);
		completeButton = (Button) findViewById(Res.id.completeButton);

		oldPasswordEdit.addTextChangedListener(new InputUtils.ClearButtonWatcher(clearOldPasswordButton));
		oldPasswordEdit.setOnTouchListener(new InputUtils.ClearButtonTouchListener(oldPasswordEdit, clearOldPasswordButton));
		oldPasswordEdit.setOnFocusChangeListener(new InputUtils.ClearButtonFocusListener(clearOldPasswordButton));

		newPasswordEdit.addTextChangedListener(new InputUtils.ClearButtonWatcher(clearNewPasswordButton));
		newPasswordEdit.setOnTouchListener(new InputUtils.ClearButtonTouchListener(newPasswordEdit, clearNewPasswordButton));
		newPasswordEdit.setOnFocusChangeListener(new InputUtils.ClearButtonFocusListener(clearNewPasswordButton));

		clearOldPasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				oldPasswordEdit.setText("");
			}
		});

		clearNewPasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newPasswordEdit.setText("");
			}
		});

		changePasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (InputUtils.checkPasswords(context, oldPasswordEdit, newPasswordEdit)) {
					submitPasswordChange();
				}
			}
		});

		completeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				completeLogin();
			}
		});
	}

	/**
	 * Releases what can outlive the activity: the shared progress dialog, any pending handler
	 * messages from the SMS task, and the countdown timer, which is set to null after it is
	 * cancelled.
	 */
	@Override
	protected void onDestroy() {
		ProgressDialogUtils.dismiss();
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}
}
