// Stand-in for the OpenIM SDK: a conversation as its model hands it out, with the peer it is with.
package unnamed;

import com.alibaba.mobileim.contact.IYWContact;

public interface ConversationWrapper {

	IYWContact getContact();
}
