package com.selrotor.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.Exceptions.SecurePreferencesException;
import com.selrotor.core.log.Logger;
import com.selrotor.core.security.ISecureUtility;
import com.selrotor.core.security.SecureUtility;

/**
 * The abstraction that provides access to the SharedPrefernces and also provides access methods
 * for a extension of SharedPrefernces
 * This class always encrypts values and encrypts keys when encryption is enabled
 *
 */
public class SecuredPreferences implements ISharedPreferences {

	private final SharedPreferences mPreferences;
	private final ISecureUtility secureUtility;
	private final boolean encryptEnabled;
	
	/**
	 * @param context
	 * @param preferenceName
	 * @param secureUtility
	 * @param encryptEnabled
	 * @throws SecurePreferencesException if context, preferenceName or secureUtility is null
	 */
	public SecuredPreferences(Context context,String preferenceName , ISecureUtility secureUtility,boolean encryptEnabled) {
		if (context == null || secureUtility == null || preferenceName ==null)
			throw new SecurePreferencesException(decodeString(0, '\0', 14).intern()); 
		mPreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		this.secureUtility = secureUtility;
		this.encryptEnabled = encryptEnabled;
	}

	public SecuredPreferences(SharedPreferences mPreferences,SecureUtility secureUtility,boolean encryptEnabled) {
		this.mPreferences = mPreferences;
		this.secureUtility = secureUtility;
		this.encryptEnabled = encryptEnabled;
	}

	/**
	 * This method will be used to store the string values in shared 
	 * preferences. Values are stored encrypted, keys are encrypted
	 * if encryption is enabled
	 * 
	 * @param key This is a key which will be used for accessing data
	 * @param value This is a string used a value for the key
	 * @throws NullPointerException if value is null
	 * @throws SecurePreferencesException  
	 */

	@Override
	public void putString(String key , String value) throws NullPointerException{
		decodeString(14, '\0', 31).intern();

		if(value == null)
			throw new NullPointerException(decodeString(45, '\0', 22).intern());

		if (encryptEnabled)
			key = secureUtility.encrypt(key);

		putEncrypted(key, value);

	}

	/**
	 * This method will be used to store the integer values in shared 
	 * preferences. Values are stored encrypted, keys are encrypted
	 * if encryption is enabled
	 * 
	 * @param key This is a key which will be used for accessing data
	 * @param value This is a integer used a value for the key 
	 * @throws NullPointerException if value is null
	 * @throws SecurePreferencesException
	 */

	@Override
	public void putInt(String key , Integer value) throws NullPointerException {
		decodeString(67, '\u9e4e', 34).intern();

		if(value == null)
			throw new NullPointerException(decodeString(45, '\0', 22).intern());

		if (encryptEnabled)
			key = secureUtility.encrypt(key);
		putEncrypted(key, String.valueOf(value));
	}

	/**
	 * This method will be used to store the boolean values in shared 
	 * preferences. Values are stored encrypted, keys are encrypted
	 * if encryption is enabled
	 * 
	 * @param key This is a key which will be used for accessing data
	 * @param value This is a boolean used a value for the key     
	 * @throws NullPointerException if value is null 
	 * @throws SecurePreferencesException
	 */

	@Override
	public void putBoolean(String key , Boolean value) throws NullPointerException {
		decodeString(101, '\ud917', 38).intern();

		if(value == null)
			throw new NullPointerException(decodeString(45, '\0', 22).intern());

		if (encryptEnabled)
			key = secureUtility.encrypt(key);

		putEncrypted(key, String.valueOf(value));

	}

	/**
	 * This method will be used to store the long values in shared 
	 * preferences. Values are stored encrypted, keys are encrypted
	 * if encryption is enabled
	 * 
	 * @param key This is a key which will be used for accessing data
	 * @param value This is a long value used for the key 
	 * @throws NullPointerException if value is null 
	 * @throws SecurePreferencesException
	 */

	@Override
	public void putLong(String key , Long value) throws NullPointerException {
		decodeString(139, '\0', 35).intern();

		if(value == null)
			throw new NullPointerException(decodeString(45, '\0', 22).intern());

		if (encryptEnabled)
			key = secureUtility.encrypt(key);
		putEncrypted(key, String.valueOf(value));

	}
	/**
	 * This method will be used to store the double values in shared 
	 * preferences. Values are stored encrypted, keys are encrypted
	 * if encryption is enabled
	 * 
	 * @param key This is a key which will be used for accessing data
	 * @param value This is a Double value used for the key 
	 * @throws NullPointerException if value is null 
	 * @throws SecurePreferencesException
	 */

