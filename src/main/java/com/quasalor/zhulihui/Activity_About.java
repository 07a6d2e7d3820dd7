/*
 * Shows the About screen: a title and version label, two check boxes, a customer-service dialog,
 * policy links and a version check. Each check box keeps its state as "1" or "0" in a key-value
 * store through Util and passes the change to the JPush or TTAdSdk SDK. onCreate restores each box
 * from its stored value before attaching its listener. After that, the listener writes every
 * change back and updates the SDK. The other public methods each take a View and handle one click.
 */
package com.quasalor.zhulihui;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.jpush.android.api.JPushInterface;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.home.data.NewVersionParse;
import com.quasalor.zhulihui.ui.my.UserInforItem;
import com.quasalor.zhulihui.util.Util;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_About extends AppCompatActivity {
     UserInforItem ui=new UserInforItem();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        TextView tv=(TextView)findViewById(R.id.tv_bar_title);
        tv.setText("关于");
        TextView tv_apversion=(TextView)findViewById(R.id.tv_appversion);
        tv_apversion.setText(getResources().getString(R.string.app_name)+ Util.getVersionName_AS());
        Util.setTRANSLUCENT_STATUS(Activity_About.this);

        final CheckBox cb_close=(CheckBox) findViewById(R.id.cb_close_msg);
        String tmpRes=Util.getValueFromKey(Activity_About.this,"cb_close_msg");
        // A missing, empty or "0" stored value means push is on, so the box starts unchecked, and
        // any other value such as "1" checks it. The box is set here before its listener is
        // attached, so restoring it shows no toast and makes no SDK call.
        if(tmpRes==null||tmpRes.length()<=0||tmpRes.equals("0")){
            cb_close.setText("关闭消息推送");
            cb_close.setChecked(false);
        }else{
            cb_close.setText("打开消息推送");
            cb_close.setChecked(true);
        }
        cb_close.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton compoundButton, boolean b) {
                // Checked means the user turned push off. Smart push is disabled, and "1" is
                // stored so the next visit restores the checked state. The label then flips to
                // offer turning push back on.
                if(b) {
                    JPushInterface.setSmartPushEnable(Activity_About.this,false);
                    Toast.makeText(Activity_About.this,"成功关闭",Toast.LENGTH_LONG).show();
                    Util.setKeyValue(Activity_About.this, "cb_close_msg", "1");
                    cb_close.setText("打开消息推送");
                }
                else {
                    JPushInterface.setSmartPushEnable(Activity_About.this,true);
                    Toast.makeText(Activity_About.this,"成功打开",Toast.LENGTH_LONG).show();
                    Util.setKeyValue(Activity_About.this, "cb_close_msg", "0");
                    cb_close.setText("关闭消息推送");
                }

            }
        });


        final CheckBox cb_close_gxh=(CheckBox) findViewById(R.id.cb_close_gexinghua);
        String tmpRes2=Util.getValueFromKey(Activity_About.this,"cb_close_gxh");
        // Uses the same local encoding as the push box: only a stored value other than null, empty
        // or "0" restores the checked, personalisation-off state.
        if(tmpRes2==null||tmpRes2.length()<=0||tmpRes2.equals("0")){
            cb_close_gxh.setText("关闭广告个性化推荐");
            cb_close_gxh.setChecked(false);
        }else{
            cb_close_gxh.setText("打开广告个性化推荐");
            cb_close_gxh.setChecked(true);
        }


        cb_close_gxh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton compoundButton, boolean b) {
               if(b) {
                   Toast.makeText(Activity_About.this,"成功关闭",Toast.LENGTH_LONG).show();
                   Util.setKeyValue(Activity_About.this, "cb_close_gxh", "1");
                   cb_close_gxh.setText("打开广告个性化推荐");
                   // A checked box sends personal_ads_type "0" to the ad SDK and an unchecked box
                   // sends "1". That is the reverse of the "1"/"0" kept locally, so the two
                   // encodings must not be mixed up when either one is changed.
                   TTAdSdk.updateAdConfig(new TTAdConfig.Builder()
                           .data(getData("0"))
                           .build());
               }
                else {
                   Toast.makeText(Activity_About.this,"成功打开",Toast.LENGTH_LONG).show();
                   Util.setKeyValue(Activity_About.this, "cb_close_gxh", "0");
                   cb_close_gxh.setText("关闭广告个性化推荐");
                   TTAdSdk.updateAdConfig(new TTAdConfig.Builder()
                           .data(getData("1"))
                           .build());
                }

            }
        });

    }

    /**
     * Wraps op in a one-element JSON array for TTAdConfig.Builder.data; for example, op "0" gives
     * [{"name":"personal_ads_type","value":"0"}]. If building the JSON throws, the stack trace is
     * printed and an empty string is returned instead.
     */
    private String getData(String op) {

        try {

            JSONArray jsonArray = new JSONArray();

            JSONObject object = new JSONObject();

            object.put("name", "personal_ads_type");
            object.put("value", op);

            jsonArray.put(object);

            return jsonArray.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";

    }



    /**
     * Builds the customer-service dialog from the dialog_tikuan_tips layout. An image and a text
     * line are added to its content area only for the config values that are non-null and
     * non-empty. If neither is set, the area holds only what the layout already contains.
     */
    public void onKefuClick(View v)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(Activity_About.this);
        final View halfView = inflater.inflate(R.layout.dialog_tikuan_tips, null);
        TextView tv=(TextView)halfView.findViewById(R.id.com_title);
        tv.setText("客服信息");
        LinearLayout ll_content=(LinearLayout)halfView.findViewById(R.id.ll_buzhou);
        TextView btn_close=(TextView)halfView.findViewById(R.id.btn_left);

        final ImageView imv=new ImageView(Activity_About.this);
        imv.setVisibility(View.GONE);

        if(MainApplication.getConfigParse().about_kefubarcode!=null&&
                MainApplication.getConfigParse().about_kefubarcode.length()>0) {
            imv.setVisibility(View.VISIBLE);
            Util.showImageView(Activity_About.this,MainApplication.getConfigParse().about_kefubarcode,imv);
            // Both added views use centred wrap-content params with a 6 dp bottom gap, so the
            // image sits above the description when both are present.
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.bottomMargin = Util.dip2px(Activity_About.this, 6);
            layout.gravity = Gravity.CENTER;
            ll_content.addView(imv,layout);
        }

        if(MainApplication.getConfigParse().about_kefudesc!=null&&
                MainApplication.getConfigParse().about_kefudesc.length()>0) {
            TextView tv1=new TextView(Activity_About.this);
            tv1.setTextSize(14);
            tv1.setTextColor(Color.BLACK);
            tv1.setText(MainApplication.getConfigParse().about_kefudesc);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.bottomMargin = Util.dip2px(Activity_About.this, 6);
            layout.gravity = Gravity.CENTER;
            ll_content.addView(tv1,layout);
        }




        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.setView(new EditText(Activity_About.this));
        // With TOP gravity, this y offset places the dialog 70 dp below the top of the window
        // rather than centred.
        alertDialog.getWindow().getAttributes().y= Util.dip2px(Activity_About.this,70);
        alertDialog.getWindow().setGravity(Gravity.TOP);
        alertDialog.show();


        // The custom view is installed only after show(), because AlertDialog sets up its own
        // content when first shown and would otherwise replace it. The close icon and the button
        // are both looked up in halfView, and each one only dismisses the dialog.
        alertDialog.getWindow().setContentView(halfView);


        ImageView iv_cancel=(ImageView) halfView.findViewById(R.id.iv_close);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });

        btn_close.setText("关闭");
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();

            }
        });
    }
    /**
     * Requests newversion.php with this app's package name and casts the result to
     * NewVersionParse. The update dialog appears when flag is 1. Any non-empty message is toasted
     * separately, so both can appear together.
     */
    private void getUpdate()
    {
        HashMap<String,String> hs=new HashMap<String,String>();
        hs.put("packagename",getPackageName());
        NetWorkCalback nk=new NetWorkCalback() {
            @Override
            public void uicallback(Object res) {
               NewVersionParse nv=(NewVersionParse)res;
               if(nv.flag==1)
               {
                   Util.showNewVersionDialog(Activity_About.this,nv);
               }
               if(nv.message!=null&&nv.message.length()>0)
               {
                   Toast.makeText(Activity_About.this,nv.message,Toast.LENGTH_LONG).show();
               }
            }
        };
       NetWorkReQuest nq=new NetWorkReQuest(this,nk,NewVersionParse.class);
        nq.setBusiUrl("newversion.php").setParas(hs).iExcute();

    }


    public void onNewVersionClick(View v){
        getUpdate();
    }

    public void onZhengceClick(View v)
    {
        Util.OpenBrowView(Activity_About.this,"隐私政策",MainApplication.getConfigParse().private_rule);
    }
    public void onUserAgreementClick(View v)
    {
        Util.OpenBrowView(Activity_About.this,"用户协议",MainApplication.getConfigParse().user_rule);
    }
    /**
     * The back and more handlers both just close the screen.
     */
    public void onBackClick(View v)
    {
        this.finish();
    }
    public void onMoreClick(View v)
    {
        this.finish();
    }
    @Override
    public void onResume()
    {
        super.onResume();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
