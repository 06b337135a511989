// Stand-in for the OpenIM SDK's customizing points: each names a place where the SDK asks the advice bound to it (made with the point as its argument).
package com.alibaba.mobileim.aop;

import java.util.HashMap;
import java.util.Map;

public class Pointcut {

	public static final Pointcut NOTIFICATION = new Pointcut();
	public static final Pointcut CONVERSATION_LIST_OPERATION = new Pointcut();
	public static final Pointcut CHATTING_OPERATION = new Pointcut();

	private static final Map<Pointcut, Object> ADVICES = new HashMap<Pointcut, Object>();

	public static void bindAdvice(Pointcut pointcut, Class<?> adviceClass) {
		try {
			ADVICES.put(pointcut, adviceClass.getConstructor(Pointcut.class).newInstance(pointcut));
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The advice bound to the point, or null. */
	public static <T> T getAdvice(Pointcut pointcut, Class<T> type) {
		Object advice = ADVICES.get(pointcut);
		return type.isInstance(advice) ? type.cast(advice) : null;
	}
}
