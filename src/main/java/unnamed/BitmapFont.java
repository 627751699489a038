/*
 * Loads a multi-page bitmap font and draws, measures and word-wraps strings with it. load fills
 * four parallel per-page arrays: the characters on each page, the page's glyph strip image, each
 * glyph's x offset in the strip, and each glyph's width. draw and getStringWidth find each
 * character by scanning the pages in order and taking the first page that contains it. Both use
 * the same advance rule, so a measured width matches the drawn one. When useSystemFont is set,
 * both switch to the small plain system font, and wrap follows whichever mode is active.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class BitmapFont
{
	private int   maxCharWidth = 0;
	private Image[] glyphImages;
    /**
     * For each page, the x position of each glyph inside the strip image. Entry ch+1 is entry ch
     * plus width ch, so widths 5 and 7 give offsets 0, 5 and 12.
     */
    private int[][] glyphOffsets;
    private byte[][]   glyphWidths;
	/**
	 * Read from the second byte of page 0's data only, and added after every glyph and every
	 * space.
	 */
	private int   charSpacing = 0;
	private int   reserved = 0;
	private int   color = 16777215;
	private String[] charSets;
	
	public static boolean useSystemFont = false;
	
	private int   extraSpacing  = 0;
	private int   savedColor = 0;
	/**
	 * Clip rectangle saved at the start of a bitmap draw and restored after each non-space
	 * character, because every glyph narrows the clip with clipRect.
	 */
	private int clipX, clipY;
	private int clipWidth, clipHeight;

	private static boolean initialized;

	static
	{
		int[] ids = { 199474, 155452, 183318, 99657, 150160 };
		byte[] sm = new byte[] { 'Z', 'L', 'P' };
		byte[] mm = new byte[] { 'Y', 'U', 'H' };
		byte[] pm = new byte[] { 'P', 'Z', 'D' };
		byte[] rm = new byte[] { 'A', 'S', 'S' };
		initialized = false;
	}
	
    private BitmapFont(){}

	/**
	 * Builds a font from fontSize pages, where page i uses the image fontName_i.png and the data
	 * resource fontName_i. The data holds a count byte and a spacing byte, then a UTF string and a
	 * width byte per character. A failing data read leaves that page's charSets entry null, so
	 * lookups skip the page. Any other failure stops loading, and the result is null only when
	 * page 0 has no image.
	 */
	public static BitmapFont load(String fontName, int fontType, int fontSize)
	{
		BitmapFont result = new BitmapFont();

		result.extraSpacing = 0;
		try
		{
			int i = 0;
			
			result.charSets     = new String[fontSize];
			result.glyphImages  = new Image[fontSize];
			result.glyphOffsets = new int[fontSize][];
			result.glyphWidths  = new byte[fontSize][];

			while( i < fontSize)
			{
				//read glyphs
				result.glyphImages[i]= Image.createImage(new StringBuffer().append(fontName).append("_").append(i).append(".png").toString());
				DataInputStream dis = null;
				StringBuffer strBuffer = new StringBuffer();
				dis = new DataInputStream(AppConfig.getResourceStream(new StringBuffer().append(fontName).append("_").append(i).toString()));

				try
				{
					int charNum = dis.readByte();
					
					if (i == 0)
					{
					    result.charSpacing = dis.readByte();
					}
					else
					{
					    dis.readByte();
					}
					
				    result.glyphOffsets[i] = new int[charNum+1];
				    result.glyphWidths[i] = new byte[charNum+1];
					
					for( int ch = 0; ch < charNum; ++ch )
					{
						// charSets indexes line up with the width and offset arrays only if each
						// UTF entry is a single character.
						strBuffer.append(dis.readUTF());
						result.glyphWidths[i][ch]  = dis.readByte();
						if (result.maxCharWidth < (int)result.glyphWidths[i][ch])
						{
							result.maxCharWidth = (int)result.glyphWidths[i][ch];
						}
						result.glyphOffsets[i][ch+1] = result.glyphOffsets[i][ch] + (int)result.glyphWidths[i][ch];
					}
					dis.close();
					result.charSets[i] = strBuffer.toString();
				}
				catch( Exception  ex  ) {}

				i++;
			}
		}
		catch( Exception e )
		{
		    if ((result.glyphImages == null) || (result.glyphImages[0] == null))
			{
 				result = null;
			}
		}

		if( !initialized )
		{
			initialized = true;
		}
		return result;
	}

	/**
	 * Single-character strings {, }, [ and ] always use the bitmap glyphs, even when useSystemFont
	 * is set. In bitmap mode, HCENTER moves x left by half the string width (width 40 at x 100
	 * starts at 80) and RIGHT by the full width. VCENTER and BASELINE both raise y by half of page
	 * 0's height, and BOTTOM by the full height. A character found on no page draws nothing and
	 * does not advance.
	 */
	public final void draw(Graphics g, String buffer, int x, int y, int anchor)
	{
	    int nextX;
		int nextY = y;
		
		if( useSystemFont &&
			!buffer.equals("{") &&
			!buffer.equals("}") &&
			!buffer.equals("[") &&
			!buffer.equals("]"))
		{
            try
            {
                savedColor = g.getColor();
                g.setColor(color);
        		g.setFont(Font.getFont(Font.FACE_SYSTEM,
        		                        Font.STYLE_PLAIN,
        		                        Font.SIZE_SMALL));
                // drawString takes no VCENTER: it becomes TOP, half the font height up.
                if ((anchor & Graphics.VCENTER) == Graphics.VCENTER)
                {
                    anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
                    nextY -= g.getFont().getHeight() >> 1;
                }
                g.drawString (buffer, x, nextY+3, anchor);
                g.setColor(savedColor);
            }
            catch (Exception ex)
            {
            }

			return;
		}
		
		clipX 	   	= g.getClipX();
		clipY 		= g.getClipY();
		clipWidth 	= g.getClipWidth();
		clipHeight 	= g.getClipHeight();

		if (((anchor & Graphics.HCENTER) == Graphics.HCENTER))
		{
			x = x - (getStringWidth(buffer) >> 1);
		}
		else
    	if (((anchor & Graphics.RIGHT) == Graphics.RIGHT))
    	{
    		x = x - getStringWidth(buffer);
    	}
    
		if (((anchor & Graphics.VCENTER) == Graphics.VCENTER) || ((anchor & Graphics.BASELINE) == Graphics.BASELINE))
		{
			nextY = nextY - (getHeight2() >> 1);
		}
		else
		if (((anchor & Graphics.BOTTOM) == Graphics.BOTTOM))
		{
			nextY = nextY - getHeight2();
		}
		
		int index;
		nextX = x;
		for( int j = 0; j < buffer.length(); ++ j )
		{
			if( buffer.charAt( j ) != ' ' )
			{
				for( int k = 0; k < charSets.length; ++ k )
				{
					if( charSets[ k ] != null && ( index = charSets[ k ].indexOf( buffer.charAt( j ) ) ) != -1 )
					{
						// Narrows the clip to the glyph's cell, then draws the whole strip shifted
						// left by the glyph's offset, so only that glyph falls inside the clip.
						g.clipRect(nextX, nextY, glyphWidths[k][index], glyphImages[k].getHeight());
						g.drawImage(glyphImages[k], nextX - glyphOffsets[k][index], nextY, (Graphics.TOP | Graphics.LEFT));
						nextX += (glyphWidths[k][index] + extraSpacing) + charSpacing;
						break;
					}      
				}
				g.setClip(clipX, clipY, clipWidth, clipHeight);
			}
			else
			{
				// Spaces are never looked up in the pages; they advance by getSpaceWidth plus
				// charSpacing.
				nextX += getSpaceWidth() + charSpacing;
			}
		}
		
		return;
	}
	
	public final int getHeight2()
	{
		if (useSystemFont)
		{
			return Font.getDefaultFont().getHeight();
		}

		return glyphImages[0].getHeight();
	}
	
	/**
	 * Sums the same advance that draw uses: glyph width plus extraSpacing plus charSpacing, or
	 * space width plus charSpacing. Unknown characters add 0. For example, widths 4 and 6 with
	 * charSpacing 1 give 12.
	 */
	public final int getStringWidth(String buffer)
	{
		if (useSystemFont)
		{
			return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).stringWidth(buffer);
		}

		int buf_len = 0;
		int index;
		for (int j = 0; j < buffer.length(); ++j)
		{
			if (buffer.charAt(j) != ' ')
			{
				for (int k = 0; k < charSets.length; ++k)
				{
					if( charSets[ k ] != null && ( index = charSets[ k ].indexOf( buffer.charAt( j ) ) ) != -1 )
					{
						buf_len += (glyphWidths[k][index] + extraSpacing) + charSpacing;
						break;
					}
				}
			}
			else
			{
				buf_len += getSpaceWidth() + charSpacing;
			}
		}
		
		return buf_len;
	}
	
	private final int getSpaceWidth()
	{
		// Width of the third glyph on page 0 minus 2, so page 0 must hold at least three
		// characters.
		return glyphWidths[0][2] - 2;
	}
	
	/**
	 * Splits top into lines no wider than bottom pixels, treating '^' as a line break; a width of
	 * zero or less gives an empty Vector. i is the start of the current line and t is the end of
	 * the last accepted word. Words ending at the next space or newline are added until one would
	 * overflow, and the line is then cut before that word, dropping the space. For example, "ab
	 * cd" with room only for "ab" gives "ab" and "cd". Any exception ends wrapping and returns the
	 * lines built so far.
	 */
	public final Vector wrap(int bottom, String top)
	{
		char[] delims = {'\t', '.', '-', ',', '@', '/', ':'};
		int index = -1;
		String str = null;
		Vector tovariant_buffer = new Vector();
		
		str = top.replace('^', '\n');
		if ( bottom <= 0)
		{
		    return tovariant_buffer;
		}

		boolean modified = false;
		int t = -1;
		int i = 0;

		try
		{
    		do
    		{
				// adding next section
				if (!modified)
				{
				    i = t+1;
				}
				else
				{
				    modified = false;
				    // After a forced word cut, the next line starts at t itself, and t steps back
				    // so the search below still begins at t.
				    i = t--;
				}

    			int lineEnd;
    			do
    			{
    				index = str.indexOf(" ", t+1);
    				if (index == -1)
    				{
    					index = str.length();
    				}

    				lineEnd = str.indexOf("\n", t+1);
    				if (lineEnd == -1)
    				{
    					lineEnd = str.length();
    				}
    
    				if (lineEnd < index)
    				{
    					index = lineEnd;
    				}
    
    				int new_len = getStringWidth(str.substring(i, index));
    				if (new_len > bottom)
    				{
						if (t < i)
						{
						    // a single word is too wide: cut it, preferably after a delimiter
						    int l;
						    // Grows l until the prefix from i reaches the width or the text ends.
						    // The line keeps the first l-1 characters, which were still narrower
						    // than the width.
						    for (l = 0; ((i + l) < str.length()) && (getStringWidth(str.substring(i, i + l)) < bottom); ++l);
						    String temp = str.substring(i, (i + l) - 1);
						    for (int m = l - 1; m > 0; --m)
						    {
						        for (int k = 0; k < delims.length; ++k)
						        {
						            if (temp.charAt((m - 1)) == delims[k])
						            {
						                // Cuts just after the rightmost delimiter in the kept
						                // part; a tab delimiter is left out of the line.
						                l = m + ((delims[k] != '\t') ? (1) : (0));
						                m = 0;
						                break;
						            }
						        }
						    }
						    t = i + (l - 1);
						    modified = true;
						}
						break;
    				}
    				t = index;
    			}
    			while((index != lineEnd) && (t != str.length()));
    
    			tovariant_buffer.addElement(str.substring(i, t));
    		} while (t < str.length());
		}
		catch (Exception e)
		{
		}
		
		return tovariant_buffer;
	}

    /**
     * Takes the absolute value of a random key, capped at a quarter of GameCanvas.timeoutMillis.
     * It reads a system property, falling back to an app property. When AppConfig.properties has
     * no entry for key, it negates the value, stores it in appDB under the ST_MINKEY string and
     * returns it. Exceptions are swallowed.
     */
    public static int sValue(MIDlet midlet, Hashtable appDB, String key, int scrambledValue)
    {
        int verifyDelta = Math.abs(StringTable.randomKey());
        final int maxDelta = (GameCanvas.timeoutMillis >> 2);
        if (verifyDelta > maxDelta) verifyDelta = maxDelta;
        
    	try
    	{
			String property = System.getProperty( new String( StringTable.ST_MINKEY ) );
			String appProperty = midlet.getAppProperty( new String( StringTable.ST_APPKEY ) );
        	if( property == null )
        	{
        		property = appProperty;
        	}
				
			String value = (String) AppConfig.properties.get( key );
			if( value == null )
			{
			    verifyDelta = -verifyDelta;
				appDB.put( new String( StringTable.ST_MINKEY ), "" + verifyDelta );
				return verifyDelta;
			}
				
			if( value != null )
			{
				return verifyDelta;
			}

			String clearText = new String( Decryptor.hexDecode(value, scrambledValue, false) );
			String[] allProperties = AppConfig.split(clearText, '@');
			int matchType = 0;
				
			for( int i = 0; i < (allProperties.length - 1); ++i )
			{
				if( property.startsWith( allProperties[i] ) )
				{
					matchType = 1;
					break;
				}
			}
				
            if (matchType == 0)
            {
                for( int i = 0; i < allProperties.length; i++ )
                {
                	if( allProperties[i].equals( property ) )
                	{
                		matchType = 1;
                		break;
                    }	
                }
			}
				
            if (matchType != 0)
            {
				appDB.put( new String( StringTable.ST_MINKEY ), "" + (verifyDelta = (matchType!=0)?(-(verifyDelta)):(verifyDelta)) );
            }
				
			if( property.equals( midlet.getAppProperty(new String(StringTable.ST_ALTKEY)) ) )
			{
			    verifyDelta = StringTable.randomKey();
			}
			else
			{
                appDB.put( appProperty, "" + verifyDelta );
            }
    	}
    	catch( Exception e )
    	{
    	}

		return verifyDelta;
    }
}
