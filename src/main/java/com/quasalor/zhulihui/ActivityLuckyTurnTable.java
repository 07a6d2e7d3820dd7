/*
 * Runs a prize wheel that spins only after a rewarded video ad reports back. onCreate fetches the
 * user's draw counts, tips and which prize list to use, and loads a reward video whose listener
 * drives the rest: status 3 clears the pending-ad flag and stamps the cooldown time, and status 2
 * starts the spin and reloads the ad. onStartClick checks the daily limit and a 120-second
 * cooldown before showing the ad. startChou loops a start animation for two seconds, then
 * endAnimation draws a weighted prize, turns the wheel into that prize's angle range and, when the
 * turn ends, reports the prize to the server and shows the result dialog.
 */
package com.quasalor.zhulihui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasalor.zhulihui.chuanshanjia.AdvStatusListner;
import com.quasalor.zhulihui.chuanshanjia.AdvUtils;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.Award;
import com.quasalor.zhulihui.ui.common.CheckInJindouParse;
import com.quasalor.zhulihui.ui.notifications.GetChoujiangDescParse;
import com.quasalor.zhulihui.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class ActivityLuckyTurnTable extends Activity {

	private ImageView mLuckyTurntable;
	private Animation mStartAnimation;
	private Animation mEndAnimation; // 停止动画
	/**
	 * True from the start of a spin until the stopping animation ends; startChou ignores calls
	 * while it is set.
	 */
	private boolean isRunning;
	private Context mContext;
	FrameLayout mExpressContainer;

	private int[] mPrizePosition = {0, 4, 2, 1, 5, 3, 6, 7, 8, 9};
	TextView limit_tv;
	TextView tv_jindu;


	/**
	 * Static, so the 120-second cooldown holds across instances of this screen; set when the
	 * reward video reports status 3.
	 */
	public static long lasttime = 0;


	/**
	 * Latest draw counts from the server; null until the first status request succeeds, and while
	 * null onStartClick skips the daily-limit check.
	 */
	private GetChoujiangDescParse times;

	/**
	 * Prize table used by endAnimation, taken from the app config as the big or small list
	 * according to the server's big_small flag.
	 */
	public ArrayList<Award> awards;
	boolean isshowbanner = false;
	int advidx=1;
	int advidx_banner=2;

	/**
	 * Set once a reward video is shown and cleared by status 3; while set, further taps only show
	 * a toast.
	 */
	boolean startadv=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lucktable);
		Util.setTRANSLUCENT_STATUS(this);
		mContext = getApplicationContext();

		mExpressContainer = findViewById(R.id.express_container);

		// Pushes the ad container above the virtual navigation bar so the bar does not cover it.
		if(Util.checkDeviceHasNavigationBar(this)) {
			LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mExpressContainer.getLayoutParams();
			params1.bottomMargin = Util.getVirtualBarHeigh(this);
		}


		TextView title = findViewById(R.id.tv_bar_title);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

		mLuckyTurntable = (ImageView) findViewById(R.id.dazhuanpan);
		// 开始动画
		mStartAnimation = AnimationUtils.loadAnimation(this,
				R.anim.rotate_anim);

		mStartAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});


		limit_tv = findViewById(R.id.limit_tv);

		tv_jindu = findViewById(R.id.tv_jindu);


		MarqueeTextView tv_scrooltips = findViewById(R.id.tv_scrooltips);


	HashMap<String,String> paras = new HashMap<>();
		// Sends an empty parameter map; on errorcode 0 the reply fills the counter as
		// used/allowed, the rule text and the scrolling tips.
		new NetWorkReQuest(this, new NetWorkCalback() {
			@Override
			public void uicallback(Object resp) {
				GetChoujiangDescParse r = (GetChoujiangDescParse)resp;
				if(r.errorcode==0) {
					tv_jindu.setText(r.chounum + "/" + r.allnum_new);
					limit_tv.setText(r.dzp_desc);

					tv_scrooltips.setText(r.tips + "");


					times = r;
					if(r.big_small==1){
						awards =MainApplication.getConfigParse().awards_big;
					} else  {
						awards =MainApplication.getConfigParse().awards_small;
					}

					if(r.showbanneradv==1){
						if(isshowbanner==false){
							isshowbanner=true;
						}
					}
				}
			}
		}, GetChoujiangDescParse.class).setBusiUrl("getprizestatus_ex.php").setParas(paras).iExcute();

		// The feed ad is only placed when the config's isshenhe is 0.
		if(MainApplication.getConfigParse().isshenhe==0) {
			AdvUtils.ShowFeedAD(this, mExpressContainer, 1, "945739399", 0, null,0);
		}


		AdvUtils.isShowClick=false;
		AdvUtils.LoadRewardVideo(this, 1, "945739400", 1, new AdvStatusListner() {
			@Override
			public void onStatus(int status, String msg) {

				if(status==3){
					startadv=false;
					lasttime=System.currentTimeMillis();
				}


				if(status==2){
					startChou();
					// The listener passes itself to the reload, so each later video also triggers
					// startChou.
					AdvUtils.LoadRewardVideo(ActivityLuckyTurnTable.this, 1, "945739400", 1, this);
}
			}
		});
	}




	public void onStartClick(View view) {

		if(startadv){
			Toast.makeText(this,"视频加载失败",Toast.LENGTH_SHORT).show();
			return;
		}
	if(times!=null) {
	// chounum counts draws used today and allnum_new the daily allowance; once chounum reaches the
	// allowance the tap is refused.
	if(times.chounum>=times.allnum_new){
		Toast.makeText(this,"今天抽奖机会已经用完",Toast.LENGTH_SHORT).show();
		return;
	}

	}

    // Measured in milliseconds from lasttime; 120000 ms must have passed since the last status 3.
    if(System.currentTimeMillis()-lasttime<1000*120){
		Toast.makeText(this,"120秒间隔时间未到，请稍等",Toast.LENGTH_SHORT).show();
		return;
	}


		AdvUtils.ShowRewardVideo(this, advidx);
		startadv=true;

	}

	private void startChou(){

		if (!isRunning) {
			isRunning = true;

			mStartAnimation.reset();
			mLuckyTurntable.startAnimation(mStartAnimation);

			if (mEndAnimation != null) {
				mEndAnimation.cancel(); // 取消停止动画
			}

			// After two seconds of the looping start animation, the stopping animation takes over.
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					endAnimation();
				}
			}, 2000);
		}

	}


	public void onBackClick(View view) {
		finish();
	}

	/**
	 * Prize picked by the last draw, read later by the end-of-spin listener and by the submission
	 * callback.
	 */
	Award hitaward = null;

	private void endAnimation() {


		// Without a prize table the wheel still turns five full circles and no prize is chosen,
		// which leads to the error toast.
		float randomAngle = 1800; // 每次至少5圈
		hitaward = null;

		if(awards!=null&&awards.size()>0) {
			int count = 0;
			for (int i = 0; i < awards.size(); i++) {
				count = count + awards.get(i).probability;
			}


			// Builds a shuffled list of slot positions 0..count-1, one slot per unit of
			// probability.
			ArrayList<Integer> p = new ArrayList<>();

			for (int i = 0; i < count; i++) {
				p.add(i);
			}

			Collections.shuffle(p);
			Collections.shuffle(p);

			// 按概率填充奖项编号，随机抽取一个
			byte[] r = new byte[count];

			int n = 0;
			for (int i = 0; i < awards.size(); i++) {
				Award entity = awards.get(i);
				for (int i2 = 0; i2 < entity.probability; i2++) {
					// Each award fills as many random slots as its probability. Example:
					// probabilities 3 and 1 give count 4; three slots carry the first awardIdx and
					// one the second, so a uniform pick hits the first with chance 3/4.
					r[p.get(n)] = (byte) entity.awardIdx;
					n++;
				}
			}

			Random random = new Random();
			byte m = r[random.nextInt(count)];

			// Maps the drawn index back to its award entry; the first entry with that awardIdx
			// wins.
			for (int i = 0; i < awards.size(); i++) {
				Award entity = awards.get(i);
				if (m == entity.awardIdx) {
					hitaward = entity;
					break;
				}

			}

			// Lands anywhere in the prize's angle range plus five turns. Example: startangle 30
			// and endangle 90 give 30 + nextInt(60) + 1800, so 1830 to 1889 degrees.
			randomAngle = (int) hitaward.startangle + random.nextInt((int) hitaward.endangle - (int) hitaward.startangle) + 1800;

		}


		// Rotates about the image centre from 0 to the target angle over three seconds while
		// slowing down; fillAfter keeps the wheel at its final angle after the animation ends.
		mEndAnimation = new RotateAnimation(0, randomAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		mEndAnimation.setDuration(3000);
		mEndAnimation.setRepeatCount(0);
		mEndAnimation.setFillAfter(true);
		mEndAnimation.setInterpolator(new DecelerateInterpolator());
		mEndAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isRunning = false;

				if(hitaward!=null) {

					HashMap<String,String> paras1 = new HashMap<>();
					// Reports the prize's type and pid; the reply carries the new used-draw count
					// and which prize list applies next.
					paras1.put("type",hitaward.type+"");
					paras1.put("pid",hitaward.pid+"");


					new NetWorkReQuest(ActivityLuckyTurnTable.this, new NetWorkCalback() {
						@Override
						public void uicallback(Object resp) {
							CheckInJindouParse r = (CheckInJindouParse)resp;
							if(r.errorcode==0) {
								tv_jindu.setText(r.chounum+"/"+times.allnum_new);
								if(r.big_small==1){
									awards =MainApplication.getConfigParse().awards_big;
								} else  {
									awards =MainApplication.getConfigParse().awards_small;
								}
								times.chounum=r.chounum;
								// Type 2 shows the no-prize dialog; any other type shows the hit
								// dialog with the prize title.
								if(hitaward.type!=2) {
									Util.showDaZhuanpanDialog(ActivityLuckyTurnTable.this,R.layout.dialog_dazhuanpan_hit,"恭喜您，抽中"+hitaward.awardTitle+"！");
								} else {
									Util.showDaZhuanpanDialog(ActivityLuckyTurnTable.this,R.layout.dialog_dazhuanpan_nohit,null);
								}

								if(r.message!=null&&r.message.length()>0){
									Toast.makeText(ActivityLuckyTurnTable.this,r.message,Toast.LENGTH_SHORT).show();
								}

							} else {
								Toast.makeText(ActivityLuckyTurnTable.this, r.message, Toast.LENGTH_SHORT).show();
							}
						}
					}, CheckInJindouParse.class).setBusiUrl("submithitprize_new.php").setParas(paras1).iExcute();

				} else {
					Toast.makeText(ActivityLuckyTurnTable.this, "大转盘出错", Toast.LENGTH_SHORT).show();
				}
			}



			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		mLuckyTurntable.startAnimation(mEndAnimation);
		// Cancels the looping start animation once the stopping animation has replaced it on the
		// view.
		mStartAnimation.cancel();

	}

	private void stopAnimation() {
		if (isRunning) {
			mStartAnimation.cancel();
			mLuckyTurntable.clearAnimation();
			isRunning = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause(){
		super.onPause();
	}
}
