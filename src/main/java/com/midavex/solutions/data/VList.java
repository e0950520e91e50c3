/*
 * Gives Vector two named subtypes, one for Integer and one for String, each with a Clone() method
 * that calls the inherited clone() and returns the copy as an Object.
 */
package com.midavex.solutions.data;

import java.util.Vector;

public class VList {
    public static class ListInteger extends Vector<Integer> implements Cloneable
    {
        private static final long serialVersionUID = 1L;

        /**
         * Vector.clone() copies the backing array but shares the elements. Any exception is
         * swallowed and null returned, so callers cast the result and null-check it.
         */
        public Object Clone()
        {
            Object o = null;
            try
            {
                o = this.clone();
            }
            catch (Exception e){}
            return o;
        }
    }
    public static class ListString extends Vector<String> implements Cloneable
    {
        private static final long serialVersionUID = 1L;

        public Object Clone()
        {
            Object o = null;
            try
            {
                o = this.clone();
            }
            catch (Exception e){}
            return o;
        }
    }
}
