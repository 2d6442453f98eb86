package com.yy.lpfm2.clientproto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The user carried by the live room and interconnect messages.
 * The field numbers are this project's own (the code fixes none of them). They are part of the
 * wire format: keep each one, and give a new field a new number.
 */
public interface Lpfm2ClientUser {

    /**
     * A user: uid, and the nick name and avatar shown for the link-mic invitations.
     */
    final class UserInfo extends MessageNano {

        public long uid;
        public String nickName;
        public String avatarUrl;

        public UserInfo() {
            clear();
        }

        public UserInfo clear() {
            uid = 0L;
            nickName = "";
            avatarUrl = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.uid != 0L) {
                output.writeInt64(1, this.uid);
            }
            if (this.nickName != null && !this.nickName.isEmpty()) {
                output.writeString(2, this.nickName);
            }
            if (this.avatarUrl != null && !this.avatarUrl.isEmpty()) {
                output.writeString(3, this.avatarUrl);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.uid);
            }
            if (this.nickName != null && !this.nickName.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.nickName);
            }
            if (this.avatarUrl != null && !this.avatarUrl.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.avatarUrl);
            }
            return size;
        }

        @Override
        public UserInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.uid = input.readInt64();
                        break;
                    case 18:
                        this.nickName = input.readString();
                        break;
                    case 26:
                        this.avatarUrl = input.readString();
                        break;
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }
}
