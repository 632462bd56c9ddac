/*
 * Binder interface to start compressing an image, and to add or remove an ICallback listener. A
 * client turns an IBinder into this interface with Stub.asInterface. In another process that
 * yields a Proxy, which writes each call into a Parcel and sends it with transact. The service
 * extends Stub, whose onTransact reads the same fields in the same order and calls its own
 * methods. Transaction codes and write order have to match on both sides.
 */
package com.bravovex.print;

/**
 * 图片压缩服务接口
 */
public interface ImageCompressAidlInterface extends android.os.IInterface {
	/**
	 * 压缩 path 的图片，保存到 savePath
	 */
	public void start(String path, String savePath)
			throws android.os.RemoteException;

	/**
	 * The listener travels as a binder, so the service can call back into the client.
	 */
	public void registerCallback(com.bravovex.print.ICallback cb)
			throws android.os.RemoteException;

	public void unregisterCallback(com.bravovex.print.ICallback cb)
			throws android.os.RemoteException;

	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements
			com.bravovex.print.ImageCompressAidlInterface {

		/**
		 * Both sides must use this exact string. Proxy writes it as the interface token and
		 * onTransact checks it.
		 */
		private static final java.lang.String DESCRIPTOR = "com.bravovex.print.ImageCompressAidlInterface";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			// Registers this object under the descriptor, so queryLocalInterface returns it
			// directly within the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an
		 * com.bravovex.print.ImageCompressAidlInterface interface,
		 * generating a proxy if needed.
		 */
		public static com.bravovex.print.ImageCompressAidlInterface asInterface(
				android.os.IBinder obj) {
			// A null binder gives a null interface, not a proxy.
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = (android.os.IInterface) obj
					.queryLocalInterface(DESCRIPTOR);
			// In the same process the Stub itself is returned, and calls skip all Parcel handling.
			if (((iin != null) && (iin instanceof com.bravovex.print.ImageCompressAidlInterface))) {
				return ((com.bravovex.print.ImageCompressAidlInterface) iin);
			}
			// For a binder from another process, calls are wrapped in a Proxy that writes them
			// into Parcels.
			return new com.bravovex.print.ImageCompressAidlInterface.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				// Replies with the descriptor when the interface is queried.
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_start: {
				// Throws SecurityException when the caller's interface token does not match the
				// descriptor.
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				// Read in the order Proxy.start writes them: path first, then savePath.
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				this.start(_arg0, _arg1);
				// Marks the reply as successful, so the caller's readException returns normally.
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				com.bravovex.print.ICallback _arg0;
				// The callback binder is wrapped back into an ICallback, and a null binder gives
				// null.
				_arg0 = com.bravovex.print.ICallback.Stub.asInterface(data
						.readStrongBinder());
				this.registerCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				com.bravovex.print.ICallback _arg0;
				_arg0 = com.bravovex.print.ICallback.Stub.asInterface(data
						.readStrongBinder());
				this.unregisterCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			}
			// Any other code goes to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements
				com.bravovex.print.ImageCompressAidlInterface {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void start(java.lang.String path, java.lang.String savePath)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(path);
					_data.writeString(savePath);
					// Flag 0 makes this a two-way call, and the caller blocks until the service's
					// start returns.
					mRemote.transact(Stub.TRANSACTION_start, _data, _reply, 0);
					// Rethrows on the caller's side any exception the service wrote into the
					// reply.
					_reply.readException();
				} finally {
					// Both Parcels return to the pool even when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void registerCallback(com.bravovex.print.ICallback cb)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder, which the service side reads back
					// as null.
					_data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_registerCallback, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterCallback(com.bravovex.print.ICallback cb)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Codes count up from FIRST_CALL_TRANSACTION. Stub and Proxy share these constants, so
		 * both sides stay in step.
		 */
		static final int TRANSACTION_start = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
	}
}
