/*
 * All entry points end in displayImage. It tags the view with its url and looks in the shared
 * cache under a key built from radius and url. On a miss it shows the default drawable, then
 * decodes a local file at once or enqueues a download. The download callback decodes and rounds on
 * okhttp's background thread and posts only the cache write and the view update to the main
 * thread, where the view's tag decides whether the picture still belongs there.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.dorvavan.uetogether.R;

import java.io.IOException;

/**
 * 图片加载: shows the default drawable at once, downloads the picture with okhttp off the main
 * thread, decodes it, and sets it on the main thread if the view still wants that url. Decoded
 * pictures are kept in a small memory cache. The static forms take the screen asking (activity or
 * fragment) first, as the screens pass it; round shows the picture as a circle. All instances
 * share the client and the cache.
 */
public class ImageLoader {
	/**
	 * Created on the first getInstance call.
	 */
	private static ImageLoader instance;
	private static final OkHttpClient client = new OkHttpClient();
	private static final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * LruCache counts entries here because sizeOf is not overridden, so it keeps the 40 most
	 * recently used pictures whatever their size.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);

	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public static void load(Object target, String url, int defaultRes, ImageView view, boolean round) {
		// The boolean becomes ImageOptions.ROUND or 0 as the second ImageOptions argument.
		getInstance().display(url, view, new ImageOptions(defaultRes, round ? ImageOptions.ROUND : 0));
	}

	public static void load(Object target, String url, ImageView view) {
		load(target, url, R.drawable.bg_imgdefault, view, false);
	}

	public static void loadOrDefault(Object target, String url, int defaultRes, ImageView view, boolean round) {
		load(target, url, defaultRes, view, round);
	}

	public static void display(Object target, String url, int defaultRes, ImageView view, boolean round) {
		load(target, url, defaultRes, view, round);
	}

	public static void display(Object target, String url, ImageView view) {
		load(target, url, view);
	}

	public static void displayWithPlaceholder(Object target, String url, int defaultRes, ImageView view, boolean round) {
		load(target, url, defaultRes, view, round);
	}

	public static void loadImage(Object target, String url, int defaultRes, ImageView view, boolean round) {
		load(target, url, defaultRes, view, round);
	}

	public static void loadImage(Object target, String url, ImageView view) {
		load(target, url, view);
	}

	public static void loadImageWithPlaceholder(Object target, String url, int defaultRes, ImageView view, boolean round) {
		load(target, url, defaultRes, view, round);
	}

	public void displayImage(String url, ImageView view) {
		display(url, view, new ImageOptions(R.drawable.bg_imgdefault, 0));
	}

	public void displayImage(String url, ImageView view, ImageOptions options) {
		display(url, view, options);
	}

	public void display(String url, ImageView view, ImageOptions options) {
		displayImage(url, view, options, null);
	}

	/**
	 * As display; listener, if any, is told when the picture of the server is shown.
	 */
	public void displayImage(final String url, final ImageView view, final ImageOptions options, final ImageLoadListener listener) {
		// Set before any return, so a later call for another url on the same view, such as a
		// recycled row, makes this call's download skip the view.
		view.setTag(R.id.image_loader_url, url);
		final String key = options.cornerRadius + "@" + url;
		Bitmap cached = cache.get(key);
		if (cached != null) {
			view.setImageBitmap(cached);
			if (listener != null) {
				listener.onLoadingComplete(url, view);
			}
			return;
		}
		// Shown at once so a recycled view does not keep its previous picture while loading.
		view.setImageResource(options.defaultRes);
		if (url != null && url.startsWith("file://")) {
			// a picture just taken or picked on the device
			Bitmap bitmap = BitmapFactory.decodeFile(url.substring(7));
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
			}
			return;
		}
		// HttpUrl.parse returns null for text that is not an http or https url, so such a url
		// keeps the default drawable.
		HttpUrl httpUrl = StringUtil.isEmpty(url) ? null : HttpUrl.parse(url);
		if (httpUrl == null) {
			return;
		}
		client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// the default drawable stays
			}

			@Override
			public void onResponse(Response response) throws IOException {
				byte[] bytes = response.body().bytes();
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				if (bitmap == null) {
					return;
				}
				// A cornerRadius of 0 or less leaves the decoded bitmap unchanged.
				final Bitmap shown = options.cornerRadius > 0 ? round(bitmap, options.cornerRadius) : bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Cached even when the view has moved on, so the next request for this url
						// is served from memory.
						cache.put(key, shown);
						// Only the url last tagged on the view is shown; an older reply that
						// finishes late does not overwrite it.
						if (url.equals(view.getTag(R.id.image_loader_url))) {
							view.setImageBitmap(shown);
							if (listener != null) {
								listener.onLoadingComplete(url, view);
							}
						}
					}
				});
			}
		});
	}

	/** The picture clipped to rounded corners; the radius is at most half the shorter side. */
	private static Bitmap round(Bitmap src, int radius) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// Example: a 100 by 60 picture with radius 80 gets r = min(80, 30) = 30, so the short
		// sides become full semicircles.
		float r = Math.min(radius, Math.min(src.getWidth(), src.getHeight()) / 2f);
		// The CLAMP BitmapShader paints the source only inside the rounded rect, leaving the
		// corners transparent in the ARGB_8888 output.
		new Canvas(out).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), r, r, paint);
		return out;
	}
}
