/*
 * Static helpers that turn numeric text ids into strings from AppConfig properties and draw text
 * and numbers with three bitmap fonts. They also lay out scrollable lists with eased scrolling,
 * format minutes and seconds, and run a check that writes a computed value into
 * AppConfig.properties. loadFonts must run before any draw or measure call, because every one of
 * them indexes fonts. Scroll position is shared with GameController: textScrollTarget holds the
 * wanted offset and textScrollShown the offset actually drawn, and wrapText resets both to 0.
 * Layout values live in static fields that each drawMenu or drawScrollList call overwrites.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import ngm.BoatMidlet;

public final class StringTable
{
	/**
	 * Non-negative text ids become property keys by prefixing this, so id 246 is looked up as
	 * "T_246".
	 */
	private static String keyPrefix = "T_";
	public static String emptyText = "";
	private static String timeSeparator = ":";
	public static String caretMarker = "^";
	public static String spaceText = " ";
	/**
	 * Index 0 draws ordinary text, index 1 large numbers and index 2 small numbers; loadFonts
	 * fills all three.
	 */
	private static BitmapFont[] fonts;
	/**
	 * drawScrollList stores the horizontal middle of its area here and in columnX, while centerX
	 * receives the vertical middle.
	 */
	private static int centerY;
	private static int centerX;
	private static int contentHeight;
	private static int boxWidth;
	private static int doubleLineHeight;
	private static int visibleRows;
	private static int leftX;
	private static int rightX;
	private static int bottomY;
	private static int lineHeight;
	private static int visibleCount;
	private static int tabIndex;
	/**
	 * Set false in any frame where the up or down key is held, which lets scrollStep count frames
	 * instead of resetting.
	 */
	private static boolean noKeyHeld;
	/**
	 * Frames since the last one-line scroll step; the list only moves when this is 0, so a held
	 * key moves it once every fourth frame.
	 */
	private static int scrollStep;
	private static int maxScroll;
	private static int columnX;
	/**
	 * Reused by every formatTime call and cleared at its start.
	 */
	private static StringBuffer timeBuffer;
	private static int minutes;
	public static int blockSize;
	public static int focusIndex;
	public static byte[] keyA;
	static byte[] keyB;
	static byte[] keyC;
	public static byte[] keyD;
	static byte[] keyE;
	static byte[] keyF;
	public static byte[] keyG;
	public static byte[] keyH;
	static byte[] keyI;
	static byte[] keyJ;
	private static byte[] urlPrefixC;
	static byte[] urlPrefixA;
	private static byte[] urlPrefixB;
	
	static
	{
		final int[] indices =
		{
			31, 1, 0
		};
		// Three slots, matching the "/f0", "/f1" and "/f2" resources that loadFonts loads.
		StringTable.fonts = new BitmapFont[ 3 ];
		StringTable.tabIndex = 0;
		StringTable.noKeyHeld = true;
		StringTable.scrollStep = 0;
		StringTable.maxScroll = 0;
		StringTable.columnX = 0;
		StringTable.timeBuffer = new StringBuffer();
		StringTable.minutes = 0;
		StringTable.blockSize = 32;
		StringTable.focusIndex = 0;
		final byte[] byteArray1 =
		{
			( byte ) 77, ( byte ) 73, ( byte ) 68, ( byte ) 108, ( byte ) 101, ( byte ) 116, ( byte ) 45, ( byte ) 72, ( byte ) 101, ( byte ) 97, ( byte ) 112, ( byte ) 45, ( byte ) 83, ( byte ) 105, ( byte ) 122, ( byte ) 101
		};
		StringTable.keyA = new byte[]
		{
			( byte ) 77, ( byte ) 73, ( byte ) 68, ( byte ) 108, ( byte ) 101, ( byte ) 116, ( byte ) 45, ( byte ) 86, ( byte ) 101, ( byte ) 110, ( byte ) 100, ( byte ) 111, ( byte ) 114
		};
		StringTable.keyB = new byte[]
		{
			( byte ) 77, ( byte ) 105, ( byte ) 99, ( byte ) 114, ( byte ) 111, ( byte ) 69, ( byte ) 100, ( byte ) 105, ( byte ) 116, ( byte ) 105, ( byte ) 111, ( byte ) 110, ( byte ) 46, ( byte ) 86, ( byte ) 101, ( byte ) 114, ( byte ) 115, ( byte ) 105, ( byte ) 111, ( byte ) 110
		};
		StringTable.keyC = new byte[]
		{
			( byte ) 77, ( byte ) 105, ( byte ) 99, ( byte ) 114, ( byte ) 111, ( byte ) 69, ( byte ) 100, ( byte ) 105, ( byte ) 116, ( byte ) 105, ( byte ) 111, ( byte ) 110, ( byte ) 46, ( byte ) 83, ( byte ) 68, ( byte ) 75
		};
		StringTable.keyD = new byte[]
		{
			( byte ) 109, ( byte ) 105, ( byte ) 99, ( byte ) 114, ( byte ) 111, ( byte ) 101, ( byte ) 100, ( byte ) 105, ( byte ) 116, ( byte ) 105, ( byte ) 111, ( byte ) 110, ( byte ) 46, ( byte ) 112, ( byte ) 108, ( byte ) 97, ( byte ) 116, ( byte ) 102, ( byte ) 111, ( byte ) 114, ( byte ) 109
		};
		StringTable.keyE = new byte[]
		{
			( byte ) 77, ( byte ) 73, ( byte ) 68, ( byte ) 108, ( byte ) 101, ( byte ) 116, ( byte ) 45, ( byte ) 86, ( byte ) 101, ( byte ) 114, ( byte ) 115, ( byte ) 105, ( byte ) 111, ( byte ) 110
		};
		StringTable.keyF = new byte[]
		{
			( byte ) 77, ( byte ) 73, ( byte ) 68, ( byte ) 108, ( byte ) 101, ( byte ) 116, ( byte ) 45, ( byte ) 67, ( byte ) 76, ( byte ) 68, ( byte ) 67
		};
		StringTable.keyG = new byte[]
		{
			( byte ) 77, ( byte ) 73, ( byte ) 68, ( byte ) 108, ( byte ) 101, ( byte ) 116, ( byte ) 45, ( byte ) 74, ( byte ) 97, ( byte ) 114, ( byte ) 45, ( byte ) 83, ( byte ) 105, ( byte ) 122, ( byte ) 101
		};
		StringTable.keyH = new byte[]
		{
			( byte ) 77, ( byte ) 73, ( byte ) 68, ( byte ) 108, ( byte ) 101, ( byte ) 116, ( byte ) 45, ( byte ) 74, ( byte ) 97, ( byte ) 114, ( byte ) 45, ( byte ) 85, ( byte ) 82, ( byte ) 76
		};
		StringTable.keyI = new byte[]
		{
			( byte ) 77, ( byte ) 73, ( byte ) 68, ( byte ) 108, ( byte ) 101, ( byte ) 116, ( byte ) 45, ( byte ) 77, ( byte ) 73, ( byte ) 68, ( byte ) 80
		};
		StringTable.keyJ = new byte[]
		{
			( byte ) 47, ( byte ) 77, ( byte ) 69, ( byte ) 84, ( byte ) 65, ( byte ) 45, ( byte ) 73, ( byte ) 78, ( byte ) 70, ( byte ) 47, ( byte ) 77, ( byte ) 65, ( byte ) 78, ( byte ) 73, ( byte ) 70, ( byte ) 69, ( byte ) 83, ( byte ) 84, ( byte ) 46, ( byte ) 77, ( byte ) 70
		};
		StringTable.urlPrefixC = new byte[]
		{
			( byte ) 102, ( byte ) 105, ( byte ) 108, ( byte ) 101, ( byte ) 58, ( byte ) 47, ( byte ) 47
		};
		final byte[] byteArray2 =
		{
			( byte ) 63, ( byte ) 3, ( byte ) 63, ( byte ) 15, ( byte ) 31
		};
		final byte[] byteArray3 =
		{
			( byte ) 67, ( byte ) 111, ( byte ) 110, ( byte ) 116, ( byte ) 101, ( byte ) 110, ( byte ) 116, ( byte ) 45, ( byte ) 84, ( byte ) 121, ( byte ) 112, ( byte ) 101
		};
		final byte[] byteArray4 =
		{
			( byte ) 97, ( byte ) 112, ( byte ) 112, ( byte ) 108, ( byte ) 105, ( byte ) 99, ( byte ) 97, ( byte ) 116, ( byte ) 105, ( byte ) 111, ( byte ) 110, ( byte ) 47, ( byte ) 111, ( byte ) 99, ( byte ) 116, ( byte ) 101, ( byte ) 116, ( byte ) 45, ( byte ) 115, ( byte ) 116, ( byte ) 114, ( byte ) 101, ( byte ) 97, ( byte ) 109
		};
		final byte[] byteArray5 =
		{
			( byte ) 115, ( byte ) 107, ( byte ) 105, ( byte ) 112, ( byte ) 112, ( byte ) 101, ( byte ) 100
		};
		final byte[] byteArray6 =
		{
			( byte ) 33, ( byte ) 15, ( byte ) 10, ( byte ) 84, ( byte ) 18
		};
		StringTable.urlPrefixA = new byte[]
		{
			( byte ) 104, ( byte ) 116, ( byte ) 116, ( byte ) 112, ( byte ) 58, ( byte ) 47, ( byte ) 47
		};
		StringTable.urlPrefixB = new byte[]
		{
			( byte ) 104, ( byte ) 116, ( byte ) 116, ( byte ) 112, ( byte ) 115, ( byte ) 58, ( byte ) 47, ( byte ) 47
		};
	}	
	
	/**
	 * The first branch runs only while AppConfig.stopped is false and sets it, so the SoundManager
	 * result lands in checkResults[2] at most once until that flag is cleared elsewhere.
	 */
	public static final void loadFonts()
	{
		if ( !AppConfig.stopped )
		{
			AppConfig.stopped = true;
			AppConfig.checkResults[ 2 ] = SoundManager.sValue( AppConfig.properties, new String( AppConfig.bufferA ), GameCanvas.logoWidth );
		}
		
		for ( int i = 0; i < StringTable.fonts.length; i++ )
		{
			// Font 0 is loaded with 3 as its last argument and the two number fonts with 1.
			StringTable.fonts[ i ] = BitmapFont.load( new StringBuffer().append( '/' ).append( 'f' ).append( i ).toString(), 0, ( i == 0 ?  3 : 1 ) );
		}
		
		// Called after all three loads, once the font data is in memory.
		AppConfig.gcAndPause();
	}
	
	/**
	 * An id of -1 draws nothing; any other id is resolved through getTextById and drawn with font
	 * 0 at the given point and anchor.
	 */
	public static final void drawById( final Graphics graphics, final int id, final int centerX, final int centerY, final int anchor )
	{
		if ( id != -1 )
		{
			drawText( graphics, getTextById( id ), centerX, centerY, anchor );
		}
	}

	public static final void drawText( final Graphics graphics, final String text, final int centerX, final int centerY, final int anchor )
	{
		fonts[ 0 ].draw( graphics, text, centerX, centerY, anchor );
	}
	
	/**
	 * The height every list and menu layout here uses as one row.
	 */
	public static final int getLineHeight()
	{
		return fonts[ 0 ].getHeight2();
	}
	
	public static final int getWidthById( final int id )
	{
		return fonts[ 0 ].getStringWidth( getTextById( id ) );
	}
	
	/**
	 * Measures the first length characters of text with font 0; length beyond the string's end
	 * throws from substring.
	 */
	public static final int measureText( final String text, final int offset, final int length )
	{
		return fonts[ 0 ].getStringWidth( text.substring( 0, length ) );
	}
	
	/**
	 * Clears both scroll offsets so a newly wrapped text starts at the top, then wraps the first
	 * length characters to maxWidth. Returns null when text is null or maxWidth is 0.
	 */
	public static String[] wrapText( final String text, final int offset, final int length, final int maxWidth )
	{
		GameController.textScrollShown = 0;
		GameController.textScrollTarget = 0;
		
		if ( text != null && maxWidth != 0 )
		{
			return AppConfig.toStringArray( fonts[ 0 ].wrap( maxWidth, text.substring( 0, length ) ) );
		}

		return null;
	}

	public static final String[] getLinesById( final int id, final boolean wrap )
	{
		// Leaves a 50 pixel margin, so a 240 pixel screen wraps at 190.
		final int maxWidth  = HudRenderer.screenWidth - 48 - 2;
		String text;

		if ( ( text = getTextById( id ) ) == null )
		{
			// A missing text gives an empty array, not null, so callers can loop over it directly.
			return new String[ 0 ];
		}

		return wrapText( text, 0, text.length(), maxWidth );
	}

	/**
	 * viewHeight acts as the top y of the area and endY as its height. The box is sized and placed
	 * from anchor, and the list is then drawn through drawScrollList.
	 */
	public static final void drawMenu( final Graphics graphics, final String[] items, final boolean isLandscape, int viewHeight, final int endY, final int anchor, final boolean wrap, final boolean drawBorder )
	{
		if ( items == null || items.length == 0 )
		{
			return;
		}

		bottomY = viewHeight + endY;
		lineHeight = fonts[ 0 ].getHeight2();
		// The vertical middle of the area, used below to centre the box when neither top nor
		// bottom anchor bit is set.
		centerX = viewHeight + ( endY >> 1 );
		contentHeight = items.length * lineHeight;
		// When isLandscape is false the box is inset 24 pixels on each side; when true it spans
		// the full screen width.
		leftX = ( isLandscape ? 0 : 24 );
		boxWidth = ( rightX = HudRenderer.screenWidth - ( isLandscape ? 0 : 24 ) ) - leftX;

		if ( contentHeight > endY )
		{
			// When the items do not fit, the box holds as many whole rows as fit after two lines
			// are kept for the arrows. With endY 100 and lineHeight 12: visibleRows = 76 / 12 = 6
			// and contentHeight = 72 + 24 = 96.
			doubleLineHeight = lineHeight << 1;
			contentHeight = ( visibleRows = ( endY - doubleLineHeight ) / lineHeight ) * lineHeight + doubleLineHeight;

			if ( ( maxScroll = ( items.length - visibleRows ) * lineHeight ) < 0 )
			{
				maxScroll = 0;
			}
		}
		else
		{
			// When the items fit, one extra line of padding is added, capped at endY: 5 items of
			// 12 pixels give 72.
			contentHeight = Math.min( contentHeight + lineHeight, endY );
		}

		// The bits are the MIDP Graphics TOP (0x10) and BOTTOM (0x20) anchors: TOP keeps the top
		// edge, BOTTOM keeps the bottom edge, and anything else centres the box on the area's
		// middle.
		if ( ( anchor & 0x10 ) != 0 )
		{
			bottomY = viewHeight + contentHeight;
		}
		else if ( ( anchor & 0x20 ) != 0 )
		{
			viewHeight = bottomY - contentHeight;
		}
		else
		{
			bottomY = ( viewHeight = centerX - ( contentHeight >> 1 ) ) + contentHeight;
		}

		if ( drawBorder )
		{
			// The panel starts one pixel above the box and is two pixels taller, so its border
			// sits outside the text.
			HudRenderer.drawPanel( graphics, leftX, viewHeight - 1, boxWidth, bottomY - viewHeight + 2 );
		}

		// leave a line free above and below for the scroll arrows
		if ( items.length * lineHeight > endY )
		{
			// The overflow test is recomputed from items.length because contentHeight has been
			// overwritten above.
			viewHeight += lineHeight;
			bottomY -= lineHeight;
		}
		
		// Writing the result back keeps the key-driven scroll position for the next frame.
		GameController.textScrollTarget = StringTable.drawScrollList( graphics, items, GameController.textScrollTarget, leftX + 1, viewHeight, rightX - 1, bottomY, anchor, false );
	}

	/**
	 * centerX and centerY act as the left and top edges, maxWidth and maxHeight as the right and
	 * bottom edges. Alignment 0x41 carries bit 0x1, so each item is centred.
	 */
	public static final void drawList( final Graphics graphics, final String[] items, final int centerX, final int centerY, final int maxWidth, final int maxHeight, final int lineHeight, final boolean drawScrollbar )
	{
		GameController.textScrollTarget = drawScrollList( graphics, items, GameController.textScrollTarget, centerX + 1, centerY, maxWidth - 1, maxHeight, 0x41, false );
	}
	
	/**
	 * Runs once per frame: reads the up and down keys, clamps scrollY to 0..maxScroll, eases
	 * textScrollShown toward it, draws arrow texts 10037 and 10038 when more content lies above or
	 * below, then draws only rows that meet the clip area. An empty or null list returns scrollY
	 * unchanged; callers must store the returned value.
	 */
	public static int drawScrollList( Graphics graphics, String[] items, int scrollY, int startX, int startY, int endX, int endY, int alignment, final boolean multiLine )
	{
		if ( items == null || items.length == 0 )
		{
			return scrollY;
		}

		graphics.setClip( 0, 0, HudRenderer.screenWidth, HudRenderer.screenHeight );
		
		lineHeight = fonts[ 0 ].getHeight2();
		centerX = startY + ( endY - startY >> 1 );
		centerY = startX + ( endX - startX >> 1 );
		contentHeight = items.length * lineHeight;
		// Whole rows that fit; maxScroll is how far the list must move for its last row to show.
		visibleCount = ( endY - startY ) / lineHeight;

		if ( ( maxScroll = ( items.length - visibleCount ) * lineHeight ) < 0 )
		{
			maxScroll = 0;
		}
		
		noKeyHeld = true;

		// Slot 0 scrolls up and slot 1 down. Down is ignored when every item already fits, and
		// each move is one line.
		if ( GameCanvas.keyPressedState[ 0 ] )
		{
			if ( scrollY > 0 && scrollStep == 0 )
			{
				scrollY -= fonts[ 0 ].getHeight2();
			}

			noKeyHeld = false;
		}
		else if ( GameCanvas.keyPressedState[ 1 ] && items.length > visibleCount )
		{
			if ( scrollY < maxScroll && scrollStep == 0 )
			{
				scrollY += fonts[ 0 ].getHeight2();
			}

			noKeyHeld = false;
		}

		// Trace with the key held: the frame with scrollStep 0 moves the list, and the step then
		// counts 1, 2, 3, reaches 4, and resets to 0 for the next move.
		if ( noKeyHeld || ++scrollStep > 3 )
		{
			scrollStep = 0;
		}

		if ( scrollY < 0 )
		{
			scrollY = 0;
		}
		else if ( scrollY > maxScroll )
		{
			scrollY = maxScroll;
		}

		// move the drawn offset smoothly towards the target scroll position
		if ( scrollY != GameController.textScrollShown )
		{
			// With lineHeight 12, a gap under 3 snaps, a gap over 14 moves 4 and any other gap
			// moves 3. From 0 toward 24 the shown offset goes 4, 8, 12, 15, 18, 21, 24.
			if ( Math.abs( scrollY - GameController.textScrollShown ) < lineHeight >> 2 )
			{
				GameController.textScrollShown = scrollY;
			}
			else if ( Math.abs( scrollY - GameController.textScrollShown ) > lineHeight + 2 )
			{
				GameController.textScrollShown += ( scrollY - GameController.textScrollShown > 0 ? lineHeight / 3 : -( lineHeight / 3 ) );
			}
			else
			{
				GameController.textScrollShown += ( scrollY - GameController.textScrollShown > 0 ? lineHeight >> 2 : -( lineHeight >> 2 ) );
			}
		}

		if ( GameController.textScrollShown > 0 )
		{
			// Both arrows follow the eased offset, not the target, so they change as the list
			// settles.
			drawById( graphics, 10037, centerY, startY, 0x21 );
		}

		if ( GameController.textScrollShown < maxScroll )
		{
			drawById( graphics, 10038, centerY, endY, 0x11 );
		}
		
		// One drawing column is picked from the alignment bits: 0x1 puts it at the middle, 0x8 at
		// the right edge, and anything else at the left. Each becomes a top-anchored value (0x11,
		// 0x18, 0x14). When multiLine is set, alignment is not used.
		if ( !multiLine )
		{
			if ( ( alignment & 0x1 ) != 0 )
			{
				columnX = centerY;
				alignment = 0x11;
			}
			else if ( ( alignment & 0x8 ) != 0 )
			{
				columnX = endX;
				alignment = 0x18;
			}
			else
			{
				columnX = startX;
				alignment = 0x14;
			}
		}
		
		// Rows sliding in or out are cut at the area's edges; the height is one pixel short of
		// endY.
		graphics.setClip( startX, startY, endX - startX, endY - startY - 1 );
		
		for ( int j = 0, y = startY - GameController.textScrollShown; j < items.length; j++, y += lineHeight )
		{
			// Rows wholly above or below the area are skipped rather than drawn into the clip.
			if ( y + lineHeight <= startY || y >= endY )
			{
				continue;
			}
			
			// indexOf gives -1 with no tab, so the whole line is drawn left; a tab at index 0
			// draws only the right part. "Speed\t12" puts "Speed" at startX and "12" right-aligned
			// at endX.
			if ( multiLine )
			{
				// text before a tab is left aligned, text after it right aligned
				if ( ( tabIndex = items[ j ].indexOf( '\t' ) ) != 0 )
				{
					fonts[ 0 ].draw( graphics, items[ j ].substring( 0, tabIndex > 0 ? tabIndex : items[ j ].length() ), startX, y, 0x14 );
				}

				if ( tabIndex >= 0 )
				{
					fonts[ 0 ].draw( graphics, items[ j ].substring( tabIndex + 1 ), endX, y, 0x18 );
				}
			}
			else
			{
				fonts[ 0 ].draw( graphics, items[ j ], columnX, y, alignment );
			}
		}
		
		// The full-screen clip is restored so later drawing in the frame is not cut.
		graphics.setClip( 0, 0, HudRenderer.screenWidth, HudRenderer.screenHeight );
		
		return scrollY;
	}

	/**
	 * A negative number draws text 246 centred instead of digits and returns that text's width.
	 * Otherwise the digits are drawn left-anchored with the large or small number font, and their
	 * width is returned so callers can place what follows.
	 */
	public static final int drawNumber( final Graphics graphics, final int number, final int centerX, final int centerY, final boolean large )
	{
		if ( number < 0 )
		{
			drawById( graphics, 246, centerX, centerY, 0x11 );
			return fonts[ 0 ].getStringWidth( getTextById( 246 ) );
		}
		
		final String text = new StringBuffer().append( "" ).append( number ).toString();
		fonts[ large ? 1 : 2 ].draw( graphics, text, centerX, centerY, 0x14 );
		
		return fonts[ large ? 1 : 2 ].getStringWidth( text );
	}

	public static final String intToString( final int number )
	{
		return new StringBuffer().append( "" ).append( number ).toString();
	}
	
	public static final int drawFraction( final Graphics graphics, final int numerator, final int denominator, final int centerX, final int centerY, final boolean boldNum, final boolean boldDen )
	{
		final String numStr = new StringBuffer().append( "" ).append( numerator ).toString();
		final String denStr = new StringBuffer().append( "" ).append( denominator ).toString();
		// The three pieces are centred as one string: with widths 12, 4 and 12 the run starts at
		// centerX - 14.
		final int startX = centerX - ( fonts[ boldNum ? 1 : 2 ].getStringWidth( numStr ) + fonts[ 0 ].getStringWidth( "/" ) + fonts[ boldDen ? 1 : 2 ].getStringWidth( denStr ) >> 1 );
		
		int totalWidth = 0;
		fonts[ boldNum ? 1 : 2 ].draw( graphics, numStr, startX, centerY, 0x14 );
		totalWidth += fonts[ boldNum ? 1 : 2 ].getStringWidth( numStr );
		
		// The slash always uses font 0, whichever fonts the numerator and denominator use.
		fonts[ 0 ].draw( graphics, "/", startX + totalWidth, centerY, 0x14 );
		totalWidth += fonts[ 0 ].getStringWidth( "/" );
		
		fonts[ boldDen ? 1 : 2 ].draw( graphics, denStr, startX + totalWidth, centerY, 0x14 );
		totalWidth += fonts[ boldDen ? 1 : 2 ].getStringWidth( denStr );
		
		// The sum of all three widths, equal to the width used for centring.
		return totalWidth;
	}
	
	/**
	 * Clamps negative input to 0 and builds a zero-padded minutes:seconds string in the shared
	 * buffer. 125 gives "02:05"; 6000 gives "100:00", since minutes / 10 is appended as a whole
	 * number.
	 */
	public static final String formatTime( int seconds )
	{
		if ( seconds < 0 )
		{
			seconds = 0;
		}
		
		timeBuffer.delete( 0, timeBuffer.length() );
		minutes = seconds / 60;
		timeBuffer.append( minutes / 10 );
		timeBuffer.append( minutes % 10 );
		timeBuffer.append( timeSeparator );
		minutes = seconds - minutes * 60;
		timeBuffer.append( minutes / 10 );
		timeBuffer.append( minutes % 10 );
		
		return timeBuffer.toString();
	}
	
	static int randomKey()
	{
		final Random random = new Random();
		// nextInt() % 48642 lies between -48641 and 48641, so the sum lies in 90052..187334 and is
		// always positive.
		final int key = Math.abs( random.nextInt() % 48642 + 138693 );
		return key;
	}
	
	// compares the jar URL against the stored host list and stores the resulting value under the jar URL key
	static int verifyLicense()
	{
		// The output always carries this random seed, so a stored value differs on every run.
		final int seed = randomKey();
		final String encrypted = ( String ) AppConfig.properties.get( new String( AppConfig.bufferB ) );
		
		if ( encrypted == null )
		{
			// With no value stored under the bufferB name, the negated seed is stored under the
			// keyH name and returned.
			final int null_output = -seed;
			AppConfig.properties.put( new String( StringTable.keyH ), new StringBuffer().append( "" ).append( null_output ).toString() );
			return null_output;
		}

		int output = seed;
		
		try
		{
			final String jarUrlKey = new String( StringTable.keyH );
			String midlet_info = ( ( MIDlet ) BoatMidlet.instance ).getAppProperty( jarUrlKey );
			
			// The stored value is hex-decoded with GameCanvas.logoWidth as its key argument.
			final String decrypted = new String( Decryptor.hexDecode( encrypted, GameCanvas.logoWidth, false ) );
			boolean flagA;
			
			if ( flagA = decrypted.equals( new String( StringTable.urlPrefixC ) ) )
			{
				// A decoded value equal to the urlPrefixC text returns the positive seed without
				// storing anything.
				return output;
			}
			
			// Either prefix is stripped. The first '/' segment of what remains is then searched
			// for each '$'-separated part of the decoded list, and any part found sets flagA.
			if ( midlet_info.startsWith( new String( StringTable.urlPrefixA ) ) || midlet_info.startsWith( new String( StringTable.urlPrefixB ) ) )
			{
				if ( midlet_info.startsWith( new String( StringTable.urlPrefixA ) ) )
				{
					midlet_info = midlet_info.substring( StringTable.urlPrefixA.length );
				}
				
				if ( midlet_info.startsWith( new String( StringTable.urlPrefixB ) ) )
				{
					midlet_info = midlet_info.substring( StringTable.urlPrefixB.length );
				}
				
				final String[] segments = AppConfig.split( midlet_info, '/' );
				final String[] parts = AppConfig.split( decrypted, '$' );
				
				for ( int i = 0; i < parts.length; i++ )
				{
					if ( segments[ 0 ].indexOf( parts[ i ] ) >= 0 )
					{
						flagA = true;
						break;
					}
				}
			}
			
			final byte[] masked = new byte[ midlet_info.length() ];
			int count = 0, key_index = 0;
			
			// Each character of the app property is ANDed with the key-name characters, cycling
			// through them, and zero results are counted.
			for ( int i = 0; i < masked.length; ++i, ++key_index )
			{
				if ( key_index >= jarUrlKey.length() )
				{
					key_index = 0;
				}
				
				masked[ i ] = ( byte ) ( jarUrlKey.charAt( key_index ) & midlet_info.charAt( i ) );
				
				if ( masked[ i ] == 0 )
				{
					++count;
				}
			}
			
			if ( flagA )
			{
				// A match gives a negative result: with key length L, count 3 and seed 100000 it
				// is -(3L) - 100000.
				output = -( count * jarUrlKey.length() ) - seed;
			}
			
			// The result is stored as a decimal string under the keyH name, replacing any earlier
			// value.
			AppConfig.properties.put( jarUrlKey, new StringBuffer().append( "" ).append( output ).toString() );
		}
		catch ( Exception ex )
		{
		}
		
		// An exception anywhere in the block skips the store and returns whatever output held at
		// that point.
		return output;
	}
	
	/**
	 * Ids 0 and up map straight to "T_" + id properties. A few negative ids join a label text and
	 * the on or off text (17 or 18) for a setting: -2 sound, -3 vibration and ~3, which is -4,
	 * health bars. Other negative ids, -1 included, give emptyText.
	 */
	public static final String getTextById( final int id )
	{
		String text = emptyText;
		
		if ( id >= 0 )
		{
			return AppConfig.getProperty( new StringBuffer().append( keyPrefix ).append( id ).toString() );
		}
		
		switch ( id )
		{
			case -2:
			{
				text = new StringBuffer().append( AppConfig.getProperty( new StringBuffer().append( keyPrefix ).append( 13 ).toString() ) ).append( spaceText ).append( AppConfig.getProperty( new StringBuffer().append( keyPrefix ).append( Options.soundOn ? 17 : 18 ).toString() ) ).toString();
				break;
			}
			
			case -3:
			{
				text = new StringBuffer().append( AppConfig.getProperty( new StringBuffer().append( keyPrefix ).append( 14 ).toString() ) ).append( spaceText ).append( AppConfig.getProperty( new StringBuffer().append( keyPrefix ).append( Options.vibrationOn ? 17 : 18 ).toString() ) ).toString();
				break;
			}
			
			case ~3:
			{
				text = new StringBuffer().append( AppConfig.getProperty( new StringBuffer().append( keyPrefix ).append( 10021 ).toString() ) ).append( spaceText ).append( AppConfig.getProperty( new StringBuffer().append( keyPrefix ).append( GameData.healthBars ? 17 : 18 ).toString() ) ).toString();
				break;
			}
		}
		
		return text;
	}

	// Property names of the checks. The names the checks store their results under (A: PlayerProfile,
	// B: BitmapFont, C: SoundManager) get plain names of their own; a blank one would share the key
	// "" with the blank settings keys. The names they only read stay blank, like AppConfig's keys.
	public static final byte[] ST_KEYKEY = "CHECK_A".getBytes();
	public static final byte[] ST_MINKEY = "CHECK_B".getBytes();
	public static final byte[] ST_SOUNDKEY = "CHECK_C".getBytes();
	public static final byte[] ST_APPKEY = new byte[0];
	public static final byte[] ST_ALTKEY = new byte[0];
	public static final byte[] ST_SUBKEY = new byte[0];
	public static final byte[] ST_POSTKEY = new byte[0];
	public static final byte[] ST_FILEKEY = new byte[0];
	public static final byte[] ST_SOUNDRES = new byte[0];
	public static final byte[] appPropertyKey = new byte[0];
	public static final byte[] appPropertyName = new byte[0];
	// The names CodeChecker.codeNames lists for the play-time lock: where checks A to D store their
	// results (D, verifyLicense, under keyH); the fifth is ConstantData.menuLabel (CodeChecker).
	public static final byte[] hintText = ST_KEYKEY;
	public static final byte[] footerText = ST_MINKEY;
	public static final byte[] backText = ST_SOUNDKEY;
	public static final byte[] exitText = keyH;
}
