/*
 * Turns each quick-reply JSON object held by JsonListAdapter into a list row, reusing the row view
 * the list passes in when there is one. The title and content always come from the object. The
 * cover block shows only when picList has at least one entry; it then shows the picture count and
 * loads the first picture's link into the cover image.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavan.uetogether.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The quick replies: title, text, and the first picture with the number of pictures.
 */
public class QuickReplyAdapter extends JsonListAdapter {

	public QuickReplyAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no recycled row to reuse. The row is inflated with
		// attachToRoot false because the ListView attaches it itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.v_quick_reply_list_item, parent, false);
		}
		JSONObject reply = getItem(position);
		JSONArray pics = reply.optJSONArray("picList");
		boolean hasPics = pics != null && pics.length() > 0;
		((TextView) convertView.findViewById(R.id.quick_reply_title_tv)).setText(reply.optString("title"));
		((TextView) convertView.findViewById(R.id.quick_reply_content_tv)).setText(reply.optString("content"));
		// Visibility is set on every call because a recycled row may still show the cover of an
		// earlier reply that had pictures.
		convertView.findViewById(R.id.quick_reply_cover_layout_rl).setVisibility(hasPics ? View.VISIBLE : View.GONE);
		if (hasPics) {
			((TextView) convertView.findViewById(R.id.quick_reply_cover_number_tv)).setText(String.valueOf(pics.length()));
			ImageLoader.load(activity, pics.optJSONObject(0).optString("link"), R.drawable.bg_imgdefault,
					(ImageView) convertView.findViewById(R.id.quick_reply_cover_iv), false);
		}
		return convertView;
	}
}
