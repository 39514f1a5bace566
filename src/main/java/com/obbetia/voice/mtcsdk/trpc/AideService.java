package com.obbetia.voice.mtcsdk.trpc;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

import java.util.Objects;

/**
 * The TV's "aide" Thrift service as the phone uses it: one oneway call, apost(target, content), both
 * strings (target a JSON header {type, pkg, time}, content the message). Written by hand in the shape
 * of Thrift's generated code: the argument struct reads and writes itself with any TProtocol.
 */
public class AideService {

    public static final String METHOD_APOST = "apost";

    /** The server side of the service. */
    public interface Iface {
        void apost(String target, String content) throws TException;
    }

    public static class apost_args implements TBase<apost_args, apost_args._Fields> {
        private static final TStruct STRUCT_DESC = new TStruct("apost_args");
        private static final TField TARGET_FIELD_DESC = new TField("target", TType.STRING, (short) 1);
        private static final TField CONTENT_FIELD_DESC = new TField("content", TType.STRING, (short) 2);

        public String target;
        public String content;

        public enum _Fields implements TFieldIdEnum {
            TARGET((short) 1, "target"),
            CONTENT((short) 2, "content");

            private final short id;
            private final String name;

            _Fields(short id, String name) {
                this.id = id;
                this.name = name;
            }

            public static _Fields findByThriftId(int id) {
                switch (id) {
                    case 1:
                        return TARGET;
                    case 2:
                        return CONTENT;
                    default:
                        return null;
                }
            }

            @Override
            public short getThriftFieldId() {
                return id;
            }

            @Override
            public String getFieldName() {
                return name;
            }
        }

        public apost_args() {
        }

        public apost_args(String target, String content) {
            this.target = target;
            this.content = content;
        }

        public String getTarget() {
            return target;
        }

        public apost_args setTarget(String target) {
            this.target = target;
            return this;
        }

        public String getContent() {
            return content;
        }

        public apost_args setContent(String content) {
            this.content = content;
            return this;
        }

        @Override
        public _Fields fieldForId(int fieldId) {
            return _Fields.findByThriftId(fieldId);
        }

        @Override
        public boolean isSet(_Fields field) {
            return getFieldValue(field) != null;
        }

        @Override
        public Object getFieldValue(_Fields field) {
            switch (field) {
                case TARGET:
                    return target;
                case CONTENT:
                    return content;
                default:
                    throw new IllegalStateException();
            }
        }

        @Override
        public void setFieldValue(_Fields field, Object value) {
            switch (field) {
                case TARGET:
                    target = (String) value;
                    break;
                case CONTENT:
                    content = (String) value;
                    break;
                default:
                    throw new IllegalStateException();
            }
        }

        @Override
        public apost_args deepCopy() {
            return new apost_args(target, content);
        }

        @Override
        public void clear() {
            target = null;
            content = null;
        }

        @Override
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == TType.STOP) {
                    break;
                }
                if (field.id == 1 && field.type == TType.STRING) {
                    target = iprot.readString();
                } else if (field.id == 2 && field.type == TType.STRING) {
                    content = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        @Override
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(STRUCT_DESC);
            if (target != null) {
                oprot.writeFieldBegin(TARGET_FIELD_DESC);
                oprot.writeString(target);
                oprot.writeFieldEnd();
            }
            if (content != null) {
                oprot.writeFieldBegin(CONTENT_FIELD_DESC);
                oprot.writeString(content);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        @Override
        public int compareTo(apost_args other) {
            int c = compare(target, other.target);
            return c != 0 ? c : compare(content, other.content);
        }

        private static int compare(String a, String b) {
            if (a == null) {
                return b == null ? 0 : -1;
            }
            return b == null ? 1 : a.compareTo(b);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof apost_args && Objects.equals(target, ((apost_args) o).target)
                    && Objects.equals(content, ((apost_args) o).content);
        }

        @Override
        public int hashCode() {
            return Objects.hash(target, content);
        }

        @Override
        public String toString() {
            return "apost_args(target:" + target + ", content:" + content + ")";
        }
    }
}
