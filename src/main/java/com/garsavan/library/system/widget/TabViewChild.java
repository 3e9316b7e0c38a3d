package com.garsavan.library.system.widget;

import androidx.fragment.app.Fragment;

/**
 * One tab of a TabView: its icon when selected and when not, its title and the fragment it shows.
 */
public class TabViewChild {

	private int imageSelReId;
	private int imageNorReId;
	private String textViewText;
	private Fragment mFragment;

	public TabViewChild(int imageSelReId, int imageNorReId, String textViewText, Fragment mFragment) {
		this.imageSelReId = imageSelReId;
		this.imageNorReId = imageNorReId;
		this.textViewText = textViewText;
		this.mFragment = mFragment;
	}

	public int getImageSelReId() {
		return imageSelReId;
	}

	public int getImageNorReId() {
		return imageNorReId;
	}

	public void setImageNorReId(int imageNorReId) {
		this.imageNorReId = imageNorReId;
	}

	public String getTextViewText() {
		return textViewText;
	}

	public Fragment getmFragment() {
		return mFragment;
	}

	public void setmFragment(Fragment mFragment) {
		this.mFragment = mFragment;
	}
}
