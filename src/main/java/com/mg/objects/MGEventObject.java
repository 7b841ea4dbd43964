package com.mg.objects;

import java.util.EventObject;

/**
 * Event handed to MGEventListener.Fire; MGEventSender passes it only to the listeners whose
 * GetEventID equals its own.
 */
public class MGEventObject extends EventObject
{
	/**
	 * Always 0 here, so unless a subclass overrides it the sender delivers this event only to
	 * listeners whose GetEventID is 0.
	 */
	private static final long serialVersionUID = 1L;

	public MGEventObject(Object source)
	{
		super(source);
	}

	/**
	 * 获取自定义消息ID
	 * @return 自定义消息ID
	 */
	public int GetEventID()
	{
		return 0;
	}
}
