/*
 * Binds AdvertModel images into card rows with Glide, loading only the items whose URL is
 * non-null. Unlike AdvertAdapter, it plays no animation and starts nothing on a tap. Both a click
 * and a long press just record the holder's adapter position in mPosition.
 */
package com.pelmeno.habronnotificationapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelmeno.habronnotificationapp.R;
import com.pelmeno.habronnotificationapp.db.models.AdvertModel;

import java.util.List;

public class ClcAdvertAdapter extends RecyclerView.Adapter<ClcAdvertAdapter.ViewHolder>
{
    private List<AdvertModel> mAdvertModels;
    private Activity mActivity;
    /**
     * mPosition is shared by all holders and is written by both click handlers below.
     */
    private int mPosition;Animation zoomIn;

    public ClcAdvertAdapter( Activity activity, List<AdvertModel> mAdvertModels)
    {
        this.mAdvertModels = mAdvertModels;
        this.mActivity = activity;
    }

    @Override
    public ClcAdvertAdapter.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
    {
        View view = LayoutInflater.from( parent.getContext() ).inflate(R.layout.adapter_clc_advert, parent, false);
        // Unlike AdvertAdapter, the row keeps the layout params from its own XML.
        return new ViewHolder( view );
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, int position )
    {
        if (mAdvertModels != null )
        {
            // A null URL starts no Glide request for this row.
            if (mAdvertModels.get( position ).getURL() != null)
            {
                Glide.with(mActivity).load(mAdvertModels.get(position).getURL()).into(holder.imageView);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // The count follows the caller's list, so changes to it appear only after the adapter is
        // notified.
        return mAdvertModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {
        ImageView imageView;
        CardView cardView;

        ViewHolder( View itemView )
        {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            imageView = itemView.findViewById( R.id.imageViewClcAdvert_Id );
            cardView = itemView.findViewById( R.id.cardView_Id );
        }

        @Override
        public void onClick( View view )
        {
            mPosition = getAdapterPosition();
        }

        @Override
        public boolean onLongClick( View view )
        {
            // Returning false leaves the long press unconsumed.
            mPosition = getAdapterPosition();
            return false;
        }
    }
}
