/*
 * Holds three protobuf-nano messages for binding a sid to a channel: a request carrying sid, ssid
 * and an operation code, a channel record with a string-to-string extension map, and a response
 * that nests a BaseResp and a ChannelInfo. Each message uses the same clear, writeTo, size and
 * mergeFrom cycle as the common file, writing a field only when it differs from its default. On
 * read, opt and bindType accept only their listed values and silently drop the rest, while
 * channelType is stored as read. The response builds its nested messages lazily while parsing and
 * leaves them null when they are absent.
 */
package com.yy.lpfm2.clientproto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Map;

/**
 * 频道操作相关的协议文件，
 * 
 * 注意，关于sid 变化的通知由服务端的主流程业务通知来完成，包括
 * 1、直播开启
 * 2、直播结束
 * 
 */
public interface Lpfm2ClientChannel {
  
   
  /** 绑定直播sid-channel 时候的请求 */
  public static final class BindChannelReq extends MessageNano{
    /** 创建对应的sid */
    public String sid;
    /** 创建对应的channel */
    public String ssid;   
    /** 请求的操作 */
    public int opt;
    
    /** 合法取值范围和占位值 */
    public static final int none = 0;
    public static final int min = 3;
    public static final int max = 1022;    
    
    /** 具体的操作 */
    public static final int OPT_NONE = 0;      /** 仅仅绑定 */
    /**
     * mergeFrom accepts only these two values for opt.
     */
    public static final int OPT_AUTOCREATE = 1; /** 如果要绑定的sid和channel 没有的话，则自动创建 */
    
