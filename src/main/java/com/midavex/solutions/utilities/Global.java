package com.midavex.solutions.utilities;

/**
 * The helpers of DfcGlobalFunctions under the name part of the application calls them by.
 */
public class Global extends DfcGlobalFunctions
{
}
