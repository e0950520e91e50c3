/*
 * Declares an empty public class with no fields or methods.
 */
package com.midavex.solutions.app;

public class ApplicationAsistant {
}
