/*
 * Lays out children on a circle: the first child sits at the centre and the rest are spread evenly
 * on a ring clockwise from the top. onMeasure derives mRadius from the offered width, and onLayout
 * places children from it, so layout relies on a prior measure pass. The ring's radius is mRadius
 * divided by 1.4.
 */
package com.dorvavan.uetogether.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CircleLayout extends ViewGroup {

   private int mRadius = 0;

   public CircleLayout(Context context) {
      super(context);
   }

   public CircleLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public CircleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @SuppressLint("NewApi")
   public CircleLayout(Context context, AttributeSet attrs, int defStyleAttr,
         int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Half the offered width less the right padding: for example, width 400 with padding 20
      // gives radius 190.
      mRadius = (MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight())
            / 2;

      int count = getChildCount();
      int maxWidth = 0, maxHeight = 0;
      // Each child is measured, but the two sizes end up holding only the last child's dimensions.
      for (int i = 0; i < count; i++) {
         View child = getChildAt(i);
         measureChild(child, widthMeasureSpec, heightMeasureSpec);
         maxWidth = child.getMeasuredWidth();
         maxHeight = child.getMeasuredHeight();
      }

      // The wanted size is that child size plus the full diameter.
      maxHeight += mRadius * 2;
      maxWidth += mRadius * 2;

      int widthMode = MeasureSpec.getMode(widthMeasureSpec);
      int widthSize = MeasureSpec.getSize(widthMeasureSpec);

      int heightMode = MeasureSpec.getMode(heightMeasureSpec);
      int heightSize = MeasureSpec.getSize(heightMeasureSpec);

      // EXACTLY keeps the offered size, AT_MOST caps the wanted size at it, and UNSPECIFIED takes
      // the wanted size. Height below follows the same rule.
      if (widthMode == MeasureSpec.EXACTLY) {
         // Must be this size
      } else if (widthMode == MeasureSpec.AT_MOST) {
         // Can't be bigger than...
         widthSize = Math.min(maxWidth, widthSize);
      } else {
         // Be whatever you want
         widthSize = maxWidth;
      }

      if (heightMode == MeasureSpec.EXACTLY) {
         // Must be this size
      } else if (heightMode == MeasureSpec.AT_MOST) {
         // Can't be bigger than...
         heightSize = Math.min(maxHeight, heightSize);
      } else {
         // Be whatever you want
         heightSize = maxHeight;
      }

      setMeasuredDimension(widthSize, heightSize);

   }

   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
      int l2 = 0;
      int t2 = 0;

      // The first child is not on the ring, so with 5 children the 4 ring children sit 90 degrees
      // apart.
      float step = 360.0f / (getChildCount() - 1);
      int position = 0;

      for (int i = 0; i < getChildCount(); i++) {
         View child = getChildAt(i);

         int width = child.getMeasuredWidth();
         int height = child.getMeasuredHeight();

         if (i == 0) {// center
            // Centres child 0 on the point (mRadius, mRadius).
            l2 = mRadius - (width / 2);
            t2 = mRadius - (height / 2);
            child.layout(l2, t2, l2 + width, t2 + height);
         } else {
            // Sine for x and minus cosine for y measure the angle clockwise from the top. Adding
            // 360 leaves both unchanged. With radius 140 the ring radius is 100, so position 0 is
            // centred at (140, 40) and position 1 at 90 degrees is centred at (240, 140).
            l2 = (int) (mRadius + (mRadius / 1.4)
                  * Math.sin((position * step + 360) * Math.PI / 180) - (width / 2));
            t2 = (int) (mRadius - (mRadius / 1.4)
                  * Math.cos((position * step + 360) * Math.PI / 180) - (height / 2));
            child.layout(l2, t2, l2 + width, t2 + height);
            // Counts ring children only, so the first of them lands at the top.
            position++;
         }
      }
   }
}
