/*
 * Runs tasks on the AWT event dispatch thread, calling them directly when the caller is already on
 * it and queuing them otherwise. The update variants wrap each task so that isRunningUpdate
 * returns true while the task runs.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.IGuiThread;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

public class SwingGuiThread implements IGuiThread
{

	private boolean updating = false;

	public void dispose()
	{
	}

	public void processEvents()
	{
		// NOOP is okay for Swing
	}

	public void invokeAndWait(Runnable r)
	{
		if (EventQueue.isDispatchThread())
		{
			r.run();
		}
		else
		{
			try
			{
				EventQueue.invokeAndWait(r);

			}
			catch (InterruptedException e)
			{
				// The interrupt status is restored and the method returns without waiting for the
				// task to finish.
				Thread.currentThread().interrupt();
			}
			catch (InvocationTargetException e)
			{
				e.printStackTrace();
				// Callers get the task's own runtime exception or error back; any checked cause is
				// wrapped in a RuntimeException.
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException)
				{
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error)
				{
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			}
		}
	}

	public void invokeLater(Runnable r)
	{
		if (EventQueue.isDispatchThread())
		{
			r.run();
		}
		else
		{
			EventQueue.invokeLater(r);
		}
	}

	public void runUpdateLater(Runnable r)
	{
		this.invokeLater(new UpdateRunnable(r));
	}

	private class UpdateRunnable implements Runnable
	{

		private final Runnable task;

		UpdateRunnable(Runnable task)
		{
			this.task = task;
		}

		public void run()
		{
			try
			{
				// The flag is set on the dispatch thread, and the finally block clears it even if
				// the task throws.
				SwingGuiThread.this.updating = true;
				task.run();
			}
			finally
			{
				SwingGuiThread.this.updating = false;
			}
		}
	}

	public boolean isRunningUpdate()
	{
		return this.updating;
	}

	public void runUpdateAndWait(Runnable r)
	{
		this.invokeAndWait(new UpdateRunnable(r));
	}
}
