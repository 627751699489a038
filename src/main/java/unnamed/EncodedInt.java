/*
 * Stores an int in disguised form: the value's bits are reversed and then XORed with a fixed mask,
 * and getValue undoes both steps, so the initial field decodes to 0. addValue decodes, adds,
 * re-encodes and returns the new sum. equals compares the encoded fields, which matches comparing
 * values because the encoding is one-to-one.
 */
package unnamed;

public final class EncodedInt
{
	private int v = 0xf95af95f;

	private int getValue()
	{
		int txsum = ( v ^ 0xf95af95f );
		int result = 0;

		// reverse the bit order
		for( int bit = 0; bit < 32; ++ bit )
		{
			result |= ( ( ( txsum        ) >>> ( 31 - bit ) ) & 1 ) << bit;
		}

		return result;
	}
	
	public final int addValue( int value )
	{
			final int result = getValue() + value;

			final int toencode = result;
			int encoded = 0;

			for( int i = 0; i < 32; ++i)
				encoded |= ( ( ( toencode >>> ( 31 - i ) ) & 1 ) << i);
			
			v = encoded ^ 0xf95af95f;

		return result;
	}
	
	public final String toString() 
	{
		return Integer.toString( getValue() );
	}
	
	public final boolean equals(Object object)
	{
		try 
		{
			boolean result = ((EncodedInt) object).v == this.v;
			return result;		
		} 
		catch(Throwable thrown) 
		{
			return false;		
		} 
	}
}
