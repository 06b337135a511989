/*
 * Immutable message for ChartAdapter, which right-aligns type 1 and shows time over content.
 */
package unnamed;

/**
 * One private message: type 0 received, 1 sent; its time as shown, and its text.
 */
public class ChartMessage {
	public final int type;
	public final String time;
	public final String content;

	public ChartMessage(int type, String time, String content) {
		this.type = type;
		this.time = time;
		this.content = content;
	}
}
