/*
 * Holds the shared integer code groups and two protobuf-nano messages: a request header of six
 * optional strings and a response header with a result code, message, timestamp, business code and
 * business message. Both messages follow the same cycle. The constructor calls clear to set
 * defaults. writeTo writes only fields that differ from their default, and computeSerializedSize
 * adds up sizes under the same tests. mergeFrom reads tags until the end of input and routes each
 * tag to a field. A field left at its default never reaches the wire, so a reader cannot tell an
 * empty string or a zero from an absent field.
 */
package com.yy.lpfm2.clientproto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * 一些基本类型定义
 * 
 * 这里定义基本的请求和返回的标准v2 lpfm 客户端的请求和返回，其中请求的部分和具体应用对应则毫无关系，仅仅是
 * 一些非业务属性
 */
public interface Lpfm2ClientBaseCommon {
  
  /** 请求错误码（客户端向服务端请求） */
  public static final int SUCCESS          = 0;  /** 正确的请求结果 */
  /**
   * CRC_SUCCESS has the same value 0 as SUCCESS. The other CRC codes run downward from -1 to -7,
   * and CRC_BZ_AUTH_FAIL_DEFAULT stands apart at positive 100.
   */
  public static final int CRC_SUCCESS      = 0;    /** 正确的请求结果 */
  public static final int CRC_UNAUTHORIZED = -1;   /** 认证失败 */
  public static final int CRC_UNKNOWN_ERROR = -2;   /** 服务器发生未知错误，请重试 */
  public static final int CRC_SERVER_BUSY   = -3;  /** 服务器忙，请稍后再试 */
  public static final int CRC_INVALID_PARAMETER = -4; /** 无效的参数，请求参数不正确 */
  public static final int CRC_VERSION_OLD       = -5; /** 新版本api，转到对应的服务 */
  public static final int CRC_SERVICE_IP_DENY   = -6; /** 运营商限定 */
  public static final int CRC_NOT_SUPPORT_APPID = -7; /** 不支持的appid */
  public static final int CRC_BZ_AUTH_FAIL_DEFAULT = 100; /** biz 业务相关认证失败，默认定值 */  
  
  /** 各个公共返回业务错误码（服务端向客户端返回），还有特定某个业务的错误码见对应宏的定义 */
  public static final int CEC_SUCCESS = 0;  /** 成功 */
  /**
   * The CEC codes take 15001 to 15004, a range separate from the LIVE_PUBLISH codes from 10001 to
   * 10600. CEC_SUCCESS reuses 0.
   */
  public static final int CEC_NO_BINDED_CHANNEL      = 15001;  /** 针对绑定通道请求，指示无对应sid下的通道 */
  public static final int CEC_BINDCHANNEL_ERROR      = 15002;  /** 针对绑定通道请求，指示绑定过程中发生错误 */  
  public static final int CEC_CREATE_SESSION_ERROR   = 15003;  /** 响应同屏业务创建sessoin错误--请求 */
  public static final int CEC_CHANNEL_ALREADY_BIND_ERROR  = 15004;  /** 该通道已经被绑定 */
  
  
  /** 服务端主流程通知时候的业务返回码 */
  public static final int PT_COMMON  = 0;  /** 普通直播网络直播 */
  public static final int PT_INTERCONNECT  = 1;  /** ic 直播网络直播 */
  
  /**
   * The value 0 also appears as SUCCESS, CRC_SUCCESS, CEC_SUCCESS, PT_COMMON, LS_LIVE_END and
   * MT_AV, so a raw 0 has meaning only together with the field it came from.
   */
  public static final int CBT_BINDED = 0;  /** 已经绑定过了 */
  public static final int CBT_CAN_BIND = 1; /** 当前可以绑定 */
  public static final int CBT_UNABLE_BIND = 2;  /** 当前不可以绑定 */
  
  public static final int LS_LIVE_END = 0;  /** 直播流程已经结束 */
  public static final int LS_LIVING   = 1;  /** 直播流程还未结束 */
  
