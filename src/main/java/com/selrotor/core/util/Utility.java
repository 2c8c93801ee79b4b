package com.selrotor.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Base64;
import android.view.Display;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.UUID;

public class Utility {

    public static String randomString(int _iChars, int _iChars2, int _iLength) {
        String result = null;
        if(_iLength<=0) {
            result = null;
        } else {
            Random random = new Random();
            char[] _cChars = new char[_iLength];
            for(int counter = 0; counter < _iLength; counter++) {
                _cChars[counter] = (char)(random.nextInt(_iChars2-_iChars+1)+_iChars);
            }
            result = new String(_cChars);
        }
        return result;
    }

    public static String base64(String sParseMe) throws UnsupportedEncodingException {
        String _sResult = null;
        _sResult = Base64.encodeToString(sParseMe.getBytes(decodeString(0, '\u0000', 5).intern()),Base64.DEFAULT);
        return _sResult;
    }

    public static String unBase64(String sParseMe) throws UnsupportedEncodingException {
        byte[] data = Base64.decode(sParseMe, Base64.DEFAULT);
        String _sResult = new String(data, decodeString(0, '\u0000', 5).intern());
        return _sResult;
    }

    public static Bundle getApplicationMetaData(Context context) {
        Bundle bundle = null;
        PackageManager packageManager = null;
        String _sPackageName = null;
        try {
            String _sApplication = decodeString(5, '\u0000', 23).intern();
            Class _ClzContext = Class.forName(_sApplication);
            String _sMethodGetPackageManager = decodeString(28, '\u0000', 17).intern();
            Method _MthdGetPackageManager = _ClzContext.getMethod(_sMethodGetPackageManager);
            packageManager = (PackageManager)_MthdGetPackageManager.invoke(context);
            String _sMethodGetPackageName = decodeString(45, '\u0000', 14).intern();
            Method _MthdGetPackageName = _ClzContext.getMethod(_sMethodGetPackageName);
            _sPackageName = (String)_MthdGetPackageName.invoke(context);
        } catch (Throwable _EError) {
            // Report the exception thrown by the invoked method rather than its reflective wrapper
            Throwable _tCause = _EError.getCause();
            if (_tCause != null) {
                _EError = _tCause;
            }
            CaughtExceptionManager.handleException(_EError);
            decodeString(59, '\u0000', 32).intern();
            return null;
        }
        try {
            bundle = packageManager.getApplicationInfo(_sPackageName, PackageManager.GET_META_DATA).metaData;
        } catch (Throwable _EError) {
            CaughtExceptionManager.handleException(_EError);
            decodeString(59, '\u0000', 32).intern();
            return null;
        }
        return bundle;
    }

    public static int getUniquePhoneIdentity() {
        int _iResult = -1;
        String _sBuild = decodeString(91, '\u0000', 2).intern() + Build.BOARD.length()%10 + Build.BRAND.length()%8 + Build.CPU_ABI.length()%7 + Build.DEVICE.length()%6 + Build.MANUFACTURER.length()%10 + Build.MODEL.length()%8 + Build.PRODUCT.length()%7;
        try {
            String sSerial = Build.class.getField(decodeString(93, '\u541f', 6).intern()).get(null).toString();
            UUID _uuid = new UUID(_sBuild.hashCode(), sSerial.hashCode());
            _iResult = _uuid.toString().hashCode();
        } catch (Exception _EError) {
            CaughtExceptionManager.handleException(_EError);
            String sSerial = decodeString(99, '\u0000', 6).intern();
            UUID _uuid = new UUID(_sBuild.hashCode(), sSerial.hashCode());
            _iResult = _uuid.toString().hashCode();
        }
        return _iResult;
    }

    public static String getCurrentStacktrace(Thread thread) {
        StringBuffer _sbTraceInformation = new StringBuffer(500);
        StackTraceElement currentStack[] = thread.getStackTrace();
        for(int counter = 0; counter < currentStack.length; counter++)
            _sbTraceInformation.append(decodeString(105, '\u0000', 5).intern() + currentStack[counter].toString() + decodeString(110, '\u4506', 1).intern());
        return _sbTraceInformation.toString();
    }

    public static String getStacktraceString(Throwable _Terror) {
        StringBuffer _sbTraceInfo = new StringBuffer(500);
        StackTraceElement arrayOfStackTraceElement[] = _Terror.getStackTrace();
        _sbTraceInfo.append(_Terror.getClass().getName() + decodeString(111, '\u0000', 2).intern() + _Terror.getMessage());
        _sbTraceInfo.append(decodeString(110, '\u4506', 1).intern());
        for(int counter = 0; counter < arrayOfStackTraceElement.length; counter++)
            _sbTraceInfo.append(decodeString(105, '\u0000', 5).intern() + arrayOfStackTraceElement[counter].toString() + decodeString(110, '\u4506', 1).intern());
        return _sbTraceInfo.toString();
    }

    public static boolean isScreenOn(Context context) {
        String sService = null;
        Object object = null;
        boolean _bScreenOn = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
             sService = decodeString(113, '\u0000', 7).intern();
        else
             sService = decodeString(136, '\ue8b1', 5).intern();
        try {
            String _sApplication = decodeString(5, '\u0000', 23).intern();
            Class sMainClass = Class.forName(_sApplication);
            Class _ClzParam[] = new Class[1];
            _ClzParam[0] = String.class;
            String _sMethodName = decodeString(120, '\u0000', 16).intern();
            Method _MthdServiceClass = sMainClass.getMethod(_sMethodName, _ClzParam);
            Object _oParam[] = new Object[1];
            _oParam[0] = sService;
            object = _MthdServiceClass.invoke(context, _oParam);
        } catch (Throwable _tThrowable) {
            Throwable _tCause = _tThrowable.getCause();
            if (_tCause != null) {
                _tThrowable = _tCause;
            }
            throw sneakyThrow(_tThrowable);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            Display display[] = ((DisplayManager)object).getDisplays();
            int counter = display.length;
            for(int j = 0; j < counter; j++) {
                if(display[j].getState() != Display.STATE_OFF) {
                    _bScreenOn = true;
                }
            }
        } else {
            PowerManager powerManager = (PowerManager)object;
            if (powerManager != null) {
                _bScreenOn = powerManager.isScreenOn();
            }
        }
        return _bScreenOn;
    }


    private static long xorKey = -6421515312415575040L;
    private static char[] encodedChars = new char[]{};

    static {
        new Logger();
    }

    // Decodes an obfuscated string stored in encodedChars
    private static String decodeString(int offset, char key, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encodedChars[offset + i] ^ i * xorKey ^ key);
        }
        return new String(chars);
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
