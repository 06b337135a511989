package com.dorvavan.uetogether.activity;

import com.dorvavan.uetogether.PatientBaseActivity;

/**
 * Base of the newer patient screens, which load their data in loadData.
 */
public class UePatientBaseActivity extends PatientBaseActivity {
}
