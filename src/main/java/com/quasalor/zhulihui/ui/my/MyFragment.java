/*
 * Builds the "my" tab. onCreateView wires each entry to its screen, and onResume fetches
 * get_userinfor.php on each return, then fills in the name, invite code, balances, VIP label and
 * avatar from the reply. A successful reply replaces the user field, which the settings, profile
 * and refund clicks read when passing data on, so before the first reply those screens get the
 * empty defaults.
 */
package com.quasalor.zhulihui.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quasalor.zhulihui.Activity_BuyJindou;
import com.quasalor.zhulihui.Activity_Invite_Earn_Jindou;
import com.quasalor.zhulihui.Activity_JiTui;
import com.quasalor.zhulihui.Activity_Jindou_To_Money;
import com.quasalor.zhulihui.Activity_Jindou_To_TuiKuan;
import com.quasalor.zhulihui.Activity_MyDoTask;
import com.quasalor.zhulihui.Activity_MyJinDouMingXi;
import com.quasalor.zhulihui.Activity_MyMsg;
import com.quasalor.zhulihui.Activity_MyShouZeng;
import com.quasalor.zhulihui.Activity_MyTask;
import com.quasalor.zhulihui.Activity_My_YaoZeng;
import com.quasalor.zhulihui.Activity_Setting;
import com.quasalor.zhulihui.Activity_UserInfor;
import com.quasalor.zhulihui.R;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.ImageView_Circle;
import com.quasalor.zhulihui.util.Util;

import java.util.HashMap;

/**
 * The "my" tab: the user's name, avatar, invite code and balances, and the entries to the user's
 * own screens.
 */
public class MyFragment extends Fragment {
    /** Entries that only open their screen. */
    private static final int[] ENTRY_IDS = {R.id.tv_my_msg, R.id.tv_my_dotask, R.id.tv_my_task, R.id.tv_my_tixian,
            R.id.tv_my_mingxi, R.id.tv_my_buy, R.id.tv_my_jitui, R.id.tv_my_invite, R.id.tv_my_yaozeng, R.id.tv_my_shouzeng};
    /**
     * Parallel to ENTRY_IDS: the screen at index i opens from the view at index i, so both arrays
     * must keep the same length and order.
     */
    private static final Class<?>[] ENTRY_SCREENS = {Activity_MyMsg.class, Activity_MyDoTask.class, Activity_MyTask.class,
            Activity_Jindou_To_Money.class, Activity_MyJinDouMingXi.class, Activity_BuyJindou.class, Activity_JiTui.class,
            Activity_Invite_Earn_Jindou.class, Activity_My_YaoZeng.class, Activity_MyShouZeng.class};
    /**
     * Starts as an empty parse, so clicks before the first reply pass empty strings and 0 money
     * instead of null.
     */
    private Get_UserInfor_Parse user = new Get_UserInfor_Parse();
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_my, container, false);
        for (int i = 0; i < ENTRY_IDS.length; i++) {
            // An effectively final copy the lambda can capture, since the changing loop index
            // cannot be captured.
            Class<?> screen = ENTRY_SCREENS[i];
            root.findViewById(ENTRY_IDS[i]).setOnClickListener(v -> startActivity(new Intent(getActivity(), screen)));
        }
        root.findViewById(R.id.tv_my_setting).setOnClickListener(v -> {
            // Started by the activity, so MainActivity gets request 1009 back when the user signs out.
            getActivity().startActivityForResult(withUser(new Intent(getActivity(), Activity_Setting.class)), Activity_Setting.RequestCode_ToSettiong);
        });
        root.findViewById(R.id.iv_touxiang).setOnClickListener(v -> startActivity(withUser(new Intent(getActivity(), Activity_UserInfor.class))));
        root.findViewById(R.id.tv_my_tuikuan).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), Activity_Jindou_To_TuiKuan.class).putExtra("money", user.tuikuan_money)));
        root.findViewById(R.id.tv_my_vip).setOnClickListener(v -> Util.showBuyVip_Dialog(getActivity()));
        return root;
    }

    /**
     * Adds the current name, invite code and avatar path as extras for the opened screen.
     */
    private Intent withUser(Intent intent) {
        return intent.putExtra("username", user.username).putExtra("invitecode", user.invitecode).putExtra("imgurl", user.imgurl);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from settings or the profile shows fresh values.
        new NetWorkReQuest(getActivity(), obj -> {
            Activity act = getActivity();
            // Drops the reply if the fragment has left its activity or the server reported an
            // error; user then keeps its previous values.
            if (act == null || act.isFinishing() || ((Get_UserInfor_Parse) obj).errorcode != 0)
                return;
            user = (Get_UserInfor_Parse) obj;
            ((TextView) root.findViewById(R.id.tv_username)).setText(user.username);
            ((TextView) root.findViewById(R.id.tv_invitecode)).setText("邀请码：" + user.invitecode);
            ((TextView) root.findViewById(R.id.tv_jindou)).setText(user.jindou + "豆豆  " + user.diamond + "钻石  红包" + user.hongbao + "元");
            ((TextView) root.findViewById(R.id.tv_my_vip)).setText(user.viptype > 0 ? "会员（已开通）" : "开通会员");
            ImageView_Circle avatar = root.findViewById(R.id.iv_touxiang);
            // An empty imgurl shows the grey placeholder, which also replaces an avatar left from
            // an earlier reply.
            if (user.imgurl.length() > 0)
                Util.showImageView(act, user.imgurl, avatar);
            else
                avatar.setImageResource(R.drawable.round_cicle_gray);
        }, Get_UserInfor_Parse.class).setBusiUrl("get_userinfor.php").setParas(new HashMap<>()).iExcute();
    }
}
