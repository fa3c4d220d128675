/*
 * Stand-in for Google Cloud Messaging's GoogleCloudMessaging (play-services-gcm), which no
 * registry serves any more. It talks to no messaging service: register() answers a registration
 * id made once for this app instance and kept in its own preferences, so later calls get the
 * same id.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static final String PREFERENCES = "GcmStandIn";
    private static final String ID = "id";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public synchronized String register(String... senderIds) throws IOException {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = prefs.getString(ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(ID, id).commit();
        }
        return id;
    }
}
