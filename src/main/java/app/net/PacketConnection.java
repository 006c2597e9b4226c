/*
 * Maintains one logical link to a remote peer over a pair of data streams. open() builds the
 * reader, writer and heartbeat for those streams and must come before startThreads(), which starts
 * the reader, this object's send loop and a Watchdog, then sends the opening FlagsMessage.
 * Incoming messages pass through handlePacket: ping and timestamp requests are answered there, a
 * FlagsMessage exchange followed by a FlagPacket exchange leads to STATE_CONNECTED and then
 * onReady, and all other messages go to the listener. Shutdown runs through halt, abort,
 * disconnect and the reader and writer close callbacks, which move the state and notify the
 * listener.
 */
package app.net;

import app.gps.core.ConnectionListener;
import app.log.LogRelay;
import app.log.LogWriter;
import app.net.message.FlagPacket;
import app.net.message.FlagsMessage;
import app.net.message.Message;
import app.net.message.TimestampPacket;
import app.net.message.PingPacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Klasa koja predstavlja logičku (ali ne i fizičku) vezu prema udaljenom poslužitelju.
 */
public final class PacketConnection extends Thread {

  /**
   * Holds one of the STATE_ constants and is written only while holding stateMonitor.
   */
  private short state;
  /**
   * Either MODE_IDLE or MODE_SEND; together with running it is guarded by wakeLock and decides
   * whether run() waits, sends or returns.
   */
  private short mode;
  private ConnectionListener listener;
  /**
   * Messages waiting for the send loop, in send order; guarded by queueLock.
   */
  private final Vector outgoing;
  /**
   * Messages the send loop has taken from outgoing and handed to the writer. discardSent removes
   * them, and drainQueue puts any that remain back at the head of outgoing. Guarded by queueLock.
   */
  private final Vector sent;
  private PacketReader reader;
  private PacketWriter writer;
  /**
   * Guards the reader and writer references and the creation and shutdown of the heartbeat.
   */
  private Object stateLock;
  private Notifier heartbeat;
  /**
   * Guards state, the four handshake flags and closing.
   */
  private Object stateMonitor;
  /**
   * Cleared whenever the send loop is stopped and never set back to true after construction. Once
   * it is false, both run() and the Watchdog end.
   */
  private boolean running;
  private Object wakeLock;
  /**
   * The send loop holds this monitor while sending and waits on it between rounds; getSendLock
   * exposes it to whatever wakes the loop.
   */
  private Object sendLock;
  private boolean keepAlive;
  /**
   * A ping received since the Watchdog's last check that counts as a reply; it is set here and
   * read and cleared by the Watchdog under responseLock.
   */
  private PingPacket pendingPing;
  private Object responseLock;
  private Object queueLock;
  /**
   * Set by abort; it makes disconnect report through the single-argument onDisconnect.
   */
  private boolean closing;
  /**
   * First handshake step: remoteReady comes from an enabled and visible FlagsMessage, localReady
   * from an enabled one without visible, and having both moves the link to STATE_CONNECTED.
   */
  private boolean remoteReady;
  private boolean localReady;
  /**
   * Second handshake step, over FlagPacket: remoteAck comes from a true flag, localAck from a
   * false one, and having both triggers onReady.
   */
  private boolean remoteAck;
  private boolean localAck;
  /**
   * Set by every non-null incoming message and cleared by the Watchdog, which counts it as a
   * reply.
   */
  private boolean responded;
  /**
   * Only passed on to the PacketWriter.
   */
  private final boolean server;
  private final Object listenerLock;


  /**
   * Klijentski konstruktor.
   */
  public PacketConnection() {
    state = STATE_UNAVAILABLE;
    mode = MODE_IDLE;
    listener = null;
    outgoing = new Vector();
    sent = new Vector();
    reader = null;
    writer = null;
    stateLock = new Object();
    heartbeat = null;
    stateMonitor = new Object();
    running = true;
    wakeLock = new Object();
    sendLock = new Object();
    pendingPing = null;
    responseLock = new Object();
    queueLock = new Object();
    closing = false;
    remoteReady = false;
    localReady = false;
    remoteAck = false;
    localAck = false;
    responded = false;
    listenerLock = new Object();
    // Client defaults: keep-alive pings on, server mode off.
    keepAlive = true;
    server = false;
  }

