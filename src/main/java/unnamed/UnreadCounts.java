/*
 * The three counts are plain static ints with no synchronization. They start at 0 and are reset
 * only when the process starts again.
 */
package unnamed;

/**
 * Counts shown as badges on the order lists, kept while the app runs: the doctor's orders to
 * serve and the clinic's unpaid and paid orders; and the kinds of contact relation the contact
 * screens send: PATIENTS_RELATION (1) the doctor's patients, OTHERS_RELATION (2) the others.
 */
public class UnreadCounts {
	public static final int PATIENTS_RELATION = 1;
	public static final int OTHERS_RELATION = 2;

	public static int doctorTaskCount;
	public static int noPayCount;
	public static int isPayCount;
}
