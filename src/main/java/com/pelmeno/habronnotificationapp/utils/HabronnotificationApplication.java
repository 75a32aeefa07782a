/*
 * Application subclass that configures the app's two local databases at startup and exposes itself
 * as a process-wide instance. onCreate sets up the notification database and the user-info
 * database, then stores this object in mInstance, which getInstance returns. Until onCreate has
 * assigned it, getInstance returns null.
 */
package com.pelmeno.habronnotificationapp.utils;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.pelmeno.habronnotificationapp.db.models.AdsListDbModel;
import com.pelmeno.habronnotificationapp.db.models.MessageDbModel;
import com.pelmeno.habronnotificationapp.db.models.UserInfoDbModel;
import com.pelmeno.habronnotificationapp.utils.db.DbConfiguration;
import com.pelmeno.habronnotificationapp.utils.db.DbModel;
import com.pelmeno.habronnotificationapp.utils.db.NotifyDbHelper;
import com.pelmeno.habronnotificationapp.utils.db.UserInfoDbHelper;

import java.util.ArrayList;
import java.util.List;

public class HabronnotificationApplication extends Application {

    private static final String TAG = HabronnotificationApplication
            .class.getSimpleName();

    private static HabronnotificationApplication mInstance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before classes from secondary dex files are loaded, on
        // devices without native multidex support.
        MultiDex.install(this);
    }

    public static synchronized HabronnotificationApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initiateDB(getApplicationContext());
        // The AsyncTasks in this package reach resources through getInstance, which works only
        // after this assignment; the database setup above runs before it.
        mInstance = this;



    }


    /**
     * Each helper's getInstance receives a DbConfiguration naming its database file and table
     * models. NotifyDbHelper gets MessageDbModel and AdsListDbModel, and UserInfoDbHelper gets
     * UserInfoDbModel; the AsyncTasks later use the one-argument UserInfoDbHelper.getInstance.
     */
    public void initiateDB(Context context){
        List<DbModel> models = new ArrayList<>();
        models.add(new MessageDbModel());
        models.add(new AdsListDbModel());

        DbConfiguration.Builder builder = new DbConfiguration.Builder();
        builder.setDatabaseName(NotifyDbHelper.DATABASE_NAME);
        builder.setModels(models);
        NotifyDbHelper.getInstance(context, builder.build());


        List<DbModel> userInfoModels = new ArrayList<>();
        userInfoModels.add(new UserInfoDbModel());

        DbConfiguration.Builder userBuilder = new DbConfiguration.Builder();

        userBuilder.setDatabaseName(UserInfoDbHelper.DATABASE_NAME);
        userBuilder.setModels(userInfoModels);
        UserInfoDbHelper.getInstance(context, userBuilder.build());
    }
}
