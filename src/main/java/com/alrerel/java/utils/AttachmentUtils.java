/*
 * Declares a public class that has no fields or methods of its own.
 */
package com.alrerel.java.utils;

public class AttachmentUtils {

}
