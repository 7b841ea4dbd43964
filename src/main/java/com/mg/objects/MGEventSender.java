/*
 * Holds a set of listeners and hands each event object to the listeners whose event ID equals the
 * event's ID.
 */
package com.mg.objects;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MGEventSender
{
	private Set<MGEventListener> m_setListener;
	
	public MGEventSender()
	{
		m_setListener = new HashSet<MGEventListener>();
	}
	
	public void AddListener(MGEventListener listener)
	{
		// A HashSet keeps one entry per equal listener, so adding it twice makes it fire once.
		m_setListener.add(listener);
	}
	
	public void DoCallBack(MGEventObject eo)
	{
		MGEventListener listener = null;
		Iterator<MGEventListener> iter = m_setListener.iterator();
		while(iter.hasNext())
		{
			listener = iter.next();
			// All matching listeners fire, in HashSet order rather than insertion order.
			if(listener.GetEventID() == eo.GetEventID())
				listener.Fire(eo);
		}
	}
}
