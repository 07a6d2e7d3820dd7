package com.quasalor.zhulihui.alizhifu;

/**
 * 标识常量类
 * 
 */
public final class AlipayConstants {
	/** 支付宝支付 标识 */
	public static final int SDK_PAY_FLAG = 1;

	/** 支付宝检查 标识 */
	public static final int SDK_CHECK_FLAG = 2;
}
