/*
 * Looks up resource ids by name in the app's own package. Each getInstance call builds a new
 * helper, which keeps only the application context.
 */
package unnamed;

import android.content.Context;

/**
 * Finds the app's resources by name, for the screens of the wheel library.
 */
public class ResourceHelper {
	private Context context;

	private ResourceHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static ResourceHelper getInstance(Context context) {
		return new ResourceHelper(context);
	}

	public int getLayoutId(String name) {
		// Resources.getIdentifier returns 0 when no resource of that type has the name.
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public int getId(String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
