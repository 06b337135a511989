/*
 * Parses an Alipay result string on demand. parse must run before getResultStatus, which returns
 * null until then.
 */
package unnamed;

/**
 * The result text the Alipay pay task hands back ("resultStatus={9000};memo={...};result={...}"):
 * parse reads it, and the status is then "支付成功" for 9000, otherwise Alipay's memo.
 */
public class PayResult {
	private String raw;
	private String resultStatus;

	public PayResult(String raw) {
		this.raw = raw;
	}

	public void parse() {
		resultStatus = "9000".equals(field("resultStatus")) ? "支付成功" : field("memo");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	private String field(String name) {
		// Finds name={ and returns the text up to the next }. A missing field gives an empty
		// string, so parse then reports an empty memo.
		int start = raw.indexOf(name + "={");
		if (start < 0) {
			return "";
		}
		// Skips the name and the two characters ={, so resultStatus={9000} starts reading at the
		// 9.
		start += name.length() + 2;
		return raw.substring(start, raw.indexOf("}", start));
	}
}
