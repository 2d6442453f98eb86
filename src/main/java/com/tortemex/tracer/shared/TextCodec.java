/*
 * Forwards every decode and encode, including the extra encodeText and decodeText methods, to the
 * shared textCodec instance, so it behaves exactly as that codec does.
 */
package com.tortemex.tracer.shared;

import tracing.api.carrier.TextCarrier;

class TextCodec implements Codec<TextCarrier> {
  @Override
  public DecodedValue decode(TextCarrier carrier) {
    return textCodec.decode(carrier);
  }

  @Override
  public void encode(DecodedValue decodedValue, TextCarrier carrier) {
    textCodec.encode(decodedValue, carrier);
  }

  public void encodeText(DecodedValue decodedValue, TextCarrier carrier) {
    textCodec.encode(decodedValue, carrier);
  }

  public DecodedValue decodeText(TextCarrier carrier) {
    return textCodec.decode(carrier);
  }
}
