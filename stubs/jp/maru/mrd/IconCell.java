/*
 * Stand-in for the icon-ad service's cell (the ad service is not rebuilt here): a plain grey
 * square, inflatable from XML, that shows no ad.
 */
package jp.maru.mrd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class IconCell extends View {
	protected int titleColor;

	public IconCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.DKGRAY);
	}

	public void setTitleColor(int color) {
		titleColor = color;
	}

	public void addToIconLoader(IconLoader<?> loader) {
		loader.add(this);
	}
}
