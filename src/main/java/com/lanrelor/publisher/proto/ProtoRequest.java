/*
 * Encodes a request envelope as protobuf bytes by hand. The builder holds seventeen values, and
 * toByteArray writes them as fields 1 to 17: ints and the long timestamp unconditionally, strings
 * only when set, and the device block as nested bytes in field 13. writeString is shared with
 * BaseProto in this package.
 */
package com.lanrelor.publisher.proto;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 请求报文的 protobuf 编码, 字段号按 setter 顺序; null 字符串不写
 */
public final class ProtoRequest {

    public static final class ProtoRequestMessage {
        /**
         * The message reads the builder at encode time, so later setter calls change its output.
         */
        private final ProtoRequestBuilder b;

        private ProtoRequestMessage(ProtoRequestBuilder b) {
            this.b = b;
        }

        public static ProtoRequestBuilder newBuilder() {
            return new ProtoRequestBuilder();
        }

        public byte[] toByteArray() {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                CodedOutputStream out = CodedOutputStream.newInstance(bytes);
                // Field 1 with msgType 301 encodes as tag 0x08 then the varint 0xAD 0x02, because
                // 301 is 0x12D split into 7-bit groups.
                out.writeInt32(1, b.msgType);
                writeString(out, 2, b.appId);
                // channelId is written even when it is 0; a negative value, as with any int32,
                // takes ten bytes because it is sign-extended to 64 bits.
                out.writeInt32(3, b.channelId);
                writeString(out, 4, b.secondaryChannelId);
                writeString(out, 5, b.openId);
                writeString(out, 6, b.openToken);
                writeString(out, 7, b.appVersion);
                writeString(out, 8, b.reunionSdkVersion);
                writeString(out, 9, b.channelSdkVersion);
                // Field 10 uses tag 0x50 and a 64-bit varint, so any long fits, and negatives take
                // ten bytes.
                out.writeInt64(10, b.timestamp);
                writeString(out, 11, b.pckSignature);
                writeString(out, 12, b.sign);
                // The nested block is written as length-delimited bytes under tag 0x6A and
                // re-encoded on every call; a null device block leaves field 13 out entirely.
                if (b.baseMsg != null) {
                    out.writeByteArray(13, b.baseMsg.toByteArray());
                }
                // The function message travels as a UTF-8 string field, not as nested protobuf.
                writeString(out, 14, b.funcMsg);
                // Field 15 is the last one with a one-byte tag, 0x78; fields 16 and 17 need two
                // bytes, 0x82 0x01 and 0x88 0x01.
                out.writeInt32(15, b.cpChannelId);
                writeString(out, 16, b.pckName);
                out.writeInt32(17, b.sandboxFlag);
                // Flushing pushes the buffered bytes into the output stream before it is copied.
                out.flush();
                return bytes.toByteArray();
            } catch (IOException e) {
                // The checked IOException is rethrown as IllegalStateException, so callers see no
                // checked exception.
                throw new IllegalStateException(e);
            }
        }

        /**
         * Plain value holder with chained setters; unset fields keep Java defaults, null strings
         * and zero numbers, which encode as absent fields and as explicit zeros respectively.
         */
        public static final class ProtoRequestBuilder {
            private int msgType;
            private String appId;
            private int channelId;
            private String secondaryChannelId;
            private String openId;
            private String openToken;
            private String appVersion;
            private String reunionSdkVersion;
            private String channelSdkVersion;
            private long timestamp;
            private String pckSignature;
            private String sign;
            /**
             * Stored as the built device message, and encoded only when the envelope is.
             */
            private BaseProto.ProtoBaseMsg baseMsg;
            private String funcMsg;
            private int cpChannelId;
            private String pckName;
            private int sandboxFlag;

            public ProtoRequestBuilder setMsgType(int msgType) {
                this.msgType = msgType;
                return this;
            }

            public ProtoRequestBuilder setAppId(String appId) {
                this.appId = appId;
                return this;
            }

            public ProtoRequestBuilder setChannelId(int channelId) {
                this.channelId = channelId;
                return this;
            }

            public ProtoRequestBuilder setSecondaryChannelId(String secondaryChannelId) {
                this.secondaryChannelId = secondaryChannelId;
                return this;
            }

            public ProtoRequestBuilder setOpenId(String openId) {
                this.openId = openId;
                return this;
            }

            public ProtoRequestBuilder setOpenToken(String openToken) {
                this.openToken = openToken;
                return this;
            }

            public ProtoRequestBuilder setAppVersion(String appVersion) {
                this.appVersion = appVersion;
                return this;
            }

            public ProtoRequestBuilder setReunionSdkVersion(String reunionSdkVersion) {
                this.reunionSdkVersion = reunionSdkVersion;
                return this;
            }

            public ProtoRequestBuilder setChannelSdkVersion(String channelSdkVersion) {
                this.channelSdkVersion = channelSdkVersion;
                return this;
            }

            public ProtoRequestBuilder setTimestamp(long timestamp) {
                this.timestamp = timestamp;
                return this;
            }

            public ProtoRequestBuilder setPckSignature(String pckSignature) {
                this.pckSignature = pckSignature;
                return this;
            }

            public ProtoRequestBuilder setSign(String sign) {
                this.sign = sign;
                return this;
            }

            public ProtoRequestBuilder setBaseMsg(BaseProto.ProtoBaseMsg baseMsg) {
                this.baseMsg = baseMsg;
                return this;
            }

            public ProtoRequestBuilder setFuncMsg(String funcMsg) {
                this.funcMsg = funcMsg;
                return this;
            }

            public ProtoRequestBuilder setCpChannelId(int cpChannelId) {
                this.cpChannelId = cpChannelId;
                return this;
            }

            public ProtoRequestBuilder setPckName(String pckName) {
                this.pckName = pckName;
                return this;
            }

            public ProtoRequestBuilder setSandboxFlag(int sandboxFlag) {
                this.sandboxFlag = sandboxFlag;
                return this;
            }

            public ProtoRequestMessage build() {
                return new ProtoRequestMessage(this);
            }
        }
    }

    /**
     * Skips null, so optional text fields vanish from the output; an empty string still produces a
     * tag and a zero length, for example field 2 as 0x12 0x00.
     */
    static void writeString(CodedOutputStream out, int field, String value) throws IOException {
        if (value != null) {
            out.writeString(field, value);
        }
    }
}
