/*
 * Holds a code, a float version and a language as public fields.
 */
package com.midavex.solutions.datastruct;

public class VVersionLearnResult {
    public String m_strCode = "";
    public float m_strVersion = 0;
    public String m_strLanguage = "";
}
