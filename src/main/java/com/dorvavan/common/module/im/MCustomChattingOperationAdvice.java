package com.dorvavan.common.module.im;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;

/**
 * Base of the apps' chat screen advice: each app says what a tap on a custom message (a card)
 * opens.
 */
public class MCustomChattingOperationAdvice extends IMChattingPageOperateion {

	public MCustomChattingOperationAdvice(Pointcut pointcut) {
		super(pointcut);
	}
}
