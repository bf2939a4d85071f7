/*
 * Receives a URI together with a view, a width and a height.
 */
package unnamed;

import android.view.View;

public interface SizeCallback {

    void onTargetSize(String uri, View view, int width, int height);
}
