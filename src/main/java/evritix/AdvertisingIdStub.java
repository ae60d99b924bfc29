/*
 * Resolves a binder to the advertising ID interface. queryLocalInterface finds an object only when
 * the service lives in the same process, so cross-process binders always end up behind a proxy. A
 * null binder yields null rather than a proxy.
 */
package evritix;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Describes the stub side of the advertising ID service interface.
 * <p>
 * If the binder has a local implementation of this interface, it is returned as-is.
 * Otherwise a proxy is returned that wraps the binder parceling calls
 * to the {@link AdvertisingIdInterface}.
 */
public abstract class AdvertisingIdStub extends Binder implements AdvertisingIdInterface {

  public static AdvertisingIdInterface asInterface(IBinder binder) {
    if (binder == null) {
      return null;
    }
    IInterface iface = binder
        .queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    if (iface instanceof AdvertisingIdInterface) {
      return (AdvertisingIdInterface) iface;
    } else {
      return new AdvertisingIdProxy(binder);
    }
  }

}
