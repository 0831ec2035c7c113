/* Stand-in for the ad mediation test tool (obfuscated e.d.a.a.a): called members only. Its page lists the ad networks and test loads; here no network is linked, so it says so in a toast. */
package e.d.a.a;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.Toast;

public final class a {
    public interface a_2 {
        void loadImage(ImageView imageView, String url);
    }

    public static void a(Activity activity, a_2 imageLoader) {
        Toast.makeText(activity, "聚合调试：未接入广告网络", Toast.LENGTH_LONG).show();
    }
}
