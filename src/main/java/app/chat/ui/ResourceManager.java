/*
 * Lazily created singleton that caches items by integer id and asks the server for their data.
 * getHandle returns the cached item, or creates a "..." placeholder and requests it. The request
 * goes out at once in an IntListPacket, or is batched between beginPending and flushPending.
 * loadDocument feeds received ProfileRecords into those items through getHandle. getPrimaryCache
 * builds the current player's GroupItem.
 */
package app.chat.ui;

import app.gps.core.AppSettings;
import app.engine.Engine;
import app.engine.event.SendEvent;
import app.engine.event.DataEvent;
import app.net.message.IntListPacket;
import app.net.message.ProfileRecord;
import app.net.packet.SessionState;
import app.ui.BaseItem;
import app.ui.GroupItem;

import java.util.Hashtable;
import java.util.Vector;

public final class ResourceManager
{
  private static ResourceManager  instance = null;
  private Hashtable               handles;
  private GroupItem               primaryCache;
  private Vector                  pendingIds = null;
  private static Object           lock = new Object();

  private ResourceManager()
  {
    handles = new Hashtable();
    primaryCache = null;
  }

  /**
   * Double-checked creation: the second null test under lock stops two threads that both saw null
   * from each building an instance.
   */
  public static ResourceManager getInstance()
  {
    if ( instance == null )
    {
      synchronized ( lock )
      {
        if ( instance == null )
        {
          instance = new ResourceManager();
        }
      }
    }

    return instance;
  }

  /**
   * The group is also stored in handles under the player id, so getHandle returns it for that id.
   * The request for the player's data is sent only when the group is first created.
   */
  public final synchronized GroupItem getPrimaryCache()
  {
    if ( primaryCache == null )
    {
      ResourceManager resourceManager0 = this;
      if ( primaryCache == null )
      {
        resourceManager0.primaryCache
            = new GroupItem( AppSettings.getInstance().getPlayerId(),
                                 AppSettings.getInstance().getUserName());
        resourceManager0.handles.put( new Integer( AppSettings.getInstance().getPlayerId()), resourceManager0.primaryCache );
      }
      Vector vector1;
      ( vector1 = new Vector()).addElement( new Integer( AppSettings.getInstance().getPlayerId()));
      Engine.getInstance().post(new SendEvent(new IntListPacket(vector1)));
    }
    return primaryCache;
  }

  public final synchronized BaseItem getHandle( int id )
  {
    BaseItem baseItem;
    // Calling getHandle(7) twice creates one placeholder and sends one request. The second call
    // finds the item in handles.
    if ( ( baseItem = (BaseItem)handles.get( new Integer(id)) ) == null )
    {
      baseItem=new BaseItem( id, "..." );
      handles.put( new Integer( id ), baseItem );
      if ( pendingIds == null )
      {
        Vector vector1;
        ( vector1 = new Vector()).addElement( new Integer( id ) );
        Engine.getInstance().post(new SendEvent(new IntListPacket(vector1)));
      }
      else
      {
        pendingIds.addElement( new Integer( id ) );
      }
    }
    return baseItem;
  }

  /**
   * getPrimaryCache must have been called first, because primaryCache stays null until then.
   */
  public final synchronized void deliverEvent(int id, SessionState newState )
  {
    primaryCache.onStateChanged(id,newState);
  }

  public final synchronized void loadDocument( DataEvent dataEvent )
  {
    int _count = dataEvent.data.items.size();
    for ( int _i = 0; _i < _count; ++_i )
    {
      BaseItem baseItem;
      ProfileRecord profileRecord;
      ( baseItem = getHandle( ( profileRecord = (ProfileRecord)dataEvent.data.items.elementAt( _i ) ).getId()) ).update( profileRecord, null );
    }
  }

  public final synchronized void beginPending()
  {
    pendingIds = new Vector();
  }

  /**
   * beginPending must come first, because pendingIds is null outside a batch. An empty batch sends
   * nothing, and the batch always ends afterwards.
   */
  public final synchronized void flushPending()
  {
    if ( pendingIds.size() > 0 )
    {
      Engine.getInstance().post(new SendEvent(new IntListPacket(pendingIds)));
    }
    pendingIds = null;
  }
}
