package sdk.support;

import android.app.Application;

/** Stand-in for the in-house SDK's application base class, which is not served: it adds nothing. */
public class BaseApplication extends Application {
}
