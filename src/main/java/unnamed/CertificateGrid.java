/*
 * Adapts ImagePicker to show server links: each URL becomes an ImageBean with id 0 and an empty
 * name, and show passes the crop and multiple flags to setup.
 */
package unnamed;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.dorvavan.common.vo.ImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The certificate photos of the server, shown in a grid that can't be edited.
 */
public class CertificateGrid extends ImagePicker {

	public CertificateGrid(Activity activity, RelativeLayout parent) {
		super(activity, parent);
	}

	/**
	 * urls must not be null, since the loop reads it directly; each call replaces the grid's
	 * images with this list.
	 */
	public void setImageUrls(ArrayList<String> urls) {
		List<ImageBean> images = new ArrayList<ImageBean>();
		for (String url : urls) {
			images.add(new ImageBean(0, "", url));
		}
		setImages(images);
	}

	public void show(boolean crop, boolean multiple) {
		setup(crop, multiple);
	}
}
