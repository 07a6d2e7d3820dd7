/*
 * Runs the red packet page: the view shows the balances, the remaining pool, a hit list and two
 * countdowns, and lets the user pick a diamond stake and grab large or small packets. onResume
 * fetches page data, round end times and pool info, then starts a one-second Timer whose ticks go
 * through the handler, which counts down the cached endtime fields and refetches the pool every
 * fifth tick; onPause stops it. A grab goes through show_Qiang_Dialog, then qianghb or
 * qianghb_xiao, then showQiangResultDialog, and then refreshes the data. Callbacks, click
 * listeners and timer ticks share the fields endtime, hongBao_Data and selected_diamond.
 */
package com.quasalor.zhulihui.ui.hongbao;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quasalor.zhulihui.Activity_HongBao_DaJiaShouQi;
import com.quasalor.zhulihui.Activity_HongBao_Day_Lucky;
import com.quasalor.zhulihui.Activity_HongBao_Qiang_Rank;
import com.quasalor.zhulihui.MarqueeTextView;
import com.quasalor.zhulihui.R;
import com.quasalor.zhulihui.data.DataItem;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.RightDrawableCenterTextView;
import com.quasalor.zhulihui.ui.common.Common_Parse;
import com.quasalor.zhulihui.ui.common.ImageAdapter;
import com.quasalor.zhulihui.util.Util;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Fragment_Hongbao extends Fragment{
	View root;
	TextView shengredpack;
	LinearLayout hitlist;
	RightDrawableCenterTextView  selected_tv;
	/**
	 * Stake in diamonds for a large-packet grab; onCreateView replaces 500 with the tag of
	 * tv_diamond_select_a, and each stake button sets it from its own tag.
	 */
	int selected_diamond=500;
	 TextView hb_endtime;
	 TextView tv_thdjs;
	 /**
	  * Static, so it is shared by every instance of the page; onCreateView sets it back to true,
	  * so the flashing notice can run once per created view when the server sends one.
	  */
	 static boolean isFirstEnter=true;
	 /**
	  * Latest successful end-time response; the handler lowers its fields in place each tick, so
	  * it is the live countdown state until a new response replaces it.
	  */
	 Get_HongBao_Endtime_Parse endtime;
	 /**
	  * Latest successful page data; null until the first good response, so the withdraw,
	  * small-packet and grab listeners check for null first.
	  */
	 Get_HongBao_Data_Parse hongBao_Data;
	 String hongbao_rule_url;
	 /**
	  * Counts ticks of the flashing notice in splashDesc; reset in onCreateView so each new view
	  * gets the full flash sequence.
	  */
	 int splashtime;
    /**
     * Shared by the four stake buttons; each button's tag must be a numeric string, because
     * Integer.parseInt throws on anything else.
     */
    View.OnClickListener click_diamond  =new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			RightDrawableCenterTextView tv=(RightDrawableCenterTextView) v;
			// Tapping the button that is already selected changes nothing, so the old button is
			// never restyled as unselected.
			if(tv==selected_tv){
				return;
			}
			// The stake is parsed first, then the new button is highlighted and the old one
			// cleared, and then selected_tv is moved, so exactly one button stays highlighted.
			selected_diamond=Integer.parseInt((String) tv.getTag());
			tv.setBackgroundResource(R.drawable.round_yellow_hy);
			selected_tv.setBackgroundResource(R.drawable.round_white_hb);
			selected_tv=tv;
		}
	};
	
	/**
	 * Runs on the looper of the thread that built the fragment, so the Timer thread never touches
	 * views itself; it only posts what=1 messages here.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==1){
				seconds++;
				// Ticks 5, 10, 15 and so on refresh the pool and hit list, on top of the direct
				// fetch in onResume.
				if(seconds %5==0){//每5秒请求一次
					get_ShengYu_Money();
				}
				// endtime stays null until the first successful end-time response, so no countdown
				// is drawn before then.
				if(endtime != null){
					//团抢红包结束时间
					if((endtime.endtime_hb-endtime.sertime) >=0){
						hb_endtime.setText(Util.getTimeString_fen(endtime.endtime_hb-endtime.sertime));
					}
					// Only endtime_hb is lowered and sertime stays fixed, so the gap shrinks by
					// one per tick: a gap of 2 shows 2, then 1, then 0, and on the next tick it
					// drops to -1 and both fetches below run.
					endtime.endtime_hb--;
					if((endtime.endtime_hb-endtime.sertime) <0){
						get_Hongbao_Endtime();//重新获取下一轮时间
						get_ShengYu_Money();//重新获取红包信息
					 }
					//特惠红包结束时间
					if((endtime.th_hold_endtime-endtime.sertime)>0){
						// While the hold time has not run out, showjihui 1 shows a fixed zero time
						// and counts down th_hold_endtime; any other value shows a placeholder and
						// does not count down.
						if(endtime.showjihui==1){
							tv_thdjs.setText("抢特种红包：00:00:00");
							endtime.th_hold_endtime--;
						}else{
						   tv_thdjs.setText("抢特种红包：00:?:?");
						}
					}else{
						// After the hold time runs out, showjihui 1 counts down tehongendtime
						// against sertime the same way as the round timer, and any other value
						// shows the other placeholder.
						if(endtime.showjihui==1){
							if((endtime.tehongendtime -endtime.sertime)>=0){
								tv_thdjs.setText("抢特种红包："+Util.getTimeString(endtime.tehongendtime -endtime.sertime));
							}
							endtime.tehongendtime --;
						}else{
							tv_thdjs.setText("抢特种红包：01:?:?");
						}
					}
				}
			}
		};
	};
	/**
	 * Count of timer ticks since the fragment was created; onCreateView does not reset it, so only
	 * its remainder modulo 5 matters.
	 */
	int seconds=0;
	/**
	 * Non-null only while the ticker runs; startTimeTask and stopTimeTask use it as the running
	 * flag.
	 */
	Timer timer=null;
	/**
	 * Makes the two marquee texts get set only from the first good page-data response after each
	 * view is created.
	 */
	boolean isSet=false;
    /**
     * Resets the per-view flags, binds the views, and wires every button; the default stake is
     * read from the tag of tv_diamond_select_a.
     */
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,Bundle savedInstanceState) {
    	isFirstEnter=true;
    	change=true;
    	splashtime=0;
    	isSet=false;
        root = inflater.inflate(R.layout.fragment_hongbao, container, false);
        shengredpack=(TextView) root.findViewById(R.id.shengredpack);
        hitlist=(LinearLayout) root.findViewById(R.id.hitlist);
        
        hb_endtime=(TextView) root.findViewById(R.id.hb_endtime);
        tv_thdjs=(TextView) root.findViewById(R.id.tv_thdjs);
        
        
        
        root.findViewById(R.id.tv_jrpm).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent_qiangrank=new Intent(getActivity(),Activity_HongBao_Qiang_Rank.class);
                getActivity().startActivity(intent_qiangrank);
			}
		});
        
        root.findViewById(R.id.ctl_paiming).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			    Intent intent_qiangrank=new Intent(getActivity(),Activity_HongBao_Qiang_Rank.class);
			    getActivity().startActivity(intent_qiangrank);
			}
		});
        
        
        
        // Withdraw: needs a logged-in user and loaded page data. The dialog's callback gets the
        // tapped view, and a non-null string tag becomes both the shown balance and the cached
        // hongBao_Data.hongbao.
        OnClickListener tikuanClick=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Util.isJumpLogin(getActivity()))
	                return;
				if(hongBao_Data==null)
					return;
				Util.show_hongbao_tikuan_Dialog(getActivity(), hongBao_Data.hongbao,new OnClickListener(){

					@Override
					public void onClick(View v) {
						if(v.getTag()!=null){
						  String tag=(String)v.getTag();
						  ((TextView)root.findViewById(R.id.tv_hongbao)).setText(""+tag);
						  hongBao_Data.hongbao=tag;
						}
					}});
			}
		};
		
        root.findViewById(R.id.ctl_tikuan).setOnClickListener(tikuanClick);
        root.findViewById(R.id.tv_tikuan).setOnClickListener(tikuanClick);
        
        root.findViewById(R.id.tv_zuanshiyue).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Util.isJumpLogin(getActivity()))
	                return;
				Util.show_diamond_from_Dialog(getActivity());
			 }
		});
        root.findViewById(R.id.ctl_yue).setOnClickListener(new OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        	   if(Util.isJumpLogin(getActivity()))
               return;
        	   Util.show_diamond_from_Dialog(getActivity());
           }
		});
        
        
        // Small-packet grab: missing data, a count that does not parse, and a count of zero all
        // give the same "none available" toast. Only a non-zero count opens the confirm dialog
        // with type 1.
        View.OnClickListener xiaoHbClick=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 if(Util.isJumpLogin(getActivity()))
		                return;
				 
				 if(hongBao_Data==null){
					 Toast.makeText(getActivity(), "无小红包可用", Toast.LENGTH_SHORT).show();
				    return;}
				 int hongbao_xiao=0;
				 try {
					hongbao_xiao=Integer.parseInt(hongBao_Data.hongbao_xiao);
				} catch (NumberFormatException e) {
				}
				 if(hongbao_xiao==0){
					 Toast.makeText(getActivity(), "无小红包可用", Toast.LENGTH_SHORT).show();
					 return;
				 }
				 
				show_Qiang_Dialog(1);
			}
		};
        root.findViewById(R.id.ctl_xhb).setOnClickListener(xiaoHbClick);
        root.findViewById(R.id.tv_xiaohongbao).setOnClickListener(xiaoHbClick);
        
        //抢红包
        root.findViewById(R.id.ll_grapred).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Util.isJumpLogin(getActivity()))
					return;
				
				// Data that has not loaded yet is treated as too few diamonds, so the user is sent
				// to the diamond dialog rather than to a grab.
				if(hongBao_Data==null){
					Toast.makeText(getActivity(), "钻石不足", Toast.LENGTH_SHORT).show();
				    Util.show_diamond_from_Dialog(getActivity());
				    return;}
				// Compares the cached balance with the chosen stake; for example, 300 diamonds
				// against a stake of 500 is refused here before any request.
				if(hongBao_Data.diamond<selected_diamond){
					Toast.makeText(getActivity(), "钻石不足", Toast.LENGTH_SHORT).show();
				    Util.show_diamond_from_Dialog(getActivity());
				    return;
				}
				show_Qiang_Dialog(0);
			}
		});
        root.findViewById(R.id.tv_dayluck).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent_Luck=new Intent(getActivity(),Activity_HongBao_Day_Lucky.class);
				 getActivity().startActivity(intent_Luck);
			}
		});
        root.findViewById(R.id.tv_dajiashouqi).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent_Shouqi=new Intent(getActivity(),Activity_HongBao_DaJiaShouQi.class);
				getActivity().startActivity(intent_Shouqi);
			}
		});
        
        root.findViewById(R.id.tv_ruledes).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The rule link comes from the page-data response, so the tap does nothing until a
				// response has set a non-empty URL.
				if(hongbao_rule_url!=null  &&hongbao_rule_url.length()>0){
				     Util.OpenBrowView(getActivity(),"规则说明", hongbao_rule_url);}
			}
		});
        
        
        
        //选择钻石
         selected_tv=(RightDrawableCenterTextView) root.findViewById(R.id.tv_diamond_select_a);
         selected_tv.setBackgroundResource(R.drawable.round_yellow_hy);
         // Sets the default stake to match the highlighted button, so the first grab uses that
         // button's tag and not the 500 the field starts with.
         selected_diamond=Integer.parseInt((String) selected_tv.getTag());
         
        root.findViewById(R.id.tv_diamond_select_a).setOnClickListener(click_diamond);
        root.findViewById(R.id.tv_diamond_select_b).setOnClickListener(click_diamond);
        root.findViewById(R.id.tv_diamond_select_c).setOnClickListener(click_diamond);
        root.findViewById(R.id.tv_diamond_select_d).setOnClickListener(click_diamond);
        return root;
    }


    /**
     * Sends the selected stake to grab a large packet. On errorcode 0 it plays the sound, shows
     * the result dialog, and refetches balances and the pool; the server message is shown as a
     * toast whether or not the grab worked.
     */
    public void qianghb() {
    	HashMap<String, String> map=new HashMap<>();
    	map.put("diamond", selected_diamond+"");
    	NetWorkReQuest reqq=new NetWorkReQuest(getActivity(),new NetWorkCalback(){

			@Override
			public void uicallback(Object obj) {
				 if(getActivity()==null  || getActivity().isFinishing()){
					 return;
				 }
				 Common_Parse  qhb=(Common_Parse) obj;
				 // Unlike the fetch callbacks, this one does not check isResumed, so a result that
				 // arrives after a pause still shows its dialog.
				 if(qhb.errorcode==0){
					 //抢到红包
					 hitRedpack();
					 showQiangResultDialog(qhb,0);
					 reqHongBaoData();//更新账户金额
					 get_ShengYu_Money();//更新剩余红包
				 }
				 
				 if(qhb.message != null && qhb.message.length()>0){
				     Toast.makeText(getActivity(), qhb.message, Toast.LENGTH_SHORT).show();}
			}}
				, Common_Parse.class);
    	reqq.setBusiUrl("qiang_hongbao.php").setParas(map).iExcute();		
    }
    //抢红包回调，播放一个音乐
    private void hitRedpack() {
		Util.playHitSound(getActivity());
	}

	/**
	 * Grabs a small packet with no parameters; on success it refetches only the balances, not the
	 * pool or hit list.
	 */
	public void qianghb_xiao() {
    	HashMap<String, String> map=new HashMap<>();
    	NetWorkReQuest reqq=new NetWorkReQuest(getActivity(),new NetWorkCalback(){

			@Override
			public void uicallback(Object obj) {
				 if(getActivity()==null  || getActivity().isFinishing()){
					 return;
				 }
				 Common_Parse  qhb=(Common_Parse) obj;
				 if(qhb.errorcode==0){
					 //抢到红包
					 hitRedpack();
					 showQiangResultDialog(qhb,1);
					 reqHongBaoData();//更新账户金额
				 }
				 if(qhb.message != null && qhb.message.length()>0){
				     Toast.makeText(getActivity(), qhb.message, Toast.LENGTH_SHORT).show();}
			}}
				, Common_Parse.class);
    	reqq.setBusiUrl("qiang_hongbao_xiao.php").setParas(map).iExcute();		
    }
    
   
    /**
     * Type 1, the small packet, hides the tips and close icon and runs a countdown. Any other type
     * fills the rank and beat-percentage texts and hides express_container. With cancel turned
     * off, only the three tappable areas below dismiss the dialog.
     */
    public void  showQiangResultDialog(Common_Parse qhb,int type) {
    	  AlertDialog.Builder dia=new AlertDialog.Builder(getActivity());
		  View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_grapresult, null);
		  FrameLayout ll_contain=(FrameLayout) view.findViewById(R.id.ll_contain);
		  FrameLayout express_container=(FrameLayout) view.findViewById(R.id.express_container);
		  ImageView iv_close=(ImageView) view.findViewById(R.id.iv_close);
		  LinearLayout ll_resultpan=(LinearLayout) view.findViewById(R.id.ll_resultpan);
		  TextView tv_content =(TextView)view.findViewById(R.id.tv_content);
		  TextView tv_redpacknum=(TextView) view.findViewById(R.id.tv_redpacknum);
		  TextView tv_beatper =(TextView)view.findViewById(R.id.tv_beatper);
		  
		  tv_content.setText(qhb.hitdes);
		  
		  if (type==1) {
			//抢小红包
			  LinearLayout tv_tips1=(LinearLayout) view.findViewById(R.id.tv_tips1);
			  LinearLayout tv_tips2=(LinearLayout) view.findViewById(R.id.tv_tips2);
			  tv_tips1.setVisibility(View.GONE);
			  tv_tips2.setVisibility(View.GONE);
			  iv_close.setVisibility(View.INVISIBLE);
			  final TextView tv_num_djs=(TextView) view.findViewById(R.id.tv_num_djs);
			  tv_num_djs.setVisibility(View.VISIBLE);
			 // DataItem.id acts as a mutable counter that the anonymous timer can change through
			 // its final reference.
			 final DataItem numdjs=new DataItem();
			 numdjs.id=3;
			 tv_num_djs.setText(""+numdjs.id);
			 // Each tick shows the counter and then lowers it, so the number counts down from 3;
			 // when it finishes, the number hides and the close icon appears.
			 new CountDownTimer(4000, 1000) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					 tv_num_djs.setText(""+numdjs.id);
					 numdjs.id=numdjs.id-1;
				}
				@Override
				public void onFinish() {
					tv_num_djs.setVisibility(View.INVISIBLE);
					iv_close.setVisibility(View.VISIBLE);
				}
			}.start();
			  
		} else {
			tv_redpacknum.setText(qhb.dijida);
			tv_beatper.setText(qhb.beatnum);
			express_container.setVisibility(View.GONE);
		}
		  
		  
		 final AlertDialog alertDialog = dia.create();
		 alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		 // Back and outside taps are ignored, so the dialog only closes through the listeners set
		 // below.
		 alertDialog.setCancelable(false);
		 alertDialog.setView(new EditText(getActivity()));
		 alertDialog.show();
		 // The inflated layout replaces the dialog window's content after show(), so it is what
		 // appears and not the builder's EditText.
		 alertDialog.getWindow().setContentView(view);
		 
		 iv_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
                 alertDialog.dismiss();
				}
		});
		 ll_contain.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
                 alertDialog.dismiss();
				}
		});
		 ll_resultpan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
                 alertDialog.dismiss();
				}
		});
	}


	/**
	 * Confirm dialog shared by both grab kinds. Type 1 hides the stake text and leaves the close
	 * icon as the layout has it. Confirming dismisses the dialog and then sends qianghb for type 0
	 * or qianghb_xiao for any other type.
	 */
	public void  show_Qiang_Dialog(final int type) {
		  AlertDialog.Builder dia=new AlertDialog.Builder(getActivity());
		  View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_graptips_ex, null);
		  FrameLayout ll_contain=(FrameLayout) view.findViewById(R.id.ll_contain);
		  ImageView iv_close=(ImageView) view.findViewById(R.id.iv_close);
		  TextView tv_xiaohao=(TextView) view.findViewById(R.id.tv_xiaohao);
		  TextView tv_grapclick =(TextView)view.findViewById(R.id.tv_grapclick);
		  if(type !=1){
		    iv_close.setVisibility(View.VISIBLE);}
		  
		 final AlertDialog alertDialog = dia.create();
		 alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		 alertDialog.setCancelable(false);
		 alertDialog.setView(new EditText(getActivity()));
		 alertDialog.show();
		 alertDialog.getWindow().setContentView(view);
		 // The stake text is built from selected_diamond at the moment the dialog opens.
		 tv_xiaohao.setText("本次消耗"+selected_diamond+"钻石");
		 if(type==1){
			 tv_xiaohao.setVisibility(View.GONE);
		 }
		 
		 tv_grapclick.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
                 alertDialog.dismiss();
                 if(type==0){
                     qianghb();}
                 else{
                	 qianghb_xiao();
                 }
             }});
		 iv_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
                 alertDialog.dismiss();
				}
		});
		 ll_contain.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
                 alertDialog.dismiss();
				}
		});
	}


	@Override
	public void onResume() {
		super.onResume();
		//请求信息
		
		reqHongBaoData();
		//倒计时的
		get_Hongbao_Endtime();
		get_ShengYu_Money();
		// The fetches above are asynchronous, so the first ticks may find endtime still null and
		// skip the countdowns.
		startTimeTask();
	}
	
    @Override
    public void onPause() {
    	super.onPause();
    	// Stopping here means no ticks run while the page is not in front, and the fetch callbacks
    	// also drop responses that arrive after a pause.
    	stopTimeTask();
    }
    
    /**
     * Returns early when a timer already exists, so repeated resumes never start a second ticker.
     * The first tick comes 500 ms after start, then one every 1000 ms.
     */
    void startTimeTask(){
    	if(timer !=null){
    		return;
    	}
    	timer=new Timer();
    	timer.schedule(new TimerTask(){
			@Override
			public void run() {
				Message msg=new Message();
				msg.what=1;
				handler.sendMessage(msg);
			}}, 500,1000);
    }
    /**
     * Nulling the timer after cancel lets the next startTimeTask create a new one, because a
     * cancelled Timer cannot be scheduled again.
     */
    void stopTimeTask(){
    	if(timer != null){
    		timer.cancel();
    		timer=null;
    	}
    }
    
    
    /**
     * A good response replaces the whole endtime object, so the handler counts down from fresh
     * server values; a failed one keeps the old object.
     */
    private void get_Hongbao_Endtime() {
    	HashMap<String, String> map=new HashMap<>();
    	NetWorkReQuest reqq=new NetWorkReQuest(getActivity(),new NetWorkCalback(){

			@Override
			public void uicallback(Object obj) {
				if(getActivity()==null  || getActivity().isFinishing()){
					return;
				}
				if(!isResumed())
					return;
				 Get_HongBao_Endtime_Parse red=(Get_HongBao_Endtime_Parse) obj;
				 
				 if(red.errorcode==0){
					 endtime=red;
				 }
			}},Get_HongBao_Endtime_Parse.class);
    	reqq.setBusiUrl("get_hongbao_endtime.php").setParas(map).iExcute();		
    }
    
    //获取红包剩余信息
    private void get_ShengYu_Money() {
    	// Each good response clears the hit list and rebuilds it from red.list, so the rows always
    	// match the latest response.
    	HashMap<String, String> map=new HashMap<>();
    	NetWorkReQuest reqq=new NetWorkReQuest(getActivity(),new NetWorkCalback(){

			@Override
			public void uicallback(Object obj) {
				 if(getActivity()==null  || getActivity().isFinishing()){
					 return;
				 }
				 if(!isResumed())
					 return;
				 Get_Shengyu_Money_Parse red=(Get_Shengyu_Money_Parse) obj;
				 
				 if(red.errorcode==0){
					 shengredpack.setText(red.hongbao_sy);//剩余红包
					 
					 hitlist.removeAllViews();
					 for(int i=0;i<red.list.size();i++){
						 ShengYu_Money_Item item=red.list.get(i);
						 LinearLayout hitrow=(LinearLayout) View.inflate(getActivity(), R.layout.row_hongbao_row, null);
						 TextView tv_one=(TextView) hitrow.findViewById(R.id.tv_one);
						 // Type 0 gets the crown label and type 1 the lightning label, type 2
						 // hides the label, and any other value keeps the label as the row layout
						 // has it.
						 if(item.type==0){
							 //手气王
							 tv_one.setText("今日手气王");
							 tv_one.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.huangguan,0,0,0);
						 }else if(item.type==1){
							 tv_one.setText("手最快");
							 tv_one.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.shandian,0,0,0);
						 }else if(item.type==2){
							 tv_one.setVisibility(View.GONE);
						 }
						 ((TextView)hitrow.findViewById(R.id.tv_username)).setText(item.username+"领取了");
						 ((TextView)hitrow.findViewById(R.id.tv_coin)).setText(item.hongbao+"元");
						 // Full width, wrapped height and a 3 dp bottom gap for each row.
						 LinearLayout.LayoutParams layoutparms=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						 layoutparms.bottomMargin=Util.dip2px(getActivity(), 3);
						 hitlist.addView(hitrow,layoutparms);
					 }
					 
				 }
			}},Get_Shengyu_Money_Parse.class);
    	reqq.setBusiUrl("get_hongbao_shengyu.php").setParas(map).iExcute();		
    }
    
    
    
    /**
     * Fills the balances, rank, small-packet count, VIP area, banner and notices from the page
     * data. It runs on each resume and after each win.
     */
    private void reqHongBaoData() {
    	HashMap<String, String> map=new HashMap<>();
    	NetWorkReQuest reqq=new NetWorkReQuest(getActivity(),new NetWorkCalback(){

			@Override
			public void uicallback(Object obj) {
				 if(getActivity()==null  || getActivity().isFinishing()){
					 return;
				 }
				if(!isResumed()){
					return;
				}
				Get_HongBao_Data_Parse red=(Get_HongBao_Data_Parse) obj;
				
				// Set before the errorcode check, so even a failed response replaces the rule
				// link, possibly with null.
				hongbao_rule_url=red.hongbao_rule_url;
				 if(red.errorcode==0){
					 hongBao_Data=red;//全局变量
					 //走马灯
					 if(!isSet ){
						 ((MarqueeTextView)root.findViewById(R.id.tv_scrooltips)).setText(red.scrba1);
						 ((MarqueeTextView)root.findViewById(R.id.tv_scrooltips2)).setText(red.scrba2);
						 // Later refreshes skip the marquee texts, so text running in the marquee
						 // is not reset on each resume or win.
						 isSet=true;
					 }
					 //vip信息
					 if(red.isvip==0){
						 //未开通
						 root.findViewById(R.id.tv_joinvip).setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(Util.isJumpLogin(getActivity()))
										return;
									Util.showBuyVip_Dialog(getActivity());
								}
							});
						 
					 }else{
						 //隐藏加入vip
						 root.findViewById(R.id.tv_joinvip).setVisibility(View.GONE);
						 ((TextView)root.findViewById(R.id.tv_showjd)).setText(red.vip_tequan);
					 }
					 //红包余额
					 ((TextView)root.findViewById(R.id.tv_hongbao)).setText(""+red.hongbao);
					 ((TextView)root.findViewById(R.id.tv_yue_zuanshi)).setText(""+red.diamond);
					 ((TextView)root.findViewById(R.id.tv_paiming)).setText(""+red.paiming);
					 ((TextView)root.findViewById(R.id.tv_xhb_geshu)).setText(red.hongbao_xiao+"个");
					 //设置轮播图
					 Banner banner=root.findViewById(R.id.banner);
					 // The banner is set again on every refresh, which is each resume and each
					 // win; its lifecycle observer is added on the first one only.
					 if(banner.getAdapter()==null)
						 banner.addBannerLifecycleObserver(getActivity());
					 banner.setAdapter(new ImageAdapter(red.advs)).setIndicator(new CircleIndicator(getActivity())).start();
					 // The flag is cleared only when a flash text is really present, so a response
					 // without one leaves the next response able to trigger it.
					 if(isFirstEnter){
						 //第一次进来
						 if(red.flashdes!=null && red.flashdes.length()>0){
							 isFirstEnter=false;
							 splashDesc(red.flashdes);//闪动一下
							 
							 
						 } 
					 }
				 }
			}},Get_HongBao_Data_Parse.class);
    	reqq.setBusiUrl("get_hongbao_page_data.php").setParas(map).iExcute();		
    }

    /**
     * Toggle for the flash colour; true means the next tick makes the text transparent.
     */
    boolean change=true;
	/**
	 * Stops the marquee, shows the flash text, and toggles its colour every 600 ms after a 500 ms
	 * delay. When splashtime exceeds 6, the eighth tick, it restores the colour, the marquee and
	 * the scrba1 text. hongBao_Data is set before this call, so it is not null here.
	 */
	private void splashDesc(String flashdes) {
		final   MarqueeTextView tv_scrooltips=(MarqueeTextView) root.findViewById(R.id.tv_scrooltips);
		tv_scrooltips.setText(flashdes);
		tv_scrooltips.setEllipsize(null);
		final Timer timerw=new Timer();
		TimerTask task=new TimerTask(){
			@Override
			public void run() {
				// This is checked on the timer thread before posting to the UI thread; a page that
				// is gone cancels the timer.
				if(Fragment_Hongbao.this.getActivity()==null||Fragment_Hongbao.this.getActivity().isFinishing()){
					timerw.cancel();
					return;
				}
				Fragment_Hongbao.this.getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						// A paused page cancels the flash timer, so the notice can stay in the
						// flash text rather than the restored marquee text.
						if(!isResumed()){
							timerw.cancel();
							return;
						}
						if(change){
							change=false;
							tv_scrooltips.setTextColor(android.graphics.Color.TRANSPARENT);
						}else{
							change=true;
							tv_scrooltips.setTextColor(android.graphics.Color.parseColor("#ED6176"));
						}
						
						// Ticks with splashtime 0 to 6 only toggle the colour; on splashtime 7 the
						// timer is cancelled and this block overwrites the colour that was just
						// toggled.
						if(splashtime >6){
							if(timerw !=null){
								timerw.cancel();}
							//恢复颜色
							tv_scrooltips.setTextColor(android.graphics.Color.parseColor("#ED6176"));
							tv_scrooltips.setEllipsize(TextUtils.TruncateAt.MARQUEE);
							//修改滚动文字
							if(hongBao_Data.scrba1 !=null && hongBao_Data.scrba1.length()>0){
								tv_scrooltips.setText(hongBao_Data.scrba1);
							}else{
								tv_scrooltips.setText("");
							}
						 }
						 splashtime++;
					}
				});
			}
		};
		// The flash is only scheduled while resumed; otherwise no ticks run and the notice keeps
		// the flash text without the marquee.
		if(isResumed()){
		   timerw.schedule(task, 500,600);
		}
		
	}
	
	
}
