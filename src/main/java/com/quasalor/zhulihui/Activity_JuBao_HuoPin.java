/*
 * Builds a complaint screen for one item id, cm_id. The reasons come from the config's
 * jubaos_huopin list and each becomes a radio button; submitting posts the choice to
 * submit_jubao_huopin.php. cm_id comes from the intent extra on first launch and from saved state
 * after recreation. The reason keyed "105" shows a text box whose 5–60 character text is sent; any
 * other reason sends empty content. The req flag allows only one request at a time, and errorcode
 * 0 in the reply closes the screen.
 */
package com.quasalor.zhulihui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.home.data.KeyValue;
import com.quasalor.zhulihui.util.Util;

import java.util.HashMap;

public class Activity_JuBao_HuoPin extends AppCompatActivity {
    RadioGroup rg_jubaolist;
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Keeps cm_id across recreation; without it the intent default of 0 would be used.
        bundle.putInt("cm_id",cm_id);
        super.onSaveInstanceState(bundle);
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Repeats the read that onCreate already did from the same bundle, after onCreate has run.
        cm_id = savedInstanceState.getInt("cm_id");
    }

    /**
     * Id sent as "cm_id" with the complaint; it is 0 if the intent had no extra.
     */
    int cm_id=0;
    /**
     * Guards against double submits. It is raised before the request and lowered only when the
     * callback runs.
     */
    boolean req=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jubao_huopin);
        TextView titlebar = (TextView)findViewById(R.id.tv_bar_title);
        titlebar.setText("投诉");
        Util.setTRANSLUCENT_STATUS(this);

        if(savedInstanceState != null)
            cm_id= savedInstanceState.getInt("cm_id");
        else {
            cm_id = this.getIntent().getIntExtra("cm_id", 0);
        }

        rg_jubaolist = (RadioGroup)findViewById(R.id.rg_jubaolist);
        final EditText et_content = (EditText)findViewById(R.id.et_content);

        // Adds one button per entry of jubaos_huopin. If the list is empty, no reason can be
        // checked and submit only shows a toast.
        for(int i=0;i<MainApplication.getConfigParse().jubaos_huopin.size();i++){
            final KeyValue  kv = MainApplication.getConfigParse().jubaos_huopin.get(i);
            RadioButton rb = new RadioButton(this);
            RadioGroup.LayoutParams p = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.setMargins(15, 0, 0, 0);
            rb.setButtonDrawable(R.drawable.ic_fluent_radio_button_20_selector);
            rb.setPadding(Util.dip2px(this,6),Util.dip2px(this,10),0,Util.dip2px(this,10));
            rb.setText(kv.value);
            rb.setTextSize(16);
            // The tag carries the KeyValue so the submit handler can read the key of the checked
            // button.
            rb.setTag(kv);
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click re-evaluates the key, so switching away from "105" hides the box
                    // again.
                    if(kv.key.equals("105"))
                        et_content.setVisibility(View.VISIBLE);
                    else
                        et_content.setVisibility(View.GONE);
                }
            });
            rg_jubaolist.addView(rb);
        }

    }
    public void onJubaoClick(View view){
        if(req)
            return;
        // A value below 0 means no button is checked.
        int rbid = rg_jubaolist.getCheckedRadioButtonId();
        if(rbid<0){
            Toast.makeText(this,"选择举报原因",Toast.LENGTH_LONG).show();
            return;
        }
        RadioButton rb = (RadioButton) rg_jubaolist.findViewById(rbid);


        KeyValue kv = (KeyValue) rb.getTag();
        EditText et_content = (EditText)findViewById(R.id.et_content);
        String content = et_content.getText().toString();
        // Bounds for key "105": fewer than 5 characters or more than 60 are rejected with separate
        // toasts, so 5 and 60 both pass.
        if(kv.key.equals("105")){
            if(content.length()<5){
                Toast.makeText(this,"举报原因不少于5个字",Toast.LENGTH_LONG).show();
                return;
            }
        }
        if(kv.key.equals("105")){
            if(content.length()>60){
                Toast.makeText(this,"举报原因不多于60个字",Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Any other reason sends an empty string, even if the hidden box still holds text.
        if(!kv.key.equals("105"))
            content="";
        req=true;
        HashMap<String,String> hm = new HashMap<String,String>();
        hm.put("content", ""+content);
        hm.put("type",""+kv.key);
        hm.put("cm_id",""+cm_id);
        NetWorkReQuest requst = new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object obj) {
                 // The handler clears req and then acts on the reply.
                 req=false;
                BaseParse signParse = (BaseParse)obj;
                // The server's message is shown for both success and failure; errorcode 0 alone
                // finishes the activity.
                if(signParse.message!=null&&signParse.message.length()>0) {
                    Toast.makeText(Activity_JuBao_HuoPin.this,signParse.message,Toast.LENGTH_LONG).show();
                }
                if(signParse.errorcode==0){
                    Activity_JuBao_HuoPin.this.finish();
                }
            }
        },BaseParse.class).setBusiUrl("submit_jubao_huopin.php").setParas(hm);
        requst.iExcute();
    }
    /**
     * Back and the extra header button both just finish.
     */
    public void onBackClick(View view){
        finish();
    }
    public void onMoreClick(View view){
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
