package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.gui.comp.IBorderedComponent;
import com.fenbefen.client.gui.comp.IFocusColored;
import com.fenbefen.client.gui.comp.IHotkeyComponent;
import com.fenbefen.client.gui.comp.IImageComponent;
import com.fenbefen.client.gui.comp.IJustifiable;
import com.fenbefen.client.gui.comp.IMnemonicComponent;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.ITextInputCapable;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Provides a mapping of all of the bindings available for a particular UI
 * component.  Each binding is registered under the name of the interface of
 * the component that it applies to, so there is at most one binding per
 * interface.
 * 
 */
class FieldBindings {

    /**
     * Keyed by interface name with SettingsApplier values. HashMap order is unspecified, so the
     * bindings of one field run in no fixed order.
     */
    private final HashMap bindings = new HashMap();


    /**
     * Instantiates a new set of FieldBindings with a binding for each of the
     * supported interfaces that the given field implements.
     */
    FieldBindings(SessionContext context, IPanelField field) {
        // The checks are independent, not else-if. A field implementing several interfaces gets
        // one binding for each.
        if (field instanceof IBorderedComponent) {
            register("IBorderedComponent", new BorderHandler(
                (IBorderedComponent)field, context));
        }
        if (field instanceof IHotkeyComponent) {
            register("IHotkeyComponent", new HotkeyBinding(
                (IHotkeyComponent)field, context));
        }
        if (field instanceof IJustifiable) {
            register("IJustifiable", new JustificationHandler(
                (IJustifiable)field, context));
        }
        if (field instanceof IMnemonicComponent) {
            register("IMnemonicComponent", new MnemonicBinding(
                (IMnemonicComponent)field, context));
        }
        if (field instanceof ITextInputCapable) {
            register("ITextInputCapable", new ListBoxColumnBinder(
                (ITextInputCapable)field, context));
        }
        if (field instanceof IImageComponent) {
            register("IImageComponent", new ImageBinder(
                (IImageComponent)field, context));
        }
        if (field instanceof IFocusColored) {
            register("IFocusColored", new FocusColorUpdater(
                (IFocusColored)field, context));
        }
    }


    void dispatch(AttributeSet attrset) {
        // A field that implements none of the interfaces has no bindings, and dispatch does
        // nothing.
        if (bindings != null && bindings.size() > 0) {
            for (Iterator i = bindings.values().iterator(); i.hasNext();) {
                SettingsApplier binding = (SettingsApplier)i.next();

                binding.applySettings(attrset);
            }
        }
    }


    /**
     * Registering a name that is already present replaces the earlier binding.
     */
    void register(String name, SettingsApplier binding) {
        bindings.put(name, binding);
    }


    /**
     * Returns null for a name never registered. Names are the interface names used in the
     * constructor.
     */
    SettingsApplier getBinding(String name) {
        return (SettingsApplier)bindings.get(name);
    }
}
