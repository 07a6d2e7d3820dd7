/*
 * Splash screen that fetches the remote configuration as soon as it is created. It decodes two
 * probability strings from that configuration into the small and big award lists. It then either
 * shows the privacy consent dialog or calls gotoMainNAdv, which starts the device identifier SDK,
 * may show a splash ad and opens MainActivity. The identifier callback OnSupport hashes the OAID
 * into the static OAID field and posts device data to the server on the UI thread. Consent is kept
 * as "canview" in the "appSetting" preferences, and reLoadConfig repeats the config decoding for
 * other activities without any navigation.
 */
package com.quasalor.zhulihui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.quasalor.zhulihui.chuanshanjia.AdvStatusListner;
import com.quasalor.zhulihui.chuanshanjia.AdvUtils;
import com.quasalor.zhulihui.chuanshanjia.TTAdManagerHolder;
import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.Award;
import com.quasalor.zhulihui.ui.home.GetConfigParse;
import com.quasalor.zhulihui.util.PermissionsUtils;
import com.quasalor.zhulihui.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlashActivity extends AppCompatActivity implements IIdentifierListener {
    /**
     * Holds the hashed OAID and stays empty until OnSupport runs. Because it is static,
     * submit_advdata and other code read the same value.
     */
    public static String OAID = "";
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    List<String> mPermissionList = new ArrayList<>();
    private final int mRequestCode = 100;//权限请求码
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtils.getInstance().onRequestPermissionsResult(this,requestCode, permissions, grantResults);
    }
    /**
     * Both outcomes lead to gotoMainNAdv, so refusing the permission does not keep the user from
     * the main screen.
     */
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void passPermissons() {
            gotoMainNAdv();
        }

        @Override
        public void forbitPermissons() {
            gotoMainNAdv();
        }
    };
    FrameLayout kaipingad = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_flash);
        kaipingad = findViewById(R.id.kaipingad);
        // Starts the asynchronous config fetch; navigation happens later from its callback, not
        // from onCreate.
        jump();
        // Counts launches under "starttimes": a missing or empty value starts the count at "1",
        // otherwise the stored number is parsed and incremented, e.g. "4" becomes "5". A
        // non-numeric stored value makes parseInt throw.
        String starttimes = Util.getValueFromKey(this,"starttimes");
        if(starttimes==null||starttimes.equals("")||starttimes.length()<=0){
           Util.setKeyValue(this,"starttimes","1");
        }else{
            int _t = Integer.parseInt(starttimes);
            _t++;
            Util.setKeyValue(this, "starttimes", "" + _t);
        }
    }
    boolean init_sdk=false;
    @Override
    public void OnSupport(boolean b, IdSupplier idSupplier) {
        // A null supplier means no identifiers were delivered, so nothing is stored or sent.
        if (idSupplier == null) {
            return;
        }
        String oaid = idSupplier.getOAID();
        // Only the MD5 digest from Util.getStringMD5 is kept and sent, not the raw OAID.
        oaid=Util.getStringMD5(oaid);
        OAID=oaid;
        // submit_advdata is posted to the UI thread because this callback is not assumed to arrive
        // on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                submit_advdata();
            }
        });

    }
    private void submit_advdata() {
        // Sends the MAC, Android ID, hashed OAID, brand and model to submit_advdata.php. imei is
        // always an empty string, and the empty callback ignores the response.
        HashMap<String, String> paras = new HashMap<String, String>();
        paras.put("mac",Util.getMac(getApplicationContext()));
        paras.put("android_id", Util.getAndroidId(this));
        paras.put("oaid", OAID);
        paras.put("imei", "");
        paras.put("device_brand", Build.BRAND);
        paras.put("device_type", Build.MODEL);
        new NetWorkReQuest(FlashActivity.this, new NetWorkCalback() {

            @Override
            public void uicallback(Object result) {

            }
        }, BaseParse.class).setBusiUrl("submit_advdata.php").setParas(paras).iExcute();

    }
    /**
     * Shared exit path, called from the config callback, from both permission outcomes and from
     * both privacy dialog buttons. Every call also initialises the identifier SDK with this
     * activity as the listener, which is how OnSupport gets triggered.
     */
    private void gotoMainNAdv(){
        MdidSdkHelper.InitSdk(this, true, this);
        // A splash ad is shown only when the config has loaded, isshenhe is 0 and
        // TTAdManagerHolder reports it is initialised. Every other case opens MainActivity at once
        // and finishes this screen.
        if(MainApplication.getConfigParse()!=null&&MainApplication.getConfigParse().isshenhe==0){
            if(TTAdManagerHolder.sInit){
                Log.e("gotoMainNAdv","AdvUtils.ShowSplashAD");
                AdvUtils.ShowSplashAD(this, kaipingad, 1, "887362438", 1, new AdvStatusListner() {
                    @Override
                    public void onStatus(int status, String pid) {
                        // Every status value leads to MainActivity; neither status nor pid is
                        // inspected.
                        Log.e("gotoMainNAdv","onStatus");
                        startActivity(new Intent(FlashActivity.this, MainActivity.class));
                        FlashActivity.this.finish();
                    }
                });
            }else {
                startActivity(new Intent(this, MainActivity.class));
                this.finish();
            }
        }else {
            startActivity(new Intent(this, MainActivity.class));
            this.finish();
        }
    }

    /**
     * Stores consent as a string: 1 after agreeing, and 0 after declining outside the vivo
     * channel. getConfig reads this key on later launches to decide whether to show the dialog
     * again. commit writes synchronously, before the navigation that follows.
     */
    private void savePrivateTag(int canview){
        SharedPreferences sharedPreferences = getSharedPreferences("appSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("canview",""+canview);
        editor.commit();
    }
    private void show_disagree() {
        // Reached only from declining on the vivo channel: one button closes the activity, the
        // other reopens the privacy dialog with the config's tip text.
        Util.showCommon_Text_Left_Dialog(this,"温馨提示","退出应用", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlashActivity.this.finish();
            }
        },"再次查看", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPrivateDialog(MainApplication.getConfigParse().private_tips_content);
            }
        },"我们非常重视对您个人信息的保护，承诺严格按照隐私权政策保护及处理您的信息，如不同意该政策，很遗憾我们将无法提供服务。");
    }

    /**
     * Builds a consent dialog that cannot be dismissed with back. The inflated layout is set on
     * the dialog window after show(), and the window background is made transparent so only the
     * layout's own background appears.
     */
    private void showPrivateDialog(String text) {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        LayoutInflater inflater=LayoutInflater.from(this);
        View view=inflater.inflate(R.layout.dialog_privaterule,null);
        TextView tvPrivateRule=view.findViewById(R.id.tv_privaterule);
        // setFlags replaces all of the paint's flags with the underline flag alone rather than
        // adding it.
        tvPrivateRule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextView tvUserRule=view.findViewById(R.id.tv_userrule);
        tvUserRule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextView btn_check=view.findViewById(R.id.btn_check);
        TextView btn_check_cancle=view.findViewById(R.id.btn_check_cancle);
        final AlertDialog dialog=builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(view);
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                savePrivateTag(1);
                gotoMainNAdv();
            }
        });
        btn_check_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // On the vivo channel a refusal must be confirmed through show_disagree; on other
                // channels the refusal is stored as 0 and the app still continues.
                if(Util.getChannel().equals("vivo")){
                    show_disagree();
                }else {
                    savePrivateTag(0);
                    gotoMainNAdv();
                }
            }
        });
        // Both policy links open through Util.OpenBrowView with URLs read from the global config
        // at click time.
        tvPrivateRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.OpenBrowView(FlashActivity.this,"隐私政策",MainApplication.getConfigParse().private_rule);
            }
        });
        tvUserRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.OpenBrowView(FlashActivity.this,"用户协议",MainApplication.getConfigParse().user_rule);
            }
        });
    }

    private void jump() {
        getConfig();
    }

    /**
     * Fetches get_property.php again for any activity. Only when the response has a non-empty list
     * does it replace the global config and rebuild both award lists as getConfig does; no toast
     * or navigation follows.
     */
    public static void reLoadConfig(final Activity activity) {
        HashMap<String, String> paras = new HashMap<String, String>();
        new NetWorkReQuest(activity, new NetWorkCalback() {

            @Override
            public void uicallback(Object result) {
                GetConfigParse parse = (GetConfigParse) result;
                if (parse != null && parse.list != null && parse.list.size() > 0) {
                    MainApplication.setConfigParse(parse);
                    // Base64-decode, then XOR with the repeating key
                    byte[] crypt = Base64.decode(parse.csign_new_big, Base64.DEFAULT);
                    // The decoded bytes become a String with the default charset. Each char is
                    // then XORed with the key char at index i modulo the key length, so the
                    // 23-char key repeats, e.g. position 25 uses key index 2.
                    char[] xlist = new String(crypt).toCharArray();
                    StringBuffer ss = new StringBuffer();
                    char[] c = "asdfasd45634ewertwesdfg".toCharArray();
                    int j = 0;
                    for (int i = 0; i < xlist.length; i++) {
                        j = i % c.length;
                        int fff = xlist[i] ^ c[j];
                        ss.append((char) fff);
                    }
                    parse.csign_new_big = ss.toString();

                    crypt = Base64.decode(parse.csign_new_small, Base64.DEFAULT);
                    xlist = new String(crypt).toCharArray();
                    ss = new StringBuffer();
                    c = "asdfasd45634ewertwesdfg".toCharArray();
                    j = 0;
                    for (int i = 0; i < xlist.length; i++) {
                        j = i % c.length;
                        int fff = xlist[i] ^ c[j];
                        ss.append((char) fff);
                    }
                    parse.csign_new_small = ss.toString();
                    // Each award i takes its probability from the four characters at i*4 of the
                    // decoded string, so award 2 reads chars 8 to 11. The decoded strings
                    // therefore need four digits per award, or parseInt and substring throw.
                    for (int i = 0; i < parse.awards.size(); i++) {
                        Award t = new Award();
                        t.awardIdx = parse.awards.get(i).awardIdx;
                        t.type = parse.awards.get(i).type;
                        t.pid = parse.awards.get(i).pid;
                        t.awardTitle = parse.awards.get(i).awardTitle;
                        t.probability = Integer.parseInt(parse.csign_new_small.substring(i * 4, i * 4 + 4));
                        // Each award gets a 36-degree slice centred on i*36 with a 2-degree gap at
                        // the end: award 0 spans -18 to 16, award 1 spans 18 to 52.
                        t.startangle = i * 36 - 18;
                        t.endangle = t.startangle + 36 - 2.0F;
                        parse.awards_small.add(t);
                        t = new Award();
                        t.awardIdx = parse.awards.get(i).awardIdx;
                        t.type = parse.awards.get(i).type;
                        t.pid = parse.awards.get(i).pid;
                        t.awardTitle = parse.awards.get(i).awardTitle;
                        t.probability = Integer.parseInt(parse.csign_new_big.substring(i * 4, i * 4 + 4));
                        t.startangle = i * 36 - 18;
                        t.endangle = t.startangle + 36 - 2.0F;
                        parse.awards_big.add(t);
                    }

                }
            }
        }, GetConfigParse.class).setBusiUrl("get_property.php").setParas(paras).iExcute();
    }

    /**
     * First config fetch. It stores any non-null parse globally and shows its message, then
     * finishes when data is missing; otherwise it decodes the award probabilities and chooses
     * between the privacy dialog and gotoMainNAdv.
     */
    private void getConfig() {
        HashMap<String, String> paras = new HashMap<String, String>();
        new NetWorkReQuest(FlashActivity.this, new NetWorkCalback() {

            @Override
            public void uicallback(Object result) {
                GetConfigParse parse = (GetConfigParse) result;
                if (parse != null) {

                    MainApplication.setConfigParse(parse);
                }
                if (parse != null && parse.message != null && parse.message.length() > 0) {
                    Toast.makeText(FlashActivity.this, parse.message, Toast.LENGTH_LONG).show();

                }

                // Nothing below can run without the encoded string, so the user is asked to check
                // the network and the splash closes.
                if (parse == null || parse.csign_new_big == null) {
                    Toast.makeText(FlashActivity.this, "请检查网络以便使用", Toast.LENGTH_LONG).show();
                    FlashActivity.this.finish();
                    return;
                }
                // Base64-decode, then XOR with the repeating key
                byte[] crypt = Base64.decode(parse.csign_new_big, Base64.DEFAULT);
                char[] xlist = new String(crypt).toCharArray();
                StringBuffer ss = new StringBuffer();
                char[] c = "asdfasd45634ewertwesdfg".toCharArray();
                int j = 0;
                for (int i = 0; i < xlist.length; i++) {
                    j = i % c.length;
                    int fff = xlist[i] ^ c[j];
                    ss.append((char) fff);
                }
                parse.csign_new_big = ss.toString();

                crypt = Base64.decode(parse.csign_new_small, Base64.DEFAULT);
                xlist = new String(crypt).toCharArray();
                ss = new StringBuffer();
                c = "asdfasd45634ewertwesdfg".toCharArray();
                j = 0;
                for (int i = 0; i < xlist.length; i++) {
                    j = i % c.length;
                    int fff = xlist[i] ^ c[j];
                    ss.append((char) fff);
                }
                parse.csign_new_small = ss.toString();
                for (int i = 0; i < parse.awards.size(); i++) {
                    Award t = new Award();
                    t.awardIdx = parse.awards.get(i).awardIdx;
                    t.type = parse.awards.get(i).type;
                    t.pid = parse.awards.get(i).pid;
                    t.awardTitle = parse.awards.get(i).awardTitle;
                    t.probability = Integer.parseInt(parse.csign_new_small.substring(i * 4, i * 4 + 4));
                    t.startangle = i * 36 - 18;
                    t.endangle = t.startangle + 36 - 2.0F;
                    parse.awards_small.add(t);
                    t = new Award();
                    t.awardIdx = parse.awards.get(i).awardIdx;
                    t.type = parse.awards.get(i).type;
                    t.pid = parse.awards.get(i).pid;
                    t.awardTitle = parse.awards.get(i).awardTitle;
                    t.probability = Integer.parseInt(parse.csign_new_big.substring(i * 4, i * 4 + 4));
                    t.startangle = i * 36 - 18;
                    t.endangle = t.startangle + 36 - 2.0F;
                    parse.awards_big.add(t);
                }
                SharedPreferences sharedPreferences = getSharedPreferences("appSetting",Context.MODE_PRIVATE);
                // The default "2" means no decision is stored yet. "1" and "0" both skip the
                // dialog and continue the same way, so a refusal outside vivo is not asked again
                // on later launches.
                String canview = sharedPreferences.getString("canview","2");
                if(canview==null||canview.length()<1){
                    canview="2";
                }
                if(canview.equals("1")){
                    gotoMainNAdv();
                }else if(canview.equals("0")){
                    gotoMainNAdv();
                }else{
                    showPrivateDialog(parse.private_tips_content);
                }
            }
        }, GetConfigParse.class).setBusiUrl("get_property.php").setParas(paras).iExcute();
    }
}
