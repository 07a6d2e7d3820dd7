/*
 * Extends the push library's JCommonService unchanged under an app-owned class.
 */
package com.quasalor.zhulihui;

import cn.jpush.android.service.JCommonService;

public class PushService  extends JCommonService {
}
