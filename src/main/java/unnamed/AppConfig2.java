/*
 * Plain mutable static fields shared by all screens. isDoctor starts false, the ids and counters 0
 * and calendarDays 30, until other code writes them. Because the class extends AppConstants, its
 * first use also runs AppConstants' static setup.
 */
package unnamed;

/**
 * The app's settings under the name the gesture lock screens use: the same values as
 * AppConstants (the lock on or off, the pattern, whether its trace is drawn). Also whether the
 * user is a doctor, and the clinic the user runs as its founder or assistant (clinicId) or works
 * for as a doctor (doctorClinicId), 0 when not known.
 */
public class AppConfig2 extends AppConstants {
	public static boolean isDoctor;
	public static int clinicId, doctorClinicId;
	/**
	 * How many days on from today a price can be set for.
	 */
	public static int calendarDays = 30;
	/**
	 * Set when the app went to the background: the income screens ask for the gesture password.
	 */
	public static boolean needVerify;
	/**
	 * The Me page's counters and badges (the user's orders, a doctor's orders to serve, follows,
	 * invitations, new records).
	 */
	public static int myOrderCount, taskCount, followCount, doctorInviteInCount, doctorInviteOutCount, clinicInviteInCount,
			clinicInviteOutCount, inviteClinicSentCount, inviteClinicReceivedCount, caseRecordCount, doctorRecordCount,
			clinicRecordCount, doctorNewCount;
}
