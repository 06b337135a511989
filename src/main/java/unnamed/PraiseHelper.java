/*
 * Shows the praise dialog near a tapped view and wraps four praise requests that share one
 * response rule. showPraiseDialog sizes the dialog from the app's display metrics, then shows
 * either the bottom or the top pointer view and offsets it toward the anchor. Each send method
 * calls back with 0 only on resCode 0, and otherwise passes the server message to the handler's
 * onError.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.squareup.okhttp.Response;
import com.dorvavan.common.DorvavanApp;
import com.dorvavan.uetogether.R;

import java.util.Map;

import org.json.JSONObject;

public class PraiseHelper {
	
	/**
	 * location holds the anchor's x then y; width and height are the anchor's size, and direct
	 * becomes the dialog's posType.
	 */
	public static void showPraiseDialog(final Context context, final int[] location, final int height, final int width, int direct, final ActionCallback callback,final Map<String,Object> params) {
		int posX = location[0];
		int posY = location[1];
		// Example on a 1080 by 1920 screen at density 3: width 918, height 483, dx = (1080 - 918)
		// / 2 = 81 to centre it, and padding 60.
		int dialogWidth = (int) (DorvavanApp.dm.widthPixels*0.85);
		int dialogHeight = (int) (DorvavanApp.dm.density*161);
		final int screenHeight =DorvavanApp.dm.heightPixels;
		int dx = (DorvavanApp.dm.widthPixels-dialogWidth)/2;
		int padding =  (int) (DorvavanApp.dm.density*20);		
		final Dialog book = new PraiseDialog(context, R.style.mDialog, dialogWidth, dialogHeight, dx, direct, posY, screenHeight, height,params,callback);
		book.setContentView(R.layout.dialog_praise_layout);
		
		View directTopIv = book.findViewById(R.id.dp_direct_top_iv);
		View directBottomIv = book.findViewById(R.id.dp_direct_bottom_iv);
		// The pointer offset scales the anchor's right edge by the same 0.85. If it reaches within
		// padding of the dialog's right side, the pointer is pinned right instead; for example,
		// posX 900 and width 200 give 935, which is at least 918 - 60 = 858, so gravity is RIGHT.
		int localX = (int)((posX + width)*0.85);
		// Uses the same half-screen test as PraiseDialog.initSize, so the pointer side matches
		// where the dialog is placed.
		if(posY > screenHeight / 2) {
			directTopIv.setVisibility(View.GONE);
			directBottomIv.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)directBottomIv.getLayoutParams();
			if(localX >= dialogWidth-padding) {
				params2.gravity = Gravity.RIGHT;
			} else {
				params2.leftMargin = localX;
			}			
		} else {
			directTopIv.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)directTopIv.getLayoutParams();
			if(localX >= dialogWidth-padding) {
				params2.gravity = Gravity.RIGHT;
			} else {
				params2.leftMargin = localX;
			}
			directBottomIv.setVisibility(View.GONE);
		}
		book.show();
	}

	/**
	 * praiseTimes goes straight to the server; the response handling is the same as in the three
	 * methods below, and only the ClinicApi call differs.
	 */
	public static void sendPraise(final Context context, int praiseTimes, final ActionCallback callback) {
		ClinicApi.sendPraise(context, praiseTimes, new ApiResponseHandler(context) {
			@Override
			public void onSuccess(Response response, JSONObject res) {
				int resCode = res.optInt("resCode");
				if(resCode == 0){
					if (callback != null) {
						// The callback receives 0, not the response, whereas PraiseSubmitHandler
						// passes the Response itself.
						callback.onResult(0);
					}
				} else {
					String resMsg = res.optString("resMsg");
					onError(resCode,resMsg);
				}
			}
			
			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}
	
	/**
	 * Same response rule as sendPraise, keyed by accountId.
	 */
	public static void sendPraiseAlt(final Context context, int accountId, final ActionCallback callback) {
		ClinicApi.sendPraiseAlt(context, accountId, new ApiResponseHandler(context) {
			@Override
			public void onSuccess(Response response, JSONObject res) {
				int resCode = res.optInt("resCode");
				if(resCode == 0){
					if (callback != null) {
						callback.onResult(0);
					}
				} else {
					String resMsg = res.optString("resMsg");
					onError(resCode,resMsg);
				}
			}
			
			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}
	
	/**
	 * Same response rule as sendPraise, with rt and creator passed to the server.
	 */
	public static void sendPraiseByType(final Context context,int rt, int creator, final ActionCallback callback) {
		ClinicApi.sendPraiseByType(context, rt, creator, new ApiResponseHandler(context) {
			@Override
			public void onSuccess(Response response, JSONObject res) {
				int resCode = res.optInt("resCode");
				if(resCode == 0){
					if (callback != null) {
						callback.onResult(0);
					}
				} else {
					String resMsg = res.optString("resMsg");
					onError(resCode,resMsg);
				}
			}
			
			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}
	
	public static void sendPraiseByTypeAlt(final Context context,int rt, int creator, final ActionCallback callback) {
		ClinicApi.sendPraiseByTypeAlt(context, rt, creator, new ApiResponseHandler(context) {
			@Override
			public void onSuccess(Response response, JSONObject res) {
				int resCode = res.optInt("resCode");
				if(resCode == 0){
					if (callback != null) {
						callback.onResult(0);
					}
				} else {
					String resMsg = res.optString("resMsg");
					onError(resCode,resMsg);
				}
			}
			
			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}
}
