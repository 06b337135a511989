/*
 * Patient variant of the dynamic system-message tab; it adds nothing to the base fragment.
 */
package com.dorvavan.uetogether.im;

import com.dorvavan.common.module.fragment.im.SystemMsgDynamicFragment;

public class PatientSystemMsgDynamicFragment extends SystemMsgDynamicFragment {
}
