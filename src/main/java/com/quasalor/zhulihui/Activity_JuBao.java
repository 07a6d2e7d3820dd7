/*
 * Builds a report screen for one task. The reasons come from the config's jubaos list and each
 * becomes a radio button; submitting posts the chosen reason to submit_jubao.php. The task id
 * comes from the intent's "taskid" extra, or from saved state after the activity is recreated, and
 * is sent with the report. Only the reason whose key is "105" shows the free-text box and sends
 * its text; any other reason sends empty content. The req flag blocks further submits until the
 * reply arrives, and a reply with errorcode 0 closes the screen.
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

public class Activity_JuBao extends AppCompatActivity {
    RadioGroup rg_jubaolist;
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Saves taskid so a recreated activity reports the same task instead of falling back to
        // the intent default of 0.
        bundle.putInt("taskid",taskid);
        super.onSaveInstanceState(bundle);
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate and rereads the same value that onCreate already took from the
        // bundle.
        taskid = savedInstanceState.getInt("taskid");
    }

    /**
     * Id of the task being reported; it is 0 when the intent carried no "taskid" extra.
     */
    int taskid=0;
    /**
     * True while a report request is in flight. It is set just before sending and cleared only in
     * the reply callback.
     */
    boolean req=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jubao);
        TextView titlebar = (TextView)findViewById(R.id.tv_bar_title);
        titlebar.setText("举报");
        Util.setTRANSLUCENT_STATUS(this);

        if(savedInstanceState != null)
            taskid= savedInstanceState.getInt("taskid");
        else {
            taskid = this.getIntent().getIntExtra("taskid", 0);
        }

        rg_jubaolist = (RadioGroup)findViewById(R.id.rg_jubaolist);
        final EditText et_content = (EditText)findViewById(R.id.et_content);
        // Adds one radio button per configured reason, in list order. An empty list leaves the
        // group empty, so every submit stops at the choose-a-reason toast.
        for(int i=0;i<MainApplication.getConfigParse().jubaos.size();i++){
            final KeyValue  kv = MainApplication.getConfigParse().jubaos.get(i);
            RadioButton rb = new RadioButton(this);
            RadioGroup.LayoutParams p = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.setMargins(15, 0, 0, 0);
            rb.setButtonDrawable(R.drawable.ic_fluent_radio_button_20_selector);
            rb.setPadding(Util.dip2px(this,6),Util.dip2px(this,10),0,Util.dip2px(this,10));
            rb.setText(kv.value);
            rb.setTextSize(16);
            // The KeyValue is stored as the tag so onJubaoClick can get the key back from
            // whichever button is checked.
            rb.setTag(kv);
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows or hides the text box on each click; its starting visibility comes
                    // from the layout.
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
        // getCheckedRadioButtonId returns -1 when nothing is checked, which this test catches.
        int rbid = rg_jubaolist.getCheckedRadioButtonId();
        if(rbid<0){
            Toast.makeText(this,"选择举报原因",Toast.LENGTH_LONG).show();
            return;
        }
        RadioButton rb = (RadioButton) rg_jubaolist.findViewById(rbid);


        KeyValue kv = (KeyValue) rb.getTag();
        EditText et_content = (EditText)findViewById(R.id.et_content);
        String content = et_content.getText().toString();
        // For key "105" the text must be 5 to 60 characters long: 4 characters is refused, 60 is
        // accepted and 61 is refused.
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
        // Text typed before switching to another reason is dropped here and not sent.
        if(!kv.key.equals("105"))
            content="";
        req=true;
        HashMap<String,String> hm = new HashMap<String,String>();
        hm.put("content", ""+content);
        hm.put("type",""+kv.key);
        hm.put("taskid",""+taskid);
        NetWorkReQuest requst = new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object obj) {
                // A reply that arrives after the screen started finishing is ignored and req is
                // left unchanged.
                if(isFinishing())
                    return;
                 req=false;
                BaseParse signParse = (BaseParse)obj;
                // Any server message is shown whether or not the report succeeded. Only errorcode
                // 0 closes the screen; any other code leaves it open with req cleared so the user
                // can retry.
                if(signParse.message!=null&&signParse.message.length()>0) {
                    Toast.makeText(Activity_JuBao.this,signParse.message,Toast.LENGTH_LONG).show();
                }
                if(signParse.errorcode==0){
                    Activity_JuBao.this.finish();
                }
            }
        },BaseParse.class).setBusiUrl("submit_jubao.php").setParas(hm);
        requst.iExcute();
    }
    /**
     * Both header actions just close the screen.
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
