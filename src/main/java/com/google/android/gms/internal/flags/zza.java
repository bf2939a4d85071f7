/*
 * Wraps a remote IBinder and its interface descriptor to make binder calls. zza() returns a
 * request parcel with the descriptor token already written, and the caller fills it and passes it
 * to a(). a() sends the call and returns the reply parcel, which the caller then owns.
 */
package com.google.android.gms.internal.flags;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zza implements IInterface {
    public final IBinder c;

    public final String d;

    public zza(IBinder remote, String descriptor) {
        this.c = remote;
        this.d = descriptor;
    }

    public final Parcel zza() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.d);
        return obtain;
    }

    /**
     * Sends the data parcel under transaction code i and rethrows any exception the remote side
     * wrote into the reply. The data parcel is recycled in every case, so callers must not touch
     * it afterwards. The reply is recycled only when a RuntimeException escapes.
     */
    public final Parcel a(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.c.transact(i, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return this.c;
    }
}
