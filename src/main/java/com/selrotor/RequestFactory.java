package com.selrotor;

import com.selrotor.core.log.Logger;
import com.selrotor.core.network.IRequest;
import com.selrotor.core.network.NetworkCallback;
import com.selrotor.core.network.PostRequestWithJsonResponse;
import com.selrotor.core.util.CompressionLibrary;

import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

import org.json.JSONObject;

final class RequestFactory {

    private static long xorSeed = -5928611254773220123L;
    private static char[] encoded = {};

    static {
        new Logger();
    }

    // XOR-decodes a slice of the encoded character table
    private static String decode(int start, char key, int length) {
        final char[] result = new char[length];
        for(int index = 0; index < length; index++) {
            result[index] = (char) (encoded[start + index] ^ index * xorSeed ^ key);
        }
        return new String(result);
    }


    static IRequest createRequest(boolean gz, final String path, String content, final NetworkCallback<JSONObject> body) {
        byte[] finalLoad;

        finalLoad = gz ? CompressionLibrary.compressGzip(content) : content.getBytes();

        return new PostRequestWithJsonResponse(path, finalLoad, false, gz, body);
    }



    static IRequest createCompressedPost(final String url, final String txt, final NetworkCallback<JSONObject> cb) throws BadPaddingException, IllegalBlockSizeException, ShortBufferException {
        // the timestamps and decoded texts below are computed but not used
        new Date().getTime();
        byte[] compressed = CompressionLibrary.compressGzip(txt);
        new Date().getTime();
        decode(12, '\0', 15).intern();

        new Date().getTime();
        final EncodedRecord cipher = AesDecryptor2.decrypt(compressed);
        new Date().getTime();
        decode(27, '\0', 19).intern();

        final PostRequestWithJsonResponse PostRequestWithJsonResponse = new PostRequestWithJsonResponse(url, cipher.encode(), true, false, cb);
        PostRequestWithJsonResponse.addRequestHeader(decode(46, '\ufafc', 20).intern(), decode(66, '\0', 12).intern());
        return PostRequestWithJsonResponse;
    }
}