	@Override
	public void putDouble(String key , Double value) throws NullPointerException {
		decodeString(174, '\0', 37).intern();

		if(value == null)
			throw new NullPointerException(decodeString(45, '\0', 22).intern());

		if (encryptEnabled)
			key = secureUtility.encrypt(key);
		putEncrypted(key, String.valueOf(value));

	}

	/**
	 * Method check if the key is present in shared//encrypted shared preferences. 
	 * If the encryption is enabled  encrypted version of provided value is used to query the shared 
	 * preferences
	 * 
	 * @param key
	 * @return true if key is present in the shared preferences. false otherwise.
	 * @throws SecurePreferencesException  
	 * 
	 */
	@Override
	public boolean containsKey(String key){
		SharedPreferences mPreferences = this.mPreferences;
		if(encryptEnabled){
			key=secureUtility.encrypt(key);
		}
		return mPreferences.contains(key);
	}

	/**
	 * This method is used to clear a particular value in shared preferences.
	 * @param key 
	 */
	@Override
	public void removeValue(String key){
		SharedPreferences.Editor editor=mPreferences.edit();

		if(encryptEnabled)
			key=secureUtility.encrypt(key);
		editor.remove(key).commit();
	}

	/**
	 * 
	 * Returns the value that is mapped to the particular key. If the value is not present
	 * default value is returned. Default value is used for interface consistency and can be set
	 * to be null
	 *
	 * @param key This is used to get the value from shared preferences.  
	 * @param defaultValue returned if value is not present for the key 
	 * @return String data, mapped to particular key
	 * @throws SecurePreferencesException
	 */
	@Override
	public String getString(String key, String defaultValue) throws SecurePreferencesException {
		decodeString(211, '\0', 37).intern();

		String securedEncodedValue = null;
		SharedPreferences mPreferences = this.mPreferences;

		String preferenceKey = key;

		if (encryptEnabled) {
			preferenceKey = secureUtility.encrypt(key);
		}

		if (mPreferences.contains(preferenceKey)) {
			SharedPreferences mEncryptedPreferences = mPreferences;
			if (encryptEnabled) {
				key = secureUtility.encrypt(key);
			}
			securedEncodedValue = mEncryptedPreferences.getString(key, defaultValue);
			try {
				defaultValue = secureUtility.decrypt(securedEncodedValue);

			} catch (SecurePreferencesException e) {
				CaughtExceptionManager.handleException(e);
				decodeString(248, '\0', 27).intern();
				throw e;
			} catch (NullPointerException e) {
				CaughtExceptionManager.handleException(e);
				decodeString(248, '\0', 27).intern();
				throw e;
			} catch (Throwable e) {
				CaughtExceptionManager.handleException(e);
				decodeString(248, '\0', 27).intern();
			}
		}
		return defaultValue;
	}

	/**
	 * Returns the integer data that is mapped to the particular key. If the value is not present
	 * default value is returned. Default value is used for interface consistency and can be set
	 * to be null
	 *
	 * @param key This is used to get the value from shared preferences.  
	 * @param defaultValue returned if value is not present for the key 
	 * @return Integer data, mapped to particular key
	 * @throws SecurePreferencesException
	 */
	@Override
	public Integer getInt(String key, Integer defaultValue) throws SecurePreferencesException {
		decodeString(275, '\u8666', 34).intern();

		String securedEncodedValue = null;
		SharedPreferences mPreferences = this.mPreferences;

		String preferenceKey = key;

		if (encryptEnabled) {
			preferenceKey = secureUtility.encrypt(key);
		}

		if (mPreferences.contains(preferenceKey)) {
			SharedPreferences mEncryptedPreferences = mPreferences;
			if (encryptEnabled) {
				key = secureUtility.encrypt(key);
			}
			securedEncodedValue = mEncryptedPreferences.getString(key, String.valueOf(defaultValue));
			try {
				defaultValue = Integer.valueOf(secureUtility.decrypt(securedEncodedValue));

			} catch (SecurePreferencesException e) {
				CaughtExceptionManager.handleException(e);
				decodeString(309, '\u827f', 24).intern();
				throw e;
			} catch (NullPointerException e) {
				CaughtExceptionManager.handleException(e);
				decodeString(309, '\u827f', 24).intern();
				throw e;
			} catch (Throwable e) {
				CaughtExceptionManager.handleException(e);
				decodeString(309, '\u827f', 24).intern();
			}
		}
		return defaultValue;
	}

	/**
	 * Returns the boolean data that is mapped to the particular key. If the value is not present
	 * default value is returned.
	 * 
	 * @param key This is used to get the value from shared preferences.
	 * @param defaultValue returned if value is not present for the key 
	 * @return Boolean data, mapped to particular key
	 * @throws SecurePreferencesException
	 */