  public PacketConnection(boolean aServerMode, boolean aKeepAlive) {
    state = STATE_UNAVAILABLE;
    mode = MODE_IDLE;
    listener = null;
    outgoing = new Vector();
    sent = new Vector();
    reader = null;
    writer = null;
    stateLock = new Object();
    heartbeat = null;
    stateMonitor = new Object();
    running = true;
    wakeLock = new Object();
    sendLock = new Object();
    pendingPing = null;
    responseLock = new Object();
    queueLock = new Object();
    closing = false;
    remoteReady = false;
    localReady = false;
    remoteAck = false;
    localAck = false;
    responded = false;
    listenerLock = new Object();
    keepAlive = aKeepAlive;
    server = aServerMode;
  }

  /**
   * Metoda za ubacivanje slušača događaja nad ovom instancom. Ako prethodno ima instaliranog listenera biti će izbačen iz aktivnog rada.
   *
   * @param aListener referenca na slušača
   */
  public final void setListener(ConnectionListener aListener) {
    synchronized (listenerLock) {
      listener = aListener;
    }
  }

  /**
   * Postavlja vezu u stanje STATE_CONNECTING i nad danim streamovima kreira reader, writer i heartbeat threadove.
   *
   * @param is ulazni stream
   * @param os izlazni stream
   */
  public final void open(DataInputStream is, DataOutputStream os) {
    synchronized (stateMonitor) {
      state = STATE_CONNECTING;
    }

    synchronized (stateLock) {
      // Any reader and writer from an earlier open are closed and dropped, so their close
      // callbacks then fail the identity check against the current pair.
      if (reader != null) {
        reader.close();
        reader = null;
      }
      if (writer != null) {
        writer.close();
        writer = null;
      }

      reader = new PacketReader(is, this);
      writer = new PacketWriter(os, this, server);

      heartbeat = new Notifier(this);
      heartbeat.start();

    }
  }

  /**
   * Pokreće reader, ovaj thread i watchdog te asinkrono šalje početni FlagsMessage.
   */
  public final void startThreads(int conType) {
    // Needs open() first because reader must exist. Thread.start() may be called only once, so
    // this can succeed only once per instance.
    synchronized (stateMonitor) {

      Watchdog watchdog = new Watchdog(this);
      watchdog.setPriority(MAX_PRIORITY);
      reader.setPriority(MAX_PRIORITY);

      reader.start();
      start();
      watchdog.start();

      PacketSender snd;
      // The opening FlagsMessage goes through PacketSender, which calls the writer directly,
      // because sendPacket and sendAsync refuse to send until STATE_CONNECTED.
      FlagsMessage fCon = new FlagsMessage(true);
      snd = new PacketSender(this, fCon);
      snd.start();

    }
  }

  /**
   * Prekida vezu i obavještava slušača.
   */
  public final void disconnect() {

    boolean sendNotify = false;
    synchronized (stateMonitor) {
      // Acts only from CONNECTED, CONNECTING, HALTED or ABORTED; a repeated call finds
      // STATE_DISCONNECTED and returns without notifying.
      if (state == STATE_CONNECTED || state == STATE_CONNECTING || state == STATE_HALTED || state == STATE_ABORTED) {
        state = STATE_DISCONNECTED;
        sendNotify = true;
      }
    }

    if (sendNotify) {
      // If the send loop was sending, this stops it for good by clearing running and waking it.
      synchronized (wakeLock) {
        if (mode == MODE_SEND) {
          mode = MODE_IDLE;
          running = false;
          wakeLock.notify();
        }
      }

      boolean notify;
      boolean sendClose = false;
      ConnectionListener tListener;
      synchronized (stateMonitor) {
        synchronized (listenerLock) {
          tListener = listener;
        }
        if (state == STATE_DISCONNECTED) {
          state = STATE_DISCONNECTED;
          notify = true;
          // After abort the listener gets onDisconnect(this), otherwise onDisconnect(this, true).
          // For example, abort() then disconnect() from CONNECTED turns ABORTED into DISCONNECTED
          // with closing set, so onDisconnect(this) is called.
          if (closing) {
            sendClose = true;
          }
        }
        else {
          notify = false;
        }
      }

      if (notify) {
        boolean validListener;
        synchronized (listenerLock) {
          // The listener is notified only if setListener has not replaced it since the snapshot
          // was taken.
          validListener = tListener == listener;
        }
        if (validListener) {
          if (sendClose) {
            listener.onDisconnect(this);
          }
          else {
            listener.onDisconnect(this, true);
          }
        }
      }
    }
  }

