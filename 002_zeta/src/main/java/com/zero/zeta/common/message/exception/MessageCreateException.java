/*
 * Bare checked exception extending Exception directly, outside the MessageException hierarchy.
 */
package com.zero.zeta.common.message.exception;

public class MessageCreateException extends Exception {

}
