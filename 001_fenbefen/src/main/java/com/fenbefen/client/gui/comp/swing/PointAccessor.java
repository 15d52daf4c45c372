/*
 * Reads and sets a point as a pair of double coordinates.
 */
package com.fenbefen.client.gui.comp.swing;

interface PointAccessor {

  void setPoint(double px, double py);
  
  double getXCoord();
   
  double getYCoord();
}