  /**
   * Uklanja aPacket iz privremenog sent vektora.
   */
  public final void discardSent(Message aPacket) {
    synchronized (queueLock) {
      // Removes the first equal element; a message not found in sent is ignored.
      sent.removeElement(aPacket);
    }
  }

  /**
   * Zatvara reader i writer te zaustavlja heartbeat.
   */
  public final void halt() {
    // Acts only from CONNECTED or CONNECTING. It closes reader and writer but keeps the
    // references, which the close callbacks clear when handed the matching object; heartbeat must
    // already exist from open().
    boolean sendNotify = false;
    synchronized (stateMonitor) {
      if (state == STATE_CONNECTED || state == STATE_CONNECTING) {
        state = STATE_HALTED;
        sendNotify = true;
      }
    }
    if (sendNotify) {
      synchronized (wakeLock) {
        if (mode == MODE_SEND) {
          mode = MODE_IDLE;
          running = false;
          wakeLock.notify();
        }
      }
      synchronized (stateLock) {
        if (reader != null) {
          reader.close();
        }
        if (writer != null) {
          writer.close();
        }
        heartbeat.shutdown();
      }
    }
  }

  public final void abort() {
    boolean sendNotify = false;
    synchronized (stateMonitor) {
      // Works like halt but is also accepted from HALTED, and it sets closing so a later
      // disconnect uses onDisconnect(this); when the link is already DISCONNECTED, only closing is
      // set.
      if (state == STATE_CONNECTING || state == STATE_CONNECTED || state == STATE_HALTED) {
        state = STATE_ABORTED;
        sendNotify = true;
        closing = true;
      }
      else if (state == STATE_DISCONNECTED) {
        closing = true;
      }
    }
    if (sendNotify) {
      synchronized (wakeLock) {
        if (mode == MODE_SEND) {
          mode = MODE_IDLE;
          running = false;
          wakeLock.notify();
        }
      }
      synchronized (stateLock) {
        if (reader != null) {
          reader.close();
        }
        if (writer != null) {
          writer.close();
        }
        heartbeat.shutdown();
      }
    }
  }

  /**
   * Metoda koja šalje aPacket ako je veza uspostavljena.
   *
   * @return rezultat slanja, false ako veza nije uspostavljena ili je slanje bacilo iznimku
   */
  public final boolean sendPacket(Message aPacket) {

    // Sends on the caller's thread, and only in STATE_CONNECTED; an exception from the writer
    // becomes false.
    boolean connected = false;
    synchronized (stateMonitor) {
      if (state == STATE_CONNECTED) {
        connected = true;
      }
    }

    if (connected) {
      try {
        return writer.send(aPacket);
      }
      catch (Exception e) {
        return false;
      }
    }
    else {
      return false;
    }
  }

  public final void sendAsync(Message aPacket) {
    // Uses the same state check as sendPacket, but the write runs on a new PacketSender thread and
    // its result and any failure are dropped.
    boolean connected = false;
    synchronized (stateMonitor) {
      if (state == STATE_CONNECTED) {
        connected = true;
      }
    }

    if (connected) {
      try {
        PacketSender sender = new PacketSender(this, aPacket);
        sender.start();
      }
      catch (Exception e) {
      }
    }
  }

  /**
   * Dodaje aPacket u red za slanje i signalizira heartbeat.
   */
  public final void enqueue(Message aPacket) {
    // Queues regardless of state, so messages stay here until sent or collected by drainQueue;
    // heartbeat must exist, so open() has to come first.
    synchronized (queueLock) {
      outgoing.addElement(aPacket);
    }
    heartbeat.signal();
  }

