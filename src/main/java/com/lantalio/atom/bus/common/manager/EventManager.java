package com.lantalio.atom.bus.common.manager;

/**
 * 事件管理; 目前只有 {@link SearchHistoryManager} 用它的类对象作创建单例时的锁
 */
public class EventManager {
}
