package sdk.support;

import android.support.v7.app.AppCompatActivity;

/** Stand-in for the in-house SDK's activity base class, which is not served: it adds nothing. */
public class BaseActivity extends AppCompatActivity {
}