  /**
   * The four MT values 0 to 3 cover every on/off combination of audio and video.
   */
  public static final int MT_AV = 0;       /** 音视频都开 */
  public static final int MT_AUD = 1;      /** 只开音频 */
  public static final int MT_VIDEO = 2;    /** 只开视频 */
  public static final int MT_NONE = 3;     /** 音视频都不开 */
  
  
  /**
   * The live-end reasons run from 1 to 12 with no gaps and none uses 0, so a 0 in their place
   * matches no reason.
   */
  public static final int COMMON_LIVE_END = 1;           /** 普通的下播 */
  public static final int TIMEOUT_LIVE_END = 2;          /** 长时间没有推流下播 */ 
  public static final int FORCE_CUT_LIVE_END = 3;        /** 持续断流下播 */
  public static final int PUNISH_LIVE_END    = 4;        /** 主播被降级或者封停时下播 */
  public static final int DUPLICATE_LIVE_END = 5;        /** 同一主播对应端口多次下播 */
  public static final int CLOSE_BY_SERVER_LIVE_END = 6;  /** 服务器直接下播（直接回收sid） */
  public static final int CLOSE_BY_AUDIT_LIVE_END = 7;   /** 推送到审核线程来下播 */
  public static final int CLOSE_CHANNEL_LIVE_END = 8;    /** 关闭通道消息过来下播 */
  public static final int RESTEAT_BG_TIMEOUT_LIVE_END = 9;    /** 重开stream 切后台那边实例超时下播 */
  public static final int REPLACE_CONN_END = 10;           /** 新流替换旧流 */
  public static final int CHANGE_ROOM_TYPE_END = 11;  /** 改变房间类型下播重新开播 */
  public static final int INDEPENT_AUDIENCE_END = 12;  /** 独立界面观众通知进入 */
  
  
  /** 直播发布请求，推流过后lpfm2 返回的结果，这个和上面的不是一套错误码*/
  public static final int LIVE_PUBLISH_TITLE_INVALID = 10001;  /** 直播标题非法 */
  public static final int LIVE_PUBLISH_START_LIVE_NO_CHANNEL = 10002;  /** 用户没有创建channel时希望开直播 */
  public static final int LIVE_PUBLISH_NOT_IN_LIVING = 10003;    // 用户未直播,画质推送无效
  public static final int LIVE_PUBLISH_ANCHOR_IN_PUNISH = 10004;  // 主播被封停状态，无法开播
  public static final int LIVE_PUBLISH_DATA_NOT_EXIST = 10005;  // bp获取主播信息为0，无法开播
  public static final int LIVE_PUBLISH_SID_DUPLICATE_LIVE = 10006;  /**同一个sid多次推流 */

  /**
   * 10100 lies outside the 10001 to 10006 run, and 10500 and 10600 below each sit in a hundred of
   * their own.
   */
  public static final int LIVE_PUBLISH_AUTH_TOKEN_FAIL = 10100;    // 鉴权失败

  public static final int LIVE_PUBLISH_BATCH_SIZE_LIMIT = 10500;  /** batch 写入的个数超过限制 */
  public static final int LIVE_PUBLISH_AUDIT_FAIL = 10600;  /** 送审失败，不提示给用户 */
    
  /** 请求头 */
  public static final class BaseReq extends MessageNano{
    /** 国家 */
    public String country;
    /** 省份 */
    public String province;
    /** 城市 */
    public String city;
    /** 业务属性名 */
    public String department;
    /** 经度 */
    public String longitude;
    /** 纬度 */
    public String latitude;
    
