// Stand-in for the AIDL helper classes of the Play Install Referrer library (not served here); names as the service code uses them.
package binder;

import android.os.Parcel;
import android.os.Parcelable;

/** Writes and reads an optional Parcelable: a 0 marks null, a 1 is followed by the object. */
public final class ParcelUtils {
    private ParcelUtils() {
    }

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}
