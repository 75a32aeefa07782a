/*
 * Holds one RecyclerView row and caches its tv_item text view, which starts hidden.
 */
package com.pelmeno.habronnotificationapp.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeno.habronnotificationapp.R;

public class TextItemHolder extends RecyclerView.ViewHolder {

    public TextView tvTitle;

    public TextItemHolder(View itemView) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.tv_item);
        // GONE takes no layout space; the view stays hidden until something sets it visible.
        tvTitle.setVisibility(View.GONE);
    }
}