    /**
     * The field is volatile so that a thread reading a non-null value sees the fully built array.
     * One zero-length array is shared by every caller.
     */
    private static volatile BaseReq[] _emptyArray;
    public static BaseReq[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        // The lock is the library-wide InternalNano.LAZY_INIT_LOCK, shared with every other nano
        // message class.
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          // The second null check, made under the lock, stops two threads that both passed the
          // outer check from each creating an array.
          if (_emptyArray == null) {
            _emptyArray = new BaseReq[0];
          }
        }
      }
      return _emptyArray;
    }
    
    public BaseReq() {
      // Every string must stay non-null after this. writeTo and computeSerializedSize call equals
      // on each field, so a field later set to null throws NullPointerException.
      clear();
    }
    
    
    /**
     * Sets every field to the value that writeTo skips, so a cleared message writes none of its own
     * fields. Returns this so calls can be chained.
     */
    public BaseReq clear() {
      country = "";
      province = "";
      city = "";
      department = "";
      longitude = "";
      latitude = "";
      // -1 marks the cached serialized size as stale, so the next size query on the message
      // recomputes it.
      this.cachedSize = -1;
      return this;
    }
    
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      // Each field is written with its field number and a length prefix. For example, country "CN"
      // takes one tag byte, one length byte and two data bytes.
      if (!country.equals("")) {
        output.writeString(1, this.country);
      }
      if (!province.equals("")) {
        output.writeString(2, this.province);
      }
      if (!city.equals("")) {
        output.writeString(3, this.city);
      }
      if (!department.equals("")) {
        output.writeString(4, this.department);
      }
      if (!longitude.equals("")) {
        output.writeString(5, this.longitude);
      }
      if (!latitude.equals("")) {
        output.writeString(6, this.latitude);
      }
      super.writeTo(output);
    }
    
    @Override
    protected int computeSerializedSize() {
      // Must test the same conditions with the same field numbers as writeTo, or the size summed here
      // will not match what writeTo writes.
      int size = super.computeSerializedSize();
      if (!country.equals("")) {
        // Continuing the example, computeStringSize(1, "CN") returns 4, matching the four bytes
        // writeTo emits for it.
        size += CodedOutputByteBufferNano.computeStringSize(1, this.country);
      }
      if (!province.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.province);
      }
      if (!city.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.city);
      }
      if (!department.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.department);
      }
      if (!longitude.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.longitude);
      }
      if (!latitude.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(6, this.latitude);
      }
      return size;
    }
    
    public BaseReq mergeFrom(CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        // readTag returns 0 once the buffer is used up, which ends the loop through case 0.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            // Done.
            return this;
          // A tag is the field number shifted left by three, OR'd with the wire type. Here 10 =
          // 1<<3 | 2 is field 1 as length-delimited, and 18, 26, 34, 42 and 50 are fields 2 to 6.
          case 10:
            // mergeFrom does not clear first. A field absent from the input keeps its earlier
            // value, and a repeated field replaces it, so the last occurrence wins.
            this.country = input.readString();
            break;
          case 18:
            this.province = input.readString();
            break;
          case 26:
            this.city = input.readString();
            break;
          case 34:
            this.department = input.readString();
            break;
          case 42:
            this.longitude = input.readString();
            break;  
          case 50:
            this.latitude = input.readString();
            break;              
          default:
            // Any other tag is passed to WireFormatNano.parseUnknownField. A false result stops parsing and keeps the fields
            // read so far.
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
      return (s != null && !s.isEmpty()) ? s : "BaseReq";
    }
    
  }


  /* 响应体 */
  public static final class BaseResp extends MessageNano{    
    /** 标准v2返回协议*/
    /** 错误码,0表示成功. */
    public int code;
    /** 错误信息. */
    public String message;
    
    /** 请求时间 */
    public long timestamp;
    
    /** 业务自定义错误码. */
    public int bzCode;
    
    /** 业务自定义错误. */
    public String bzMessage;
    
    private static volatile BaseResp[] _emptyArray;
    public static BaseResp[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new BaseResp[0];
          }
        }
      }
      return _emptyArray;
    }
    
    public BaseResp() {
      clear();
    }
    
    
    public BaseResp clear() {
      code = 0;
      message = "";
      timestamp = 0L;
      bzCode = 0;
      bzMessage = "";
      this.cachedSize = -1;
      return this;
    }
    
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.code != 0) {
        // A negative int32 is sign-extended to a 10-byte varint, so code = -1 costs 11 bytes
        // including its one-byte tag.
        output.writeInt32(1, this.code);
      }
      if (!message.equals("")) {
        output.writeString(2, this.message);
      }
      if (this.timestamp != 0L) {
        // A timestamp of 0 is never written, so a reader cannot tell 0 from an unset timestamp.
        output.writeInt64(3, this.timestamp);
      }
      if (this.bzCode != 0) {
        output.writeInt32(4, this.bzCode);
      }
      if (!bzMessage.equals("")) {
        output.writeString(5, this.bzMessage);
      }
      super.writeTo(output);
    }
    
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.code != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
      }
      if (!message.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
      }
      if (this.timestamp != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(3, this.timestamp);
      }
      if (this.bzCode != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.bzCode);
      }
      if (!bzMessage.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.bzMessage);
      }
      return size;
    }
    
    public BaseResp mergeFrom(CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            // Done.
            return this;
          // 8 = 1<<3 | 0 is field 1 as a varint. 24 and 32 are fields 3 and 4, also varints.
          case 8:
            this.code = input.readInt32();
            break;
          case 18:
            this.message = input.readString();
            break;
          case 24:
            this.timestamp = input.readInt64();
            break;
          case 32:
            this.bzCode = input.readInt32();
            break;
          case 42:
            this.bzMessage = input.readString();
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
      return (s != null && !s.isEmpty()) ? s : "BaseResp";
    }
    
    
    
  }
   
  
  
  
}
