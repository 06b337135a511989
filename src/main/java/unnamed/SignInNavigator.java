/*
 * Opens the login screen from the sign-in screen; the sign-in screen is not finished here and
 * stays beneath it.
 */
package unnamed;

import android.content.Intent;

import com.dorvavan.uetogether.activity.today.SignInActivity;
import com.dorvavan.uetogether.activity.user.LoginNewActivity;

/**
 * A guest on the sign-in screen is asked to log in; until then the screen shows the habits
 * offered to guests.
 */
public class SignInNavigator {

	public static void navigate(SignInActivity activity) {
		activity.startActivity(new Intent(activity, LoginNewActivity.class));
	}
}
