// Stand-in for the WeChat SDK (com.tencent.mm.opensdk). The WeChat app is not here, so this plays
// its part: a request sent through IWXAPI is answered at once by starting the app's
// <package>.wxapi.WXEntryActivity with the response, as WeChat does. A login request gets an auth
// code (the openid of this device's WeChat user and a one-time part, which the API stand-in
// exchanges); a share gets "sent". handleIntent turns such an intent back into the response.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class WXAPIFactory {
    public static final String EXTRA_TYPE = "_wxapi_command_type";
    public static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
    public static final String EXTRA_ERRSTR = "_wxapi_baseresp_errstr";
    public static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    public static final String EXTRA_OPENID = "_wxapi_baseresp_openId";
    public static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
    public static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";

    /**
     * Ignores appId and checkSignature, which the SDK uses.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WeChat(context.getApplicationContext());
    }

    private static class WeChat implements IWXAPI {
        private final Context context;

        WeChat(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            // Always true and registers nothing, unlike the SDK.
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true; the SDK checks whether WeChat is installed.
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String openId = "wx" + UUID.nameUUIDFromBytes(("wechat" + androidId).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            // Every request succeeds with ERR_OK; in WeChat the user could cancel or deny it.
            Intent intent = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_TYPE, req.getType())
                    .putExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_OK)
                    .putExtra(EXTRA_TRANSACTION, req.transaction)
                    .putExtra(EXTRA_OPENID, openId);
            if (req instanceof SendAuth.Req) {
                intent.putExtra(EXTRA_CODE, openId + "." + UUID.randomUUID().toString().replace("-", ""))
                        .putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            } else if (!(req instanceof SendMessageToWX.Req)) {
                return false;
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Never calls onReq, unlike the SDK, which also delivers WeChat's requests such as
            // ShowMessageFromWX.
            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            BaseResp resp;
            if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                auth.state = intent.getStringExtra(EXTRA_STATE);
                resp = auth;
            } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(EXTRA_ERRSTR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            resp.openId = intent.getStringExtra(EXTRA_OPENID);
            handler.onResp(resp);
            return true;
        }
    }
}
