/*
 * Declares a Binder interface with a single call that sends a Bundle and receives a Bundle.
 * Stub.asInterface returns the in-process implementation when the binder has one registered under
 * the descriptor; otherwise it wraps the binder in Proxy2, which writes the request into a Parcel,
 * runs the transaction and reads the reply Bundle.
 */
package app.referrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BinderBase;
import binder.ParcelUtils;
import binder.ProxyBase;

/** Binder interface for requesting install referrer information. */
public interface InstallReferrerService extends IInterface {

      public abstract Bundle getInstallReferrer(Bundle params) throws RemoteException;

      public abstract static class Stub extends BinderBase implements InstallReferrerService {
            public static InstallReferrerService asInterface(IBinder iBinder) {
                  // A null binder gives null, so callers must check the result.
                  if (iBinder == null) {
                        return null;
                  }

                  IInterface iInterface = iBinder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                  return iInterface instanceof InstallReferrerService ? (InstallReferrerService) iInterface : new Proxy2(iBinder);
            }

            public static class Proxy2 extends ProxyBase implements InstallReferrerService {
                  Proxy2(IBinder iBinder) {
                        super(iBinder);
                  }

                  @Override
                  public final Bundle getInstallReferrer(Bundle param) throws RemoteException {
                        Parcel data = obtainData();
                        ParcelUtils.writeParcelable(data, param);
                        Parcel reply = transactForReply(data);
                        // The Bundle is read out of the reply before recycle, because a recycled
                        // Parcel returns to the platform pool and must not be read again.
                        Bundle bundle = ParcelUtils.readParcelable(reply, Bundle.CREATOR);
                        reply.recycle();
                        return bundle;
                  }
            }
      }
}
