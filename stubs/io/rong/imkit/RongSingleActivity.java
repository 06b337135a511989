// Stand-in for the RongCloud IM kit: base of the kit's single-fragment screens.
package io.rong.imkit;

import android.support.v4.app.FragmentActivity;

public class RongSingleActivity extends FragmentActivity {
}
