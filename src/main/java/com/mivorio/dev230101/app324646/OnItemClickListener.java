package com.mivorio.dev230101.app324646;

/**
 * Told which item of a list or grid was tapped.
 */
public interface OnItemClickListener {
    /**
     * Receives the position of the tapped item, as its list or grid numbers it.
     */
    void onItemClick(int position);
}