  /**
   * Obrađuje primljenu poruku: kontrolne pakete za održavanje i uspostavu veze obrađuje sama, ostale prosljeđuje slušaču.
   */
  public final void handlePacket(Message aMessage) {

    // A null message is logged and dropped before it can count as a reply.
    if (aMessage == null) {
      LogWriter.getInstance().error("Connection ERROR: null aData received!", this);
      return;
    }

    // Any message marks the peer as responsive for the Watchdog.
    synchronized (responseLock) {
      responded = true;
    }

    if (aMessage instanceof PingPacket) {

      PingPacket tp = (PingPacket) aMessage;

      // A flagged ping is the peer's reply and is stored for the Watchdog. An unflagged one is a
      // request and is answered with a flagged ping; when keepAlive is off the Watchdog sends no
      // pings, so the request itself is also stored as the reply.
      if (tp.getFlag() == true) {
        synchronized (responseLock) {
          pendingPing = tp;
        }
      }
      else {

        if (!keepAlive) {
          synchronized (responseLock) {
            pendingPing = tp;
          }
        }

        tp = new PingPacket();
        tp.setFlag(true);
        writer.send(tp);
      }
    }

    else if (aMessage instanceof TimestampPacket) {
      TimestampPacket tp = (TimestampPacket) aMessage;
      ConnectionListener tListener;

      if (tp.getFlag()) {
        long clTime = 0;
        long srvTime = System.currentTimeMillis();
        long srvToSend = 0;
        synchronized (listenerLock) {
          tListener = listener;
        }
      }
      else {
        // An unflagged timestamp is a request and is answered with a flagged one.
        tp = new TimestampPacket();
        tp.setFlag(true);
        writer.send(tp);
        synchronized (listenerLock) {
          tListener = listener;
        }
      }
    }

    else if (aMessage instanceof FlagsMessage) {
      FlagsMessage cm = (FlagsMessage) aMessage;

      // Handshake trace: an enabled FlagsMessage without visible sets localReady and is answered
      // with FlagsMessage(true, true). A later enabled and visible one sets remoteReady, finds
      // localReady already set, moves to STATE_CONNECTED and sends FlagPacket(false). In the other
      // order, the second message does the same.
      if (cm.getEnabled() && cm.getVisible()) {
        boolean sendReady = false;
        FlagPacket fReady = null;
        synchronized (stateMonitor) {
          remoteReady = cm.getEnabled();
          if (localReady) {
            state = STATE_CONNECTED;
            sendReady = true;
            fReady = new FlagPacket(false);
          }
        }

        // The write happens after leaving stateMonitor, so a slow write never holds the state
        // lock.
        if (sendReady) {
          writer.send(fReady);
        }
      }
      else if (cm.getEnabled() && !cm.getVisible()) {
        boolean sendReady = false;
        FlagsMessage fRespond;
        FlagPacket fRdy = null;
        synchronized (stateMonitor) {
          fRespond = new FlagsMessage(true, true);
          localReady = true;
          if (remoteReady) {
            state = STATE_CONNECTED;
            sendReady = true;
            fRdy = new FlagPacket(false);
          }
        }

        writer.send(fRespond);
        if (sendReady) {
          writer.send(fRdy);
        }
      }
    }

    else if (aMessage instanceof FlagPacket) {
      // FlagPacket(false) sets localAck and is answered with FlagPacket(true); FlagPacket(true)
      // sets remoteAck. Whichever one arrives when the other flag is already set registers this
      // connection with LogRelay and calls onReady.
      FlagPacket itp = (FlagPacket) aMessage;
      boolean notify = false;

      if (itp.getFlag()) {
        synchronized (stateMonitor) {
          remoteAck = itp.getFlag();
          if (localAck) {
            notify = true;
          }
        }
      }
      else if (!itp.getFlag()) {
        FlagPacket response;
        synchronized (stateMonitor) {
          response = new FlagPacket(true);
          localAck = true;
          if (remoteAck) {
            notify = true;
          }
        }
        writer.send(response);
      }

      if (notify) {
        LogRelay relay = LogRelay.getInstance();
        relay.setListener(this);
        ConnectionListener iListener;
        synchronized (listenerLock) {
          iListener = listener;
        }
        iListener.onReady(this);
      }
    }

    else {
      // Every other message type goes to the current listener's onMessage.
      ConnectionListener tListener;
      synchronized (listenerLock) {
        tListener = listener;
      }
      tListener.onMessage(aMessage);
    }
  }

