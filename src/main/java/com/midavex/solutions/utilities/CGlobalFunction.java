/*
 * Static helpers in the style of C's memory and string functions, working on Java arrays: element
 * byte sizes, fill, copy, move through a temporary buffer, scan-line width, and operations on
 * zero-terminated byte strings. Offsets and counts are not checked, so ranges outside an array
 * raise ArrayIndexOutOfBoundsException. Each fill loop writes the half-open range from offset to
 * offset plus count.
 */
package com.midavex.solutions.utilities;

public class CGlobalFunction 
{
    /**
     * Byte sizes derived from each type's SIZE in bits, for example 32 / 8 = 4.
     */
    public static final int g_Sizeof_int = (Integer.SIZE/ Byte.SIZE); /*4 Bytes*/
    public static final int g_Sizeof_float = ( Float.SIZE / Byte.SIZE); /*4 Bytes*/
    public static final int g_Sizeof_long = (Long.SIZE/Byte.SIZE); /*8 Bytes*/
    public static final int g_Sizeof_char = (Character.SIZE/Byte.SIZE); /*2 Bytes*/
    public static final int g_Sizeof_byte = (Byte.SIZE/Byte.SIZE); /*1 Bytes*/
    public static final int g_Sizeof_short = (Short.SIZE/Byte.SIZE); /*2 Bytes*/
    
    /**
     * Clears the first count bytes, starting at index 0.
     */
    public static void ZeroMemory(byte[] dest, int count)
    {
    	memset(dest, (byte)0, count);
    }

    public static void memset(byte[] dest, int c, int count)
    {
    	memset(dest, 0, c, count);
    }

    public static void memset(byte[] dest, int offset, int c, int count)
    {
    	int iMax = offset + count;
    	for (int i = offset; i < iMax; i++)
    		dest[i] = (byte) c;
    }

    public static void memset(char[] dest, int c, int count)
    {
    	memset(dest, 0, c, count);
    }

    public static void memset(char[] dest, int offset, int c, int count)
    {
    	int iMax = offset + count;
    	for (int i = offset; i < iMax; i++)
    		dest[i] = (char) c;
    }

    public static void memset(boolean[] dest, boolean c, int count)
    {
    	memset(dest, 0,  c, count);
    }

    public static void memset(boolean[] dest, int offset, boolean c, int count)
    {
    	int iMax = offset + count;
    	for (int i = offset; i < iMax; i++)
    		dest[i] = c;
    }

    public static void memset(float[] dest, int c, int count)
    {
    	memset(dest, 0, c, count);
    }

    public static void memset(float[] dest, int offset, int c, int count)
    {
    	int iMax = offset + count;
    	// The int fill value is widened to float, so 3 becomes 3.0f.
    	for (int i = offset; i < iMax; i++)
    		dest[i] = (float) c;
    }

    public static void memset(int[] dest, int c, int count)
    {
    	memset(dest, 0, c, count);
    }

    public static void memset(int[] dest, int offset, int c, int count)
    {
    	int iMax = offset + count;
    	for (int i = offset; i < iMax; i++)
    		dest[i] = c;
    }

    public static void memcpy(Object dest, Object src, int count)
    {
    	memcpy(dest, 0, src, 0, count);
    }

    public static void memcpy(Object dest, int offDst, Object src, int offSrc, int count)
    {
    	// Arguments are reordered because System.arraycopy takes the source first, unlike the
    	// destination-first C order.
    	System.arraycopy(src, offSrc, dest, offDst, count);
    }

    /**
     * Copies src into a new array of its own element type and then into dest; only long, byte,
     * int, short and char arrays get a buffer.
     */
    public static void memmove(Object dest, int offDst, Object src, int offSrc, int count)
    {
    	Object o = null;
    	if (src instanceof long[])
    		o = new long[count];
    	else if (src instanceof byte[])
    		o = new byte[count];
    	else if (src instanceof int[])
    		o = new int[count];
    	else if (src instanceof short[])
    		o = new short[count];
    	else if (src instanceof char[])
    		o = new char[count];
    	System.arraycopy(src, offSrc, o, 0, count);
    	System.arraycopy(o, 0, dest, offDst, count);
    }
    
    //Returns the number of bytes per scan line (DWORD aligned) for the specified number of bits.
    public static int WidthBytes( int iBit)
    {
    	// Rounds the bit count up to a multiple of 32 and converts it to bytes: 24 bits gives 55 &
    	// ~31 = 32, so 4 bytes; 33 bits gives 64, so 8.
    	return (((iBit) + 31) & (~31)) / 8;
    }
    
    /**
     * Copies up to the first zero byte or the shorter array's length, then writes a terminator. If
     * the copy filled the whole length, the last copied byte is replaced by the terminator: a
     * 4-byte dst and the source "abcdef" end up holding "abc" followed by 0.
     */
    public static void strcpy(byte[] dst, byte[] src) {
    	int i;
        int len = Math.min(dst.length, src.length);
        for (i = 0; i < len && src[i] != 0; i++)
            dst[i] = src[i];
        if (i >= len)
            i--;
        dst[i] = 0;
    }
    
    /**
     * Index of the first zero byte, or the array length if there is none.
     */
    public static int strlen(byte[] src) {
        int iMaxLen = src.length;
        int iLen = 0;
        
        for( ; iLen < iMaxLen; iLen ++)
        	if(src[iLen] == 0)
        		break;
        	
        return iLen;
    }
    
    /**
     * Both arrays must contain a zero byte, and the destination needs room after its own
     * terminator for the source bytes plus a new terminator.
     */
    public static void strcat(byte[] strDestination, byte[] strSource) 
    {
        int i; 
        int j; 
        // Put i at end of strDestination. 
        for (i = 0; strDestination[i] != '\0'; i++);

        // Append strSource to strDestination. 
        j = 0; 
        while (strSource[j] != 0) 
        { 
            strDestination[i] = strSource[j]; 
            j++; 
            i++; 
        } 

        // Terminate the result with a '\0'. 
        strDestination[i] = 0;
    }
}
