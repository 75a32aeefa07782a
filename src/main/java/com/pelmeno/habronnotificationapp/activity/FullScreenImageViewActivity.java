/*
 * Shows a saved image full screen, opened with extras that name an image URL and the conversation
 * it came from. The file name is the last path segment of the URL, looked up under a
 * NotiApp/Images folder. On Android Q and later that folder is in the app's pictures directory,
 * and before Q it is on shared external storage. Nothing is shown if the file is missing. Pressing
 * back restarts the message list as a fresh task and hands back the received extras.
 */
package com.pelmeno.habronnotificationapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.pelmeno.habronnotificationapp.R;
import com.pelmeno.habronnotificationapp.utils.MethodSingleton;
import com.pelmeno.habronnotificationapp.utils.SharedPreference;
import com.pelmeno.habronnotificationapp.utils.ZoomableImageView;

import java.io.File;

public class FullScreenImageViewActivity extends AppCompatActivity {
    ZoomableImageView imageViewFull;
    String senderName,Url;
    /**
     * These stay null unless the Url extra is present, but callBack forwards them either way.
     */
    String messageId=null;
    String FromSenderId=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_imageview);
        init();
    }

    private void init() {
        imageViewFull=findViewById(R.id.imageViewfull_Id);
        if (getIntent().getStringExtra("Url")!=null)
        {
            Url= getIntent().getStringExtra("Url");
            senderName= getIntent().getStringExtra("SenderName");
            messageId=getIntent().getStringExtra("MessageId");
            FromSenderId=getIntent().getStringExtra("FromSenderId");
            if (Url!=null)
            {
                // Example: a Url ending in "/photos/a1.jpg" gives "a1.jpg", while a Url with no
                // slash keeps the whole string because lastIndexOf returns -1.
                String fileName = Url.substring(Url.lastIndexOf("/") + 1);
                final String path ;
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                    path = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/NotiApp/Images/" + fileName;

                }else {
                    path=Environment.getExternalStorageDirectory() + "/NotiApp/Images/" + fileName;

                }

                // init runs from onCreate on the main thread, so this Runnable runs at once and
                // the decode is synchronous.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        File mediaDirectory = new File(path);
                        // When the file is absent the view keeps whatever the layout gives it.
                        if (mediaDirectory.exists()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(mediaDirectory.getAbsolutePath());
                            imageViewFull.setImageBitmap(bitmap);
                        }
                    }
                });



            }

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // "#111111" is used only when the key is absent, and parseColor throws on a malformed
            // stored string.
            getWindow().setNavigationBarColor(Color.parseColor(SharedPreference.getInstance(this).getString("TOOLBAR","#111111")));
            getWindow().setStatusBarColor(Color.parseColor(SharedPreference.getInstance(this).getString("STATUSBAR","#111111")));
        }
    }


    @Override
    public void onBackPressed() {
        // Starting the list before super finishes this activity keeps the transition animation
        // attached to this screen.
        callBack();
        super.onBackPressed();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void callBack() {
        Intent intent=new Intent(FullScreenImageViewActivity.this, MessageListActicity.class);
        // CLEAR_TASK with NEW_TASK wipes the current task, so back from the list cannot return
        // here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("viewTab", TabScreenActivity.tabPosition);
        intent.putExtra("SenderName", senderName);
        intent.putExtra("MessageId",messageId);
        intent.putExtra("FromSenderId",FromSenderId);
        startActivity(intent);
        MethodSingleton.getInstance().activityBackAnimation(FullScreenImageViewActivity.this);


    }

}
