package app.net;

import app.net.message.Message;

import java.io.DataOutputStream;

/**
 * Wrapper klasa za objekte klase Message koji se iz reda za slanje predaju PacketWriter-u.
 */
public final class PacketWrapper implements Message {

  /**
   * The wrapped message. write() emits no bytes, so any output must come from inner itself.
   */
  public final Message inner;

  public PacketWrapper(Message aMessage) {
    inner = aMessage;
  }

  public final void write(DataOutputStream dos) {
  }

}
