/*
 * Loads withdrawal amount options from get_tikuan_money_list.php, lays them out as tappable boxes,
 * and submits the chosen one's productid to submit_tikuan.php. onCreate starts getDataList, whose
 * callback fills two rows of boxes and may preselect one. The shared click listener ok and the
 * field box track the selected box, and onTixianClick reads the item tagged on box. The req flag
 * is shared by the list load and the submit, so neither starts while the other is pending. A
 * successful submit either shows a server tip, or opens showTikuanDialog (which offers copying a
 * code and saving a barcode image) and reloads the list.
 */
package com.quasalor.zhulihui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.my.Get_Jindou_Money_List_Parse;
import com.quasalor.zhulihui.ui.my.JindouToMoney_Item;
import com.quasalor.zhulihui.ui.my.Submit_Kikuan_Parse;
import com.quasalor.zhulihui.util.Util;
import com.quasalor.zhulihui.util.ZMFilePath;

import java.util.HashMap;

public class Activity_Jindou_To_Money extends AppCompatActivity {
    TextView tv_tk_desc;
	
	/**
	 * Server text from the last list load, shown as a toast when a disabled box is tapped; empty
	 * until the first reply arrives.
	 */
	public String disable_desc = "";
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jindou_to_money);
        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("提现");
        Util.setTRANSLUCENT_STATUS(this);

        tv_tk_desc = (TextView) findViewById(R.id.tv_tk_desc);

        // The first load runs here with req still false; box stays null until the reply arrives,
        // so onTixianClick asks for a choice until then.
        getDataList();
    }
	
	public void onTixianMingxi(View v)
	{
		Intent intent = new Intent();
		intent.setClass(this,Activity_MyTiKuanMingXi.class);
		startActivity(intent);
	}
	

    /**
     * Busy flag shared with onTixianClick: set when either request starts and cleared in its
     * callback, so a second load or submit is ignored until then.
     */
    boolean req = false;
    private void getDataList() {

        if (req)
            return;
        req = true;
        HashMap<String, String> paras = new HashMap<String, String>();
        NetWorkReQuest request = new NetWorkReQuest(this, new NetWorkCalback() {

            @Override
            public void uicallback(Object object) {
                // A reply for a finishing activity is dropped before any view is touched.
                if (isFinishing()) {
                    return;
                }
                req = false;
                final Get_Jindou_Money_List_Parse parse = (Get_Jindou_Money_List_Parse) object;
                disable_desc = parse.disable_desc;

                TextView tv_my_money = (TextView) findViewById(R.id.tv_my_money);
                tv_my_money.setText(parse.yue);
                TextView tv_jiedanfanli = (TextView) findViewById(R.id.tv_jiedanfanli);
                tv_jiedanfanli.setText(parse.hyjdfl);
                tv_tk_desc.setText(parse.tikuan_des);

                LinearLayout line_one = (LinearLayout) findViewById(R.id.line_one);
                LinearLayout line_two = (LinearLayout) findViewById(R.id.line_two);
                // Both rows are emptied first so a reload after a submit replaces the boxes
                // instead of appending to them.
                line_one.removeAllViews();
                line_two.removeAllViews();

                LayoutInflater lInflater = LayoutInflater.from(Activity_Jindou_To_Money.this);
                int index = 0;
                // Items 0 to 2 go to line_one; the break stops at index 3 and the second loop
                // handles the rest.
                for (index = 0; index < parse.list.size(); index++) {
                    if (index >= 3) {
                        break;
                    }
                    JindouToMoney_Item item = parse.list.get(index);

                    // Inflated with a null parent so the LayoutParams built below take effect when
                    // the view is added.
                    View view = lInflater.inflate(R.layout.row_tixianbox, null);
                    if (item.isshouci == 1) {
                        TextView tv_right_top = (TextView) view.findViewById(R.id.tv_shouci);
                        tv_right_top.setVisibility(View.VISIBLE);
                    } else {
                        TextView tv_right_top = (TextView) view.findViewById(R.id.tv_shouci);
                        tv_right_top.setVisibility(View.GONE);
                    }
                    TextView tv_cash = (TextView) view.findViewById(R.id.tv_cash);
                    tv_cash.setText(item.desc);
                    // The item is stored as the tag; the click listener and onTixianClick read it
                    // back from the view.
                    view.setTag(item);
                    // Zero width with weight 1 shares the row evenly: three boxes each get a third
                    // of line_one, less the 10dp left margin given to every box after the first.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.weight = 1;
                    if (index != 0) {
                        params.leftMargin = Util.dip2px(Activity_Jindou_To_Money.this, 10);
                    }
                    line_one.addView(view, params);
                    view.setOnClickListener(ok);
					
					// A server-checked item becomes the selection; if several are checked, box
					// ends up as the last one built, though each keeps the selected look.
					if (item.is_check == 1)
					{
						view.setBackgroundResource(R.drawable.tixian_box_selected);
						tv_cash.setTextColor(Color.parseColor("#FA3C3F"));
						box = view;
					}

                    // Runs after the check step, so a disabled item that is also checked keeps the
                    // selected background but shows gray text.
                    if (item.is_disable == 1) {
                        tv_cash.setTextColor(Color.GRAY);
                        if (item.isshouci == 1) {
                            TextView tv = (TextView) view.findViewById(R.id.tv_shouci);
                            tv.setTextColor(Color.GRAY);
                        }
                    }
                }

                if (parse.list.size() > 3) {
                    // Every item from index 3 on goes into line_two, so with seven items line_two
                    // holds four boxes, each about a quarter wide.
                    for (index = 3; index < parse.list.size(); index++) {
                        JindouToMoney_Item item = parse.list.get(index);
                        View view = lInflater.inflate(R.layout.row_tixianbox, null);
                        view.setTag(item);
                        if (item.isshouci == 1) {
                            TextView tv_right_top = (TextView) view.findViewById(R.id.tv_shouci);
                            tv_right_top.setVisibility(View.VISIBLE);
                        } else {
                            TextView tv_right_top = (TextView) view.findViewById(R.id.tv_shouci);
                            tv_right_top.setVisibility(View.GONE);
                        }
                        TextView tv_cash = (TextView) view.findViewById(R.id.tv_cash);
                        tv_cash.setText(item.desc);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.weight = 1;
                        // Index 3 is the first box of line_two, so it alone has no left margin.
                        if (index != 3) {
                            params.leftMargin = Util.dip2px(Activity_Jindou_To_Money.this, 10);
                        }
                        line_two.addView(view, params);
                        view.setOnClickListener(ok);

                        // This overrides the visibility set above, so boxes in line_two never show
                        // the tv_shouci badge; background and text color are also reset to the
                        // plain look before the check step.
                        TextView tv = (TextView) view.findViewById(R.id.tv_shouci);
                        tv.setVisibility(View.GONE);
                        view.setBackgroundResource(R.drawable.tixian_box);
                        tv_cash.setTextColor(Color.BLACK);
						
                        if (item.is_check == 1)
                        {
                            view.setBackgroundResource(R.drawable.tixian_box_selected);
                            tv_cash.setTextColor(Color.parseColor("#FA3C3F"));
                            box = view;
                        }

                        if (item.is_disable == 1) {
                            tv_cash.setTextColor(Color.GRAY);
                            if (item.isshouci == 1) {
                                tv = (TextView) view.findViewById(R.id.tv_shouci);
                                tv.setTextColor(Color.GRAY);
                            }
                        }
                    }
                }
            }
        }, Get_Jindou_Money_List_Parse.class);
        request.setBusiUrl("get_tikuan_money_list.php").setParas(paras).iExcute();
    }
	
	/**
	 * The selected box view; its tag is the item submitted by onTixianClick. Only ok and the list
	 * callback change it, and a reload does not clear it.
	 */
	View box;
    /**
     * Shared by every box in both rows.
     */
    View.OnClickListener ok = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            JindouToMoney_Item item = (JindouToMoney_Item) v.getTag();
            // Disabled items leave the current selection unchanged and only show disable_desc.
            if (item.is_disable == 1) {
                Toast.makeText(Activity_Jindou_To_Money.this, disable_desc, Toast.LENGTH_LONG).show();
            } else {
                // With nothing selected yet there is no old box to turn plain.
                if (box != null) {
                    box.setBackgroundResource(R.drawable.tixian_box);
                    TextView tv_cash_black = (TextView) box.findViewById(R.id.tv_cash);
                    tv_cash_black.setTextColor(Color.BLACK);
                }
                // Tapping the already selected box turns it plain and then selected again, so it
                // stays selected.
                v.setBackgroundResource(R.drawable.tixian_box_selected);
                TextView tv_cash_red = (TextView) v.findViewById(R.id.tv_cash);
                tv_cash_red.setTextColor(Color.parseColor("#FA3C3F"));
                box = v;
            }
        }
    };
	
	/**
	 * Check order matters: a pending load or submit returns silently before the missing-selection
	 * toast is considered.
	 */
	public void onTixianClick(View view)
	{
        if (req)
            return;
        if (box == null) {
            Toast.makeText(this, "请选择提现金额", Toast.LENGTH_LONG).show();
            return;
        }
		JindouToMoney_Item item = (JindouToMoney_Item) box.getTag();
        req = true;
	    HashMap<String,String> paras = new HashMap<String, String>();
		// Only the productid of the selected item is sent.
		paras.put("productid",""+item.productid);
		NetWorkReQuest request = new NetWorkReQuest(this, new NetWorkCalback() {

			@Override
			public void uicallback(Object object) {
				if(isFinishing())
				{
					return;
				}
                req = false;
				Submit_Kikuan_Parse parse=(Submit_Kikuan_Parse) object;
				// On errorcode 0, tips longer than one character are shown in a text dialog and
				// the list is not reloaded; otherwise the steps dialog opens and the list reloads.
				if (parse.errorcode == 0)
				{
                    if (parse.content_tips != null && parse.content_tips.length() > 1)
                    {
                        Util.showCommon_Text_Center_Dialog(Activity_Jindou_To_Money.this, null, "关闭", null, null, null, parse.content_tips);
                    }
                    else
                    {
                        showTikuanDialog(parse);
                        // req was cleared above, so this reload is not blocked by its own guard.
                        getDataList();
                    }
				}

                // The server message is toasted whatever the errorcode, after any dialog has
                // opened.
                if (parse.message != null && parse.message.length() > 0) {
                    Toast.makeText(Activity_Jindou_To_Money.this, parse.message, Toast.LENGTH_LONG).show();
                }
			}
		}, Submit_Kikuan_Parse.class);
		request.setBusiUrl("submit_tikuan.php").setParas(paras).iExcute();
	}

    public void showTikuanDialog(final Submit_Kikuan_Parse parse)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_tikuan_tips, null);
        LinearLayout ll_buzhou = (LinearLayout) view.findViewById(R.id.ll_buzhou);
        if (parse.list.size() > 0)
        {
            TextView tv_one = new TextView(this);
            tv_one.setText(parse.list.get(0));
            tv_one.setTextSize(14);
            tv_one.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.bottomMargin = Util.dip2px(this, 6);
            params1.gravity = Gravity.LEFT;
            ll_buzhou.addView(tv_one, params1);
        }

        ImageView iv_pic1 = new ImageView(this);
        if (parse.barcode != null && parse.barcode.length() > 0)
        {
            Util.showImageView(this, parse.barcode, iv_pic1);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.bottomMargin = Util.dip2px(this, 6);
            params2.gravity = Gravity.CENTER;
            ll_buzhou.addView(iv_pic1, params2);
        }

        if (parse.list.size() > 1)
        {
            for (int index = 1;index < parse.list.size();index++)
            {
                TextView tv_one = new TextView(this);
                tv_one.setTextSize(14);
                tv_one.setTextColor(Color.BLACK);
                tv_one.setText(parse.list.get(index));
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params1.bottomMargin = Util.dip2px(this, 6);
                params1.gravity = Gravity.LEFT;
                ll_buzhou.addView(tv_one, params1);
            }
        }

        final AlertDialog alertDialog = alertDialogBuilder.create();
        // A transparent window background leaves only the inflated layout's own drawing visible.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        EditText et = new EditText(this);
        alertDialog.setView(et);
        // With TOP gravity the y offset places the dialog 70dp below the top of the screen.
        alertDialog.getWindow().getAttributes().y = Util.dip2px(this,70);
        alertDialog.getWindow().setGravity(Gravity.TOP);

        alertDialog.show();
        // The inflated view replaces the dialog's content only after show, so the EditText set
        // above is not what appears; the lookups below search view.
        alertDialog.getWindow().setContentView(view);

        TextView btn_left = (TextView) view.findViewById(R.id.btn_left);
        View img_close = view.findViewById(R.id.iv_close);
        img_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        TextView btn_right = (TextView) view.findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toast appears only when Util.copyText reports success; the dialog stays open
                // either way.
                if (Util.copyText(Activity_Jindou_To_Money.this, parse.kouling)) {
                    Toast.makeText(Activity_Jindou_To_Money.this, "已经复制,可以粘贴到需要的地方。", Toast.LENGTH_SHORT).show();
                }

            }
        });

        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Without a barcode this button does nothing. Otherwise it rebuilds the local path
                // tmppic plus a name derived from the barcode URL and saves that file to the
                // gallery; the dialog closes and the tip appears only if saving succeeds.
                if (parse.barcode != null && parse.barcode.length() > 0) {
                    String key = ZMFilePath.urlToFilename("http://images.example/" + parse.barcode);
                    ZMFilePath zm = new ZMFilePath();
                    zm.pushPathNode("tmppic");
                    zm.addFileName(key);
                    if (Util.saveImageToGallery(Activity_Jindou_To_Money.this, zm.toString())) {
                        alertDialog.dismiss();
                        Util.ShowTipsDialog(Activity_Jindou_To_Money.this, "二维码已保存到手机，请打开微信，使用微信扫一扫，选择从相册选取二维码，即可进入关注公众号进行提现操作。");
                    }
                }
            }
        });
    }

    /**
     * Back and more both just finish the screen.
     */
    public void onBackClick(View v)
    {
        finish();
    }

    public void onMoreClick(View v)
    {
        finish();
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
