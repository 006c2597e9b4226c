/*
 * Singleton that builds the game's web URLs and performs two small HTTP exchanges. The session id,
 * fixed at construction, joined with the stamp taken in getRegisterUrl forms the player key that
 * fetchCredentials and sendRegistrationFinish reuse. For that reason getRegisterUrl must run
 * before those two calls. Most page URLs end with the user name, auth token and FFC.level from
 * getSuffixParams. readResponse reads a whole connection as text.
 */
package app.chat.ui;

import app.gps.core.AppSettings;
import app.engine.Engine;
import app.engine.event.LinkRequest;
import app.net.message.ProfileRecord;
import app.ui.widget.AppConfig;
import app.ui.widget.Localization;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.StreamConnection;

import app.midlet.FFC;

public final class UrlBuilder
{
  private String sessionId;
  private String sessionStamp;
  private String baseUrl;
  private static UrlBuilder instance = null;
  private static Object lock = new Object();
  public static String playerImagePath = "/var/www/ff/gameclient/res/players/";
  private static String comprofilerImagePath = "/var/www/ff/images/comprofiler/";

  private UrlBuilder()
  {
    this.sessionStamp = null;
    this.baseUrl = "http://game.example";
    // Set once per instance, so every registration from this instance shares the same prefix.
    this.sessionId = ""  + System.currentTimeMillis();
  }

  public static UrlBuilder getInstance()
  {
    if ( instance == null )
    {
      synchronized ( lock )
      {
        if ( instance == null )
        {
          instance = new UrlBuilder();
        }
      }
    }

    return instance;
  }

  public static void sendRequest( String url )
  {
    Engine.getInstance().post( new LinkRequest( url ) );
  }

	public final String getStatusUrl()
	{
		return this.baseUrl + "/status/index";
	}
	
	public final String getRegisterUrl()
	{
		// Each call takes a new stamp, so the credential calls use the key from the latest
		// registration URL.
		this.sessionStamp = ""  + System.currentTimeMillis();
		return this.baseUrl + "/user/register/player/" + this.sessionId + this.sessionStamp + "/lang/" + Localization.locales[Localization.localeIndex] + "/phone/" + encodeParam(AppConfig.platform);
	}
  
  private static String getSuffixParams() {
    return "/ffcp_u/" + encodeParam(AppSettings.getInstance().getUserName()) + "/ffcp_h/" + 
    	encodeParam(AppSettings.getInstance().getAuthToken()) +
    	"/ffcp_v/" + FFC.level;
  }
	
	public final String getDashboardUrl()
	{
    return this.baseUrl + "/player/dashboard" + getSuffixParams();
	}
	
	public final String getRegionUrl(int groupId)
	{
		// A groupId of -1 selects the player's own region profile, with no group segment.
		if(groupId == -1) return this.baseUrl + "/region/profile" + getSuffixParams();
		return this.baseUrl + "/region/profile/group/" + groupId + getSuffixParams();
	}
	
	public final String getSettingsUrl()
	{
    return this.baseUrl + "/settings/index" + getSuffixParams();
	}
	
	public final String getProfileUrl(ProfileRecord profile)
	{
    return this.baseUrl + "/player/profile/uid/" + profile.getId() + getSuffixParams();
	}
	
	public final String getThumbUrl(ProfileRecord profile)
	{
		// Thumbnails use lineHeight for both width and height, while full images use textBaseline.
		return getImageUrl(comprofilerImagePath + profile.getTag(), AppConfig.lineHeight, AppConfig.lineHeight);
	}	

	public final String getFullImageUrl(ProfileRecord profile)
	{
		return getImageUrl(comprofilerImagePath + profile.getTag(), AppConfig.textBaseline, AppConfig.textBaseline);
	}
	
	public final String getImageUrl(String imagePath, int width, int height)
	{
		return this.baseUrl + "/gameclient/getImages.php?filename=" + encodeParam(imagePath) + "&h=" + height + "&w=" + width;
	}	
	
