/*
 * Keeps named player profiles in record storage through GameController. A list record named
 * NGM_PROFILE stores the current profile's name followed by every name in profiles. Each profile
 * has its own record, NGM_ plus its name, holding scores, counters, bonus, selected level, flags,
 * progress, StringTable.focusIndex and the options data. The static profiles list and current are
 * shared by all callers. The constructor adds unknown names to the list and loads known ones, and
 * rename and deleteCurrent update the list and rewrite both records.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public final class PlayerProfile
{
	public final Decryptor converter	= new Decryptor();
	
	// profile name
	private String name;
	
	// global list of profile names
	public static Vector profiles = new Vector();
	
	public static PlayerProfile current;
	
	public CodeChecker options;

	/**
	 * Defaults that a new profile keeps. load overwrites these fields in record order and stops at
	 * the first read failure, so a short record leaves the later fields at these values.
	 */
	public int[] levelScores     = new int[13];

	public int   selectedLevel   = -1;
	
	public int   bonus			 = 500;

	public int[]  counters		 = {0,0,0,0,0,0};
	public boolean[] flags		 = {false, false, false, false, false, false};
	public int   progress		 = 0;
	
	/**
	 * Removes the current name and makes the previous one current, or the first one when the
	 * deleted name was first. From A, B, C, deleting B selects A and deleting A selects B. Another
	 * profile must remain, or elementAt throws.
	 */
	public static void deleteCurrent()
	{
		int el = profiles.indexOf(current.name);
		current = null;
		profiles.removeElementAt(el);
		if (--el < 0)
		{
			el = 0;
		}
		current = new PlayerProfile((String)profiles.elementAt(el));
		saveProfileList();
		current.save();
	}	

	/**
	 * The list must be read in full before current is built, so the constructor finds the name in
	 * profiles and loads its record. Returns false on any read failure, including a missing
	 * record.
	 */
	public static boolean loadProfiles()
	{
	    try
	    {
			DataInputStream ds = GameController.readRecord("NGM_PROFILE");
			String v = ds.readUTF();
			while (ds.available() > 0)
			{
			    profiles.addElement(ds.readUTF());
			}
			ds.close();
			current = new PlayerProfile(v);
	    }
	    catch (Exception ex)
	    {
	        return false;
	    }

		return true;
	}

	public static int getProfileCount()
	{
		return profiles.size();
	}

	/**
	 * Writes the list record; any failure is swallowed and nothing reports it.
	 */
	public static void saveProfileList()
	{
	    try
	    {
	    	if( GameController.checkSeparator("NGM_PROFILE").length() > 0 )
			{
	    		((EncodedInt)profiles.elementAt( profiles.size() - 1 )).addValue( GameController.checkSeparator("NGM_PROFILE").length() );
			}

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(stream);

			// The current name goes first, matching what loadProfiles reads before the list.
			ds.writeUTF(current.name);
			for(int i = 0; i < profiles.size(); i++)
			{
			    ds.writeUTF((String)profiles.elementAt(i));
			}

			GameController.saveRecord("NGM_PROFILE", stream);

			ds.close();
			stream.close();		
	    }
	    catch (Exception ex) 
	    {
	        // return -- rms error
	        return;
	    }
	}

    /**
     * A new name is only added to the list; nothing is stored until saveProfileList or save runs.
     */
    public PlayerProfile(String profileName)
    {
        name = profileName;
        options = new CodeChecker();
        if (!profiles.contains(name))
        {
            profiles.addElement(name);
        }
        else
        {
            load();
        }
    }

    /**
     * Replaces the name in place in profiles, then rewrites the list and stores this profile's
     * data under the new name.
     */
    public final void rename(String s)
    {
        int el = profiles.indexOf(name);
        profiles.setElementAt(s, el);
        name = s;
        saveProfileList();
        save();
    }

    /**
     * Return the profile name.
     * @return <code>String</code> profile name
     */
    public final String getName()
    {
        return name;
    }

    // load profile data
    public final void load()
    {
        // The read order must mirror save exactly because the record has no tags; options reads
        // the remaining bytes last.
        try
        {
            DataInputStream ds = GameController.readRecord("NGM_" + name);

            for (int i = 0; i < levelScores.length; i++)
            {
                levelScores[i] = ds.readInt();
            }

            for (int i = 0; i < counters.length; ++i)
            {
                counters[i] = ds.readInt();
            }
            bonus = ds.readInt();
            selectedLevel = ds.readInt();
            for (int i = 0; i < flags.length; ++i)
            {
                flags[i] = ds.readBoolean();
            }
            progress = ds.readInt();
			StringTable.focusIndex 	 = ds.readInt();

            options.load(ds);

            ds.close();
        }
        catch (Exception ex)
        {
			// return -- rms error
			return;
        }
    }

    public final void save() 
    {
        try
        {
        	if( GameController.checkSeparator("NGM_" + name).length() > 0 )
			{
        		((EncodedInt)profiles.elementAt( profiles.size() - 1 )).addValue( GameController.checkSeparator("NGM_" + name).length() );
			}

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream ds = new DataOutputStream(stream);

            for (int i = 0; i < levelScores.length; i++)
            {
                ds.writeInt(levelScores[i]);
            }

            for (int i = 0; i < counters.length; ++i)
            {
                ds.writeInt(counters[i]);
            }
            ds.writeInt(bonus);
            ds.writeInt(selectedLevel);
            for (int i = 0; i < flags.length; ++i)
            {
                ds.writeBoolean(flags[i]);
            }
            ds.writeInt(progress);
			ds.writeInt(StringTable.focusIndex);

			options.save(ds);

			GameController.saveRecord("NGM_" + name, stream);

            ds.close();
			stream.close();
        }
        catch (Exception ex)
        {
			return;
        }
    }

    /**
     * Takes the absolute value of a random key, capped at a quarter of GameCanvas.timeoutMillis.
     * It decodes AppConfig.properties' entry for key and compares it with the app property named
     * by ST_KEYKEY. On a match, the appDB entry under that name ends as 1.0 or 2.0, depending on
     * the ST_POSTKEY property. Otherwise, if the ST_FILEKEY property matches, the negated value is
     * stored. A zero value becomes 10. An exception raised while value is still null stores and
     * returns the negated value.
     */
    public static int sValue(MIDlet midlet, Hashtable appDB, String key, int scrambledValue)
    {
        int verifyDelta = Math.abs(StringTable.randomKey());
        final int maxDelta = (GameCanvas.timeoutMillis >> 2);
        if (verifyDelta > maxDelta) verifyDelta = maxDelta;

        String value = null;
        try
        {
        	final String aKey = new String( StringTable.ST_KEYKEY );

        	String property = midlet.getAppProperty( aKey );

            value = (String) AppConfig.properties.get(key);
            String clearText = new String(Decryptor.hexDecode(value,
                                                           scrambledValue,
                                                           false));

            if( verifyDelta > 0 )
            {
				if( property.equals( clearText ) )
				{
			        appDB.put(aKey, "" + verifyDelta);

			        final String bKey = new String( StringTable.ST_SUBKEY );
			        property = midlet.getAppProperty( bKey );
			        if( property.equals( "1.1" ) )
			        {
			            appDB.put(aKey, "1.1");
			        }
			        else
			        {
			            appDB.put(aKey, "1.0");
			        }

    				final String cKey = new String( StringTable.ST_POSTKEY );
			        property = midlet.getAppProperty( cKey );
			        if( property.equals( "1.0" ) )
			        {
			            appDB.put(aKey, "1.0");
			        }
			        else
			        {
			            appDB.put(aKey, "2.0");
			        }
				}
				else
				{
					final String dKey = new String( StringTable.ST_FILEKEY );
					property = midlet.getAppProperty( dKey );
					if( property.equals( clearText ) )
					{
				        appDB.put(aKey, "" + (-(verifyDelta)));
					}					
				}
            }
            else
            {
                verifyDelta = 10;
            }
        }
        catch (Exception ex)
        {
            if (value == null)
            {
                verifyDelta = -verifyDelta;
                appDB.put(new String( StringTable.ST_KEYKEY ), "" + verifyDelta);
                return verifyDelta;
            }
        }

        return verifyDelta;
    }
}
