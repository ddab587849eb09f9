/*
 * Declares a class with no fields, methods or supertype of its own.
 */
package com.dorvivo.push;

public class CustomMeizuPushReceiver
{
}
