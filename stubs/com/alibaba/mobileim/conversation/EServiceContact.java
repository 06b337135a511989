// Stand-in for the OpenIM SDK: a customer-service account, named only by its service name.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

public class EServiceContact extends IYWContact {

	public EServiceContact(String name) {
		super(name, "");
	}
}
