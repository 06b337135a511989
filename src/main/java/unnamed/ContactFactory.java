/*
 * Creates an IYWContact from a user id and an IM app key, with nothing added.
 */
package unnamed;

import com.alibaba.mobileim.contact.IYWContact;

/**
 * Builds the IM contact of a user of one of the apps (named by its IM app key).
 */
public class ContactFactory {

	public static IYWContact createAppContact(String userId, String appKey) {
		return new IYWContact(userId, appKey);
	}
}
