/*
 * Takes the TimerEntity in params[0]. If DateUtils.compareDay(now, its timer) is above 0, it
 * returns at once; if its number is 0 or less, it shows a toast and returns; otherwise the day
 * becomes the chosen one. The chosen field remembers the last pick so its mark can be cleared. The
 * activity then gets a PriceEntry with the day's timer, price and number, and the strip is told to
 * redraw.
 */
package unnamed;

import com.dorvavan.common.module.entity.TimerEntity;
import com.dorvavan.uetogether.activity.doctor.DoctorPostOrdersNewActivity;

/**
 * A tapped day of the doctor's order screen's day strip (a TimerEntity): a day from today on with
 * places left becomes the order's day, its price shown; a full day is refused.
 */
public class TimerEndListener extends ActionCallback {
	private DoctorPostOrdersNewActivity activity;
	private TimerEntity chosen;

	public TimerEndListener(DoctorPostOrdersNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(Object... params) {
		TimerEntity entity = (TimerEntity) params[0];
		if (DateUtils.compareDay(System.currentTimeMillis(), entity.getTimer()) > 0) {
			return;
		}
		if (entity.getNumber() <= 0) {
			UiUtil.showToast("医生该地点当日服务已约满，您可以尝试选择其它就医地点");
			return;
		}
		if (chosen != null) {
			chosen.setChoose(false);
		}
		chosen = entity;
		entity.setChoose(true);
		DoctorPostOrdersNewActivity.setOrderInfo(activity, new PriceEntry(entity.getTimer(), entity.getPrice(), entity.getNumber()));
		DoctorPostOrdersNewActivity.getPriceTextView(activity).setText("￥" + entity.getPrice());
		DoctorPostOrdersNewActivity.getCountdownTimer(activity).notifyTimersChanged();
	}
}
