/*
 * Signs a patient in from a login-id and password form and then opens MainActivity. A tap on the
 * login button first validates both fields. When the "service_head_pic" preference is blank, it
 * fetches loading-page data before posting the credentials. The success callback stores the
 * returned user data and chat credentials in preferences and application state. The last entered
 * login id is kept in the PATIENT_INFO preference file and put back into the form each time the
 * screen is created. An id-card notice from the server is shown in a dialog at most once per
 * patient before MainActivity opens.
 */
package com.syrarel.patient.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.syrarel.library.BaseApplication;
import com.syrarel.library.chat.ChatReceiver;
import com.syrarel.library.config.ApplicationPreferences;
import com.syrarel.library.model.AppSetting;
import com.syrarel.library.model.BaseModel;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.utils.ApplicationUtils;
import com.syrarel.library.utils.GsonUtils;
import com.syrarel.library.utils.RequestUtils;
import com.syrarel.library.utils.StringUtils;
import com.syrarel.library.utils.TokenUtils;
import com.syrarel.patient.FragmentFactory;
import com.syrarel.patient.PatientBaseActivity;
import com.syrarel.patient.PatientConst;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.requestdto.LoadingPageRequestDto;
import com.syrarel.patient.requestdto.LoginRequestDto;
import com.syrarel.patient.responsedto.LoadingPageResponseDto;
import com.syrarel.patient.responsedto.LoginResponseDto;

public class LoginActivity extends PatientBaseActivity {

    /**
     * Key in the PATIENT_INFO preference file; login() writes the last submitted login id under it
     * and onCreateDone reads it back.
     */
    public static final String LOGIN_ID = "LOGIN_ID";
    /**
     * Name of the private SharedPreferences file that onCreateDone and login() share for the
     * remembered login id.
     */
    public static final String PATIENT_INFO = "PATIENT_INFO";
    private static final String TAG = "LoginActivity";
    private EditText ed_login_id;
    private EditText ed_password;
    private Button btn_login;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreateDone() {

        isLogin = true;

        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        View tv_register = rootView.findViewById(R.id.tv_register);
        View tv_forget = rootView.findViewById(R.id.tv_forget_password);
        tv_register.setOnClickListener(this);
        tv_forget.setOnClickListener(this);

        ed_login_id = (EditText) findViewById(R.id.ed_login_id);
        // Prefills the id field with the last submitted id; on a first run nothing is stored, so
        // the field gets an empty string.
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(
                PATIENT_INFO, Context.MODE_PRIVATE);
        String loginId = sp.getString(LOGIN_ID, "");
        ed_login_id.setText(loginId);

        ed_password = (EditText) findViewById(R.id.ed_password);

        ChatReceiver.updateUnreadCount(this, "");
    }

