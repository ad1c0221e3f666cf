/*
 * Application subclass that exposes itself, the application context and a layout inflater through
 * static members. The constructor sets instance, so getContext returns this object, while context
 * and inflater are filled only once onCreate runs.
 */
package ir.lormevel.tafsirnemooneh;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;

public class G extends Application {
    private static G instance;
    public static Context context;
    public static LayoutInflater inflater;

    @Override 
    public void onCreate() {
        super.onCreate();
        context =getApplicationContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    public G() {
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }
}
