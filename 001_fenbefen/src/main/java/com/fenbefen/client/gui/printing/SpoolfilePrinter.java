/*
 * Queues Spoolfile jobs and prints them on a single daemon worker thread. print adds a job under
 * the object's monitor and wakes the worker; run waits while the queue is empty, copies and clears
 * it, then prints each job outside the lock. Margins that leave no printable area are reset on the
 * job's settings first.
 */
package com.fenbefen.client.gui.printing;

import com.fenbefen.client.core.util.DeltaFloat;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.messages.Messages;

import java.util.LinkedList;
import java.util.logging.Level;

public class SpoolfilePrinter implements Runnable
{
	private static SpoolfilePrinter instance = null;
	private final LinkedList queue = new LinkedList();
	private final IStringPrinter stringPrinter;
	private SpoolfilePrinter()
	{
		stringPrinter = ComponentFactory.getInstance().createIStringPrinter();
		// The worker starts as soon as the singleton is built, and as a daemon it does not keep
		// the JVM alive.
		Thread workerThread = new Thread(this, "SpoolfilePrinter");
		workerThread.setDaemon(true);
		workerThread.start();
	}
	public static SpoolfilePrinter getInstance()
	{
		if (instance == null)
		{
			instance = new SpoolfilePrinter();
		}
		return instance;
	}
	public void run()
	{
		try
		{
			while (true)
			{
				LinkedList processList;
				synchronized(this)
				{
					if (queue.size() == 0)
					{
						try
						{
							wait();
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					// Copying and clearing under the lock lets print keep accepting jobs while
					// this batch is printed.
					processList = (LinkedList)queue.clone();
					queue.clear();
				}
				for (Object o : processList )
				{
					try
					{
						// A RuntimeException from one job is printed and the rest of the batch
						// still runs.
						printSpoolfile((Spoolfile)o);
					}
					catch (RuntimeException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		finally
		{
			// Reached only if the loop ends by an exception or error, so the next getInstance
			// builds a fresh printer and thread.
			instance = null;
		}
	}
	public synchronized void print(Spoolfile spoolfile)
	{
		queue.add(spoolfile);
		notify();
	}
	private void printSpoolfile(Spoolfile spoolfile)
	{
		{
			int pageWidth = stringPrinter.getDefaultPageWidth(); 
			int pageHeight = stringPrinter.getDefaultPageHeight();
			float marginTop = spoolfile.getSettings().getMarginTop().value();
			float marginRight = spoolfile.getSettings().getMarginRight().value();
			float marginLeft = spoolfile.getSettings().getMarginLeft().value();
			float marginBottom = spoolfile.getSettings().getMarginBottom().value();
			// Margins that leave no printable width, e.g. width 600 with left 350 and right 300,
			// give -50 and reset both sides to DeltaFloat.NULL; the top and bottom check below
			// works the same way.
			if ((pageWidth - marginLeft - marginRight) <= 0)
			{
				Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE,
					Messages.getString("ERROR.SPOOLFILE_MARGIN_LEFT_RIGHT_INCORRECT"));
				spoolfile.getSettings().setMarginLeft(DeltaFloat.NULL);
				spoolfile.getSettings().setMarginRight(DeltaFloat.NULL);
			}
			if ((pageHeight - marginTop - marginBottom) <= 0)
			{
				Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE,
					Messages.getString("ERROR.SPOOLFILE_MARGIN_BOTTOM_TOP_INCORRECT"));
				spoolfile.getSettings().setMarginTop(DeltaFloat.NULL);
				spoolfile.getSettings().setMarginBottom(DeltaFloat.NULL);
			}
		}
		{
			stringPrinter.print(spoolfile.getTitle(), spoolfile.getText(), spoolfile.getSettings(), spoolfile.getDateFormat());
		}
	}
}
