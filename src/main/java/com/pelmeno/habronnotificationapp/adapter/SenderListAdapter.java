/*
 * Shows one row per sender in a RecyclerView, opens that sender's message list on a tap, and
 * deletes the sender's messages after a long press and two confirmations. A long press stores the
 * row index in mPosition and shows a custom dialog. That dialog's button opens a confirmation box
 * whose callback is this adapter, so onProceed or onCancel then act on the dialog kept in
 * alertDialog. onProceed checks connectivity, runs DeleteSenderMessageAsyncTask for the stored
 * sender and mobile number, and on success updates local rows and drops the sender from the list.
 */
package com.pelmeno.habronnotificationapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeno.habronnotificationapp.R;
import com.pelmeno.habronnotificationapp.activity.MessageListActicity;
import com.pelmeno.habronnotificationapp.activity.TabScreenActivity;
import com.pelmeno.habronnotificationapp.db.dao.Message;
import com.pelmeno.habronnotificationapp.db.dao.UserInfo;
import com.pelmeno.habronnotificationapp.db.models.SenderListDbModel;
import com.pelmeno.habronnotificationapp.interfaceclass.AlertMessageBoxOkClickCallback;
import com.pelmeno.habronnotificationapp.interfaceclass.IsMessageDeleted;
import com.pelmeno.habronnotificationapp.utils.AlertDialogMethod;
import com.pelmeno.habronnotificationapp.utils.DeleteSenderMessageAsyncTask;
import com.pelmeno.habronnotificationapp.utils.MethodSingleton;
import com.pelmeno.habronnotificationapp.utils.db.NotifyDbHelper;
import com.pelmeno.habronnotificationapp.utils.db.UserInfoDbHelper;
import com.pelmeno.habronnotificationapp.utils.db.dao.DAOException;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class SenderListAdapter extends RecyclerView.Adapter<SenderListAdapter.ViewHolder> implements AlertMessageBoxOkClickCallback {
    private List<SenderListDbModel> mSenderListDbModels;
    private Activity mActivity;
    /**
     * Adapter position of the last tapped or long-pressed row, written by the ViewHolder and read
     * later by onProceed, so a delete acts on whichever row was pressed last.
     */
    private int mPosition;
    /**
     * The custom delete dialog from the latest long press; onProceed and onCancel dismiss it, so
     * they rely on a long press having created it first.
     */
    private AlertDialog alertDialog;
    /**
     * Passed to AlertDialogMethod so the confirmation box's buttons call back into onProceed and
     * onCancel of this adapter.
     */
    private AlertMessageBoxOkClickCallback alertMessageBoxOkClickCallback = this;
    private UserInfo userInfo;
    private Message messagedb;

    public SenderListAdapter(Activity mActivity, List<SenderListDbModel> list) {
        this.mSenderListDbModels = list;
        this.mActivity = mActivity;
        // Both DAOs are built once per adapter over the shared database helpers; userInfo supplies
        // the mobile number sent with a delete request.
        userInfo = new UserInfo( mActivity, UserInfoDbHelper.getInstance(mActivity).getSQLiteDatabase());
        messagedb = new Message( mActivity, NotifyDbHelper.getInstance(mActivity).getSQLiteDatabase());
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_sender_list, viewGroup, false);
        // Replacing the layout params makes every row span the full RecyclerView width, whatever
        // width the inflated root declares.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Each field is reset when its value is null because row views are recycled; without the
        // else branches a reused row would keep the previous sender's text.
        if (mSenderListDbModels != null){
            if(mSenderListDbModels.get(position).getFromSenderName() != null){
                viewHolder.SenderName.setText(mSenderListDbModels.get(position).getFromSenderName());
            }else{
                viewHolder.SenderName.setText("");
            }
            // A null count hides the badge with GONE, so the row takes no space for it rather than
            // showing an empty box.
            if(mSenderListDbModels.get(position).getMessageDeliverCount() != null){
                viewHolder.MessageDeliverCount.setVisibility(View.VISIBLE);
                viewHolder.MessageDeliverCount.setText(mSenderListDbModels.get(position).getMessageDeliverCount());
            }else{
                viewHolder.MessageDeliverCount.setText("");
                viewHolder.MessageDeliverCount.setVisibility(View.GONE);
            }
            if(mSenderListDbModels.get(position).getNewMessage() != null){
                viewHolder.LastMessage.setText(mSenderListDbModels.get(position).getNewMessage());
            }else{
                viewHolder.LastMessage.setText("");
            }
            if(mSenderListDbModels.get(position).getMessageDateTime() != null){
                try{
                    // A date string that fails to parse blanks this field instead of breaking the
                    // whole bind.
                    viewHolder.LastMessageDt.setText( MethodSingleton.getInstance().dateTimeFormat(mSenderListDbModels.get(position).getMessageDateTime()));
                } catch (ParseException e){
                    e.printStackTrace();
                    viewHolder.LastMessageDt.setText("");
                }
            }else{
                viewHolder.LastMessageDt.setText("");
            }

        }
    }

    @Override
    public int getItemCount() {
        // Counts the current list, which setFilter may have replaced since construction.
        return mSenderListDbModels.size();
    }
    public void setFilter(List<SenderListDbModel> newList) {
        // Copying into a new ArrayList keeps the adapter's list apart from the caller's, and lets
        // onProceed remove items from it.
        mSenderListDbModels = new ArrayList<>();
        mSenderListDbModels.addAll(newList);
        notifyDataSetChanged();
    }
    @Override
    public void onProceed(int index) {
        // With no connection, nothing is deleted and the dialogs stay open; only the no-internet
        // icon on TabScreenActivity is shown.
        if (MethodSingleton.getInstance().getConnectivityStatus( mActivity)){
            TabScreenActivity.imageViewNoInternet.setVisibility(View.GONE);
            if (alertDialog.isShowing()){
                alertDialog.dismiss();
            }
            // The sender is kept here, so a tap on another row while the task runs does not change it.
            final SenderListDbModel sender = mSenderListDbModels.get(mPosition);
            try {
                // If selectOneField throws DAOException, the task is never started and only the
                // stack trace is printed.
                new DeleteSenderMessageAsyncTask(mActivity, sender.getFromSenderName(), sender.getFromSenderId(),
                        userInfo.selectOneField(UserInfo.MOBILE_NUMBER), new IsMessageDeleted() {
                    @Override
                    public void isDeleted(boolean isDeleted) {
                        // On success, the sender's NotificationLog rows are marked Deleted and the
                        // row is removed. A failure in the local update is only logged, and the
                        // row is still removed. A failure on the server leaves the local rows.
                        if (isDeleted){
                            try {
                                NotifyDbHelper.getInstance( mActivity).UpdateDeleteStatus( "NotificationLog", Message.FROM_SENDER_ID, sender.getFromSenderId(),
                                        Message.STATUS, "Deleted");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Removing by object rather than by index drops the right sender even
                            // if positions moved while the task ran.
                            mSenderListDbModels.remove(sender);
                            // Rebinds all rows, since the removed row's index is not tracked.
                            notifyDataSetChanged();
                            MethodSingleton.getInstance().message(mActivity, mActivity.getResources().getString(R.string.success_message_delete));
                        }
                    }
                }).execute();
            }catch (DAOException e){
                e.printStackTrace();
            }

        }else{
            TabScreenActivity.imageViewNoInternet.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCancel() {
        // Cancelling only closes the custom dialog; mPosition and the list are left as they are.
        if (alertDialog.isShowing()){
            alertDialog.dismiss();
        }
    }

   class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        TextView SenderName, LastMessageDt, LastMessage,
                MessageDeliverCount;
       LinearLayout linearLayoutItemRow, linearLayoutBorderLine;
       CircleImageView circleImageView;

       ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            SenderName = itemView.findViewById(R.id.textViewSenderName_Id);
            LastMessageDt = itemView.findViewById(R.id.textViewLastMsgDt_Id);
            LastMessage = itemView.findViewById(R.id.textView_lastMessage_id);
            MessageDeliverCount = itemView.findViewById(R.id.textViewDeliverMessageCount_Id);
            linearLayoutItemRow = itemView.findViewById(R.id.linearLayout_itemRow_id);
            linearLayoutBorderLine = itemView.findViewById(R.id.linearLayout_borderLine_Id);
            circleImageView = itemView.findViewById(R.id.user_profile_photo_Id);
        }

        @Override
        public void onClick(View v) {
            // Stored in the shared field rather than a local, so the same index is also visible to
            // the adapter's other methods.
            mPosition = getAdapterPosition();
            Intent intent = new Intent(v.getContext(), MessageListActicity.class);
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
            // The sender's name, id and newest message id travel to MessageListActicity as extras
            // under the keys SenderName, FromSenderId and MessageId.
            intent.putExtra("SenderName", mSenderListDbModels.get(mPosition).getFromSenderName());
            intent.putExtra("FromSenderId", mSenderListDbModels.get(mPosition).getFromSenderId());
            intent.putExtra("MessageId", mSenderListDbModels.get(mPosition).getNewMessageId());
            v.getContext().startActivity(intent);
            // Runs after startActivity so the opening animation applies to the transition that was
            // just started.
            MethodSingleton.getInstance().activityOpenAnimation(mActivity);
        }

       @Override
       public boolean onLongClick(View v) {
           mPosition = getAdapterPosition();
           DeleteMessageDialog();
            // Returning true consumes the long press, so the tap handler does not also fire and
            // open the message list.
            return true;
       }

       private void DeleteMessageDialog(){
           AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
           LayoutInflater inflater = mActivity.getLayoutInflater();
           // Inflated with a null parent because the AlertDialog supplies the container once the
           // view is set on the builder.
           final View view = inflater.inflate(R.layout.dialog_message_delete, null);
           builder.setView(view);
           Button button = view.findViewById(R.id.buttonDeleteUser_Id);
           button.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // This button does not delete by itself; it opens a second confirmation. Its OK
                   // reaches onProceed, which ignores the index passed in and uses mPosition.
                   AlertDialogMethod.alertDialogBox(mActivity, "",
                           mActivity.getResources().getString(R.string.dialog_delete_message),
                           mActivity.getResources().getString(R.string.btn_ok),
                           mActivity.getResources().getString(R.string.btn_cancel),
                           0,
                           alertMessageBoxOkClickCallback);
               }
           });
           // Every long press builds a new dialog and overwrites this field, so the callbacks
           // always dismiss the most recent one.
           alertDialog = builder.create();
           alertDialog.show();
       }
    }
}
