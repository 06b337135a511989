/*
 * Shows a doctor's profile form, loads the user's data when the screen opens and sends the edited
 * fields back on save. onCreate binds the views, builds a DoctorDataCallback and calls refresh,
 * which shows the loading dialog and requests the user info with that callback. The static
 * accessors give code outside the class the private views, the loading helper and a way to pass in
 * a JSON array of certificates. Each certificate's "link" string is laid out as an image in a
 * two-column CertificateGrid. Tapping the save view posts all eight fields through
 * UserApi.saveDoctorData with the same callback.
 */
package com.dorvavan.uetogether.activity.set;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CertificateGrid;
import unnamed.DoctorDataCallback;
import unnamed.BasePresenter;
import unnamed.UserApi;
import unnamed.LoadingHelper;

/**
 * 完善信息
 */
public class DoctorData extends PatientBaseActivity implements View.OnClickListener {

	/**
	 * This class never writes these four views; it only reads their text when saving, so whatever
	 * fills them also decides what is sent back as name, hospital, department and cellphone.
	 */
	private TextView nameView, hospitalView, departmentView, cellphoneView;
	/**
	 * Public so code outside the activity can reach the editable fields directly; onClick reads
	 * all four of them on save.
	 */
	public EditText positionEdit, cartNoEdit, ideaEdit, skillEdit;
	TextView saveView;

	private int imageWidth;
	private int imageHeight;
	private int horizontalSpacing;
	private int verticalSpacing;
	private CertificateGrid imageGrid;

	BasePresenter requestCallback;

	/**
	 * Gives outside code the inherited loading helper, which refresh and onClick show before each
	 * request.
	 */
	public static LoadingHelper getApiClient(DoctorData activity) {
		return activity.loadingHelper;
	}
	
	public static TextView getNameView(DoctorData activity) {
		return activity.nameView;
	}

	public static TextView getHospitalView(DoctorData activity) {
		return activity.hospitalView;
	}

	public static TextView getDepartmentView(DoctorData activity) {
		return activity.departmentView;
	}
	
	public static TextView getCellphoneView(DoctorData activity) {
		return activity.cellphoneView;
	}

	/**
	 * Entry point for outside code to hand over the certificate array, which goes straight to the
	 * private parser.
	 */
	public static void onCertificatesLoaded(DoctorData activity, JSONArray jar) {
		activity.parseCertificateLinks(jar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_doctordata);
		initViews();
		initCallback();
		// initCallback must run before this call, because refresh passes requestCallback to the
		// request.
		refresh(true);
	}

	@Override
	protected void refresh(boolean background) {
		loadingHelper.show(this);
		UserApi.getUserInfo(this, requestCallback);
	}

	private void initViews() {
		nameView = (TextView) findViewById(R.id.name_tv);
		hospitalView = (TextView) findViewById(R.id.hospital_tv);
		departmentView = (TextView) findViewById(R.id.department_tv);
		cellphoneView = (TextView) findViewById(R.id.cellphone_tv);
		positionEdit = (EditText) findViewById(R.id.position_et);
		cartNoEdit = (EditText) findViewById(R.id.cartno_et);
		ideaEdit = (EditText) findViewById(R.id.idea_et);
		skillEdit = (EditText) findViewById(R.id.skill_et);
		saveView = (TextView) findViewById(R.id.save_tv);
		saveView.setOnClickListener(this);
	}

	/** parse certificate links from server */
	private void parseCertificateLinks(JSONArray jar) {

		// A null or empty array returns early, so no grid is built and the certificate layout
		// keeps whatever it already held.
		if (jar == null || jar.length() <= 0)
			return;

		ArrayList<String> imageUrls = new ArrayList<>();
		for (int i = 0; i < jar.length(); i++) {
			JSONObject jobj = jar.optJSONObject(i);
			// optString returns an empty string when the key is missing, so every element still
			// adds one entry and the list length always equals the array length.
			String link = jobj.optString("link");
			imageUrls.add(link);
		}

		showCertificates(imageUrls);
	}

	/** show certificate images */
	private void showCertificates(ArrayList<String> imageUrls) {

		int windowWidth = DorvavanApp.displayMetrics.widthPixels;
		float density = DorvavanApp.displayMetrics.density;
		// Worked example: a 1080 px wide screen at density 3 gives (1080 - 210) / 2 = 435 px per
		// image, and 435 * 3 / 4 = 326 px for the height after integer division.
		imageWidth = (int) ((windowWidth - 70 * density) / 2);
		imageHeight = imageWidth * 3 / 4;
		// At density 3 both gaps become 45 px.
		horizontalSpacing = verticalSpacing = (int) (15 * density);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.certificate_img_layout_rl);
		// A new grid is created on every call.
		imageGrid = new CertificateGrid(this, layout);
		imageGrid.setVerticalSpacing(verticalSpacing);
		imageGrid.setHorizontalSpacing(horizontalSpacing);
		imageGrid.setImageWidth(imageWidth);
		imageGrid.setImageHeight(imageHeight);
		imageGrid.setColumnCount(2);
		imageGrid.setImageUrls(imageUrls);
		imageGrid.show(true, true);

	}

	private void initCallback() {
		requestCallback = new DoctorDataCallback(this, this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.save_tv:

			loadingHelper.show(this);

			// Values are trimmed, and empty fields are still sent as empty strings rather than
			// left out.
			Map<String, String> params = new HashMap<String, String>();
			params.put("name", nameView.getText().toString().trim());
			params.put("hospital", hospitalView.getText().toString().trim());
			params.put("department", departmentView.getText().toString().trim());
			params.put("cellphone", cellphoneView.getText().toString().trim());
			params.put("position", positionEdit.getText().toString().trim());
			params.put("cartno", cartNoEdit.getText().toString().trim());
			params.put("skill", skillEdit.getText().toString().trim());
			params.put("idea", ideaEdit.getText().toString().trim());
			UserApi.saveDoctorData(this, params, requestCallback);
			break;

		default:
			break;
		}

	}

}
