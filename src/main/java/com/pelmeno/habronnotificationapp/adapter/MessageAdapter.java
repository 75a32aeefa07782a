/*
 * Binds one MessageDbModel per row. For an attachment, it takes the file name from the last path
 * segment of the URL and looks for that file under IMAGES_FOLDER. A file with content is decoded
 * straight into the row. Otherwise the row's image is cleared and a download is started, whose
 * result comes back through onFtpImageDownloading and triggers a full rebind on success. A long
 * press opens a confirmation box that carries the row position. onProceed then deletes the message
 * through DeleteMessageAsyncTask and, on success, marks the local row "Deleted" and drops it from
 * the list.
 */
package com.pelmeno.habronnotificationapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeno.habronnotificationapp.R;
import com.pelmeno.habronnotificationapp.activity.FullScreenImageViewActivity;
import com.pelmeno.habronnotificationapp.db.dao.Message;
import com.pelmeno.habronnotificationapp.db.models.MessageDbModel;
import com.pelmeno.habronnotificationapp.interfaceclass.AlertMessageBoxOkClickCallback;
import com.pelmeno.habronnotificationapp.interfaceclass.FtpImageDownloadListener;
import com.pelmeno.habronnotificationapp.interfaceclass.IsMessageDeleted;
import com.pelmeno.habronnotificationapp.utils.AlertDialogMethod;
import com.pelmeno.habronnotificationapp.utils.DeleteMessageAsyncTask;
import com.pelmeno.habronnotificationapp.utils.FtpVideosDownloaderAsync;
import com.pelmeno.habronnotificationapp.utils.MethodSingleton;
import com.pelmeno.habronnotificationapp.utils.db.NotifyDbHelper;

import java.io.File;
import java.util.List;

/**
 * One sender's messages: text, date and attachment. A tap on the attachment opens it full screen;
 * a long press offers to delete the message. The adapter receives the confirmation box's answer,
 * with the row's position as its request code, and the attachment downloads' results.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> implements AlertMessageBoxOkClickCallback, FtpImageDownloadListener {
    /**
     * Appended to the storage root that findImagesPath chooses.
     */
    private static final String IMAGES_FOLDER = "/NotiApp/Images/";
    /**
     * The caller's list is kept by reference, not copied, so the removal in onProceed also changes
     * the caller's list.
     */
    private List<MessageDbModel> mMessageDbModels;
    private Activity mActivity;

    public MessageAdapter(Activity activity, List<MessageDbModel> list) {
        this.mActivity = activity;
        this.mMessageDbModels = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MessageDbModel message = mMessageDbModels.get(position);
        holder.textViewMessage.setText(message.getMessage());
        holder.textViewDate.setText(message.getMsgDt());
        String attUrl = message.getAttUrl();
        // Three forms mean no attachment: null, the literal text "null", and an empty string.
        if (attUrl == null || attUrl.equals("null") || attUrl.isEmpty()) {
            holder.imageViewAttachment.setVisibility(View.GONE);
            // The view is hidden before returning, because a recycled holder may still show
            // another row's attachment.
            return;
        }
        holder.imageViewAttachment.setVisibility(View.VISIBLE);
        // The name is the text after the last '/', so "a/b/c.jpg" gives "c.jpg". With no '/',
        // lastIndexOf gives -1 and the whole string is used.
        String fileName = attUrl.substring(attUrl.lastIndexOf("/") + 1);
        String path = MethodSingleton.getInstance().findImagesPath(mActivity, fileName, IMAGES_FOLDER);
        // length() is 0 for both a missing file and an empty one, so both cases trigger a
        // download.
        if (new File(path).length() > 0) {
            holder.imageViewAttachment.setImageBitmap(BitmapFactory.decodeFile(path));
        } else {
            // Clears any bitmap left over from the recycled row while the file downloads.
            holder.imageViewAttachment.setImageDrawable(null);
            // The folder part is the text before the last '/', so "a/b/c.jpg" gives "a/b". With no
            // '/', Math.max turns -1 into 0 and the folder is "".
            new FtpVideosDownloaderAsync(mActivity, fileName, attUrl.substring(0, Math.max(attUrl.lastIndexOf("/"), 0)),
                    IMAGES_FOLDER, this).execute();
        }
    }

    @Override
    public int getItemCount() {
        return mMessageDbModels.size();
    }

    @Override
    public void onFtpImageDownloading(String result) {
        // Only the success string triggers a rebind, which re-reads the files from disk. Any other
        // result leaves those rows blank.
        if (mActivity.getResources().getString(R.string.error_in_sql_server_success).equals(result)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onProceed(final int position) {
        // The position is the request code that onLongClick passed to the confirmation box.
        final String msgId = mMessageDbModels.get(position).getMsgId();
        new DeleteMessageAsyncTask(mActivity, msgId, new IsMessageDeleted() {
            @Override
            public void isDeleted(boolean isDeleted) {
                if (isDeleted) {
                    try {
                        // The local row in "NotificationLog" gets status "Deleted". A failure here
                        // is only printed, and the row is still removed from the list.
                        NotifyDbHelper.getInstance(mActivity).UpdateDeleteStatus("NotificationLog", Message.MSG_ID, msgId, Message.STATUS, "Deleted");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Removal is by index, followed by a full refresh.
                    mMessageDbModels.remove(position);
                    notifyDataSetChanged();
                }
            }
        }).execute();
    }

    @Override
    public void onCancel() {
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView textViewMessage, textViewDate;
        ImageView imageViewAttachment;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewMessage = itemView.findViewById(R.id.textView_message_id);
            textViewDate = itemView.findViewById(R.id.textView_messageDate_id);
            imageViewAttachment = itemView.findViewById(R.id.imageView_attachment_id);
            // Only the attachment image opens the full-screen view, while a long press anywhere on
            // the row offers deletion.
            imageViewAttachment.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            MessageDbModel message = mMessageDbModels.get(getAdapterPosition());
            Intent intent = new Intent(mActivity, FullScreenImageViewActivity.class);
            // Four extras: URL, sender name, message id and sender id, under these keys.
            intent.putExtra("Url", message.getAttUrl());
            intent.putExtra("SenderName", message.getFromSender());
            intent.putExtra("MessageId", message.getMsgId());
            intent.putExtra("FromSenderId", message.getFromSenderId());
            mActivity.startActivity(intent);
        }

        @Override
        public boolean onLongClick(View v) {
            // The row's current adapter position becomes the request code returned to onProceed.
            AlertDialogMethod.alertDialogBox(mActivity, "",
                    mActivity.getResources().getString(R.string.dialog_delete_message),
                    mActivity.getResources().getString(R.string.btn_ok),
                    mActivity.getResources().getString(R.string.btn_cancel),
                    getAdapterPosition(), MessageAdapter.this);
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }
}
