/*
 * Application subclass that, at process start, creates the single DatabaseHelper, sets the default
 * font that Calligraphy applies to text views, and starts Flurry analytics. Other components reach
 * the helper through getDbh and read the GCM preference file name, keys, sender id and host agent
 * from its constants.
 */
package co.aldano.pepe;

import android.app.Application;

import co.aldano.pepe.database.DatabaseHelper;

import com.flurry.android.FlurryAgent;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ApplicationClass extends Application {
    private final String TAG = ApplicationClass.class.getSimpleName();
    private DatabaseHelper dbh;
    public static final String GCM_PREFERENCES = "PepeGangaGcm";
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";
    public static final String HOST_AGENT = "co.aldano.pepe";

    @Override
    public void onCreate() {
        super.onCreate();

        dbh = new DatabaseHelper(this);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/HelveticaNeueThin.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
    }

    /**
     * Returns null if called before onCreate has run, since the helper is only assigned there.
     */
    public DatabaseHelper getDbh() {
        return dbh;
    }

}
