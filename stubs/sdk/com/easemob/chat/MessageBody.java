/*
 * Stand-in for EaseMob's chat SDK (com.easemob), an outside service that can't be had here:
 * the content of a message.
 */
package com.easemob.chat;

public abstract class MessageBody {
}
