/*
 * A protobuf nano message with two optional int32 fields, numbered 1 and 2, where null means
 * absent; writeTo and computeSerializedSize handle only non-null fields and then defer to the
 * superclass, and mergeFrom reads tags until input ends.
 */
package unnamed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

public final class OptionalIntPair extends ExtendableMessageNano<OptionalIntPair> {
  public static volatile OptionalIntPair[] cachedEmpty;
  public Integer first = null;
  public Integer second = null;

  public static OptionalIntPair[] emptyArray() {
    // Double-checked locking on the volatile field lazily creates one shared zero-length array.
    if (cachedEmpty == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (cachedEmpty == null) {
          cachedEmpty = new OptionalIntPair[0];
        }
      }
    }
    return cachedEmpty;
  }

  public OptionalIntPair() {
    // -1 marks the serialized size as not yet computed.
    cachedSize = -1;
  }

  @Override
  public final void writeTo(final CodedOutputByteBufferNano output) throws IOException {
    if (this.first != null) {
      output.writeInt32(1, this.first);
    }
    if (this.second != null) {
      output.writeInt32(2, this.second);
    }
    super.writeTo(output);
  }

  @Override
  public final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (first != null) {
      size += CodedOutputByteBufferNano.computeInt32Size(1, first);
    }
    if (second != null) {
      size += CodedOutputByteBufferNano.computeInt32Size(2, second);
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          final CodedInputByteBufferNano input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          // Unrecognised tags are stored so they can be written back out; if storing returns
          // false, parsing stops.
          if (!super.storeUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        // field 1, varint
        case 8: {
          // Tag 8 is field number 1 shifted left three bits with wire type 0; a repeated tag
          // overwrites the earlier value.
          this.first = input.readInt32();
          break;
        }
        // field 2, varint
        case 16: {
          this.second = input.readInt32();
          break;
        }
      }
    }
  }
}
