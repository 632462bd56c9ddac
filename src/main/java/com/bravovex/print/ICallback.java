/*
 * Binder interface through which a compression result (file path, progress and an int code) is
 * delivered across processes. The Stub is the receiving side: onTransact unpacks an incoming
 * parcel and calls compressResult on the subclass. Proxy is the sending side: it writes the same
 * three values in the same order and transacts on the remote binder. asInterface picks between the
 * two, returning the local object when caller and Stub share a process.
 */
package com.bravovex.print;

/**
 * 压缩回调
 */
public interface ICallback extends android.os.IInterface {
	/**
	 * 压缩结果
	 */
	public void compressResult(String filePath, float progress, int code)
			throws android.os.RemoteException;

	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements
			com.bravovex.print.ICallback {

		/**
		 * Interface token written by Proxy and checked by onTransact; both sides must use the same
		 * string or enforceInterface rejects the call.
		 */
		private static final java.lang.String DESCRIPTOR = "com.bravovex.print.ICallback";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an
		 * com.bravovex.print.ICallback interface,
		 * generating a proxy if needed.
		 */
		public static com.bravovex.print.ICallback asInterface(
				android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A non-null local interface means the binder lives in this process, so calls can skip
			// parceling.
			android.os.IInterface iin = (android.os.IInterface) obj
					.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.bravovex.print.ICallback))) {
				return ((com.bravovex.print.ICallback) iin);
			}
			return new com.bravovex.print.ICallback.Stub.Proxy(obj);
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
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Values are read in exactly the order Proxy writes them (String, float, int);
			// reordering either side would mismatch the fields.
			case TRANSACTION_compressResult: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				float _arg1;
				_arg1 = data.readFloat();
				int _arg2;
				_arg2 = data.readInt();
				this.compressResult(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements com.bravovex.print.ICallback {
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
			public void compressResult(java.lang.String filePath,
					float progress, int code) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(filePath);
					_data.writeFloat(progress);
					_data.writeInt(code);
					// Flags 0 make this a blocking two-way call, so it returns only after the
					// remote compressResult has run.
					mRemote.transact(Stub.TRANSACTION_compressResult, _data,
							_reply, 0);
					// Rethrows on this side any exception the remote side wrote into the reply.
					_reply.readException();
				} finally {
					// Runs even when transact throws, so both pooled parcels are always returned.
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		static final int TRANSACTION_compressResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	}
}
