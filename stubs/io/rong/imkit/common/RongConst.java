// Stand-in for the RongCloud IM kit: the actions of the kit's broadcasts.
package io.rong.imkit.common;

public class RongConst {

	public interface BROADCAST {
		/** Sent with the extra_conversation opened, once its unread messages are cleared. */
		String ACTION_BUNDLE_IO_RONG_IMKIT_CONVERSATION = "action_bundle_io_rong_imkit_conversation";
	}
}