	@Override
	public Boolean getBoolean(String key, Boolean defaultValue) throws SecurePreferencesException {
		decodeString(333, '\u37f8', 38).intern();

		String securedEncodedValue = null;
		SharedPreferences mPreferences = this.mPreferences;

		String preferenceKey = key;

		if (encryptEnabled) {
			preferenceKey = secureUtility.encrypt(key);
		}

		if (mPreferences.contains(preferenceKey)) {
			SharedPreferences mEncryptedPreferences = mPreferences;
			if (encryptEnabled) {
				key = secureUtility.encrypt(key);
			}
			securedEncodedValue = mEncryptedPreferences.getString(key, String.valueOf(defaultValue));

			try {
				defaultValue = Boolean.valueOf(secureUtility.decrypt(securedEncodedValue));

			} catch (SecurePreferencesException e) {
				CaughtExceptionManager.handleException(e);
				decodeString(371, '\0', 28).intern();
				throw e;
			} catch (NullPointerException e) {
				CaughtExceptionManager.handleException(e);
				decodeString(371, '\0', 28).intern();
				throw e;
			} catch (Throwable e) {
				CaughtExceptionManager.handleException(e);
				decodeString(371, '\0', 28).intern();
			}
		}
		return defaultValue;
	}

	/**
	 * Returns the long data that is mapped to the particular key. If the value is not present
	 * default value is returned.
	 * 
	 * @param key This is used to get the value from shared preferences.
	 * @param defaultValue returned if value is not present for the key 
	 * @return Long data, mapped to particular key
	 * @throws SecurePreferencesException
	 */

	@Override
	public Long getLong(String key, Long defaultValue) throws SecurePreferencesException {
		decodeString(399, '\u9038', 35).intern();

		String securedEncodedValue = null;
		SharedPreferences mPreferences = this.mPreferences;

		String preferenceKey = key;

		if (encryptEnabled) {
			preferenceKey = secureUtility.encrypt(key);
		}

		if (mPreferences.contains(preferenceKey)) {
			SharedPreferences mEncryptedPreferences = mPreferences;
			if (encryptEnabled) {
				key = secureUtility.encrypt(key);
			}
			securedEncodedValue = mEncryptedPreferences.getString(key, String.valueOf(defaultValue));

			try {
				defaultValue = Long.valueOf(secureUtility.decrypt(securedEncodedValue));

			} catch (SecurePreferencesException e) {
				CaughtExceptionManager.handleException(e);
				decodeString(434, '\0', 25).intern();
				throw e;
			} catch (NullPointerException e) {
				CaughtExceptionManager.handleException(e);
				decodeString(434, '\0', 25).intern();
				throw e;
			} catch (Throwable e) {
				CaughtExceptionManager.handleException(e);
				decodeString(434, '\0', 25).intern();
			}

		}
		return defaultValue;
	}

	/**
	 * Returns the double data that is mapped to the particular key. If the value is not present
	 * or cannot be decrypted, default value is returned.
	 * 
	 * @param key This is used to get the value from shared preferences.
	 * @param defaultValue returned if value is not present for the key 
	 * @return Double data, mapped to particular key
	 */

	@Override
	public Double getDouble(String key, Double defaultValue) {
		decodeString(459, '\0', 37).intern();

		String securedEncodedValue = null;
		SharedPreferences mPreferences = this.mPreferences;

		String preferenceKey = key;

		if (encryptEnabled) {
			preferenceKey = secureUtility.encrypt(key);
		}

		if (mPreferences.contains(preferenceKey)) {
			SharedPreferences mEncryptedPreferences = mPreferences;
			if (encryptEnabled) {
				key = secureUtility.encrypt(key);
			}
			securedEncodedValue = mEncryptedPreferences.getString(key, String.valueOf(defaultValue));

			try {
				defaultValue = Double.valueOf(secureUtility.decrypt(securedEncodedValue));
			} catch (Throwable e) {
				CaughtExceptionManager.handleException(e);
				decodeString(496, '\u38c3', 27).intern();
			}
		}
		return defaultValue;
	}

	@Override
	public void clear() {
		decodeString(523, '\0', 68).intern();
		mPreferences.edit().clear().commit();
	}

	private void putEncrypted(String key, String value) throws SecurePreferencesException {
		SharedPreferences.Editor editor;
		String encodedValue = secureUtility.encrypt(value); 
		editor = mPreferences.edit();
		editor.putString(key, encodedValue).commit();
	}

	private static long xorKey = -3511526032955723651L;
	private static char[] cipherTable = new char[] {};

	// Decodes an obfuscated string stored in cipherTable
	private static String decodeString(int start, char offset, int length) {
		char[] chars = new char[length];
		for (int i2 = 0; i2 < length; i2++) {
			chars[i2] = (char) (cipherTable[start + i2] ^ offset ^ i2 * xorKey);
		}
		return new String(chars);
	}

	static
	{
		new Logger();
	}
}
