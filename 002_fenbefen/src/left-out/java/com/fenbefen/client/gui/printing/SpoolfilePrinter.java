/*
 * Prints spool files one at a time on one background daemon thread, started when the lazily built
 * singleton is first created. print() appends to a queue under the instance lock and wakes the
 * thread. run() waits while the queue is empty, copies and clears it under that same lock, then
 * prints the copy outside the lock so new jobs can be queued meanwhile. Before each job,
 * printSpoolfile checks the margins against the printer's default page size and resets any
 * opposite pair that leaves no room to DeltaFloat.NULL.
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

	private final IStringPrinter printer;
	private final LinkedList<Spoolfile> queue;

	private SpoolfilePrinter()
	{
		this.queue = new LinkedList<Spoolfile>();
		this.printer = ComponentFactory.getInstance().createIStringPrinter();

		// The constructor starts the worker, so the first getInstance call also starts printing;
		// as a daemon the thread does not keep the JVM running.
		Thread thread = new Thread(this, "SpoolfilePrinter");
		thread.setDaemon(true);
		thread.start();
	}

	public static SpoolfilePrinter getInstance()
	{
		if (instance == null)
		{
			instance = new SpoolfilePrinter();
		}
		return instance;
	}

	@Override
	public void run()
	{
		LinkedList<Spoolfile> toPrint;

		try
		{
			while(true)
			{
				synchronized(this)
				{
					// This is an if, not a loop: a wake-up while the queue is still empty, such as
					// after an interrupt, copies an empty list and the outer loop comes back here.
					if(queue.size() == 0)
					{
						try
						{
							wait();
						}
						catch(InterruptedException ex)
						{
							ex.printStackTrace();
						}
					}

					// Copying and clearing under the lock lets print() add jobs while this batch
					// prints.
					toPrint = (LinkedList<Spoolfile>)queue.clone();
					queue.clear();
				}

				for(Spoolfile spoolfile : toPrint)
				{
					try
					{
						// A RuntimeException from one job is caught so the rest of the batch and
						// the worker go on.
						printSpoolfile(spoolfile);
					}
					catch(RuntimeException ex)
					{
						ex.printStackTrace();
					}
				}
			}
		}
		finally
		{
			// If the loop ends by a thrown error, the singleton is cleared so the next getInstance
			// builds a new instance with a fresh thread.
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
		int pageWidth;
		int pageHeigth;

		float mT;
		float mR;
		float mL;
		float mB;

		pageWidth = printer.getDefaultPageWidth();
		pageHeigth = printer.getDefaultPageHeight();
		mT = spoolfile.getSettings().getMarginTop().value();
		mR = spoolfile.getSettings().getMarginRight().value();
		mL = spoolfile.getSettings().getMarginLeft().value();
		mB = spoolfile.getSettings().getMarginBottom().value();

		// Margin values are taken as read above: a width of 600 with left 350 and right 300 gives
		// -50, so both side margins are reset while top and bottom are checked separately.
		if (pageWidth - mL - mR <= 0)
		{
			Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, Messages.getString("ERROR.SPOOLFILE_MARGIN_LEFT_RIGHT_INCORRECT"));
			spoolfile.getSettings().setMarginLeft(DeltaFloat.NULL);
			spoolfile.getSettings().setMarginRight(DeltaFloat.NULL);
		}

		if (pageHeigth - mT - mB <= 0)
		{
			Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, Messages.getString("ERROR.SPOOLFILE_MARGIN_BOTTOM_TOP_INCORRECT"));
			spoolfile.getSettings().setMarginTop(DeltaFloat.NULL);
			spoolfile.getSettings().setMarginBottom(DeltaFloat.NULL);
		}
		printer.print(spoolfile.getTitle(), spoolfile.getText(), spoolfile.getSettings(), spoolfile.getDateFormat());
	}
}
