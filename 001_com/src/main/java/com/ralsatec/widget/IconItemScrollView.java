/*
 * A horizontally scrolling row of icon cards. The constructor creates a single LinearLayout
 * container, and each addItem call appends one card to it. A card holds an icon loaded through
 * ImageLoader, a bold one-line title and a summary of up to two lines. createLayoutParams and
 * dpToPx turn every size and margin given in dp into pixels.
 */
package com.ralsatec.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.utils.ImageLoader;

public class IconItemScrollView extends HorizontalScrollView{

	/**
	 * 스크롤이될 영역
	 */
	private LinearLayout containerView;
	
	private ImageLoader imageLoader;
	
	public IconItemScrollView(Context context){
		super(context);
		setHorizontalScrollBarEnabled(false);
		
		imageLoader = new ImageLoader();
		
		this.containerView = new LinearLayout(context);
		// Passing zero width and height keeps WRAP_CONTENT, so the container only gains a 10dp
		// bottom margin.
		containerView.setLayoutParams(createLayoutParams(0, 0, 0, 0, 0, 10));
		
		// A HorizontalScrollView may hold only one direct child, so cards go into containerView
		// instead of this view.
		addView(containerView);
	}
	
	private LinearLayout.LayoutParams createLayoutParams(int width, int height, int left, int top,
			int right, int bottom) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(dpToPx(left), dpToPx(top), dpToPx(right), dpToPx(bottom));
		// Any width or height of zero or less leaves WRAP_CONTENT in place.
		if (width > 0) {
			params.width = dpToPx(width);
		}
		if (height > 0) {
			params.height = dpToPx(height);
		}
		return params;
	}
	
	private int dpToPx(float value) {
		final float scale = this.getResources().getDisplayMetrics().density;
	    // Adding 0.5 before truncation rounds to the nearest pixel; for example, 0.5dp at density
	    // 3.0 gives 1.5 + 0.5 = 2.0, which is 2px.
	    return (int) (value * scale + 0.5f); // round the number
	}
	
	/**
	 * 아이템 항목 추가하기
	 * @param imageUrl 아이콘 이미지 Url 경로
	 * @param title 타이틀
	 * @param summary 요약 내용
	 * @param isLast 마지막 여부
	 */
	public void addItem(Activity activity, String imageUrl, String title, String summary, boolean isLast){
		LinearLayout card = new LinearLayout(activity);
		card.setGravity(Gravity.CENTER_HORIZONTAL);
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(Color.parseColor("#F0F3F6"));
		gradientDrawable.setStroke(dpToPx(0.5f), Color.parseColor("#C9D1D9"));
		card.setBackground(gradientDrawable);
		card.setOrientation(LinearLayout.VERTICAL);
		// Only cards not marked last get the 15dp right gap, so the row ends without trailing
		// space if the caller flags the final card.
		if(!isLast){
			card.setLayoutParams(createLayoutParams(0, 0, 0, 0, 15, 0)); //간격만큼 마진 주기
		}
		// These padding values are raw pixels, not dp.
		card.setPadding(10, 0, 10, 0);
		
		ImageView imageView = new ImageView(activity);
		imageView.setLayoutParams(createLayoutParams(36, 36, 0, 8, 0, 0));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setTag(imageUrl);
		imageLoader.display(imageView, imageUrl);
		card.addView(imageView);
		
		TextView tvTitle = new TextView(activity);
		tvTitle.setLayoutParams(createLayoutParams(0, 0, 0, 8, 0, 0));
		tvTitle.setText(title);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
		tvTitle.setTextColor(Color.parseColor("#202020"));
		tvTitle.setMaxLines(1);
		tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		card.addView(tvTitle);
		
		TextView tvSummary = new TextView(activity);
		// The summary is a fixed 72x26dp box, so longer text is cut at two lines.
		tvSummary.setLayoutParams(createLayoutParams(72, 26, 0, 8, 0, 8));
		tvSummary.setText(summary);
		tvSummary.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
		tvSummary.setTextColor(Color.parseColor("#585858"));
		tvSummary.setMaxLines(2);
		tvSummary.setGravity(Gravity.CENTER_HORIZONTAL);
		card.addView(tvSummary);
		
		containerView.addView(card);
	}
}
