package com.fenbefen.client.gui.comp;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to add and get map info about the next and previous customly tabbed fields
 */
public class CustomTabOrderMap {

  	/**
  	 * Keyed by destination field through IPanelField's equals and hashCode; adding a field again
  	 * replaces its earlier entry.
  	 */
  	private final HashMap<IPanelField, CustomTabToFields> tabOrder = new HashMap<IPanelField, CustomTabToFields>();
	
	/**
	 * Storage for the tab order map 
	 * @return Map from tab destination to target fields
	 */
  	public Map<IPanelField, CustomTabToFields> getMap()
	{
		// Returns the live map, so changes made through it change this object.
		return tabOrder;
	}
  	
   /**
    * Add a destination field to tab order map
    */
  	public void add(IPanelField destFld, IPanelField nextFld, IPanelField prevFld)
	{
		tabOrder.put(destFld, new CustomTabToFields(nextFld, prevFld));
	}
  	
   /**
    * Get next and prev fields for a Dest field
    */
  	public CustomTabToFields get(IPanelField destFld)
  	{
  		// Null when the field has no custom tab order.
  		return tabOrder.get(destFld);
  	}
  	
  	public void clear()
	{
		tabOrder.clear();
	}

  	/**
     * Holds Fields for Next and Previous custom tab order
     */
  	public class CustomTabToFields
  	{
  		private final IPanelField next;
  		private final IPanelField previous;
  		
  		/**
  		 * Private, so entries are only created through add; each one holds a reference to its
  		 * enclosing map.
  		 */
  		private CustomTabToFields( IPanelField next , IPanelField prev )
	  	{
	  		this.next = next;
	  		this.previous = prev;
	  	}
  	
  		public IPanelField getNext() {
  			return next;
  		}
  	
  		public IPanelField getPrevious() {
  			return previous;
  		}  	
  	}

}
