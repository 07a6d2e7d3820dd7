/*
 * Shows the sign-in options and hands off either to the WeChat SDK or to the phone-login screen,
 * both only after the agreement box is checked. onCreate registers with WeChat and switches to
 * phone-only wording when config isshenhe is 1 on one specific channel. On first run only, it
 * shows a dialog that records a personalised-ad choice and pushes it to TTAdSdk. Phone login is
 * started for a result with RequestCode_Close, so a successful child also closes this screen and
 * returns RESULT_OK to the caller. The static inst holds the most recently created instance.
 */
package com.quasalor.zhulihui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quasalor.zhulihui.util.Util;
import com.quasalor.zhulihui.wxapi.WXEntryActivity;
import com.quasalor.zhulihui.wxapi.WeCha_Constants;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Login extends AppCompatActivity {

    /**
     * Set in onCreate to the latest instance and never cleared in this class.
     */
    public static Activity_Login inst=null;
    /**
     * Request code used when starting the phone-login screen; onActivityResult matches on it.
     */
    final static public int RequestCode_Close = 1010;
    CheckBox cb_agree;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // && binds tighter than ||, so Resultcode_Close closes this screen for any request code,
        // while RESULT_OK closes it only for RequestCode_Close.
        if (requestCode == RequestCode_Close && resultCode == RESULT_OK ||resultCode==WXEntryActivity.Resultcode_Close){
            // Passes RESULT_OK on to whichever screen started this one.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_m);
        cb_agree = (CheckBox)findViewById(R.id.cb_agree);
        TextView tv = (TextView)findViewById(R.id.username);
        tv.getPaint().setFakeBoldText(true);
        inst=this;
        regToWx();
        // In this mode the view with id loading is hidden and the login button is relabelled.
        // onWechaLoginClick checks the same condition and routes to phone login instead.
        if(MainApplication.getConfigParse().isshenhe==1&&Util.getChannel().equals("vivo")){
            findViewById(R.id.loading).setVisibility(View.GONE);
            TextView tv_login = (TextView)findViewById(R.id.login);
            tv_login.setText("手机号登录");
        }

        // A non-empty "pushtipss" value means the dialog was already confirmed, so onCreate ends
        // here and the dialog is not shown again.
        if(Util.getValueFromKey(Activity_Login.this,"pushtipss")!=null&&Util.getValueFromKey(Activity_Login.this,"pushtipss").length()>=1){
            return;
        }
        AlertDialog.Builder bBuilder = new AlertDialog.Builder(Activity_Login.this);
        View dialog_view= LayoutInflater.from(Activity_Login.this).inflate(R.layout.dialog_push_tips,null);
        Button btnok = (Button)dialog_view.findViewById(R.id.btn_right);

        ImageView iv_close = (ImageView)dialog_view.findViewById(R.id.iv_close);
        RadioGroup main_radiogroup =(RadioGroup)dialog_view.findViewById(R.id.main_radiogroup);
        final AlertDialog alertDialog= bBuilder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog is not cancelable, so back presses and outside taps do nothing; only the
        // button or the close icon dismisses it.
        alertDialog.setCancelable(false);
        alertDialog.show();
        alertDialog.getWindow().setContentView(dialog_view);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
                // The flag is stored only on the confirm button. Closing with the icon leaves it
                // unset, so the dialog appears again on the next launch.
                Util.setKeyValue(Activity_Login.this,"pushtipss","1");
                int checkId= main_radiogroup.getCheckedRadioButtonId();
                // The two values are inverse: choosing yes stores cb_close_gxh "0" and sends value
                // "1". Any other state, including nothing checked, stores "1" and sends "0".
                if(checkId==R.id.main_radiobutton_yes) {
                    Toast.makeText(Activity_Login.this, "成功打开", Toast.LENGTH_LONG).show();
                    Util.setKeyValue(Activity_Login.this, "cb_close_gxh", "0");
                    TTAdSdk.updateAdConfig(new TTAdConfig.Builder().data(Activity_Login.this.getData("1")).build());
                }else{
                    Toast.makeText(Activity_Login.this, "成功关闭", Toast.LENGTH_LONG).show();
                    Util.setKeyValue(Activity_Login.this, "cb_close_gxh", "1");
                    TTAdSdk.updateAdConfig(new TTAdConfig.Builder().data(Activity_Login.this.getData("0")).build());
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }



    /**
     * Builds the ad config data as a one-element JSON array; for example, getData("1") gives
     * [{"name":"personal_ads_type","value":"1"}]. It returns "" only if building the JSON throws.
     */
    private String getData(String on) {
        try {
            JSONArray jsb = new JSONArray();
            JSONObject jb = new JSONObject();
            jb.put("name","personal_ads_type");
            jb.put("value",on);
            jsb.put(jb);
            return jsb.toString();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Does nothing if the config has no URL.
     */
    public void onRuleUserClick(View view) {
        if(MainApplication.getConfigParse().user_rule!=null)
            Util.OpenBrowView(this,"用户协议", MainApplication.getConfigParse().user_rule);
    }
    /**
     * Same as the user-agreement link: it is skipped when private_rule is null.
     */
    public void onRulePrivateClick(View view) {
        if(MainApplication.getConfigParse().private_rule!=null)
            Util.OpenBrowView(this,"隐私政策",MainApplication.getConfigParse().private_rule);
    }

    public void onWechaLoginClick(View view){
        // Both login routes refuse to continue until the agreement checkbox is ticked.
        if(cb_agree.isChecked()==false){
            Toast.makeText(this,"您需先同意并勾选“同意”协议",Toast.LENGTH_LONG).show();
            return;
        }
        // Under the same condition that relabels the button in onCreate, a WeChat tap becomes a
        // phone login.
        if(MainApplication.getConfigParse().isshenhe==1&&Util.getChannel().equals("vivo")){
            onPhoneClick(view);
            return;
        }
        if(!api.isWXAppInstalled()) {
            Toast.makeText(this, "请先安装微信客户端...", Toast.LENGTH_LONG).show();
            return;
        }
        // The auth request asks for user-info scope and carries the fixed state "zlh". No reply is
        // handled in this method, and the toast only marks the hand-off.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "zlh";
        api.sendReq(req);
        Toast.makeText(this, "正在加载...", Toast.LENGTH_LONG).show();
    }

    public void onPhoneClick(View v){
        if(cb_agree.isChecked()==false){
            Toast.makeText(this,"您需先同意并勾选“同意”协议",Toast.LENGTH_LONG).show();
            return;
        }
        Intent it = new Intent();
        it.setClass(Activity_Login.this,Activity_Login_Phone.class);
        // Started for a result so onActivityResult can close this screen when phone login returns
        // RESULT_OK.
        startActivityForResult(it,RequestCode_Close);
    }
    /**
     * Closing without logging in still reports RESULT_OK to the caller.
     */
    public void onCloseClick(View v){
        setResult(RESULT_OK);
        finish();
    }
    /**
     * Created in regToWx during onCreate; it is used by onWechaLoginClick to check for the client
     * and send the auth request.
     */
    private IWXAPI api;
    /** Registered only when the first registration fails; unregistered at destroy. */
    private BroadcastReceiver wxReady;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // wxReady is null unless the first registerApp call failed, so unregistering happens only
        // when a receiver exists.
        if (wxReady != null)
            unregisterReceiver(wxReady);
    }

    private void regToWx() {

        api = WXAPIFactory.createWXAPI(this, WeCha_Constants.APP_ID, false);
        if(!api.registerApp(WeCha_Constants.APP_ID)) {
            // retry registration once WeChat signals it is ready
            registerReceiver(wxReady = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    api.registerApp(WeCha_Constants.APP_ID);
                }
            }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        }
    }

}
