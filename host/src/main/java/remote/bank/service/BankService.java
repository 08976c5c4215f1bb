/*
 * Defines a Binder interface of ten calls that exchange byte arrays, strings, booleans and a map,
 * with an in-process stub and a cross-process proxy. Callers obtain an instance through
 * asInterface, which returns the local object when the binder lives in this process and otherwise
 * wraps it in the proxy. Each proxy method writes the interface token and its arguments into a
 * Parcel, sends a numbered transaction, and reads back the exception status and the result. On the
 * other side onTransact checks the token, reads the arguments in the same order, calls the
 * abstract method and writes the reply, so the order of fields and the codes must match exactly on
 * both sides.
 */
package remote.bank.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface BankService extends IInterface {

	/**
	 * AIDL风格的Binder实现
	 * 主要是一个内部类BankServiceStub和一个代理内部类BankServiceProxy
	 */
	public static abstract class BankServiceStub extends Binder implements
			BankService {

		/**
		 * Cast an IBinder object into an IServiceForBank interface, generating a
		 * proxy if needed.
		 */
		/**
		 * 这个静态方法是用来生成一个代理类的.如果在本地进程中有这个类的实现，则转换成子类返回调用， 如果没有则用代理类去实现调用,这是反序列化后的操作
		 */
		public static BankService asInterface(IBinder obj) {
			// A null binder yields null rather than a proxy.
			if ((obj == null)) {
				return null;
			}
			// Returns an object only when one was registered on this binder under the same
			// descriptor, which is the case for a binder in the same process.
			IInterface iin = obj
					.queryLocalInterface("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
			if (((iin != null) && (iin instanceof BankService))) {
				return ((BankService) iin);
			}
			// In every other case each call is marshalled across the binder through the proxy.
			return new BankServiceProxy(obj);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// Answers the framework's identity query with the descriptor, so a peer can check
			// which interface this binder serves.
			case INTERFACE_TRANSACTION: {
				reply.writeString("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
				return true;
			}
			case TRANSACTION_processBytes: {
				// 此参数标明是哪个接口的回调
				data.enforceInterface("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
				// 创建一个参数,相当于readFromParcel
				byte[] _arg0;
				// createByteArray gives null when the sender wrote a null array, and that null
				// reaches the implementation.
				_arg0 = data.createByteArray();
				// 调用子类的接口实现,并得到结果
				byte[] _result = this.processBytes(_arg0);
				// 返回之前先序列化到reply中
				reply.writeNoException();
				// writeNoException comes before the result, matching the proxy's readException and
				// then its read of the result.
				reply.writeByteArray(_result);
				return true;
			}
			case TRANSACTION_processResponse: {
				data.enforceInterface("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
				byte[] _arg0;
				_arg0 = data.createByteArray();
				byte[] _result = this.processResponse(_arg0);
				reply.writeNoException();
				reply.writeByteArray(_result);
				return true;
			}
			case TRANSACTION_queryByKey: {
				data.enforceInterface("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
				String _arg0;
				_arg0 = data.readString();
				String _result = this.queryByKey(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_isAvailable: {
				data.enforceInterface("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
				boolean _result = this.isAvailable();
				reply.writeNoException();
				// Booleans travel as ints, 1 or 0, and the proxy treats any non-zero value as
				// true.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_isEnabled: {
				data.enforceInterface("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
				boolean _result = this.isEnabled();
				reply.writeNoException();
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_queryMap: {
				data.enforceInterface("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
				String _arg0;
				_arg0 = data.readString();
				String _arg1;
				_arg1 = data.readString();
				Map _result = this.queryMap(_arg0, _arg1);
				reply.writeNoException();
				// writeMap can only carry values of types a Parcel knows how to write; the proxy
				// reads the map back with readHashMap.
				reply.writeMap(_result);
				return true;
			}
			case TRANSACTION_processBytesWithKey: {
				data.enforceInterface("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
				byte[] _arg0;
				_arg0 = data.createByteArray();
				String _arg1;
				_arg1 = data.readString();
				// The byte array is read before the string because the proxy writes them in that
				// order.
				byte[] _result = this.processBytesWithKey(_arg0, _arg1);
				reply.writeNoException();
				reply.writeByteArray(_result);
				return true;
			}

			case TRANSACTION_checkFlag: {
				data.enforceInterface("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
				String _arg0;
				_arg0 = data.readString();
				boolean _result = this.checkFlag(_arg0);
				reply.writeNoException();
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}

			case TRANSACTION_getServiceName: {
				data.enforceInterface("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
				String _result = this.getServiceName();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}

			case TRANSACTION_getServiceVersion: {
				data.enforceInterface("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
				String _result = this.getServiceVersion();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}

			}
			// Unknown codes are handed to the Binder default, which returns false.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * 在本地起另外一个进程调用远端的过程中，通过了code和parcel实现了传参和结果的返回， 外部进程通过这个proxy调用此远端方法，
		 * proxy负责将参数和code放入，由binder打包后交由系统执行
		 */
		static final class BankServiceProxy implements BankService {
			/**
			 * The remote binder every call goes through; asBinder returns it.
			 */
			private IBinder mRemote;

			BankServiceProxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public byte[] processBytes(byte[] oAPDU) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				byte[] _result;
				try {
					// 此参数标明是哪个接口的回调
					_data.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
					_data.writeByteArray(oAPDU);
					// Flags 0 makes the call synchronous, so it blocks until the remote side
					// replies.
					mRemote.transact(BankServiceStub.TRANSACTION_processBytes, _data,
							_reply, 0);
					// 取返回值
					_reply.readException();
					_result = _reply.createByteArray();
				} finally {
					// Parcels come from a shared pool and are recycled in finally, so they are
					// returned even when transact throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public byte[] processResponse(byte[] requestError)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				byte[] _result;
				try {
					_data.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
					_data.writeByteArray(requestError);
					mRemote.transact(BankServiceStub.TRANSACTION_processResponse, _data,
							_reply, 0);
					_reply.readException();
					_result = _reply.createByteArray();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public String queryByKey(String cmd) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					// 此参数标明是哪个接口的回调
					_data.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
					_data.writeString(cmd);
					mRemote.transact(BankServiceStub.TRANSACTION_queryByKey, _data,
							_reply, 0);
					// 取返回值
					_reply.readException();
					// readString can return null when the remote side wrote a null string.
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public boolean isAvailable() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
					mRemote.transact(BankServiceStub.TRANSACTION_isAvailable, _data,
							_reply, 0);
					_reply.readException();
					// Any non-zero int counts as true, matching the stub's 1 or 0.
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public boolean isEnabled() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
					mRemote.transact(BankServiceStub.TRANSACTION_isEnabled, _data,
							_reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public Map queryMap(String mapType, String key)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				Map _result;
				try {
					_data.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
					_data.writeString(mapType);
					_data.writeString(key);
					mRemote.transact(BankServiceStub.TRANSACTION_queryMap, _data, _reply,
							0);
					_reply.readException();
					// The proxy's own class loader is used to unmarshal the map's values.
					_result = _reply.readHashMap(getClass().getClassLoader());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public byte[] processBytesWithKey(byte[] oAPDU, String key)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				byte[] _result;
				try {
					// 此参数标明是哪个接口的回调
					_data.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
					_data.writeByteArray(oAPDU);
					// The key follows the byte array, the order in which the stub reads them back.
					_data.writeString(key);

					mRemote.transact(BankServiceStub.TRANSACTION_processBytesWithKey,
							_data, _reply, 0);
					// 取返回值
					_reply.readException();
					_result = _reply.createByteArray();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public boolean checkFlag(String flag) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
					_data.writeString(flag);
					mRemote.transact(BankServiceStub.TRANSACTION_checkFlag, _data,
							_reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			
			public String getServiceName()
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
					mRemote.transact(BankServiceStub.TRANSACTION_getServiceName, _data,
							_reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			
			public String getServiceVersion()
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
					mRemote.transact(BankServiceStub.TRANSACTION_getServiceVersion, _data,
							_reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			
		}

		// 定义函数代码
		static final int TRANSACTION_processBytes = (IBinder.FIRST_CALL_TRANSACTION + 0);
		/**
		 * Codes run one after another from FIRST_CALL_TRANSACTION, so queryMap is
		 * FIRST_CALL_TRANSACTION + 5; stub and proxy share these constants and a peer has to use
		 * the same numbers.
		 */
		static final int TRANSACTION_processResponse = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_queryByKey = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_isAvailable = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_isEnabled = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_queryMap = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_processBytesWithKey = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_checkFlag = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_getServiceName = (IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_getServiceVersion = (IBinder.FIRST_CALL_TRANSACTION + 9);
	}

	/**
	 * Sends a byte array and returns the byte array the implementation produced, possibly null.
	 */
	public byte[] processBytes(byte[] oAPDU) throws RemoteException;

	public byte[] processResponse(byte[] requestError) throws RemoteException;

	public String queryByKey(String cmd) throws RemoteException;

	public boolean isAvailable() throws RemoteException;

	public boolean isEnabled() throws RemoteException;

	/**
	 * The returned map comes from readHashMap on the proxy side, so it is a HashMap when it is not
	 * null.
	 */
	public Map queryMap(String mapType, String key) throws RemoteException;

	public byte[] processBytesWithKey(byte[] oAPDU, String key)
			throws RemoteException;

	public boolean checkFlag(String flag) throws RemoteException;
	
	public String getServiceName() throws RemoteException;
	
	public String getServiceVersion() throws RemoteException;
}
