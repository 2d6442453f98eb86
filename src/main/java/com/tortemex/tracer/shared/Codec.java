/*
 * Defines two-way conversion between a DecodedValue and a carrier type C, and exposes shared codec
 * instances for text carriers and byte buffers.
 */
package com.tortemex.tracer.shared;

import tracing.api.carrier.TextCarrier;

import java.nio.ByteBuffer;

interface Codec<C> {
  static final Codec<TextCarrier> textCodec = new TextDirectCodec();
  static final Codec<TextCarrier> textWrapperCodec = new TextCodec();
  static final Codec<ByteBuffer> byteBufferCodec = new ByteBufferCodec();

  DecodedValue decode(C carrier);

  void encode(DecodedValue decodedValue, C carrier);
}
