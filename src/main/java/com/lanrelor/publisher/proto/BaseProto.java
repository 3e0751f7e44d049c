/*
 * Encodes the device block as protobuf bytes by hand with CodedOutputStream. The builder collects
 * seven values, and toByteArray writes them as numbered fields 1 to 7, reusing
 * ProtoRequest.writeString so null strings are left out.
 */
package com.lanrelor.publisher.proto;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 基础报文的 protobuf 编码, 字段号按 setter 顺序
 */
public final class BaseProto {

    public static final class ProtoBaseMsg {
        /**
         * build keeps this builder rather than copying it, so setters called after build change
         * the bytes produced later.
         */
        private final ProtoBaseMsgBuilder b;

        private ProtoBaseMsg(ProtoBaseMsgBuilder b) {
            this.b = b;
        }

        public static ProtoBaseMsgBuilder newBuilder() {
            return new ProtoBaseMsgBuilder();
        }

        public byte[] toByteArray() {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                CodedOutputStream out = CodedOutputStream.newInstance(bytes);
                // Field 1 set to "ab" becomes 0x0A (field 1, length-delimited), length 0x02, then
                // the two bytes; an empty string is still written, and only null is skipped.
                ProtoRequest.writeString(out, 1, b.muid);
                ProtoRequest.writeString(out, 2, b.mac);
                ProtoRequest.writeString(out, 3, b.oaid);
                ProtoRequest.writeString(out, 4, b.androidId);
                // Ints have no null check: platform is always written, so 1 gives tag 0x28 then
                // 0x01, and 0 still gives 0x28 0x00.
                out.writeInt32(5, b.platform);
                ProtoRequest.writeString(out, 6, b.clientId);
                ProtoRequest.writeString(out, 7, b.ua);
                // CodedOutputStream buffers internally; without flush the byte array may be short
                // or empty.
                out.flush();
                return bytes.toByteArray();
            } catch (IOException e) {
                // ByteArrayOutputStream does not throw, but the API's checked IOException is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }

        public static final class ProtoBaseMsgBuilder {
            private String muid;
            private String mac;
            private String oaid;
            private String androidId;
            private int platform;
            private String clientId;
            private String ua;

            public ProtoBaseMsgBuilder setMuid(String muid) {
                this.muid = muid;
                return this;
            }

            public ProtoBaseMsgBuilder setMac(String mac) {
                this.mac = mac;
                return this;
            }

            public ProtoBaseMsgBuilder setOaid(String oaid) {
                this.oaid = oaid;
                return this;
            }

            public ProtoBaseMsgBuilder setAndroidId(String androidId) {
                this.androidId = androidId;
                return this;
            }

            public ProtoBaseMsgBuilder setPlatform(int platform) {
                this.platform = platform;
                return this;
            }

            public ProtoBaseMsgBuilder setClientId(String clientId) {
                this.clientId = clientId;
                return this;
            }

            public ProtoBaseMsgBuilder setUa(String ua) {
                this.ua = ua;
                return this;
            }

            public ProtoBaseMsg build() {
                return new ProtoBaseMsg(this);
            }
        }
    }
}
