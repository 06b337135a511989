/*
 * Auto-advancing image pager. The constructor adds a ViewPager of the given height to the
 * container and fills it through setImages, and the adapter builds one ImageView per link on
 * demand. The next runnable moves one page forward, wrapping to the first, and reposts itself.
 * resume starts that timer; pause and destroy stop it.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: pictures in a pager of the given height inside a container; while resumed it moves on to
 * the next picture every interval ms. A tap on a picture goes to onImageClick.
 */
public abstract class Carousel {
	protected Context context;
	/**
	 * The adapter reads this list directly. setImages copies into it, so later changes to the
	 * caller's list do not show.
	 */
	protected List<String> links = new ArrayList<String>();
	private ViewPager pager;
	private Handler handler = new Handler();
	private int interval;
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			// With 0 or 1 picture nothing moves, but the timer keeps running. Example: with 3
			// links on page 2, the pager goes to (2+1)%3 = 0.
			if (links.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % links.size());
			}
			// Reposting here keeps the cycle going until pause removes it.
			handler.postDelayed(this, interval);
		}
	};

	public Carousel(Context context, ViewGroup container, int height, List<String> links, int interval) {
		this.context = context;
		this.interval = interval;
		pager = new ViewPager(context);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return Carousel.this.links.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup parent, final int position) {
				ImageView imageView = new ImageView(Carousel.this.context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.display(Carousel.this.context, Carousel.this.links.get(position), imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is fixed when the page is built. It stays correct because any
						// list change rebuilds every page.
						onImageClick(position);
					}
				});
				parent.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup parent, int position, Object object) {
				parent.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a
				// new list replaces the old pictures.
				return POSITION_NONE;
			}
		});
		container.addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, height);
		setImages(links);
	}

	/**
	 * Shows these pictures (none when null), from the first.
	 */
	public void setImages(List<String> links) {
		this.links.clear();
		if (links != null) {
			this.links.addAll(links);
		}
		pager.getAdapter().notifyDataSetChanged();
		pager.setCurrentItem(0);
	}

	protected abstract void onImageClick(int position);

	public void resume() {
		// Removing first keeps repeated resume calls from stacking several timers.
		handler.removeCallbacks(next);
		handler.postDelayed(next, interval);
	}

	public void pause() {
		handler.removeCallbacks(next);
	}

	public void destroy() {
		pause();
	}
}
