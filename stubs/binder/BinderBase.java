// Stand-in for the AIDL helper classes of the Play Install Referrer library (not served here); names as the service code uses them.
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Base of a service's local (in-process) side: the binder is the interface itself. */
public abstract class BinderBase extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