    private static volatile BindChannelReq[] _emptyArray;
    public static BindChannelReq[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new BindChannelReq[0];
          }
        }
      }
      return _emptyArray;
    }
    
    public BindChannelReq() {
      clear();
    }
    
    
    public BindChannelReq clear() {
      sid = "";
      ssid = "";
      // 0 is OPT_NONE, so a request with that operation sends no opt field at all.
      opt = 0;
      this.cachedSize = -1;
      return this;
    }
    
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (!sid.equals("")) {
        output.writeString(1, this.sid);
      }
      if (!ssid.equals("")) {
        output.writeString(2, this.ssid);
      }
      if (this.opt != 0) {
        output.writeInt32(3, this.opt);
      }
      super.writeTo(output);
    }
    
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!sid.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.sid);
      }
      if (!ssid.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.ssid);
      }
      if (this.opt != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.opt);
      }
      return size;
    }
    
    public BindChannelReq mergeFrom(CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            // Done.
            return this;
          case 10:
            this.sid = input.readString();
            break;
          case 18:
            this.ssid = input.readString();
            break;
          case 24:
            // The number is read before it is checked, so the bytes are consumed even when the
            // value is dropped.
            int value = input.readInt32();
            // Any other value, say 5, is discarded and not kept as an unknown field, and opt keeps
            // its earlier value rather than being reset to OPT_NONE.
            if (value == OPT_NONE || value == OPT_AUTOCREATE) {
              this.opt = value;
            }
            break;
          default:
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
        }
      }
    }
    
    @Override
    public String toString() {
      String s = super.toString();
      return (s != null && !s.isEmpty()) ? s : "BindChannelReq";
    }
      
  }
  
  /* 绑定频道的信息 */
  public static final class ChannelInfo extends MessageNano{
    /** 频道对应的直播间的id */
    public String sid;
    /** 对应的频道的id 号*/
    public String ssid;   
    /** 默认用户的id*/
    public long uid;
    
    /** channel 相关的业务扩展信息内容 */
    public Map<String,String> bzExtend;
    
    /** 绑定的时候业务属性,取自 CBT_BINDED 等 */
    public int bindType;
    /** 短sid */
    public String shortSid;
    /** 通道类型 */
    public int channelType;
    
    private static volatile ChannelInfo[] _emptyArray;
    public static ChannelInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ChannelInfo[0];
          }
        }
      }
      return _emptyArray;
    }
    
    public ChannelInfo() {
      clear();
    }
    
    
    public ChannelInfo clear() {
      sid = "";
      ssid = "";
      uid = 0L;
      bindType = 0;
      shortSid = "";
      channelType = 0;
      // bzExtend starts as null, not as an empty map. writeTo writes field 8 only when it is non-null.
      bzExtend = null;
      this.cachedSize = -1;
      return this;
    }
    
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (!sid.equals("")) {
        output.writeString(1, this.sid);
      }
      if (!ssid.equals("")) {
        output.writeString(2, this.ssid);
      }
      if (this.uid != 0L) {
        output.writeInt64(3, this.uid);
      }
      // Field number 4 is not used by this message. Output goes 1, 2, 3, 5, 6, 7, 8, and an
      // incoming tag 32 (field 4) falls through to the default branch of mergeFrom.
      if (this.bindType != 0) {
        output.writeInt32(5, this.bindType);
      }
      if (!shortSid.equals("")) {
        output.writeString(6, this.shortSid);
      }
      if (this.channelType != 0) {
        output.writeInt32(7, this.channelType);
      }
      if (this.bzExtend != null) {
        // 8 is the map's field number, and the two 9s give string as both key and value type. Each
        // entry goes out as a nested message with the key as field 1 and the value as field 2, and
        // a non-null empty map adds no bytes.
        InternalNano.serializeMapField(output,
            this.bzExtend, 8, 9, 9);
      }
      super.writeTo(output);
    }
    
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!sid.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.sid);
      }
      if (!ssid.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.ssid);
      }
      if (this.uid != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(3, this.uid);
      }
      if (this.bindType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(5, this.bindType);
      }
      if (!shortSid.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(6, this.shortSid);
      }      
      if (this.channelType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(7, this.channelType);
      }
      if (this.bzExtend != null) {
        // The field number and types must match those passed to serializeMapField in writeTo, or
        // the computed size differs from the bytes written.
        size += InternalNano.computeMapFieldSize(
            this.bzExtend, 8, 9, 9);
      }
      return size;
    }
    
    public ChannelInfo mergeFrom(CodedInputByteBufferNano input)
        throws IOException {
      // This local holds the map factory and shadows the field name, which is why the field is
      // always referred to as this.bzExtend below.
      MapFactories.MapFactory bzExtend = MapFactories.getMapFactory();
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            // Done.
            return this;
          case 10:
            this.sid = input.readString();
            break;
          case 18:
            this.ssid = input.readString();
            break;
          case 24:
            this.uid = input.readInt64();
            break;
            
          case 40:
          {
            // Only 0, 1 and 2 are kept, the values of CBT_BINDED, CBT_CAN_BIND and
            // CBT_UNABLE_BIND. A value such as 3 is dropped and bindType keeps its earlier value.
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              {
                this.bindType = value;
                break;
              }
            }
            break;
          }
          
          case 50:
            this.shortSid = input.readString();
            break;
            
          case 56:
            // Unlike bindType, channelType is stored with no range check.
            this.channelType = input.readInt32();
            break;  
            
          case 66: {
            // Each tag 66 carries one entry. Its key is read under tag 10 and its value under tag
            // 18, and the map is created through the factory when this.bzExtend is still null.
            // Entries are put into the map, so a key that repeats takes its later value.
            this.bzExtend = InternalNano.mergeMapEntry(input,
                this.bzExtend, bzExtend, 9, 9, null, 10, 18);
            break;
          }
          default:
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
        }
      }
    }
    
    @Override
    public String toString() {
      String s = super.toString();
      return (s != null && !s.isEmpty()) ? s : "ChannelInfo";
    }
    
  }

  /* 绑定频道的响应 */
  public static final class BindChannelResp extends MessageNano{
    /* 通用的结果返回 */
    public Lpfm2ClientBaseCommon.BaseResp baseResp;
    /* 绑定或创建的频道的信息 */
    public ChannelInfo channelInfo;
     
    public static final int none = 0;
    public static final int min = 4;
    public static final int max = 1022;
    
    private static volatile BindChannelResp[] _emptyArray;
    public static BindChannelResp[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new BindChannelResp[0];
          }
        }
      }
      return _emptyArray;
    }
    
    public BindChannelResp() {
      clear();
    }
    
    
    public BindChannelResp clear() {
      // A null nested message is treated as absent. writeTo skips it, and readers must check for
      // null before use.
      baseResp = null;
      channelInfo = null;
      this.cachedSize = -1;
      return this;
    }
    
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.baseResp != null) {
        // writeMessage writes the nested message's length and then its bytes, so that length
        // depends on the nested getSerializedSize.
        output.writeMessage(1, this.baseResp);
      }
      if (this.channelInfo != null) {
        output.writeMessage(2, this.channelInfo);
      }
      super.writeTo(output);
    }
    
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.baseResp != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.baseResp);
      }
      if (this.channelInfo != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.channelInfo);
      }
      return size;
    }
    
    public BindChannelResp mergeFrom(CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            // Done.
            return this;
          case 10:
            // A nested message is created only on its first occurrence. A later occurrence merges
            // into the same object, so later scalar values overwrite earlier ones and fields it
            // lacks keep their earlier values.
            if (this.baseResp == null) {
              this.baseResp = new Lpfm2ClientBaseCommon.BaseResp();
            }
            input.readMessage(this.baseResp);
            break;
          case 18:
            if (this.channelInfo == null) {
              this.channelInfo = new ChannelInfo();
            }
            input.readMessage(this.channelInfo);
            break;
          default:
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
        }
      }
    }
    
    @Override
    public String toString() {
      String s = super.toString();
      // Falls back to the class name only when the base string is null or empty.
      return (s != null && !s.isEmpty()) ? s : "BindChannelResp";
    }
       
  }
  
	
}
