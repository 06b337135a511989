package com.dorvavan.uetogether.im;

/**
 * 我方用户点击回调，与其他点击头像回调的场景保持一致即可
 *
 */
public class PatientImOnClickRightAssistActivity extends PatientImOnClickAssistActivity {
}
