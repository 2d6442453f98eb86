package com.yy.lpfm2.clientproto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.a_2;
import com.google.protobuf.nano.g;
import com.google.protobuf.nano.h;
import com.google.protobuf.nano.k;
import com.google.protobuf.nano.n;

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
  public static final class BindChannelReq extends k{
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
     * mergeFrom accepts only OPT_NONE and OPT_AUTOCREATE for opt.
     */
    public static final int OPT_AUTOCREATE = 1; /** 如果要绑定的sid和channel 没有的话，则自动创建 */
    
    @Override
    public k nw(a_2 input) throws IOException {
      return mergeFrom(input);
    }
    
    private static volatile BindChannelReq[] _emptyArray;
    public static BindChannelReq[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (g.ms) {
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
      opt = 0;
      this.nt = -1;
      return this;
    }
    
    @Override
    public void ju(CodedOutputByteBufferNano output)
        throws IOException {
      if (!sid.equals("")) {
        output.gm(1, this.sid);
      }
      if (!ssid.equals("")) {
        output.gm(2, this.ssid);
      }
      // An opt of 0 (OPT_NONE) is not written. A decoded request without field 3 keeps the
      // OPT_NONE set by clear().
      if (this.opt != 0) {
        output.gi(3, this.opt);
      }
      super.ju(output);
    }
    
    @Override
    protected int jt() {
      int size = super.jt();
      if (!sid.equals("")) {
        size += CodedOutputByteBufferNano.hw(1, this.sid);
      }
      if (!ssid.equals("")) {
        size += CodedOutputByteBufferNano.hw(2, this.ssid);
      }
      if (this.opt != 0) {
        size += CodedOutputByteBufferNano.hs(3, this.opt);
      }
      return size;
    }
    
    public BindChannelReq mergeFrom(a_2 input)
        throws IOException {
      while (true) {
        int tag = input.ek();
        switch (tag) {
          case 0:
            // Done.
            return this;
          case 10:
            this.sid = input.ew();
            break;
          case 18:
            this.ssid = input.ew();
            break;
          case 24:
            int value = input.es();
            // Any other value is dropped and opt keeps its previous value. For example, reading 2
            // right after clear() leaves opt at 0.
            if (value == OPT_NONE || value == OPT_AUTOCREATE) {
              this.opt = value;
            }
            break;
          default:
            if (!n.pa(input, tag)) {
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
  public static final class ChannelInfo extends k{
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
    
    @Override
    public k nw(a_2 input) throws IOException {
      return mergeFrom(input);
    }
      
    private static volatile ChannelInfo[] _emptyArray;
    public static ChannelInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (g.ms) {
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
      // bzExtend starts as null, not as an empty map. ju writes field 8 only when it is non-null.
      bzExtend = null;
      this.nt = -1;
      return this;
    }
    
    @Override
    public void ju(CodedOutputByteBufferNano output)
        throws IOException {
      if (!sid.equals("")) {
        output.gm(1, this.sid);
      }
      if (!ssid.equals("")) {
        output.gm(2, this.ssid);
      }
      if (this.uid != 0L) {
        output.gh(3, this.uid);
      }
      if (this.bindType != 0) {
        // Field number 4 is not used. bindType is field 5 (tag 40 = 5<<3|0) and channelType is
        // field 7 (tag 56).
        output.gi(5, this.bindType);
      }
      if (!shortSid.equals("")) {
        output.gm(6, this.shortSid);
      }
      if (this.channelType != 0) {
        output.gi(7, this.channelType);
      }
      if (this.bzExtend != null) {
        g.nl(output,
            this.bzExtend, 8, 9, 9);
      }
      super.ju(output);
    }
    
    @Override
    protected int jt() {
      int size = super.jt();
      if (!sid.equals("")) {
        size += CodedOutputByteBufferNano.hw(1, this.sid);
      }
      if (!ssid.equals("")) {
        size += CodedOutputByteBufferNano.hw(2, this.ssid);
      }
      if (this.uid != 0L) {
        size += CodedOutputByteBufferNano.hr(3, this.uid);
      }
      if (this.bindType != 0) {
        size += CodedOutputByteBufferNano.hs(5, this.bindType);
      }
      if (!shortSid.equals("")) {
        size += CodedOutputByteBufferNano.hw(6, this.shortSid);
      }      
      if (this.channelType != 0) {
        size += CodedOutputByteBufferNano.hs(7, this.channelType);
      }
      if (this.bzExtend != null) {
        size += g.nm(
            this.bzExtend, 8, 9, 9);
      }
      return size;
    }
    
    public ChannelInfo mergeFrom(a_2 input)
        throws IOException {
      // This local has the same name as the field and shadows it, so the field can only be reached
      // through this. It is created once per call, even when no map entry arrives.
      h.j bzExtend = h.nr();
      while (true) {
        int tag = input.ek();
        switch (tag) {
          case 0:
            // Done.
            return this;
          case 10:
            this.sid = input.ew();
            break;
          case 18:
            this.ssid = input.ew();
            break;
          case 24:
            this.uid = input.er();
            break;
            
          case 40:
          {
            int value = input.es();
            // Only 0, 1 and 2, the values of CBT_BINDED, CBT_CAN_BIND and CBT_UNABLE_BIND, are
            // kept; any other value leaves bindType unchanged. channelType below is stored without
            // such a check.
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
            this.shortSid = input.ew();
            break;
            
          case 56:
            this.channelType = input.es();
            break;  
            
          case 66: {
            // Tag 66 = 8<<3|2 is map field 8. The numbers 10 and 18 are the tags of fields 1 and 2
            // inside each entry. The return value replaces the field, which is null until the
            // first entry arrives.
            this.bzExtend = g.nk(input,
                this.bzExtend, bzExtend, 9, 9, null, 10, 18);
            break;
          }
          default:
            if (!n.pa(input, tag)) {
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
  public static final class BindChannelResp extends k{
    /* 通用的结果返回 */
    public Lpfm2ClientBase.BaseResp baseResp;
    /* 绑定或创建的频道的信息 */
    public ChannelInfo channelInfo;
     
    public static final int none = 0;
    public static final int min = 4;
    public static final int max = 1022;
    
    @Override
    public k nw(a_2 input) throws IOException {
      return mergeFrom(input);
    }
        
    private static volatile BindChannelResp[] _emptyArray;
    public static BindChannelResp[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (g.ms) {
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
      baseResp = null;
      channelInfo = null;
      this.nt = -1;
      return this;
    }
    
    @Override
    public void ju(CodedOutputByteBufferNano output)
        throws IOException {
      // A null nested message is not written, and on decode that field stays null. Callers must
      // check baseResp and channelInfo for null before using them.
      if (this.baseResp != null) {
        output.go(1, this.baseResp);
      }
      if (this.channelInfo != null) {
        output.go(2, this.channelInfo);
      }
      super.ju(output);
    }
    
    @Override
    protected int jt() {
      int size = super.jt();
      if (this.baseResp != null) {
        size += CodedOutputByteBufferNano.hy(1, this.baseResp);
      }
      if (this.channelInfo != null) {
        size += CodedOutputByteBufferNano.hy(2, this.channelInfo);
      }
      return size;
    }
    
    public BindChannelResp mergeFrom(a_2 input)
        throws IOException {
      while (true) {
        int tag = input.ek();
        switch (tag) {
          case 0:
            // Done.
            return this;
          case 10:
            // The nested object is created only the first time its tag is seen. A second
            // occurrence reuses the same object and does not create a fresh one.
            if (this.baseResp == null) {
              this.baseResp = new Lpfm2ClientBase.BaseResp();
            }
            input.ey(this.baseResp);
            break;
          case 18:
            // Same rule as for baseResp: a second channelInfo tag reads into the existing object.
            if (this.channelInfo == null) {
              this.channelInfo = new ChannelInfo();
            }
            input.ey(this.channelInfo);
            break;
          default:
            if (!n.pa(input, tag)) {
              return this;
            }
        }
      }
    }
    
    @Override
    public String toString() {
      String s = super.toString();
      return (s != null && !s.isEmpty()) ? s : "BindChannelResp";
    }
       
  }
  
	
}