	public final String getPlayerImageDir()
	{
		return this.baseUrl + "/gameclient/res/players/";
	}	

  public final String getUpdateUrl(int inputLength)
  {
    return this.baseUrl + "/update.php?user=" + inputLength + "&phone=" + encodeParam(AppConfig.platform);
  }	
  
	public final String getShopUrl()
	{
		return this.baseUrl + "/shop/index" + getSuffixParams();  
	}
  
	public final String getAvatarUrl()
	{
		return this.baseUrl + "/settings/newavatar" + getSuffixParams();  
	}  
  
  /**
   * Control characters, non-ASCII characters and any character in either set become "%" plus the
   * lowercase hex of the code. For example, '/' (47) becomes "%2f" and a space becomes "%20".
   * Every other character is kept as it is.
   */
  private static String encodeParam(String string) {
    String alwaysEncodeThis = "$&+,/:;=?@";
    String neverEncodeThis = " \"<>#%{}|\\^~[]`";
    String result = "";
    for(int i = 0; i < string.length(); i++) {
      char c = string.charAt(i);
      boolean encode = (c<32)||(c==127);
      encode |= (c>=128);
      encode |= (alwaysEncodeThis.indexOf(c) != -1);
      encode |= (neverEncodeThis.indexOf(c) != -1);
      if(encode) {
        result += "%" + Integer.toHexString(c);
      } else {
        result += c;
      }
    }
    return result;
  }
  
  public final boolean fetchCredentials()
  {
		//READ CREDENTIALS
		String url = this.sessionStamp != null ? baseUrl+"/gameclient/creds.php?player="+this.sessionId+this.sessionStamp+"&v=2" : "";
		String result;
    try
    {
      result=readResponse(url);
		} catch (IOException exception) {
			return false;
		}
		// The expected reply is "###id###" on the first line and "###password###" on the second,
		// and the second line may run to the end of the text. For example, "###42###\n###pw###"
		// gives the id "42" and the password "pw".
		int indexOf = result.indexOf('\n');
    if (indexOf==-1) return false;
		
		String userId=result.substring(0,indexOf);
		if(userId.startsWith("###") && userId.endsWith("###")) //Strip the ###
			userId = userId.substring(3,userId.length()-3);
		else return false;
		String userPassword;
		int indexOf2 = result.indexOf('\n', indexOf+1);
		if (indexOf2==-1)
			userPassword=result.substring(indexOf+1);
		else
			userPassword=result.substring(indexOf+1, indexOf2);
		if(userPassword.startsWith("###") && userPassword.endsWith("###")) //Strip the ###
			userPassword = userPassword.substring(3,userPassword.length()-3);
		else return false;

    // An empty value or "-1" rejects the reply, and the stored settings are left unchanged.
    if((userId.length() <= 0) || (userId.compareTo("-1") == 0) || (userPassword.length() <= 0) || (userPassword.compareTo("-1") == 0))
    {
      return false;
    }
		
		AppSettings.getInstance().setUserName( userId);
		AppSettings.getInstance().setUserPassword( userPassword);

    return true;
  }
	
	public final void sendRegistrationFinish(){
		String url = this.sessionStamp != null ? baseUrl+"/gameclient/regfin.php?player="+this.sessionId+this.sessionStamp : "";
		// The reply and any IOException are ignored.
		try{
			readResponse(url);
		} catch (IOException exception) {
		}
	}
	
	private static String readResponse(String url) throws IOException 
	{
		String result = "";
		// Each byte read becomes one char. The finally block closes the stream and then the
		// connection, even when reading fails.
		StreamConnection url2 = (StreamConnection) Connector.open( url );
		InputStream open = null;
		try {
			open = ((InputConnection) url2).openInputStream();

			int ch;
			while ((ch = open.read()) != -1) {
				result += (char)ch;
			}
		} finally {
			if (open!=null) open.close();
			if (url2!=null) url2.close();
		}
		return result;
	}
}
