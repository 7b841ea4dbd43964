package com.mg.objects;

import java.util.EventListener;

/**
 * Listener matched to events by ID; MGEventSender calls Fire only when GetEventID equals the
 * event's ID.
 */
public interface MGEventListener extends EventListener
{
	/**
	 * 获取自定义消息ID，暨m_uCallbackID
	 * @return 自定义消息ID
	 */
	int GetEventID();
	
	/**
	 * 消息处理函数，由C++内核触发
	 * @param eo 消息对象
	 */
	void Fire(MGEventObject eo);
}
