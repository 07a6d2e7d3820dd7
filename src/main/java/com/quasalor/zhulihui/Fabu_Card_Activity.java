/*
 * Lets the user publish a gift offer for one card type. onCreate takes the type from the saved
 * state or the launching intent and fetches that type's market data. updateUI then fills in the
 * labels and wires option pickers for product name, delivery deadline and validity period. The
 * picked keys land in the product_id, time_jiaohuo and time_youxiao fields, which onFabuCardClick
 * checks together with the two numeric inputs before posting everything to the server. The req
 * flag is shared by the load and the submit, so only one of them is pending at a time, and both
 * callbacks clear it unless the activity is finishing.
 */
package com.quasalor.zhulihui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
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
import com.quasalor.zhulihui.ui.home.data.KeyValue;
import com.quasalor.zhulihui.ui.kashi.Get_Card_Market_Parse;
import com.quasalor.zhulihui.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class Fabu_Card_Activity extends AppCompatActivity {
    /**
     * Card type id sent with both requests; it is 0 when the launching intent carries none. 1007
     * is the one value for which onCreate leaves the product name typeable before the data
     * arrives.
     */
    int card_type = 0;
    /**
     * Key, not display text, of the chosen delivery option; it stays null until the picker
     * confirms, and onFabuCardClick refuses to submit while it is null or empty.
     */
    String time_jiaohuo;
    /**
     * Key of the chosen validity option, with the same null-until-picked rule as time_jiaohuo.
     */
    String time_youxiao;
    String product_name;
    /**
     * Key of the picked product; it stays "0" when the name is typed freely instead of picked from
     * the list.
     */
    String product_id = "0";
    /**
     * Set only from a successful market-data load; onRuleClick opens it when it is non-empty.
     */
    public String shanghuo_bikan_url;
    /**
     * Holds whichever picker is open. Each click builds a new one and overwrites this field, and
     * the finish and cancel buttons inside the picker layout act through it, so they always reach
     * the latest picker.
     */
    private OptionsPickerView pvCustomOptions;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only card_type is kept across recreation. The loaded data is fetched again by onCreate,
        // and the picker choices held in fields are not saved.
        outState.putInt("card_type", card_type);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        card_type = savedInstanceState.getInt("card_type");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabu_card);
        ((EditText) findViewById(R.id.et_jisuan_result)).setInputType(InputType.TYPE_NULL);
        // A saved state takes precedence over the intent, so a recreated screen keeps the type it
        // had.
        if(savedInstanceState!=null)
        {
            card_type = savedInstanceState.getInt("card_type");
        }else{
            card_type = getIntent().getIntExtra("card_type",0);

        }
        // Until the data arrives, only type 1007 can type a product name. updateUI later sets
        // editability from the returned product list in either case.
        if (card_type != 1007)
            ((EditText) findViewById(R.id.et_product_name)).setInputType(InputType.TYPE_NULL);
        Util.setTRANSLUCENT_STATUS(this);
        get_card_data();
    }
    /**
     * In-flight guard shared by get_card_data and onFabuCardClick; a call made while it is set
     * returns silently with no message.
     */
    boolean req = false;

    private void get_card_data() {
        if (req)
            return;
        req = true;
        HashMap map = new HashMap();
        map.put("card_type", ""+card_type);
        NetWorkReQuest request = new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object o) {
                // Skips all UI work on a closing screen. req stays set in that case, which no
                // longer matters once the screen is gone.
                if (isFinishing())
                    return;
                req = false;
                Get_Card_Market_Parse parse = (Get_Card_Market_Parse) o;

                // Only a zero errorcode applies the data. The message toast below runs whatever
                // the errorcode, so a server note also shows on success.
                if (parse.errorcode == 0) {
                    shanghuo_bikan_url = parse.shanghuo_bikan_url;
                    updateUI(parse);
                }
                if (parse.message != null && parse.message.length() > 0) {
                    Toast.makeText(Fabu_Card_Activity.this, parse.message, Toast.LENGTH_LONG).show();
                }
            }
        }, Get_Card_Market_Parse.class).setBusiUrl("get_card_market_data.php").setParas(map);
        request.iExcute();
    }

    /**
     * Applies the loaded data: the static texts, the product name mode, and the two deadline
     * pickers. Each picker copies its source list at click time and, on confirm, writes the chosen
     * entry's key to a field and its value to the view. For example, choosing index 2 of
     * time_jiaohuo_list sets time_jiaohuo to that entry's key and shows its value.
     */
    private void updateUI(final Get_Card_Market_Parse parse) {
        TextView tv_card_type = findViewById(R.id.tv_card_type);
        tv_card_type.setText(parse.card_name);
        TextView tv_fabu_desc = findViewById(R.id.tv_fabu_desc);
        tv_fabu_desc.setText(parse.fabu_desc);

        final EditText et_product_name = findViewById(R.id.et_product_name);
        // A non-empty product list forces picking from it. An empty list turns the field into free
        // text with a hint and no icon, and product_id then stays "0".
        if (parse.card_product_name_list.size() > 0) {
            et_product_name.setInputType(InputType.TYPE_NULL);
            // Without focus in touch mode, a tap fires the click listener below instead of placing
            // a cursor.
            et_product_name.setFocusableInTouchMode(false);
            et_product_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the soft keyboard before the picker opens over the screen.
                    Util.hideInputMethod(v, Fabu_Card_Activity.this);

                    ArrayList<KeyValue> name_list = new ArrayList<>();
                    for (int i = 0; i < parse.card_product_name_list.size(); i++)
                        name_list.add(parse.card_product_name_list.get(i));
                    pvCustomOptions = new OptionsPickerBuilder(Fabu_Card_Activity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // options1 indexes the same list the picker was filled from, so the
                            // key, the stored name and the shown text all come from one entry.
                            product_id = parse.card_product_name_list.get(options1).key;
                            product_name = parse.card_product_name_list.get(options1).value;
                            et_product_name.setText(parse.card_product_name_list.get(options1).value);
                        }
                    })
                            .setLayoutRes(R.layout.dialog_select_list, new CustomListener() {
                                @Override
                                public void customLayout(View v) {
                                    final TextView finish = (TextView) v.findViewById(R.id.tv_finish);
                                    final TextView tv_title = v.findViewById(R.id.tv_title);
                                    tv_title.setText("货品名称");
                                    final TextView cancel = (TextView) v.findViewById(R.id.iv_cancel);
                                    finish.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // returnData hands the current wheel position to the
                                            // select listener above before the picker closes.
                                            // Cancel only dismisses it, so earlier choices stay as
                                            // they were.
                                            pvCustomOptions.returnData();
                                            pvCustomOptions.dismiss();
                                        }
                                    });
                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            pvCustomOptions.dismiss();
                                        }
                                    });
                                }
                            }).setSubCalSize(18).setTitleSize(18).setSelectOptions(0).setOutSideCancelable(false).build();
                    pvCustomOptions.setPicker(name_list);
                    pvCustomOptions.show();

                }
            });
        }else{
            // Makes the field clickable and focusable again, since the layout or onCreate may have
            // locked it.
            et_product_name.setClickable(true);
            et_product_name.setFocusableInTouchMode(true);
            et_product_name.setFocusable(true);
            et_product_name.setInputType(InputType.TYPE_CLASS_TEXT);
            et_product_name.setHint("请输入合规的货品名称");
            // Removes any compound drawable the layout put on the field, since no picker opens
            // from it in this mode.
            et_product_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        final TextView tv_jiaohuo_time = findViewById(R.id.tv_jiaohuo_time);
        tv_jiaohuo_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy is rebuilt on every tap from the list captured when updateUI ran.
                ArrayList<KeyValue> time_list = new ArrayList<>();
                for (int i = 0; i < parse.time_jiaohuo_list.size(); i++)
                    time_list.add(parse.time_jiaohuo_list.get(i));
                Util.hideInputMethod(v, Fabu_Card_Activity.this);

                pvCustomOptions = new OptionsPickerBuilder(Fabu_Card_Activity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Only the key is kept for the request; the readable value goes to the
                        // view.
                        time_jiaohuo = parse.time_jiaohuo_list.get(options1).key;

                        tv_jiaohuo_time.setText(parse.time_jiaohuo_list.get(options1).value);
                    }
                })
                        .setLayoutRes(R.layout.dialog_select_list, new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                final TextView finish = (TextView) v.findViewById(R.id.tv_finish);
                                final TextView tv_title = v.findViewById(R.id.tv_title);
                                tv_title.setText("交货期限");
                                final TextView cancel = (TextView) v.findViewById(R.id.iv_cancel);
                                finish.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pvCustomOptions.returnData();
                                        pvCustomOptions.dismiss();
                                    }
                                });
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pvCustomOptions.dismiss();
                                    }
                                });
                            }
                        }).setSubCalSize(18).setTitleSize(18).setSelectOptions(0).setOutSideCancelable(false).build();
                pvCustomOptions.setPicker(time_list);
                pvCustomOptions.show();

            }
        });
        final TextView tv_youxiao_time_t = findViewById(R.id.tv_youxiao_time_t);
        tv_youxiao_time_t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<KeyValue> time_list = new ArrayList<>();
                for (int i = 0; i < parse.time_youxiao_list.size(); i++)
                    time_list.add(parse.time_youxiao_list.get(i));
                Util.hideInputMethod(v, Fabu_Card_Activity.this);

                pvCustomOptions = new OptionsPickerBuilder(Fabu_Card_Activity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Only the key is kept for the request; the readable value goes to the
                        // view.
                        time_youxiao = parse.time_youxiao_list.get(options1).key;
                        tv_youxiao_time_t.setText(parse.time_youxiao_list.get(options1).value);
                    }
                })
                        .setLayoutRes(R.layout.dialog_select_list, new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                final TextView finish = (TextView) v.findViewById(R.id.tv_finish);
                                final TextView tv_title = v.findViewById(R.id.tv_title);
                                tv_title.setText("有效");
                                final TextView cancel = (TextView) v.findViewById(R.id.iv_cancel);
                                finish.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pvCustomOptions.returnData();
                                        pvCustomOptions.dismiss();
                                    }
                                });
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pvCustomOptions.dismiss();
                                    }
                                });
                            }
                        }).setSubCalSize(18).setTitleSize(18).setSelectOptions(0).setOutSideCancelable(false).build();
                pvCustomOptions.setPicker(time_list);
                pvCustomOptions.show();

            }
        });
    }

    public void onBackClick(View v) {
        finish();
    }

    /**
     * Checks run in order and stop at the first failure with a toast: both numbers must parse as
     * integers, the count must be at least 1, the per-unit amount at least 500, the product name
     * non-empty, and both deadlines chosen. An empty field fails parseInt and gets the format
     * toast. req is checked only after all of this, so validation messages still show while a
     * request is pending.
     */
    public void onFabuCardClick(View v) {
        EditText et = findViewById(R.id.et_kezeng_num);
        EditText et_daxiejin = findViewById(R.id.et_daxiejin_num);
        int num = 0, daxiejin = 0;
        try {
            num = Integer.parseInt(et.getText().toString());
        } catch (NumberFormatException nfe) {
            Toast.makeText(Fabu_Card_Activity.this, "可赠数量格式错误", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            daxiejin = Integer.parseInt(et_daxiejin.getText().toString());
        } catch (NumberFormatException nfe) {
            Toast.makeText(Fabu_Card_Activity.this, "答谢金格式错误", Toast.LENGTH_LONG).show();
            return;
        }
        if (num < 1) {
            Toast.makeText(Fabu_Card_Activity.this, "可赠数量最少为1", Toast.LENGTH_LONG).show();
            return;
        }
        if (daxiejin < 500) {
            Toast.makeText(Fabu_Card_Activity.this, "答谢金最少为500豆豆", Toast.LENGTH_LONG).show();
            return;
        }
        EditText et_product_name = findViewById(R.id.et_product_name);
        if (et_product_name.getText().toString().length() < 1) {
            Toast.makeText(Fabu_Card_Activity.this, "货品名称需填写", Toast.LENGTH_LONG).show();
            return;
        }
        // The text field is the source of the name in both modes, picked or typed.
        product_name = et_product_name.getText().toString();
        if (time_jiaohuo == null || time_jiaohuo.length() < 1) {
            Toast.makeText(Fabu_Card_Activity.this, "交货期限需填写", Toast.LENGTH_LONG).show();
            return;
        }
        if (time_youxiao == null || time_youxiao.length() < 1) {
            Toast.makeText(Fabu_Card_Activity.this, "有效时间需填写", Toast.LENGTH_LONG).show();
            return;
        }
        // A second tap while a request is pending is dropped silently.
        if (req)
            return;
        req = true;
        // Total cost of the offer; for example, 3 gifts at 500 each gives 1500. It is kept for the
        // insufficient-balance dialog.
        final int sumjindou = daxiejin * num;
        HashMap map = new HashMap();
        // All values are sent as strings. product_id is "0" when no list entry was picked.
        map.put("card_type", ""+card_type);
        map.put("time_youxiao", ""+time_youxiao);
        map.put("time_jiaohuo", ""+time_jiaohuo);
        map.put("daxiejin", ""+daxiejin);
        map.put("kezeng_num", ""+num);
        map.put("product_name", ""+product_name);
        map.put("product_id", ""+product_id);
        NetWorkCalback callback = new NetWorkCalback() {
            @Override
            public void uicallback(Object o) {
                if (isFinishing())
                    return;

                req = false;

                Submit_Task_Parse parse = (Submit_Task_Parse) o;

                // Errorcode 1005 opens a dialog with the needed total and the balance the server
                // returned; the message toast can still follow it.
                if (parse.errorcode == 1005) {
                    Util.showNotJindou_Dialog(Fabu_Card_Activity.this, sumjindou, parse.jindouyue);
                }
                if (parse.message != null && parse.message.length() > 0) {
                    Toast.makeText(Fabu_Card_Activity.this, parse.message, Toast.LENGTH_LONG).show();
                }
                if (parse.errorcode == 0) {
                    // Sets MainActivity's static showTab_kashi flag before closing this screen.
                    MainActivity.showTab_kashi = true;
                    finish();
                }
            }
        };
        NetWorkReQuest request = new NetWorkReQuest(this, callback, Submit_Task_Parse.class)
                .setBusiUrl("submit_zengsong.php").setParas(map);
        request.iExcute();
    }

    /**
     * Runs the same parsing and range checks as onFabuCardClick but sends nothing. It writes count
     * times amount into the read-only result field; for example, 4 and 600 give 2400.
     */
    public void onJisuanClick(View v) {
        EditText et = findViewById(R.id.et_kezeng_num);
        EditText et_daxiejin = findViewById(R.id.et_daxiejin_num);
        EditText et_jisuan_result = findViewById(R.id.et_jisuan_result);
        int num = 0, daxiejin = 0;
        try {
            num = Integer.parseInt(et.getText().toString());
        } catch (NumberFormatException nfe) {
            Toast.makeText(Fabu_Card_Activity.this, "可赠数量格式错误", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            daxiejin = Integer.parseInt(et_daxiejin.getText().toString());
        } catch (NumberFormatException nfe) {
            Toast.makeText(Fabu_Card_Activity.this, "答谢金格式错误", Toast.LENGTH_LONG).show();
            return;
        }


        if (num < 1) {
            Toast.makeText(Fabu_Card_Activity.this, "可赠数量最少为1", Toast.LENGTH_LONG).show();
            return;
        }
        if (daxiejin < 500) {
            Toast.makeText(Fabu_Card_Activity.this, "答谢金最少为500豆豆", Toast.LENGTH_LONG).show();
            return;
        }
        et_jisuan_result.setText(""+(num * daxiejin));
    }

    /**
     * The URL comes only from a successful load, so before a load finishes or after a failed one
     * this shows a toast instead.
     */
    public void onRuleClick(View v) {
        if (shanghuo_bikan_url != null && shanghuo_bikan_url.length() > 0) {
            Util.OpenBrowView(Fabu_Card_Activity.this, "上货必看", shanghuo_bikan_url);
        } else {
            Toast.makeText(Fabu_Card_Activity.this, "数据获取失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }



}
