package evritix;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Describes the interface for retrieving an Advertising ID, a part of
 * {@code com.google.android.gms.ads.identifier.internal.IAdvertisingIdService}.
 */
public interface AdvertisingIdInterface extends IInterface {

  /**
   * Gets the advertising ID.
   *
   * @return the ID
   * @throws RemoteException if the remote call fails
   */
  String getId() throws RemoteException;

  /**
   * Checks whether limit ad tracking is enabled.
   *
   * @param paramBoolean ignored by the proxy, which always sends true
   * @return whether limit ad tracking is enabled
   * @throws RemoteException if the remote call fails
   */
  boolean isLimitAdTrackingEnabled(boolean paramBoolean) throws RemoteException;

}
