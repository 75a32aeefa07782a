/*
 * Holds one RecyclerView row and caches its slidesPager view, looked up once when the holder is
 * created.
 */
package com.pelmeno.habronnotificationapp.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeno.habronnotificationapp.R;
import com.pelmeno.habronnotificationapp.utils.SquareViewPager;

public class PagerItemHolder extends RecyclerView.ViewHolder {

    public SquareViewPager viewPager;

    public PagerItemHolder(View itemView) {
        super(itemView);
        // Null if the inflated row has no view with this id.
        viewPager = itemView.findViewById(R.id.slidesPager);
    }
}
