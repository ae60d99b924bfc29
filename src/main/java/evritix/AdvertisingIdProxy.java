/*
 * Implements the advertising ID calls over Binder. Each method builds a descriptor-tagged request
 * and sends it with its transaction code: 1 for the ID and 2 for the tracking flag. It then reads
 * one value from the reply and recycles the reply itself.
 */
package evritix;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy
    extends BinderProxy implements AdvertisingIdInterface {

  AdvertisingIdProxy(IBinder binder) {
    super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
  }

  @Override
  public final String getId() throws RemoteException {
    Parcel p = createRequestParcel();
    Parcel reply = transactAndRead(/* transaction= */ 0x1, p);
    String result = reply.readString();
    reply.recycle();
    return result;
  }

  @Override
  public final boolean isLimitAdTrackingEnabled(boolean paramBoolean) throws RemoteException {
    Parcel p = createRequestParcel();
    p.writeInt(1);
    Parcel reply = transactAndRead(/* transaction= */ 0x2, p);
    boolean result = reply.readInt() != 0;
    reply.recycle();
    return result;
  }

}