  public final void onWriterClosed(PacketWriter aClosed) {
    // Stops the send loop for good and shuts down the heartbeat, then turns CONNECTING or
    // CONNECTED into HALTED.
    synchronized (wakeLock) {
      mode = MODE_IDLE;
      running = false;
      wakeLock.notify();
    }

    heartbeat.shutdown();

    synchronized (stateMonitor) {
      if (state == STATE_CONNECTING || state == STATE_CONNECTED) {
        state = STATE_HALTED;
      }
    }

    boolean eNotify = false;
    synchronized (stateLock) {
      // Acts only for the current writer. If the reader is still present it is closed and this
      // call leaves reporting to the reader side; whichever side finds its partner already cleared
      // does the reporting.
      if (aClosed == writer) {
        writer = null;
        if (reader != null) {
          reader.close();
        }
        else {
          eNotify = true;
        }
      }
    }

    if (eNotify) {
      boolean notify;
      ConnectionListener tListener;
      synchronized (stateMonitor) {
        synchronized (listenerLock) {
          tListener = listener;
        }

        if (state != STATE_DISCONNECTED && state != STATE_DISCONNECTED) {
          // HALTED, set by halt or just above, becomes STATE_CONNECTED_NOT_READY with
          // onDisconnect(this, false); a DISCONNECTED link keeps its state and also gets
          // onDisconnect(this, false); any other state, such as ABORTED, becomes STATE_UNAVAILABLE
          // with onDisconnect(this). For example, a link dropped while CONNECTED goes HALTED, then
          // NOT_READY.
          if (state == STATE_HALTED) {
            state = STATE_CONNECTED_NOT_READY;
            notify = false;
          }
          else {
            state = STATE_UNAVAILABLE;
            notify = true;
          }
        }
        else {
          notify = false;
        }

      }

      boolean validListener;
      synchronized (listenerLock) {
        validListener = tListener == listener;
      }
      if (validListener) {
        if (notify) {
          tListener.onDisconnect(this);
        }
        else {
          tListener.onDisconnect(this, false);
        }
      }
    }
  }

  public final void onReaderClosed(PacketReader aClosed) {
    // Mirror of onWriterClosed with reader and writer swapped.
    synchronized (wakeLock) {
      mode = MODE_IDLE;
      running = false;
      wakeLock.notify();
    }

    heartbeat.shutdown();

    synchronized (stateMonitor) {
      if (state == STATE_CONNECTING || state == STATE_CONNECTED) {
        state = STATE_HALTED;
      }
    }

    boolean eNotify = false;
    synchronized (stateLock) {
      if (aClosed == reader) {
        reader = null;
        if (writer != null) {
          writer.close();
        }
        else {
          eNotify = true;
        }
      }
    }

    if (eNotify) {
      boolean notify;
      ConnectionListener tListener;
      synchronized (stateMonitor) {
        synchronized (listenerLock) {
          tListener = listener;
        }

        if (state != STATE_DISCONNECTED && state != STATE_DISCONNECTED) {
          if (state == STATE_HALTED) {
            state = STATE_CONNECTED_NOT_READY;
            notify = false;
          }
          else {
            state = STATE_UNAVAILABLE;
            notify = true;
          }
        }
        else {
          notify = false;
        }
      }

      boolean validListener;
      synchronized (listenerLock) {
        validListener = tListener == listener;
      }
      if (validListener) {
        if (notify) {
          tListener.onDisconnect(this);
        }
        else {
          tListener.onDisconnect(this, false);
        }
      }
    }
  }

  private boolean hasOutgoing() {
    synchronized (queueLock) {
      return outgoing.size() > 0;
    }
  }

