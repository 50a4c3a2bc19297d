// Stand-in for the StatusBarUtil library (JitPack only, not served by any registry): only the members this app calls.
package crossoverone.statuslib;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusUtil {

    /** Sets the status bar colour; surfaceColor is not used by this stand-in. */
    public static void setUseStatusBarColor(Activity activity, int color, int surfaceColor) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** isTransparent lays the content out under the status bar; isBlackText asks for dark icons. */
    public static void setSystemStatus(Activity activity, boolean isTransparent, boolean isBlackText) {
        if (activity == null) {
            return;
        }
        int flags = View.SYSTEM_UI_FLAG_VISIBLE;
        if (isTransparent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (isBlackText) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
