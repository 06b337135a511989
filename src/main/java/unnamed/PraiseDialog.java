/*
 * A popup placed beside an anchor view that loads up to three suggested praise texts from the
 * server and submits the one the user taps. initSize sizes and positions the window, binds the
 * three text views and starts the load. PraiseTextsHandler fills the views and PraiseSubmitHandler
 * handles the submit answer, both reaching back into the package-visible fields. The requesting
 * flag blocks a second submit until an error code or failure clears it.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvavan.common.dialog.BaseDialog;
import com.dorvavan.uetogether.R;

import java.util.Map;

class PraiseDialog extends BaseDialog {
	
	/**
	 * Window geometry in pixels supplied by PraiseHelper; anchorY and anchorHeight give the
	 * anchor's vertical position and height.
	 */
	private final int dialogWidth,dialogHeight,dialogX,posType,screenHeight,anchorHeight;
	private final int anchorY;

	View textLayout;
	View loadingView;
	TextView textOne;
	TextView textTwo;
	TextView textThree;
	/**
	 * Set when a submit starts and cleared only on an error code or network failure; on success
	 * the dialog is dismissed instead.
	 */
	boolean requesting = false;

	/**
	 * Read for Integer values under tid and mode when submitting, and under rt and creator when
	 * loading.
	 */
	private final Map params;
	private final ActionCallback callback;
	
    private View.OnClickListener textClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
        	// Ignores taps that ClickGuard rejects, slots with empty text, and any tap while a
        	// submit is in flight.
        	if (ClickGuard.isClickAllowed()) {
	        	String text = ((TextView)v).getText().toString();
        		if (!StringUtil.isEmpty(text) && !requesting) {
        			submitSelection(text);
        		}
        	}
		}
	};

	PraiseDialog(Context context, int theme, int dialogWidth, int dialogHeight,
			int dialogX, int posType, int anchorY, int screenHeight,int anchorHeight,Map<String,Object> params,ActionCallback callback) {
		super(context, theme);
		this.dialogWidth=dialogWidth;
		this.dialogHeight=dialogHeight;
		this.dialogX=dialogX;
		this.posType=posType;
		this.anchorY=anchorY;
		this.screenHeight=screenHeight;
		this.anchorHeight=anchorHeight;
		this.params=params;
		this.callback=callback;
	}
	
	@Override
	public void initSize() {
		Window win = getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		win.setGravity(Gravity.LEFT | Gravity.TOP);
		lp.width=dialogWidth;
		lp.height=dialogHeight;
		lp.x=dialogX;
		// place the dialog above the anchor in the lower half of the screen, below it otherwise
		if(posType == 1) {
			if(anchorY > screenHeight/2) {
				// Example with posType 1, screenHeight 1920, anchorY 1200, dialogHeight 483 and
				// anchorHeight 90: lp.y = 1200 - 483 - 30 = 687.
				lp.y=anchorY-dialogHeight-anchorHeight/3;
			} else {
				lp.y=anchorY+anchorHeight/3;
			}
		} else{
			// Other posTypes leave a gap of one full anchor height when placing above, or two
			// heights for posType 3. Below the midline, the dialog starts at anchorY itself.
			if(anchorY > screenHeight/2) {
				lp.y=anchorY-dialogHeight-anchorHeight;
				if(posType == 3){
					lp.y=anchorY-dialogHeight-2*anchorHeight;
				}
			} else {
				lp.y=anchorY;
			}			
		}
	    win.setAttributes(lp); 
	    textLayout = findViewById(R.id.dp_text_layout_ll);
	    loadingView = findViewById(R.id.dp_loading_layout);
	    textOne = (TextView)findViewById(R.id.dp_text_one_tv);
	    textTwo = (TextView)findViewById(R.id.dp_text_two_tv);
	    textThree = (TextView)findViewById(R.id.dp_text_three_tv);
	    textOne.setOnClickListener(textClickListener);
	    textTwo.setOnClickListener(textClickListener);
	    textThree.setOnClickListener(textClickListener);
	    // Runs after the views are bound, because the handlers write into them.
	    loadPraiseTexts();
	}
	
    private void submitSelection(String selectText) {
		requesting = true;
		loadingView.setVisibility(View.VISIBLE);
    	ClinicApi.submitPraiseText(getContext(), (Integer)params.get("tid"),(Integer) params.get("mode"), selectText, new PraiseSubmitHandler(this, getContext(),callback));
    }
    
    private void loadPraiseTexts() {
    	loadingView.setVisibility(View.VISIBLE);
    	ClinicApi.loadPraiseTexts(getContext(), (Integer)params.get("rt"),(Integer) params.get("creator"), new PraiseTextsHandler(this, getContext()));
    }
}
