/*
 * Declares an empty abstract base class that cannot itself be instantiated.
 */
package com.midavex.solutions.datastruct;

public abstract class VResponse {
}
