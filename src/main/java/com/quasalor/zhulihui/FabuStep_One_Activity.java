/*
 * Runs the first step of publishing a task. It reads a task type, minimum price and name flag from
 * the launching intent or the saved bundle, and builds one radio button per configured subtype
 * from MainApplication's config. It then collects the order count, price, durations and
 * type-specific inputs through pickers and text fields. The picker handlers share one
 * pvCustomOptions field and write their chosen keys into string fields, which onNextClick checks
 * for emptiness. onNextClick either posts straight to submit_task.php when the config's isshenhe
 * is 1, or passes everything as extras to a step-two activity; step two returning RESULT_OK for
 * request 1001 closes this screen too.
 */
package com.quasalor.zhulihui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.Submit_Task_Parse;
import com.quasalor.zhulihui.ui.home.GetConfigParse;
import com.quasalor.zhulihui.ui.home.data.KeyValue;
import com.quasalor.zhulihui.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class FabuStep_One_Activity extends AppCompatActivity {
    TextView tv_task_desc;
    TextView tv_task_price_t;
    TextView tv_task_time_t;
    TextView tv_task_do_haoshi_t;
    EditText et_task_num;
    /**
     * Task category code from the launch; 104, 124 and 125 switch on extra rows in onCreate and
     * extra checks in onNextClick, and 0 is used when no extra is passed.
     */
    int tasktype = 0;
    int price_min = 0;//最小价格
    /**
     * A value of 1 reveals the title row and makes a name of 1 to 12 characters mandatory in
     * onNextClick.
     */
    int needtaskname = 0;//是否需要制定任务名称
    /**
     * Key of the chosen price entry, kept as text. It stays empty until the price picker confirms,
     * which onNextClick reads as not chosen. It is also multiplied by the order count for the
     * balance dialog.
     */
    private String price_jindou = "";
    private String time_minute = "";//任务有效时长
    /**
     * Required before continuing unless isshenhe is 1, where its row is hidden.
     */
    private String time_minute_dotask = "";//完成任务所需时间
    /**
     * Raw text of the order count field, copied in onNextClick; the text itself is what gets sent
     * onward, not the parsed number.
     */
    private String danshu = "";
    /**
     * Stays 1 unless the yes/no picker confirms its second row; the isshenhe submit path
     * overwrites it with 0 before sending.
     */
    private int isrefuse = 1;
    /**
     * Price entries that passed the price_min filter for the open picker. The select callback
     * indexes this list, so a row position refers to the filtered list, not to the full config
     * list.
     */
    ArrayList<KeyValue> ll_price;
    /**
     * One picker reference shared by every selector method. Each click replaces it, and the
     * confirm and cancel buttons read the field when tapped, so they act on the picker built most
     * recently.
     */
    private OptionsPickerView pvCustomOptions;
    RadioGroup rg_type;
    /**
     * Subtype used for type 125, which has no checked radio button to read; assigned while the
     * buttons are built in onCreate.
     */
    GetConfigParse.TaskItem appdown_task;
    /**
     * Chosen app market entry, null until picked; onNextClick stops for type 125 while it is null
     * and later sends its key.
     */
    KeyValue appmarket;

    /**
     * Set once the direct submit request has been started and cleared in its callback, so a
     * repeated tap while waiting only shows a toast.
     */
    boolean isuploading = false;

    /**
     * Only the three launch values go into the bundle; the picker choices held in the string
     * fields are not written here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        outState.putInt("tasktype", tasktype);
        outState.putInt("price_min", price_min);
        outState.putInt("needtaskname", needtaskname);
        super.onSaveInstanceState(outState);
    }

    /**
     * onCreate has already read these same keys from the bundle, so this reassigns identical
     * values.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore UI state from the savedInstanceState.
        // This bundle has also been passed to onCreate.
        super.onRestoreInstanceState(savedInstanceState);
        tasktype = savedInstanceState.getInt("tasktype");
        price_min = savedInstanceState.getInt("price_min");
        needtaskname = savedInstanceState.getInt("needtaskname");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 is the step-two screen started from onNextClick; on RESULT_OK this step
        // finishes as well, and any other result leaves it open for editing.
        if(requestCode==1001&&resultCode==RESULT_OK){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fabu_step_one);

        tv_task_desc = findViewById(R.id.tv_task_desc);
        tv_task_price_t = findViewById(R.id.tv_task_price_t);
        tv_task_time_t = findViewById(R.id.tv_task_time_t);
        tv_task_do_haoshi_t = findViewById(R.id.tv_task_do_haoshi_t);
        et_task_num = findViewById(R.id.et_task_num);
        // A recreated activity takes its values from the bundle instead of the intent; missing
        // intent extras fall back to 0, which matches none of the special type branches below.
        if (savedInstanceState != null) {
            tasktype = savedInstanceState.getInt("tasktype");
            price_min = savedInstanceState.getInt("price_min");
            needtaskname = savedInstanceState.getInt("needtaskname");
        } else {
            Intent intent = getIntent();
            tasktype = intent.getIntExtra("tasktype", 0);
            price_min = intent.getIntExtra("price_min", 0);
            needtaskname = intent.getIntExtra("needtaskname", 0);
        }

        LinearLayout ll_platform = findViewById(R.id.ll_platform);
        // Type 124 shows the device row and checks its first button, so onNextClick finds a
        // checked button whose tag it can read.
        if (tasktype == 124) {
            ll_platform.setVisibility(View.VISIBLE);
            RadioGroup rg_shebei = findViewById(R.id.rg_shebei);
            RadioButton rb = (RadioButton) rg_shebei.getChildAt(0);
            rb.setChecked(true);
        }
        // Types 104 and 124 both reveal the title and product-name rows; onNextClick then demands
        // a product name of 1 to 8 characters for them.
        if (tasktype == 104||tasktype == 124) {
            findViewById(R.id.ll_task_title).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_pro_name).setVisibility(View.VISIBLE);
        }
        // Type 125 shows the app-download section (market, keyword, rank) and hides cl_two.
        if (tasktype == 125) {
            findViewById(R.id.cl_app_download).setVisibility(View.VISIBLE);
            findViewById(R.id.cl_two).setVisibility(View.GONE);
        }

        rg_type = findViewById(R.id.rg_type);
        // Clearing happens before the listener is attached. The listener must be in place before
        // the buttons below are added, because checking the first one fires it and fills the
        // description text.
        rg_type.clearCheck();
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id at or below 0 means nothing is checked, as after clearCheck's -1; a view
                // without a tag carries no TaskItem and is ignored.
                if (checkedId > 0) {
                    View v = group.findViewById(checkedId);
                    if (v.getTag() == null) {
                        return;
                    }
                    GetConfigParse.TaskItem item = (GetConfigParse.TaskItem) group.findViewById(checkedId).getTag();
                    // The global tip is written first, and a non-empty per-subtype description
                    // then overwrites it. For 124 and 125 only the subtype text can appear, and
                    // with isshenhe at 1 the view is hidden in either case.
                    if (MainApplication.getConfigParse().pub_stepone_tips != null && MainApplication.getConfigParse().pub_stepone_tips.length() > 0) {
                        if (tasktype == 124 || tasktype == 125) {

                        } else {
                            tv_task_desc.setVisibility(View.VISIBLE);
                            tv_task_desc.setText(MainApplication.getConfigParse().pub_stepone_tips);
                            if (MainApplication.getConfigParse().isshenhe == 1) {
                                tv_task_desc.setVisibility(View.GONE);
                            }
                        }
                    }
                    if (item.task_step_one_pubdesc != null && item.task_step_one_pubdesc.length() > 0) {
                        tv_task_desc.setVisibility(View.VISIBLE);
                        tv_task_desc.setText(item.task_step_one_pubdesc);
                        if (MainApplication.getConfigParse().isshenhe == 1) {
                            tv_task_desc.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        TextView tv_task_type = findViewById(R.id.tv_task_type);
        // Scans top-level config entries. On an exact type match, its children become buttons with
        // 10dp margins. Otherwise each entry's children are searched for the type, and the match's
        // own children become buttons with 16dp margins. In both cases the first button added is
        // checked.
        for (int i = 0; i < MainApplication.getConfigParse().list.size(); i++) {
            if (MainApplication.getConfigParse().list.get(i).type == tasktype) {
                tv_task_type.setText("任务类型：" + MainApplication.getConfigParse().list.get(i).taskname + "任务");
                if (MainApplication.getConfigParse().isshenhe == 1) {
                    tv_task_type.setText("需求类型：");
                }
                GetConfigParse.TaskItem item = MainApplication.getConfigParse().list.get(i);
                for (int j = 0; j < MainApplication.getConfigParse().list.get(i).childs.size(); j++) {
                    item = MainApplication.getConfigParse().list.get(i).childs.get(j);
                    RadioButton rb = new RadioButton(this);
                    RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                            RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT
                    );
                    lp.topMargin = Util.dip2px(this, 10);
                    lp.bottomMargin = Util.dip2px(this, 10);
                    rb.setTextColor(Color.BLACK);
                    rb.setTextSize(14);

                    // Removes the default radio circle and puts a selector drawable at the end
                    // side instead.
                    rb.setButtonDrawable(null);
                    rb.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0
                            , 0
                            , R.drawable.ic_fluent_radio_button_24_selector
                            , 0
                    );
                    rb.setText(item.taskname);
                    // The TaskItem travels as the view tag; both the change listener and
                    // onNextClick read it back from whichever button is checked.
                    rb.setTag(item);
                    rg_type.addView(rb, lp);
                    if (j == 0) {
                        rb.setChecked(true);
                    }
                    // Reassigned on each child, so for type 125 it ends up as the last child: with
                    // three children, the third one is used.
                    if(tasktype == 125) {
                        appdown_task = item;
                    }
                }
                // Stops the outer scan once an exact match has been built.
                break;
            } else if (MainApplication.getConfigParse().list.get(i).childs != null && MainApplication.getConfigParse().list.get(i).childs.size() > 0) {
                ArrayList<GetConfigParse.TaskItem> temp = MainApplication.getConfigParse().list.get(i).childs;
                for (int j = 0; j < temp.size(); j++) {
                    GetConfigParse.TaskItem item = temp.get(j);
                    if (item.type == tasktype) {
                        tv_task_type.setText("任务类型：" + item.taskname + "任务");
                        for (int k = 0; k < item.childs.size(); k++) {
                            GetConfigParse.TaskItem child = item.childs.get(k);
                            RadioButton rb = new RadioButton(this);
                            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                                    RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT
                            );
                            lp.topMargin = Util.dip2px(this, 16);
                            lp.bottomMargin = Util.dip2px(this, 16);
                            rb.setTextColor(Color.BLACK);
                            rb.setTextSize(14);
                            rb.setButtonDrawable(null);
                            rb.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    0
                                    , 0
                                    , R.drawable.ic_fluent_radio_button_24_selector
                                    , 0
                            );
                            rb.setText(child.taskname);
                            rb.setTag(child);
                            rg_type.addView(rb, lp);
                            if (k == 0) {
                                rb.setChecked(true);
                            }
                        }
                        // Leaves only the scan of this entry's children; the outer loop continues
                        // with the next top-level entry.
                        break;
                    }
                }
            }
        }
        // Separate from the type checks above: a launch flag of 1 also reveals the title row.
        if (needtaskname == 1) {
            findViewById(R.id.ll_task_title).setVisibility(View.VISIBLE);
        }
        Util.setTRANSLUCENT_STATUS(FabuStep_One_Activity.this);
        // With isshenhe at 1 the screen is relabelled and slimmed. The header, course link,
        // description and time-to-complete rows hide, the extra description block shows, and the
        // button text changes for direct submission.
        if (MainApplication.getConfigParse().isshenhe == 1) {
            findViewById(R.id.ll_top_ll).setVisibility(View.GONE);
            findViewById(R.id.tv_course_res).setVisibility(View.GONE);
            Button btn_next = findViewById(R.id.btn_next);
            btn_next.setText("发布需求");

            findViewById(R.id.tv_task_desc).setVisibility(View.GONE);
            findViewById(R.id.ll_shenhe).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_task_num)).setText("需求单数");
            ((TextView) findViewById(R.id.tv_task_price)).setText("需求价格");
            ((TextView) findViewById(R.id.tv_task_time)).setText("完成时间");

            findViewById(R.id.view_line3).setVisibility(View.GONE);
            findViewById(R.id.tv_task_do_haoshi).setVisibility(View.GONE);
            findViewById(R.id.tv_task_do_haoshi_t).setVisibility(View.GONE);


        } else {
            findViewById(R.id.ll_shenhe).setVisibility(View.GONE);

            SharedPreferences loginSharedPreferences = getSharedPreferences("appSetting", Context.MODE_PRIVATE);
            // pub_tips_times counts how often the publishing notice was shown. It is incremented
            // and committed before the dialog opens, so the notice appears only while the stored
            // count is below 1, which means on the first visit.
            int cq = loginSharedPreferences.getInt("pub_tips_times", 0);

            if (cq < 1) {
                SharedPreferences.Editor editorlogin = getSharedPreferences("appSetting", Context.MODE_PRIVATE).edit();
                editorlogin.putInt("pub_tips_times", cq + 1);
                editorlogin.commit();

                // The dialog's button opens the config's publishing tutorial URL through
                // Util.OpenBrowView.
                Util.showCommon_Text_Left_Dialog(this, "温馨提示", null, null, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Util.OpenBrowView(FabuStep_One_Activity.this, "发任务教程", MainApplication.getConfigParse().task_fa_jiaocheng_url);
                    }
                }, "［1图］验证：助力类型，接单人助力贡献大于0即视为成功，不能从助力贡献大小判断是否新用户； \n" +
                        "［2图］验证：适用于招募新用户，简单要求接单人完成下载/注册/填入邀请码即可，不要求接单人在有更多过程方面的操作；\n" +
                        "［3图］验证：适用于对过程有要求的任务，比如需要接单人游戏试玩/完成阅读/使用时间/体现细节等操作。");
            }

        }


    }

    /**
     * Builds a two-row yes/no picker. The callback maps row 0 to isrefuse 1 and row 1 to 0 by row
     * index; the keys stored on the KeyValue entries are not read.
     */
    public void onRefuseClick(View v) {
        Util.hideInputMethod(v, FabuStep_One_Activity.this);
        ArrayList shijianList = new ArrayList();

        KeyValue kv = new KeyValue();
        kv.key = "1";
        kv.value = "是";
        shijianList.add(kv);
        kv = new KeyValue();
        kv.key = "0";
        kv.value = "否";
        shijianList.add(kv);
        // The select callback runs only when the custom finish button calls returnData; cancel
        // dismisses without touching isrefuse or the label.
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                TextView tv_refuse_value = findViewById(R.id.tv_refuse_value);
                if (options1 == 0) {
                    tv_refuse_value.setText("是");
                    isrefuse = 1;
                }
                if (options1 == 1) {
                    tv_refuse_value.setText("否");
                    isrefuse = 0;
                }
            }
        })

                .setLayoutRes(R.layout.dialog_select_list, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tv_title = v.findViewById(R.id.tv_title);
                        tv_title.setText("是否拒绝接过的用户");
                        final TextView tv_finish = v.findViewById(R.id.tv_finish);
                        final TextView iv_cancel = v.findViewById(R.id.iv_cancel);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                        iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .setSubCalSize(18)
                .setTitleSize(18)
                .setOutSideCancelable(false)
                .build();
        pvCustomOptions.setPicker(shijianList);
        pvCustomOptions.show();

    }

    /**
     * Opens the same tutorial URL as the first-visit notice, under a different title.
     */
    public void onCourseClick(View v) {
        Util.OpenBrowView(this, "发任务必看", MainApplication.getConfigParse().task_fa_jiaocheng_url);

    }

    /**
     * Closes without a result; nothing chosen on this screen is kept.
     */
    public void onBackClick(View v) {
        finish();
    }

    /**
     * Checks in a fixed order and stops at the first failure with a toast: subtype (skipped for
     * 125), market fields for 125, order count, price, validity time, time to complete, task name
     * and product name. Only after every check passes does it pick the TaskItem and branch on
     * isshenhe.
     */
    public void onNextClick(View v) {

        int type_id = rg_type.getCheckedRadioButtonId();
        // Type 125 has no subtype buttons, so the missing selection is allowed and its item is
        // taken from appdown_task further down.
        if (type_id <= 0&&tasktype!=125) {
            Toast.makeText(this, "请选择方案类型", Toast.LENGTH_SHORT).show();
            return;
        }
        if (tasktype == 125) {
            EditText et_keyword_t = findViewById(R.id.et_keyword_t);
            EditText et_pos_t = findViewById(R.id.et_pos_t);
            String keyword = et_keyword_t.getText().toString();
            String keyword_pos = et_pos_t.getText().toString();
            // The market must come from the picker; keyword and rank only need to be non-empty,
            // and the rank text is not parsed here.
            if(appmarket==null){
                Toast.makeText(this, "请选择应用市场", Toast.LENGTH_SHORT).show();
                return;
            }else if (keyword.length() < 1) {
                Toast.makeText(this, "请选择填写关键词", Toast.LENGTH_SHORT).show();
                return;
            }else if (keyword_pos.length() < 1) {
                Toast.makeText(this, "请选择填写排名位置", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        danshu = et_task_num.getText().toString();
        if (danshu.length() < 1) {
            Toast.makeText(this, "请填写任务单数", Toast.LENGTH_SHORT).show();
            return;
        }
        // Non-numeric input, or a value outside int range, throws and gets the format toast. For
        // example, "abc" fails here, "9" parses but is below the minimum of 10, and "10"
        // continues.
        int danshu_num = 0;
        try {
            danshu_num = Integer.parseInt(danshu);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "任务单数格式错误", Toast.LENGTH_SHORT).show();
            return;
        }
        if (danshu_num < 10) {
            Toast.makeText(this, "任务单数不能小于10", Toast.LENGTH_SHORT).show();
            return;
        }

        // These strings stay empty until their pickers confirm a choice, so an empty value means
        // the user never picked one.
        if (price_jindou.length() < 1) {
            Toast.makeText(this, "请选择任务价格", Toast.LENGTH_SHORT).show();
            return;
        }
        if (time_minute.length() < 1) {
            Toast.makeText(this, "请选择任务有效时长", Toast.LENGTH_SHORT).show();
            return;
        }
        // Time to complete is hidden in isshenhe mode, so it is required only otherwise.
        if (time_minute_dotask.length() < 1 && MainApplication.getConfigParse().isshenhe != 1) {
            Toast.makeText(this, "请选择做单耗时", Toast.LENGTH_SHORT).show();
            return;
        }
        // length() counts UTF-16 units, so twelve Chinese characters pass and thirteen fail.
        if (needtaskname == 1) {
            EditText et_taskname = findViewById(R.id.et_taskname);
            String taskname = et_taskname.getText().toString();
            if (taskname == null || taskname.length() < 1) {
                Toast.makeText(this, "请输入任务名称", Toast.LENGTH_SHORT).show();
                return;
            }
            if (taskname.length() > 12) {
                Toast.makeText(this, "不能超过12字", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        String product_name = "";
        if (tasktype == 104||tasktype == 124) {
            EditText et_pname = findViewById(R.id.et_pname);
            product_name = et_pname.getText().toString();
            if (product_name == null || product_name.length() < 1) {
                Toast.makeText(this, "请输入产品名称", Toast.LENGTH_SHORT).show();
                return;
            }
            // Same counting as the task name, with a limit of 8: eight characters pass and nine
            // are refused.
            if (product_name.length() > 8) {
                Toast.makeText(this, "不能超过8字", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The checked button's tag is the subtype to publish; for type 125, appdown_task replaces
        // it whenever onCreate assigned it.
        GetConfigParse.TaskItem item = null;
        if (type_id > 0) {
            item = (GetConfigParse.TaskItem) rg_type.findViewById(type_id).getTag();
        }
        if(tasktype == 125&&appdown_task!=null){
            item = appdown_task;
        }


        // Direct submission path. It requires the description and a task name whatever
        // needtaskname says, then posts to submit_task.php without a second step.
        if (MainApplication.getConfigParse().isshenhe == 1) {
            if (isuploading) {
                Toast.makeText(this, "请稍候，正在提交..", Toast.LENGTH_SHORT).show();
                return;
            }
            EditText et_xuqiu = findViewById(R.id.et_xuqiu);
            String xuqiu_desc = et_xuqiu.getText().toString();
            if (xuqiu_desc == null || xuqiu_desc.length() < 1) {
                Toast.makeText(this, "请输入需求描述", Toast.LENGTH_SHORT).show();
                return;
            }
            String taskname = "";
            EditText et_taskname = findViewById(R.id.et_taskname);
            taskname = et_taskname.getText().toString();
            if (taskname == null || taskname.length() < 1) {
                Toast.makeText(this, "请输入任务名称", Toast.LENGTH_SHORT).show();
                return;
            }

            // The reject flag is sent as 0 here whatever the picker chose; the second-step text
            // and verification image path go as empty strings.
            isrefuse = 0;
            HashMap<String, String> paras = new HashMap<>();
            paras.put("price", price_jindou + "");
            paras.put("time", time_minute + "");
            paras.put("isrefuse", isrefuse + "");
            paras.put("danshu", danshu + "");
            paras.put("step_a_desc", xuqiu_desc + "");
            paras.put("step_b_desc", "");
            paras.put("taskname", taskname + "");
            // item.type, the chosen subtype, is sent rather than the launch tasktype.
            paras.put("tasktype", item.type + "");
            paras.put("yanzhengtupath", "");


            new NetWorkReQuest(FabuStep_One_Activity.this,
                    new NetWorkCalback() {
                        @Override
                        public void uicallback(Object obj) {
                            isuploading = false;
                            // The flag is cleared first, even when the activity is finishing; a
                            // finishing activity then ignores the response.
                            if (isFinishing()) return;
                            Submit_Task_Parse p = (Submit_Task_Parse) obj;
                            // Error 1005 opens the shortage dialog with the total cost, order
                            // count times price key: 20 orders at key "3" give 60, shown against
                            // p.jindouyue. Otherwise a non-empty message is toasted, and errorcode
                            // 0 closes the screen.
                            if (p.errorcode == 1005) {
                                Util.showNotJindou_Dialog(FabuStep_One_Activity.this, Integer.parseInt(danshu) * Integer.parseInt(price_jindou), p.jindouyue);
                            } else if (p.message != null && p.message.length() > 0) {
                                Toast.makeText(FabuStep_One_Activity.this, p.message, Toast.LENGTH_LONG).show();
                            }
                            if (p.errorcode == 0) {
                                finish();
                            }

                        }
                    },
                    Submit_Task_Parse.class)
                    .setBusiUrl("submit_task.php")
                    .setParas(paras)
                    .iExcute();
            // Marks the request as in flight once it has been started; the callback above clears
            // the mark.
            isuploading = true;
        } else {
            // Subtypes whose ptype is 104, 124 or 125 go to the DIY step-two screen; every other
            // subtype uses the standard one.
            Intent intent = new Intent(FabuStep_One_Activity.this, FabuStep_Two_Activity.class);
            if (item.ptype == 104||item.ptype == 124||item.ptype == 125) {
                intent = new Intent(FabuStep_One_Activity.this, FabuStep_Two_DIY_Activity.class);
            }

            String taskname = "";
            // A task name is sent only when the launch flag asked for one; otherwise an empty
            // string goes along.
            if (needtaskname == 1) {
                EditText et_taskname = findViewById(R.id.et_taskname);
                taskname = et_taskname.getText().toString();
            }
            // "-1" stands for no device choice; when the device row is visible, the checked
            // button's tag string is sent instead.
            String platform = "-1";
            if (findViewById(R.id.ll_platform).getVisibility() == View.VISIBLE) {
                RadioGroup rg_shebei = findViewById(R.id.rg_shebei);
                platform = (String) rg_shebei.findViewById(rg_shebei.getCheckedRadioButtonId()).getTag();
            }

            // Picker keys travel as strings, isrefuse as an int, and the type as item.type, the
            // chosen subtype.
            intent.putExtra("price", price_jindou);
            intent.putExtra("time", time_minute);
            intent.putExtra("time_minute_dotask", time_minute_dotask + "");
            intent.putExtra("danshu", danshu);
            intent.putExtra("tasktype", item.type);
            intent.putExtra("platform", platform);
            intent.putExtra("content_type", item.content_type);
            intent.putExtra("jiaocheng_url", item.task_step_two_farenwu_jiaocheng);
            intent.putExtra("taskname", taskname);
            intent.putExtra("productname", product_name);
            intent.putExtra("isrefuse", isrefuse);
            // Market extras are added only for type 125, where the checks above already ensured
            // appmarket is set.
            if (tasktype == 125) {
                EditText et_keyword_t = findViewById(R.id.et_keyword_t);
                EditText et_pos_t = findViewById(R.id.et_pos_t);
                intent.putExtra("market_type", appmarket.key);
                intent.putExtra("market_keyword", et_keyword_t.getText().toString());
                intent.putExtra("market_keyword_pos", et_pos_t.getText().toString());
            }
            // Request code 1001 lets onActivityResult close this step when step two reports
            // success.
            startActivityForResult(intent,1001);
        }
    }

    /**
     * Lists the configured app markets. The copy keeps the config order, so the row index from the
     * callback selects the same entry directly from the config list.
     */
    public void onTaskMarketTypeClick(View v) {
        Util.hideInputMethod(v, FabuStep_One_Activity.this);
        ArrayList shijianList = new ArrayList();
        for (int k = 0; k < MainApplication.getConfigParse().appmarket.size(); k++) {
            shijianList.add(MainApplication.getConfigParse().appmarket.get(k));
        }

        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                appmarket = MainApplication.getConfigParse().appmarket.get(options1);
                TextView tv_market_type_t = findViewById(R.id.tv_market_type_t);
                tv_market_type_t.setText(MainApplication.getConfigParse().appmarket.get(options1).value);
            }
        })

                .setLayoutRes(R.layout.dialog_select_list, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tv_title = v.findViewById(R.id.tv_title);
                        tv_title.setText("应用市场选择");
                        final TextView tv_finish = v.findViewById(R.id.tv_finish);
                        final TextView iv_cancel = v.findViewById(R.id.iv_cancel);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                        iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .setSubCalSize(18)
                .setTitleSize(18)
                .setOutSideCancelable(false)
                .build();

        pvCustomOptions.setPicker(shijianList);
        pvCustomOptions.show();
    }

    /**
     * Offers only prices whose integer key is at least price_min. With price_min 3 and keys 1, 2,
     * 3 and 5, the picker shows 3 and 5. Each key has to parse as an int for the filter.
     */
    public void onTaskPriceClick(View v) {
        Util.hideInputMethod(v, FabuStep_One_Activity.this);

        ll_price = new ArrayList();
        for (int k = 0; k < MainApplication.getConfigParse().prices.size(); k++) {
            if (Integer.parseInt(MainApplication.getConfigParse().prices.get(k).key) >= price_min) {
                ll_price.add(MainApplication.getConfigParse().prices.get(k));
            }
        }


        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                price_jindou = ll_price.get(options1).key;
                // price_jindou holds the key, while the label shows the entry's display value.
                tv_task_price_t.setText(ll_price.get(options1).value);
            }
        })

                .setLayoutRes(R.layout.dialog_select_list, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tv_finish = v.findViewById(R.id.tv_finish);
                        final TextView iv_cancel = v.findViewById(R.id.iv_cancel);
                        TextView tv_bottom_tips = v.findViewById(R.id.tv_bottom_tips);
                        // The price picker sets the shared layout's bottom tips line visible; the
                        // other pickers leave it as the layout defines it.
                        tv_bottom_tips.setVisibility(View.VISIBLE);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                        iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .setSubCalSize(18)
                .setTitleSize(18)
                .setOutSideCancelable(false)
                .build();

        pvCustomOptions.setPicker(ll_price);
        pvCustomOptions.show();

    }

    /**
     * Fills time_minute_dotask from the config's times_dotask list by row index. The wheel starts
     * on index 2, the third entry, and nothing is stored until confirm is tapped.
     */
    public void onTaskTime_haoshiClick(View v) {
        Util.hideInputMethod(v, FabuStep_One_Activity.this);

        ArrayList shijianList = new ArrayList();
        for (int k = 0; k < MainApplication.getConfigParse().times_dotask.size(); k++) {
            shijianList.add(MainApplication.getConfigParse().times_dotask.get(k));
        }
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                time_minute_dotask = MainApplication.getConfigParse().times_dotask.get(options1).key;
                tv_task_do_haoshi_t.setText(MainApplication.getConfigParse().times_dotask.get(options1).value);
            }
        })

                .setLayoutRes(R.layout.dialog_select_list, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tv_finish = v.findViewById(R.id.tv_finish);
                        TextView tv_title = v.findViewById(R.id.tv_title);
                        tv_title.setText("完成任务所需时间");
                        final TextView iv_cancel = v.findViewById(R.id.iv_cancel);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                        iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .setSubCalSize(18)
                .setTitleSize(18)
                .setSelectOptions(2)
                .setOutSideCancelable(false)
                .build();

        pvCustomOptions.setPicker(shijianList);
        pvCustomOptions.show();

    }

    /**
     * Picks the validity duration from the config's times list with the same pattern. The title
     * switches when isshenhe is 1, and the wheel starts on index 2.
     */
    public void onTaskTimeClick(View v) {
        Util.hideInputMethod(v, FabuStep_One_Activity.this);

        ArrayList shijianList = new ArrayList();
        for (int k = 0; k < MainApplication.getConfigParse().times.size(); k++) {
            shijianList.add(MainApplication.getConfigParse().times.get(k));
        }
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                time_minute = MainApplication.getConfigParse().times.get(options1).key;
                tv_task_time_t.setText(MainApplication.getConfigParse().times.get(options1).value);
            }
        })

                .setLayoutRes(R.layout.dialog_select_list, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tv_finish = v.findViewById(R.id.tv_finish);
                        TextView tv_title = v.findViewById(R.id.tv_title);
                        tv_title.setText("任务有效时间");
                        if (MainApplication.getConfigParse().isshenhe == 1) {
                            tv_title.setText("需求完成时间");
                        }
                        final TextView iv_cancel = v.findViewById(R.id.iv_cancel);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                        iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .setSubCalSize(18)
                .setTitleSize(18)
                .setSelectOptions(2)
                .setOutSideCancelable(false)
                .build();

        pvCustomOptions.setPicker(shijianList);
        pvCustomOptions.show();

    }
    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
}
