// Stand-in for the AIDL helper classes of the Play Install Referrer library (not served here); names as the service code uses them.
package binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Base of a service's remote side: calls go out through the binder as transactions. */
public abstract class ProxyBase implements IInterface {
    /** Code of the service's first (here only) call. */
    private static final int FIRST_CALL = IBinder.FIRST_CALL_TRANSACTION;

    private final IBinder remote;

    protected ProxyBase(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** A parcel for the arguments of a call. */
    protected Parcel obtainData() {
        return Parcel.obtain();
    }

    /** Sends the call and returns its reply; a failure on the service side is thrown here. */
    protected Parcel transactForReply(Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(FIRST_CALL, data, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }
}
