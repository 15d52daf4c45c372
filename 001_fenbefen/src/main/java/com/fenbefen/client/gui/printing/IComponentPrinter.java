/*
 * Declares how an IComponent is printed under a job name, with scaling, title and scaling-message
 * options.
 */
package com.fenbefen.client.gui.printing;

import com.fenbefen.client.gui.comp.IComponent;

public interface IComponentPrinter
{	
	void setScaleToFit(boolean scaleToFit);
	void setPrintingTitle(String title);
	void setScalingMessage(String message);
	void printComponent(IComponent paintable, String jobName);
}
