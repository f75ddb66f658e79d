/*
 * ChatThread sorts ascending by this ordinal, so High (0) lists before Low (1).
 */
package com.syrarel.library.chat;

/**
 * 聊天会话的优先级：High为置顶。数据库中保存的是ordinal，不能调换顺序
 */
public enum ChatPriority {
	High, Low
}
