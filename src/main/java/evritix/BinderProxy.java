/*
 * Supplies the client half of a Binder call. Subclasses get a request parcel already tagged with
 * the interface descriptor, write their arguments, then send it and read the reply. The request
 * parcel is consumed by the send, while ownership of the reply passes to the caller.
 */
package evritix;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for proxies that exchange Parcels with a remote Binder.
 */
public class BinderProxy implements IInterface {

  private final IBinder binder;
  private final String descriptor;

  protected BinderProxy(IBinder binder, String descriptor) {
    this.binder = binder;
    this.descriptor = descriptor;
  }

  @Override
  public IBinder asBinder() {
    return binder;
  }

  /**
   * Call when a transaction is to be marshaled.
   *
   * @return the parcel to write the request to
   */
  protected final Parcel createRequestParcel() {
    Parcel p = Parcel.obtain();
    // The token must come first so the receiving side can check the descriptor before it reads any
    // arguments.
    p.writeInterfaceToken(descriptor);
    return p;
  }

  /**
   * Send the data to the remote service and read back the reply.
   * The request parcel is recycled; the caller must recycle the returned reply.
   *
   * @return the parcel to read from
   */
  protected final Parcel transactAndRead(int transactionId, Parcel data) throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      binder.transact(transactionId, data, reply, 0);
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
