/*
 * Named Vector subclasses for integer and string lists, giving those element types their own class
 * names.
 */
package com.midavex.solutions.datastruct;

import java.util.Vector;

public class VList {
    public static class ListInteger extends Vector<Integer> {
        private static final long serialVersionUID = 1L;
    }

    public static class ListString extends Vector<String> {
        private static final long serialVersionUID = 1L;
    }
}
