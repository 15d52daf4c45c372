/*
 * Defines an unchecked exception with no message that callers need not declare.
 */
package com.fenbefen.client.core.util;

public class NotImplementedException extends RuntimeException
{

}
