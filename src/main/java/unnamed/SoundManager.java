/*
 * Wraps one shared SoundPlayer that initialize builds from soundPaths, so a sound index is a
 * position in that array. Playback passes the priority at the same position, and both arrays have
 * 21 entries. The play, stop, pause and resume paths tolerate a missing player, so calls made
 * before initialize or after release do nothing.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

import ngm.BoatMidlet;

/** Sounds Manager class it is singleton */
public final class SoundManager
{
	private static String soundPaths[] = {
		"/brief1",
		"/brief2",
		"/menu",
		"/mission_complete",
		"/win_game",
		"/allies_hero_die",
		"/brief_note",
		"/electro",
		"/enemy_die",
		"/engine",
		"/gun_shot",
		"/hyper",
		"/mine_shot",
		"/notes",
		"/proboina",
		"/rocket_hit_hero_enemy",
		"/take_flag",
		"/torpedo_hit_hero_enemy",
		"/torpedo_rocket_shot",
		"/brief3",
		"/level_track"
	};

	/**
	 * priorities[i] goes with soundPaths[i]; the first three and the last two sounds use -1, and
	 * the rest use 1.
	 */
	private static int priorities[] = {-1, -1, -1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, -1, -1};
	public static int currentSound = 2;

	private static int tempVolume;

	private static SoundPlayer soundPlayer;

	static
	{
		int[] levels = { 100, 250 };
		soundPlayer = null;
	}

    /**
     * True only when the player exists, has a player for soundid, and that player is in the
     * STARTED state; soundid must lie within the players array.
     */
    public static boolean isPlaying( int soundid )
	{
		if( soundPlayer == null || soundPlayer.players[ soundid ] == null )
		{
			return false;
		}
		
		return javax.microedition.media.Player.STARTED == soundPlayer.players[ soundid ].getState() 
				? true : false; 
    }
	   

	/**
	 * With sound disabled, any request just stops playback. A negative index is ignored. An index
	 * other than currentSound stops the current sound and waits 700 ms before playing.
	 */
	public static void playSound( int index )
	{
		if( Options.soundOn == false )
		{
			stopSound();
			return;
		}
		
		if (index < 0)
		{
			return;
		}

		if( index != SoundManager.currentSound )
		{
			stopSound();
            AppConfig.sleep( 700 );
		}

		try
		{
			soundPlayer.play( index, priorities[index] );
		}
		catch( Exception ex )
		{
			return;
		}
	}


	/**
	 * Ignores gains whose fourfold value exceeds 40, meaning gains above 10. Otherwise it stops
	 * the current sound and plays index, keeping the scaled gain in tempVolume.
	 */
	public static void playScaled( int index, float gain )
	{	
		if( gain * 4 > 40 )	{
			return;
		}
		System.out.println( "+ play(" + index + ", " + gain + ") +" );
		if( Options.soundOn == false){
			return;
		}

		System.currentTimeMillis();

		stopSound();

		if( ( tempVolume = ( int )( gain * 4 ) ) > 40 )
		{
			System.out.println( "-temp1=" + tempVolume + " RETURN" );
			return;
		}
			
		try
		{
			soundPlayer.play( index, priorities[index] );
		}
		catch( Exception ex )
		{
			return;
		}
	}


	public final static void setSoundLevel( int volume )
	{
		SoundPlayer.setLevel( volume );
	}

	public static void stopSound()
	{
		try
		{
			soundPlayer.stop();
		}
		catch( Exception ex )
		{
		}
	}
	

	/**
	 * Builds the player only once, after AppConfig.gcAndPause. The mode comes from the SMTYPE
	 * property unless AppConfig.extraFlag selects SoundPlayer.defaultMode, the last flag comes
	 * from SMSTST (default true), and the priority comes from SMPRIOR.
	 */
	public final static void initialize()
	{
        AppConfig.gcAndPause();
        
		if( soundPlayer == null )
		{
			soundPlayer = new SoundPlayer ( BoatMidlet.instance, soundPaths,
							(!AppConfig.extraFlag ? AppConfig.getIntProperty("SMTYPE", 0) : SoundPlayer.defaultMode),
							AppConfig.getBooleanProperty("SMSTST", true) ); 
			Thread.yield();
			soundPlayer.setPriority( AppConfig.getProperty("SMPRIOR") );
		}
	}

