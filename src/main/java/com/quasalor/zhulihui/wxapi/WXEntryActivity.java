/*
 * Receives callbacks from the WeChat open SDK for this app: onCreate and onNewIntent pass the
 * launching intent to the IWXAPI, which then calls onReq or onResp on this activity. An auth
 * response is wrapped in a Message for mHandler. On cancel or error that handler toasts and
 * closes. On success it sends the returned code with device identifiers through NetWorkReQuest to
 * login_wecha.php and stores the uid and sid it gets back. A successful share response sends a
 * jindou_fromtype to reward_tojindou.php and shows the earned amount on MainActivity.ins. Handled
 * outcomes close this activity with finish() once their work is done.
 */
package com.quasalor.zhulihui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quasalor.zhulihui.Activity_Login;
import com.quasalor.zhulihui.FlashActivity;
import com.quasalor.zhulihui.MainActivity;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.CheckInJindouParse;
import com.quasalor.zhulihui.ui.home.data.KeyValue;
import com.quasalor.zhulihui.ui.my.Login_parse;
import com.quasalor.zhulihui.util.Util;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Message.what codes that onResp sets and mHandler branches on; mHandler ignores any other
	 * value.
	 */
	final int logincancle = 0,loginerror=1,loginok=3;
	public static final int Resultcode_Close = 10001;
    private static String TAG = "MicroMsg.WXEntryActivity";
    private IWXAPI api;
    private MyHandler handler;
    /**
     * Created with no looper argument, so it runs on the looper of the thread that constructed the
     * activity. The toasts, network requests and finish() calls in the auth branches therefore run
     * there rather than inside the SDK callback.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 从服务器上获取用户的基本信息

        	 SendAuth.Resp r;
        	 if (msg.what == logincancle) {
        	        r = (SendAuth.Resp) msg.obj;
                     Toast.makeText(WXEntryActivity.this, "取消授权登录:" + r.errStr, Toast.LENGTH_LONG).show();
                    finish();
        	    } else if (msg.what == loginerror) {
        	        r = (SendAuth.Resp) msg.obj;
                    Toast.makeText(WXEntryActivity.this, "授权失败:" + r.errStr, Toast.LENGTH_LONG).show();
                    finish();
        	    } else if(msg.what == loginok){
					r = (SendAuth.Resp) msg.obj;
					HashMap<String, String> paras = new HashMap<String, String>();
					 //logincode+mac+android_id+oaid+imei+brand+model
			    	   paras.put("code","" + r.code);
			    	   paras.put("mac",Util.getMac(WXEntryActivity.this.getApplicationContext()));
			    	   paras.put("android_id", Util.getAndroidId(WXEntryActivity.this));
			    	   paras.put("oaid", FlashActivity.OAID);
			    	   paras.put("imei", Util.getImei(WXEntryActivity.this));
			    	   paras.put("device_brand",android.os.Build.BRAND);
			    	   paras.put("device_type",android.os.Build.MODEL);
					new NetWorkReQuest(WXEntryActivity.this, new NetWorkCalback(){
						@Override
						public void uicallback(Object paramObj)
						{
							Login_parse m_LoginParse = (Login_parse) paramObj;
							// Any non-empty server message is shown, whether or not the login
							// succeeded.
							if(m_LoginParse.message!=null&&m_LoginParse.message.length()>0){
								Toast.makeText(WXEntryActivity.this, m_LoginParse.message, Toast.LENGTH_LONG).show();
							}
							if (m_LoginParse.errorcode==0)
							{
								//登录成功
								Util.setLoginAccount(WXEntryActivity.this, m_LoginParse.uid + "," +m_LoginParse.sid);

								FlashActivity.reLoadConfig(WXEntryActivity.this);
								// Closes the login screen held in Activity_Login.inst, if any,
								// then clears that static reference.
								if(Activity_Login.inst!=null){
									Activity_Login.inst.finish();
								}
								Activity_Login.inst = null;
								WXEntryActivity.this.finish();
								return;
							}
							// A non-zero errorcode only closes this activity; the stored account
							// is left unchanged.
							WXEntryActivity.this.finish();
						}
					}, Login_parse.class).setBusiUrl("login_wecha.php")
							.setParas(paras)
							.iExcute();
    	    }

        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API must exist before handleIntent below. The false argument is the SDK's
        // signature-check flag.
        api = WXAPIFactory.createWXAPI(this, WeCha_Constants.APP_ID, false);
        handler = new MyHandler(this);
        // Failures while handling the intent are only printed; the activity then gets no callback
        // and is not finished here.
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest launch, since an existing instance can
        // receive the intent instead of a new one being created.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
    @Override
    public void onReq(BaseReq req) {
        // Only the two message-from-WeChat request types are routed; every request, of any type,
        // ends in finish().
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                goToGetMsg();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
        finish();
    }
    @Override
    public void onResp(BaseResp resp) {
    	resp.getType();
        // Auth results go to mHandler as one of the three codes, with the SendAuth response in
        // msg.obj for the handler to cast back.
        if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
        	if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
        	    Message msg = new Message();
        	    msg.obj = resp;
        	    msg.what = loginok;
        	    mHandler.sendMessage(msg);
        	} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) { //用户取消登录
        	    Message msg = new Message();
        	    msg.obj = resp;
        	    msg.what = logincancle;
        	    mHandler.sendMessage(msg);
        	} else { //其他错误
        	    Message msg = new Message();
        	    msg.obj = resp;
        	    msg.what = loginerror;
        	    mHandler.sendMessage(msg);
        	}
        }else if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
        	SendMessageToWX.Resp weChatShareResp= (SendMessageToWX.Resp)resp;
        	// 0 is the SDK's success code. Transactions prefixed "exist_" close without any reward
        	// request.
        	if (resp.errCode == 0) {
					String  openid= weChatShareResp.openId;
					String  transaction= weChatShareResp.transaction;
					if(transaction.startsWith("exist_")){
						finish();
						return;
					}
					
					// For example, a transaction starting with "session" gives jindou_fromtype 4
					// and tkv.id -12. Any other non-"exist_" transaction keeps 5 and -11.
					KeyValue tkv = new KeyValue();
					tkv.id = -11;
					int jindou_fromtype = 5;
					if(transaction.startsWith("session")){
						jindou_fromtype = 4;
						tkv.id = -12;
					}
					
					HashMap<String, String> tparas = new HashMap<String,String>(); 
					tparas.put("jindou_fromtype", ""+jindou_fromtype);
					new NetWorkReQuest(WXEntryActivity.this, new NetWorkCalback(){
						@Override
						public void uicallback(Object paramObj)
						{
					
							CheckInJindouParse m_parse = (CheckInJindouParse) paramObj;
							// The reward dialog is attached to MainActivity.ins rather than to
							// this activity, which is finished right after.
							Util.showEarnJindou_Dialog(MainActivity.ins, "恭喜您获得"+m_parse.jindou, 0);
							
					        finish();
					
						}
						
					}, CheckInJindouParse.class).setBusiUrl("reward_tojindou.php")
					.setParas(tparas)
					.iExcute();  
						
				}else {
					finish();
				}
        	
        }else{
        	finish();
        }
		
    }
    private void goToGetMsg() {
    }
    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
    	 WXMediaMessage wxMsg = showReq.message;        
         WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;        
         StringBuffer msg = new StringBuffer();        
         msg.append("description: ");        
         msg.append(wxMsg.description);        
         msg.append("\n");        
         msg.append("extInfo: ");        
         msg.append(obj.extInfo);        
         msg.append("\n");        
         msg.append("filePath: ");        
         msg.append(obj.filePath);
    }
    /**
     * Holds the activity only through a WeakReference, so this handler alone does not keep a
     * finished activity reachable.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;
        public MyHandler(WXEntryActivity wxEntryActivity) {
            wxEntryActivityWeakReference = new WeakReference<WXEntryActivity>(
                    wxEntryActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    }
}