    @Override
    protected void onClickEvent(int viewId) {
        switch (viewId) {
            case R.id.btn_login:
                // On false, validLogin has already shown its tip and focused the blank field, so
                // nothing more happens here.
                if (validLogin()) {
                    // When the preference is blank, loadingPage() sends its own request first and
                    // calls login() only from that request's success callback; otherwise the login
                    // request is sent at once.
                    if (StringUtils.isBlank(ApplicationPreferences
                            .getString("service_head_pic"))) {
                        loadingPage();
                    } else {
                        login();
                    }
                }
                break;

            case R.id.tv_register:
                gotoSecondActivity(FragmentFactory.REGISTER_FRAGMENT_ID, FragmentFactory.REGISTER_FRAGMENT_TITLE);
                break;

            case R.id.tv_forget_password:
                gotoSecondActivity(FragmentFactory.FORGET_FRAGMENT_ID, FragmentFactory.FORGET_FRAGMENT_TITLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isLoginActivity() {
        return true;
    }

    /**
     * Back is always consumed here and handed to ApplicationUtils.exitAfterPressingTwice;
     * returning true keeps the default back handling from finishing this activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {

        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ApplicationUtils.exitAfterPressingTwice();
                result = true;
                break;

            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void login() {

        // 清空userinfo
        userInfo.clear();
        // The id is written to PATIENT_INFO before the request is sent, so it is remembered even
        // when the login itself fails.
        LoginRequestDto dto = new LoginRequestDto();
        String loginId = ed_login_id.getText().toString();
        dto.setLoginId(loginId);

        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(
                PATIENT_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LOGIN_ID, loginId);
        editor.apply();

        dto.setPassword(ed_password.getText().toString());
        dto.setDeviceType("3");
        dto.setDeviceToken(TokenUtils.getDeviceToken());

        // The button stays disabled while the request is in flight, so repeated taps cannot send
        // duplicate logins; onAfterResponse enables it again.
        btn_login.setEnabled(false);
        sendRequest(PatientUrls.USERCENTER_LOGIN, dto,
                new BaseResponseListener<String>(this, false) {
                    @Override
                    protected void processSuccess(String t) {

                        BaseModel<LoginResponseDto> model = GsonUtils.fromJson(t,
                                new TypeToken<BaseModel<LoginResponseDto>>() {
                                }.getType());
                        LoginResponseDto responseDto = model.getData();

                        // The response data and its level type, converted to an Integer, are
                        // stored in PatientConst.userInfo before any navigation happens.
                        PatientConst.userInfo.saveResponseDto(responseDto);
                        PatientConst.userInfo.setLevelType(Integer.valueOf(responseDto
                                .getLevelType()));

                        saveLoginInfo(responseDto.getJid(), responseDto.getOfPassword());

                        // The key is per patient: for patient id 42 it is
                        // "id_card_notice_show_times42". With no notice from the server, or with
                        // any value already under the key, the user goes straight to MainActivity.
                        // Otherwise "1" is stored first and then the dialog is shown, so a later
                        // login of the same patient skips it even if this dialog is dismissed.
                        String appSettingKey = "id_card_notice_show_times"
                                + responseDto.getPatientId();
                        String showTimes = AppSetting.getValue(appSettingKey, "");
                        if (StringUtils.isBlank(responseDto.getIdCardNotice())
                                || !StringUtils.isBlank(showTimes)) {
                            // MainActivity.onCreateDone reads this just-login flag and resets it
                            // to false.
                            BaseApplication.getInstance().setJustLogin(true);
                            gotoActivity(MainActivity.class, null);
                            ApplicationUtils.finish(LoginActivity.this);
                        } else {
                            AppSetting.update(appSettingKey, "1");
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    // Only the dialog's tv_right button continues to MainActivity;
                                    // any other choice leaves the user on this screen.
                                    if (which == R.id.tv_right) {
                                        BaseApplication.getInstance().setJustLogin(true);
                                        gotoActivity(MainActivity.class, null);
                                        ApplicationUtils.finish(LoginActivity.this);
                                    }
                                }
                            };
                            showConfirmMessageDialog(
                                    getString(R.string.id_card_complete_info),
                                    responseDto.getIdCardNotice(), listener);
                        }
                    }

                    // Runs once the login response has been handled and undoes the disabling done
                    // before the request was sent.
                    public void onAfterResponse() {
                        btn_login.setEnabled(true);
                    }
                });
    }

    /**
     * 验证登录信息
     */
    private boolean validLogin() {
        // Fields are checked in order, id first and then password; only the first blank one gets a
        // tip and focus, and false is returned.
        boolean result = false;
        String loginId = ed_login_id.getText().toString();
        if (StringUtils.isBlank(loginId)) {
            showMessageTip(R.string.E001, "手机号/身份证/ID");
            ed_login_id.requestFocus();
            return result;
        }

        String password = ed_password.getText().toString();
        if (StringUtils.isBlank(password)) {
            showMessageTip(R.string.E001, "密码");
            ed_password.requestFocus();
            return result;
        }
        return true;
    }

    /**
     * Stores the chat jid and password from the login response under "user" and "password" in the
     * private "user_info" file, each with its own asynchronous apply(). It then sets the
     * application's confilt flag to false.
     */
    private void saveLoginInfo(String user, String passwd) {
        Log.d("LogIn", "username=" + user);
        SharedPreferences sharedPreferences = getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("user", user).apply();
        sharedPreferences.edit().putString("password", passwd).apply();

        BaseApplication.getInstance().setConfilt(false);
    }

    /**
     * Sends the loading-page request through RequestUtils and hands its data to
     * SplashActivity.saveLoadingInfo. Only after that does it start the login request.
     */
    private void loadingPage() {
        LoadingPageRequestDto dto = new LoadingPageRequestDto();
        dto.setDeviceType("3");
        RequestUtils.sendRequest(PatientUrls.COMMONRESOURCE_LOADINGPAGE, dto,
                new BaseResponseListener<String>(this) {
                    @Override
                    protected void processSuccess(String t) {
                        BaseModel<LoadingPageResponseDto> response = GsonUtils.fromJson(t,
                                new TypeToken<BaseModel<LoadingPageResponseDto>>() {
                                }.getType());
                        LoadingPageResponseDto result = response.getData();
                        SplashActivity.saveLoadingInfo(result);
                        login();
                    }
                });
    }
}
