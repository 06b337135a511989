package unnamed;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * WeChat pay's request under the name the reservation pay screen uses.
 */
public class PayRequest extends PayReq {
}
