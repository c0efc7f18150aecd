/*
 * Stand-in for the icon-ad service's loader (the ad service is not rebuilt here): it keeps its
 * cells and whether it is loading, and fetches no ad.
 */
package jp.maru.mrd;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class IconLoader<T> {
	protected final String mediaCode;
	protected final Context context;
	protected final List<IconCell> cells = new ArrayList<IconCell>();
	protected int refreshInterval;
	protected boolean loading = false;

	public IconLoader(String mediaCode, Context context) {
		this.mediaCode = mediaCode;
		this.context = context;
	}

	void add(IconCell cell) {
		cells.add(cell);
	}

	public void setRefreshInterval(int seconds) {
		refreshInterval = seconds;
	}

	public void startLoading() {
		loading = true;
	}

	public void stopLoading() {
		loading = false;
	}

	public void refresh() {
		for (IconCell cell : cells) {
			cell.invalidate();
		}
	}
}
