/*
 * Key-value container that pairs an Android Bundle for typed values with a HashMap for arbitrary
 * objects. The typed put and get methods touch only the Bundle, while put(String, Object) and
 * get(String) touch only the map, so a value stored one way cannot be read the other way. Size,
 * emptiness, containment, removal and clearing span both stores, and each store can hold the same
 * key on its own.
 */
package com.midavex.solutions.data;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class VBundle {
	/**
	 * Holds every value set through the typed put methods.
	 */
	Bundle m_pBundle = new Bundle();
	
	/**
	 * Holds values from put(String, Object); HashMap allows null values.
	 */
	HashMap<String, Object> m_pObjects = new HashMap<String, Object>();
	
	public VBundle() {
		// Every new instance starts with this int entry, so size() is 1 and isEmpty() is false
		// before anything else is stored. clear() removes it too.
		putInt("RequestTimeout", 240000);
	}
	
	public void clear() {
		m_pBundle.clear();
		m_pObjects.clear();
	}

	/**
	 * Removes the key from both stores, so a name used in each disappears entirely.
	 */
	public void remove(String key) {
		if(m_pObjects.containsKey(key))
			m_pObjects.remove(key);

		if(m_pBundle.containsKey(key))
			m_pBundle.remove(key);
	}
	
	public int size() {
		// Adds the two counts without merging, so one key present in both stores counts as 2.
		int size = m_pBundle.size();
		return size + m_pObjects.size();
	}

	public boolean containsKey(String key) {
		boolean bFind = false;
		// The Bundle is checked first; the map is consulted only when the key is not there.
		bFind = m_pBundle.containsKey(key);
		if(bFind == true)
			return bFind;
		
		return m_pObjects.containsKey(key);
	}

	/**
	 * Following Bundle, a missing key or a value of another type yields false, and objects stored
	 * with put are not seen.
	 */
	public boolean getBoolean(String key) {
		return m_pBundle.getBoolean(key);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return m_pBundle.getBoolean(key, defaultValue);
	}

	public boolean[] getBooleanArray(String key) {
		return m_pBundle.getBooleanArray(key);
	}

	public byte getByte(String key) {
		return m_pBundle.getByte(key);
	}

	/**
	 * Boxes the byte that Bundle returns, falling back to defaultValue when the key is missing or
	 * holds another type.
	 */
	public Byte getByte(String key, byte defaultValue) {
		return m_pBundle.getByte(key, defaultValue);
	}

	public byte[] getByteArray(String key) {
		return m_pBundle.getByteArray(key);
	}

	public char getChar(String key) {
		return m_pBundle.getChar(key);
	}

	public char getChar(String key, char defaultValue) {
		return m_pBundle.getChar(key, defaultValue);
	}

	public char[] getCharArray(String key) {
		return m_pBundle.getCharArray(key);
	}

	public CharSequence getCharSequence(String key) {
		return m_pBundle.getCharSequence(key);
	}

	public CharSequence[] getCharSequenceArray(String key) {
		return m_pBundle.getCharSequenceArray(key);
	}

	public ArrayList<CharSequence> getCharSequenceArrayList(String key) {
		return m_pBundle.getCharSequenceArrayList(key);
	}

	public double getDouble(String key) {
		return m_pBundle.getDouble(key);
	}

	public double getDouble(String key, double defaultValue) {
		return m_pBundle.getDouble(key, defaultValue);
	}

	public double[] getDoubleArray(String key) {
		return m_pBundle.getDoubleArray(key);
	}

	public float getFloat(String key) {
		return m_pBundle.getFloat(key);
	}

	public float getFloat(String key, float defaultValue) {
		return m_pBundle.getFloat(key, defaultValue);
	}

	public float[] getFloatArray(String key) {
		return m_pBundle.getFloatArray(key);
	}

	public int getInt(String key, int defaultValue) {
		return m_pBundle.getInt(key, defaultValue);
	}

	/**
	 * Returns 0 when the key is absent, so a stored 0 and a missing key look the same; containsKey
	 * tells them apart.
	 */
	public int getInt(String key) {
		return m_pBundle.getInt(key);
	}

	public int[] getIntArray(String key) {
		return m_pBundle.getIntArray(key);
	}

	public ArrayList<Integer> getIntegerArrayList(String key) {
		return m_pBundle.getIntegerArrayList(key);
	}

	public long getLong(String key) {
		return m_pBundle.getLong(key);
	}

	public long getLong(String key, long defaultValue) {
		return m_pBundle.getLong(key, defaultValue);
	}

	public long[] getLongArray(String key) {
		return m_pBundle.getLongArray(key);
	}

	public short getShort(String key) {
		return m_pBundle.getShort(key);
	}

	public short getShort(String key, short defaultValue) {
		return m_pBundle.getShort(key, defaultValue);
	}

	public short[] getShortArray(String key) {
		return m_pBundle.getShortArray(key);
	}

	/**
	 * Object-typed getters like this one return null when the key is missing or holds another
	 * type.
	 */
	public String getString(String key) {
		return m_pBundle.getString(key);
	}

	public String[] getStringArray(String key) {
		return m_pBundle.getStringArray(key);
	}

	public ArrayList<String> getStringArrayList(String key) {
		return m_pBundle.getStringArrayList(key);
	}

	/**
	 * True only when both stores are empty, which a fresh instance never is because of
	 * RequestTimeout.
	 */
	public boolean isEmpty() {
		return m_pBundle.isEmpty() && m_pObjects.isEmpty();
	}

	/**
	 * Lists Bundle keys only; keys added with put(String, Object) are not included.
	 */
	public Set<String> keySet() {
		return m_pBundle.keySet();
	}

	/**
	 * Each put method returns this so calls can be chained, as in new VBundle().putInt("a",
	 * 1).putString("b", "x").
	 */
	public VBundle putBoolean(String key, boolean value) {
		m_pBundle.putBoolean(key, value);
		return this;
	}

	public VBundle putBooleanArray(String key, boolean[] value) {
		m_pBundle.putBooleanArray(key, value);
		return this;
	}

	public VBundle putByte(String key, byte value) {
		m_pBundle.putByte(key, value);
		return this;
	}

	public VBundle putByteArray(String key, byte[] value) {
		m_pBundle.putByteArray(key, value);
		return this;
	}

	public VBundle putChar(String key, char value) {
		m_pBundle.putChar(key, value);
		return this;
	}

	public VBundle putCharArray(String key, char[] value) {
		m_pBundle.putCharArray(key, value);
		return this;
	}

	public VBundle putCharSequence(String key, CharSequence value) {
		m_pBundle.putCharSequence(key, value);
		return this;
	}

	public VBundle putCharSequenceArray(String key, CharSequence[] value) {
		m_pBundle.putCharSequenceArray(key, value);
		return this;
	}

	public VBundle putCharSequenceArrayList(String key,
			ArrayList<CharSequence> value) {
		m_pBundle.putCharSequenceArrayList(key, value);
		return this;
	}

	public VBundle putDouble(String key, double value) {
		m_pBundle.putDouble(key, value);
		return this;
	}

	public VBundle putDoubleArray(String key, double[] value) {
		m_pBundle.putDoubleArray(key, value);
		return this;
	}

	public VBundle putFloat(String key, float value) {
		m_pBundle.putFloat(key, value);
		return this;
	}

	public VBundle putFloatArray(String key, float[] value) {
		m_pBundle.putFloatArray(key, value);
		return this;
	}

	/**
	 * Overwrites any earlier Bundle value under the same key, including the default
	 * RequestTimeout.
	 */
	public VBundle putInt(String key, int value) {
		m_pBundle.putInt(key, value);
		return this;
	}

	public VBundle putIntArray(String key, int[] value) {
		m_pBundle.putIntArray(key, value);
		return this;
	}

	public VBundle putIntegerArrayList(String key, ArrayList<Integer> value) {
		m_pBundle.putIntegerArrayList(key, value);
		return this;
	}

	public VBundle putLong(String key, long value) {
		m_pBundle.putLong(key, value);
		return this;
	}

	public VBundle putLongArray(String key, long[] value) {
		m_pBundle.putLongArray(key, value);
		return this;
	}

	public VBundle putShort(String key, short value) {
		m_pBundle.putShort(key, value);
		return this;
	}

	public VBundle putShortArray(String key, short[] value) {
		m_pBundle.putShortArray(key, value);
		return this;
	}

	public VBundle putString(String key, String value) {
		m_pBundle.putString(key, value);
		return this;
	}

	public VBundle putStringArray(String key, String[] value) {
		m_pBundle.putStringArray(key, value);
		return this;
	}

	public VBundle putStringArrayList(String key, ArrayList<String> value) {
		m_pBundle.putStringArrayList(key, value);
		return this;
	}
	
	/**
	 * Reads only the object map. A key missing there returns null, and so does a key mapped to
	 * null.
	 */
	public Object get(String key) {
		if(m_pObjects.containsKey(key))
			return m_pObjects.get(key);
		
		return null;
	}
	
	/**
	 * Replaces any earlier object under the key and leaves a Bundle value with the same key
	 * untouched.
	 */
	public VBundle put(String key, Object value) {
		m_pObjects.put(key, value);
		return this;
	}
}
