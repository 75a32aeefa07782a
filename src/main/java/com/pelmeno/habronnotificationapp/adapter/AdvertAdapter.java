/*
 * Shows a list of AdvertModel images, one per row, loading each URL with Glide into the row's
 * ImageView and playing a zoom-in animation on every bind. Tapping a row opens CLCAdvertActivity
 * with the clicked model's CLC and CLN values, while a long press only records the position. The
 * constructor keeps the caller's list reference, so getItemCount needs that list to be non-null.
 */
package com.pelmeno.habronnotificationapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelmeno.habronnotificationapp.R;
import com.pelmeno.habronnotificationapp.activity.CLCAdvertActivity;
import com.pelmeno.habronnotificationapp.db.models.AdvertModel;

import java.util.List;

public class AdvertAdapter extends RecyclerView.Adapter<AdvertAdapter.ViewHolder>
{
    private List<AdvertModel> mAdvertModels;
    private Activity mActivity;
    /**
     * Shared by every holder and overwritten on each click or long press with that holder's
     * adapter position.
     */
    private int mPosition;
    Animation zoomIn;

    public AdvertAdapter( Activity activity, List<AdvertModel> mAdvertModels)
    {
        this.mAdvertModels = mAdvertModels;
        this.mActivity = activity;
    }

    @Override
    public AdvertAdapter.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
    {
        View view = LayoutInflater.from( parent.getContext() ).inflate(R.layout.adapter_advert, parent, false);
        // Replaces the inflated layout params, so each row spans the RecyclerView's width and
        // wraps its height whatever the layout file says.
        view.setLayoutParams(new RecyclerView.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder( view );
    }

    @Override
    public void onBindViewHolder( AdvertAdapter.ViewHolder holder, int position )
    {
        if (mAdvertModels != null )
        {
            // A null URL starts no load and clears what a recycled holder showed before.
            if (mAdvertModels.get( position ).getURL() != null)
                Glide.with( mActivity ).load( mAdvertModels.get( position ).getURL() ).into( holder.imageView );
            else
                Glide.with( mActivity ).clear( holder.imageView );

            // A fresh animation is loaded on every bind and stored in the shared zoomIn field,
            // which therefore holds only the most recently started one.
            zoomIn = AnimationUtils.loadAnimation(this.mActivity, R.anim.zoom_in_otherimage);
            holder.imageView.startAnimation(zoomIn);

            // The listener is attached after the animation has started, and all three callbacks
            // are empty, so it does not change playback.
            zoomIn.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart( Animation animation )
                {

                }

                @Override
                public void onAnimationEnd( Animation animation )
                {

                }

                @Override
                public void onAnimationRepeat( Animation animation )
                {

                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        return mAdvertModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {
        ImageView imageView;

        ViewHolder( View itemView )
        {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            imageView = itemView.findViewById( R.id.imageViewAdvert_Id );
        }

        @Override
        public void onClick( View view )
        {
            // getAdapterPosition gives the item's current index even if rows have shifted since
            // binding, and that index selects the model whose CLC and CLN are sent.
            mPosition = getAdapterPosition();
            Intent intent = new Intent( mActivity, CLCAdvertActivity.class );
            intent.putExtra( "CLC", mAdvertModels.get( mPosition ).getCLC() );
            intent.putExtra( "CLN", mAdvertModels.get( mPosition ).getCLN() );
            mActivity.startActivity( intent );
        }

        @Override
        public boolean onLongClick( View view )
        {
            mPosition = getAdapterPosition();
            // Returning false leaves the long press unconsumed, so it is still available to other
            // handling.
            return false;
        }
    }
}