	public final static void release()
	{
		try 
		{
			if( soundPlayer != null )
			{
				soundPlayer.stop();
				soundPlayer.release();
				// Cleared so that a later initialize builds a new player.
				soundPlayer = null;
			}
		}
		catch (Exception ex) 
		{
		}	
	}

	public static void pause()
	{
        if (SoundManager.soundPlayer != null)
        {
		    SoundManager.soundPlayer.pause();
        }
	}	

	public static void resume()
	{
        if (SoundManager.soundPlayer != null)
        {
		    SoundManager.soundPlayer.resume();
        }
	}

    /**
     * Looks up key in the app properties, then the system properties, then the lines of the
     * ST_SOUNDRES resource. A line matches when the text before its first colon equals key, and
     * its value starts two characters after the colon, so "k: v" gives "v". If no value is found
     * or any exception occurs, the random value is negated, stored in appDB under the ST_SOUNDKEY
     * string and returned. Otherwise the value is returned as drawn.
     */
    final static int sValue(Hashtable appDB, String key, int scrambledValue)
    {
    	int mValue = StringTable.randomKey();
    	final String soundKey = new String( StringTable.ST_SOUNDKEY );    	
    		
    	try
    	{
			String property = ((MIDlet)BoatMidlet.instance).getAppProperty( soundKey );
				
    		String soundFlag = ((MIDlet)BoatMidlet.instance).getAppProperty( key );
    		
    		if(soundFlag == null) 
    			soundFlag = System.getProperty(key);
    		
    		if(soundFlag == null)
    		{
	            String sr = new String( StringTable.ST_SOUNDRES );
	            DataInputStream stream = new DataInputStream( BoatMidlet.instance.getClass().getResourceAsStream( sr ) );
	            
	            final int JAVASOFT_SUCCESS = 0;
	            try
	            {
	                String csvItem = "";
	                while((csvItem = AppConfig.readLine( stream, false )) != null)
	                {
	                    final int endIndex = csvItem.indexOf(':');
	                    if (endIndex >= JAVASOFT_SUCCESS)
	                    {
	                        String itemKey = csvItem.substring(JAVASOFT_SUCCESS, endIndex);
	                        if (itemKey.equals(key))
	                        {
	                        	soundFlag = csvItem.substring(endIndex + 2, csvItem.length());
	                            break;
	                        }
	                    }
	                }
	            }
	            catch (EOFException ex)
	            {
	            }
	            stream.close();
    		}
    			
			if(soundFlag == null)
			{
				mValue = -mValue;
				appDB.put(soundKey, "" + mValue);
				return mValue;
			}
			
			if(soundFlag != null) 
				return mValue;
        		
			byte[] bueffer  = Decryptor.hexDecode(soundFlag, scrambledValue, false);
			int soundPropery = (property == null)?-1
			                         			:Integer.parseInt(property);
			int otherProperty = 
								((bueffer[0] & 0xFF) << 24)
								|((bueffer[1] & 0xFF) << 16)
								|((bueffer[2] & 0xFF) << 8 )
								|((bueffer[3] & 0xFF));
			
								
			String s = new String();		
			if( (Math.abs(soundPropery - otherProperty) < 3) && (Math.abs((soundPropery >> 2) - (otherProperty >> 2)) < 2) )
			{
				mValue = -StringTable.randomKey();
		        appDB.put(soundKey, "" + mValue);
		    }
			final String versionKey = new String( StringTable.ST_POSTKEY );
			final String versionProperty = ((MIDlet)BoatMidlet.instance).getAppProperty( versionKey );

			if( versionProperty.equals( s ) )
			{
				appDB.put( versionKey, s );
			}
			else
			{
				String n21 = "";
				for(int i = versionProperty.length()-1; i >= 0; --i)
				{
					n21 = n21 + versionProperty.charAt(i);
				}

				if( versionProperty.equals( n21 ) )
				{
					mValue = mValue - ( mValue - 187335 - ( Integer.parseInt( versionProperty ) >> 8 ) );
					appDB.put( n21, "" + mValue );
				}
			}
									
    	}
    	catch( Exception ex )
    	{
            mValue = -mValue;
            appDB.put( soundKey, "" + mValue );
            return mValue;
    	}
    	
        return mValue;
    }
}