  public final void run() {
    // After the first wake-up, mode stays MODE_SEND, so later rounds skip the wakeLock wait and
    // block on sendLock instead. Each round sends queued messages one at a time until the queue
    // empties, the mode returns to idle or a write fails.
    while (true) {
      short aMode;
      synchronized (wakeLock) {
        if (mode == MODE_IDLE) {
          if (running) {
            try {
              wakeLock.wait();
            }
            catch (InterruptedException e) {
            }
          }
        }
        if (!running) {
          return;
        }
        aMode = mode;
      }

      synchronized (sendLock) {
        if (aMode == MODE_SEND) {
          while (hasOutgoing()) {
            synchronized (wakeLock) {
              if (mode == MODE_IDLE) {
                break;
              }
            }

            Message data;
            synchronized (queueLock) {
              // Moving the message into sent before writing lets drainQueue put it back if the
              // link fails before discardSent removes it.
              data = (Message) outgoing.firstElement();
              outgoing.removeElement(data);
              sent.addElement(data);
            }

            PacketWrapper packet = new PacketWrapper(data);
            // A failed write leaves the message in sent and ends this round.
            if (!writer.send(packet)) {
              break;
            }
          }
        }
        try {
          // A stop clears running before heartbeat's last notify, which needs sendLock, so this
          // wait cannot miss it.
          if (isRunning()) {
            sendLock.wait();
          }
        }
        catch (InterruptedException e) {
        }
      }
    }
  }

  public final void signalSend() {
    // Only switches an idle, still running loop to sending; after a stop it does nothing.
    synchronized (wakeLock) {
      if (mode == MODE_IDLE) {
        if (running) {
          mode = MODE_SEND;
          wakeLock.notify();
        }
      }
    }
  }

  public final Vector drainQueue() {
    // Allowed only outside CONNECTING and CONNECTED. It moves sent back to the head of outgoing in
    // its original order and returns the outgoing vector itself rather than a copy; otherwise it
    // returns null. For example, sent [a, b] and outgoing [c] give [a, b, c].
    boolean allowed = false;
    synchronized (stateMonitor) {
      if (state == STATE_UNAVAILABLE || state == STATE_ABORTED || state == STATE_CONNECTED_NOT_READY || state == STATE_HALTED || state == STATE_DISCONNECTED || state == STATE_DISCONNECTED) {
        allowed = true;
      }
    }
    if (allowed) {
      synchronized (queueLock) {
        if (sent.size() > 0) {
          for (int i = sent.size(); i > 0; i--) {
            outgoing.insertElementAt(sent.elementAt(i - 1), 0);
          }
          sent.removeAllElements();
        }
        return outgoing;
      }
    }
    else {
      return null;
    }
  }

  public final void requeue(Vector aQueue) {
    // Inserts aQueue's elements at the head, in their order and ahead of anything already queued;
    // for example, [x, y] onto [z] gives [x, y, z]. A null argument is ignored.
    if (aQueue != null) {
      synchronized (queueLock) {
        int index = 0;
        for (Enumeration list = aQueue.elements(); list.hasMoreElements(); ) {
          outgoing.insertElementAt(list.nextElement(), index++);
        }
      }
    }
  }

  /*
   * Pristup stanju za Watchdog i PacketSender.
   */
  final boolean isKeepAlive() {
    return keepAlive;
  }

  static Object getSendLock(PacketConnection c) {
    return c.sendLock;
  }

  final Object getStateMonitor() {
    return stateMonitor;
  }

  final short getConnectionState() {
    // Read without locking; the Watchdog calls it while holding getStateMonitor().
    return state;
  }

  final Object getResponseLock() {
    return responseLock;
  }

  final PingPacket getPendingPing() {
    // The Watchdog calls this and the neighbouring ping and response accessors while holding
    // getResponseLock().
    return pendingPing;
  }

  final boolean isResponded() {
    return responded;
  }

  final void clearPendingPing() {
    pendingPing = null;
  }

  final void setResponded(boolean aResponded) {
    responded = aResponded;
  }

  final Object getWakeLock() {
    return wakeLock;
  }

  final boolean isRunning() {
    return running;
  }

  final PacketWriter getWriter() {
    return writer;
  }

  /**
   * Konstante
   */
  public static final short STATE_UNAVAILABLE = 4;
  /**
   * States and modes are only compared for equality, so the numbers only need to be distinct
   * within each set.
   */
  public static final short STATE_CONNECTED = 2;
  public static final short STATE_CONNECTING = 1;
  public static final short STATE_HALTED = 5;
  public static final short STATE_CONNECTED_NOT_READY = 6;
  public static final short STATE_DISCONNECTED = 7;
  public static final short STATE_ABORTED = 3;


  private static final short MODE_IDLE = 2;
  private static final short MODE_SEND = 1;

}
