/*
 * Signs a user in with a phone number and an SMS code. onSendCodeClick asks
 * login_getverifycode.php to text a code to an 11-digit number; on success it locks the send
 * button and number field and starts a 180-second countdown that unlocks them again.
 * onLoginByPhoneClick posts the number, code and device identifiers to login_phone.php. Both
 * requests share the issend flag, so neither can start while the other is pending. A successful
 * login stores "uid,sid", reloads config and returns RESULT_OK; onDestroy cancels the countdown
 * timer.
 */
package com.quasalor.zhulihui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.my.Login_parse;
import com.quasalor.zhulihui.util.Util;

import java.util.HashMap;

public class Activity_Login_Phone extends AppCompatActivity {
    /**
     * The running countdown, or null when none is running or it has ended.
     */
    CountDownTimer countDownTimer;
    /**
     * True from sending either request until its callback runs; only the callbacks clear it.
     */
    boolean issend = false;
    /**
     * Tick interval in milliseconds, also used to turn 180 seconds into the timer length.
     */
    final long ONECE_TIME = 1000;
    /**
     * Seconds left shown on the send button; reset to 180 each time a code is sent.
     */
    int sec=180;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }
    public void onLoginByPhoneClick(View v) {
        if(issend){
            Toast.makeText(this,"请稍候...",Toast.LENGTH_SHORT).show();
            return;
        }
        EditText username = (EditText) findViewById(R.id.username);
        String phone = username.getText().toString();
        // Login only checks that the number has at least 2 characters, while sending a code needs
        // exactly 11.
        if (phone.length()<2) {
            Toast.makeText(this, "手机号码错误...", Toast.LENGTH_SHORT).show();
            return;
        }
        EditText password =  (EditText)findViewById(R.id.password);
        String sms = password.getText().toString();
        // A code of 0 or 1 characters is refused.
        if (password.getText().toString().length() <= 1) {
            Toast.makeText(this, "验证码错误...", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String,String> hm = new HashMap<String,String>();
        hm.put("phone",phone);
        hm.put("verifycode",sms);
        hm.put("mac", Util.getMac(this.getApplicationContext()));
        hm.put("android_id", Util.getAndroidId(this));
        // The OAID is read from a static field on FlashActivity.
        hm.put("oaid", FlashActivity.OAID);
        hm.put("imei", Util.getImei(this));
        hm.put("device_brand", Build.BRAND);
        hm.put("device_type", Build.MODEL);
        NetWorkReQuest requst = new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object obj) {
                if(isFinishing())
                    return;
                issend=false;
                Login_parse loginparse = (Login_parse) obj;
                if (loginparse.message != null && loginparse.message.length() > 0){
                    Toast.makeText(Activity_Login_Phone.this, loginparse.message, Toast.LENGTH_LONG).show();
                }
                if (loginparse.errorcode == 0) {
                    // uid and sid are saved joined by a comma; for example, uid 42 and sid abc
                    // become "42,abc".
                    Util.setLoginAccount(Activity_Login_Phone.this, loginparse.uid + "," + loginparse.sid);
                    FlashActivity.reLoadConfig(Activity_Login_Phone.this);


                    // Activity_Login gets RESULT_OK for RequestCode_Close and finishes as well.
                    Activity_Login_Phone.this.setResult(RESULT_OK);
                    finish();
                }
            }
        }, Login_parse.class).setBusiUrl("login_phone.php").setParas(hm);
        requst.iExcute();
        // The flag is raised after iExcute and stays true until a callback lowers it.
        issend=true;
    }

    public void onSendCodeClick(View view){
        if(issend){
            Toast.makeText(this,"请稍候...",Toast.LENGTH_SHORT).show();
            return;
        }
        EditText  username = (EditText) findViewById(R.id.username);
        String phone  = username.getText().toString();
        if(phone.length()!=11){
            Toast.makeText(this,"手机号码格式错误",Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String,String> hm = new HashMap<String,String>();
        hm.put("phone",phone);
        NetWorkReQuest requst = new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object obj) {
                if(isFinishing())
                    return;
                issend=false;
                BaseParse parse = (BaseParse)obj;
                if(parse.message!=null&&parse.message.length()>0) {
                    Toast.makeText(Activity_Login_Phone.this,parse.message,Toast.LENGTH_LONG).show();
                }
                if(parse.errorcode==0){
                    final TextView tv_send_code = (TextView)findViewById(R.id.send_code);
                    // The disabled button and locked number field stop a resend or a number change
                    // until the countdown ends.
                    tv_send_code.setEnabled(false);
                    tv_send_code.setClickable(false);
                    tv_send_code.setFocusable(false);
                    tv_send_code.setTextColor(Color.parseColor("#666666"));
                    ((EditText)findViewById(R.id.username)).setEnabled(false);
                    sec=180;
                    // 180 × 1000 ms gives a 180000 ms timer that ticks once per second.
                    starCount(tv_send_code,180*ONECE_TIME);
                }
            }
        },BaseParse.class).setBusiUrl("login_getverifycode.php").setParas(hm);
        requst.iExcute();
        issend=true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(countDownTimer!=null){
            countDownTimer.cancel();
            Log.i("Activity_Login_Phone", "countDownTimer.cancel");
        }
    }

    private void starCount(final TextView tv,long TOTAL_TIME) {//倒计时
        // Cancelling any earlier timer leaves only one countdown updating the button.
        if(countDownTimer!=null)
                countDownTimer.cancel();
        countDownTimer = new CountDownTimer(TOTAL_TIME,ONECE_TIME) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Starting from 180, the first tick shows 179. The last tick brings sec to 0 and
                // re-enables the button.
                sec--;
                // Reached either on a regular tick once sec runs out or through the forced call
                // from onFinish.
                if(sec<=0){
                    if(!isFinishing()) {
                        final TextView tv_send_code = (TextView) findViewById(R.id.send_code);
                        tv_send_code.setEnabled(true);
                        tv_send_code.setClickable(true);
                        tv_send_code.setFocusable(true);
                        tv_send_code.setText("获取验证码");
                        tv_send_code.setTextColor(Color.parseColor("#FA3C3F"));
                        ((EditText) findViewById(R.id.username)).setEnabled(true);
                    }
                    if(countDownTimer!=null){
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    return;
                }
                Log.i("CountDownTimer:", ""+millisUntilFinished);
                // For example, the first tick shows Util.getTimeString(179) on the button.
                String timet = Util.getTimeString(sec);
                tv.setText(timet);
            }

            @Override
            public void onFinish() {
                // This text is shown only briefly, because the onTick(0) call below replaces it
                // unless the activity is finishing.
                tv.setText("00:00:00");
                countDownTimer = null;
                // The ticks may end before sec reaches 0; a last one re-enables the button.
                sec = 1;
                // With sec at 1, this call decrements it to 0 and takes the re-enable branch.
                // countDownTimer is already null, so no cancel follows.
                onTick(0);
            }
        }.start();
    }
    /**
     * Result code 100 is not RESULT_OK, so Activity_Login's RESULT_OK branch for RequestCode_Close
     * does not fire on it.
     */
    public void onCloseClick(View view) {
        setResult(100);
        finish();
    }

}
