/*
 * Keeps per-state latitude, longitude and short-name lists in parallel by index and converts them
 * to and from a fixed-width binary record. The layout is a 32-byte version, a 16-byte count, N
 * 16-byte longitudes, N 16-byte latitudes, N 16-byte names, a 16-byte error code and a 1024-byte
 * note. ToBinary writes this layout and FromBinary reads it back in the same order. Numbers are
 * stored as NUL-terminated text, not as raw binary.
 */
package com.midavex.solutions.datastruct;

import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VStateInfo {


    public final static int MAX_LENGTH_SHORT_STATE_NAME = 16;
    public final static String STATE_INFO_DEFAULT_VERSION = "1.0.032513.1200";
    List<Double> pArrayLongitude = new ArrayList<Double>();
    List<Double> pArrayLatitude = new ArrayList<Double>();
    public List<String> ppArrayShortStateName = new ArrayList<String>();

    /**
     * Must equal the size of each list; Add keeps them in step, and FromBinary sets it from the
     * record.
     */
    public int iNumState = 0;
    String sVersion;
    int iErrorCode;
    String sNote;

    public VStateInfo() {
        iNumState = 0;
        sVersion = STATE_INFO_DEFAULT_VERSION;
        iErrorCode = 0;
        sNote = "";
    }

    /**
     * Sets the count but leaves the lists empty; FromBinary then appends exactly iNumState entries
     * to each.
     */
    void Create(int iNum) {
        iNumState = iNum;
        pArrayLongitude = new ArrayList<Double>();
        pArrayLatitude = new ArrayList<Double>();
        ppArrayShortStateName = new ArrayList<String>();
    }

    /**
     * Arguments come latitude first, the reverse of the binary layout; the name slot gets a
     * single-space placeholder.
     */
    public void Add(double dLatitude, double dLongitude) {
        ++iNumState;
        pArrayLatitude.add(dLatitude);
        pArrayLongitude.add(dLongitude);
        ppArrayShortStateName.add(" ");
    }

    public void Set(int idx, double dLatitude, double dLongitude) {
        pArrayLatitude.set(idx, dLatitude);
        pArrayLongitude.set(idx, dLongitude);
    }

    /**
     * Accepts only an exact, case-insensitive match with STATE_INFO_DEFAULT_VERSION.
     */
    boolean IsCompatibleVersion(String sVer) {
        return ((sVer.compareToIgnoreCase(STATE_INFO_DEFAULT_VERSION)) == 0);
    }

    /**
     * Deserialization
     */
    public boolean FromBinary(byte[] pData) {
        byte[] pTmp = new byte[16];
        byte[] pVer = new byte[32];
        int nRemain = pData.length;
        int nIdx = 0;

        // Each read checks the bytes left first, so a short array returns false instead of
        // throwing; fields already read stay set, so a false result can leave the object partly
        // filled.
        if (nRemain < 32) return false;
        System.arraycopy(pData, nIdx, pVer, 0, 32);
        sVersion = DfcGlobalFunctions.ConvertByteArrayToString(pVer);
        nIdx += 32;
        nRemain -= 32;

        if (!IsCompatibleVersion(sVersion)) return false;

        if (nRemain < 16) return false;
        System.arraycopy(pData, nIdx, pTmp, 0, 16);
        iNumState = DfcGlobalFunctions.atoi(pTmp);
        nIdx += 16;
        nRemain -= 16;

        Create(iNumState);

        if (nRemain < 16) return false;
        for (int i = 0; i < iNumState; i++) {
            if (nRemain < 16) return false;
            System.arraycopy(pData, nIdx, pTmp, 0, 16);
            pArrayLongitude.add(DfcGlobalFunctions.atod(pTmp));
            nIdx += 16;
            nRemain -= 16;
        }
        if (nRemain < 16) return false;
        for (int i = 0; i < iNumState; i++) {
            if (nRemain < 16) return false;
            System.arraycopy(pData, nIdx, pTmp, 0, 16);
            nIdx += 16;
            nRemain -= 16;
            pArrayLatitude.add(DfcGlobalFunctions.atod(pTmp));
        }
        if (nRemain < 16) return false;
        for (int i = 0; i < iNumState; i++) {
            if (nRemain < MAX_LENGTH_SHORT_STATE_NAME) return false;
            byte[] pStr = new byte[MAX_LENGTH_SHORT_STATE_NAME];
            System.arraycopy(pData, nIdx, pStr, 0, MAX_LENGTH_SHORT_STATE_NAME);
            ppArrayShortStateName.add(DfcGlobalFunctions.ConvertByteArrayToString(pStr));
            nIdx += MAX_LENGTH_SHORT_STATE_NAME;
            nRemain -= MAX_LENGTH_SHORT_STATE_NAME;
        }
        if (nRemain < 16) return false;
        System.arraycopy(pData, nIdx, pTmp, 0, 16);
        nIdx += 16;
        nRemain -= 16;
        iErrorCode = DfcGlobalFunctions.atoi(pTmp);

        // With the 1024-byte note, a complete record for N states needs at least 1088 + 48N bytes,
        // e.g. 1184 for two states.
        if (nRemain < 1024) return false;
        byte[] tmp = new byte[1024];
        System.arraycopy(pData, nIdx, tmp, 0, 1024);
        sNote = (DfcGlobalFunctions.ConvertByteArrayToString(tmp));

        return true;
    }


    /**
     * Serialization
     */
    public byte[] ToBinary() {

        String str;
        // Uses the same layout as FromBinary; for two states this is 32+16+2*16*3+16+1024 = 1184
        // bytes.
        int nSize = 32 + 16 + iNumState * 16 + iNumState * 16 + iNumState * MAX_LENGTH_SHORT_STATE_NAME + 16 + 1024;
        int nIdx = 0;
        // A new array is zero-filled, so the bytes after each slot's text stay zero.
        byte[] arData = new byte[nSize];

        System.arraycopy(sVersion.getBytes(), 0, arData, nIdx, sVersion.length());
        nIdx += 32;

        str = String.format(Locale.US, "%d\0", iNumState);
        System.arraycopy(str.getBytes(), 0, arData, nIdx, str.length());
        nIdx += 16;

        for (int i = 0; i < iNumState; i++) {
            // Writes eight decimals plus a NUL, e.g. 12.5 becomes "12.50000000\0", 12 bytes in a
            // 16-byte slot.
            str = String.format(Locale.US, "%.08f\0", pArrayLongitude.get(i));
            System.arraycopy(str.getBytes(), 0, arData, nIdx, str.length());
            nIdx += 16;
        }

        for (int i = 0; i < iNumState; i++) {
            str = String.format(Locale.US, "%.08f\0", pArrayLatitude.get(i));
            System.arraycopy(str.getBytes(), 0, arData, nIdx, str.length());
            nIdx += 16;
        }

        for (int i = 0; i < iNumState; i++) {
            str = ppArrayShortStateName.get(i);
            System.arraycopy(str.getBytes(), 0, arData, nIdx, str.length());
            // Advances by MAX_LENGTH_SHORT_STATE_NAME whatever the name's length, which keeps the
            // later offsets fixed.
            nIdx += MAX_LENGTH_SHORT_STATE_NAME;
        }

        str = String.format(Locale.US, "%d\0", iErrorCode);
        System.arraycopy(str.getBytes(), 0, arData, nIdx, str.length());
        nIdx += 16;

        str = sNote;
        System.arraycopy(str.getBytes(), 0, arData, nIdx, str.length());
        nIdx += 1024;

        return arData;
    }
}
