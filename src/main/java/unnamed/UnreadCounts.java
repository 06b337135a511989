package unnamed;

/**
 * Counts shown as badges on the order lists, kept while the app runs: the doctor's orders to
 * serve and the clinic's unpaid and paid orders. b and c are the kinds of contact relation the
 * contact screens send: c (1) the doctor's patients, b (2) the others.
 */
public class UnreadCounts {
	public static final int c = 1;
	public static final int b = 2;

	public static int doctorTaskCount;
	public static int noPayCount;
	public static int isPayCount;
}
