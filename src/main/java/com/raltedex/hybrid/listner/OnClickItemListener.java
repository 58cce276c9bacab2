/*
 * Callback a list adapter invokes with the position of a tapped row.
 */
package com.raltedex.hybrid.listner;

public interface OnClickItemListener {

    void onClickItem(int position);
}
