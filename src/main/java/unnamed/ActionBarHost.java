package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities that carry the support action bar.
 */
public class ActionBarHost extends AppCompatActivity {
}
