/*
 * Writes one int as field 1 of a two-slot object and returns the stream's resulting offset.
 */
package com.selrotor;

final class ParamBuilderHelper extends StringDecoderHolder {
    static int buildParams(ByteStream byteStream, int value) {
        byteStream.startObject(2);
        byteStream.addInt(1, value);
        byteStream.finishObject();
        return byteStream.getOffset();
    }
}
