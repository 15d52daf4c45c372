/*
 * Builds the Swing border for one component from a set of border-type bits, a line color and a
 * shadow color, and falls back to the component's default border. The constructor reads the
 * default border and its insets once. The empty, line, underline and thick borders all derive
 * their padding from those insets, so the content area keeps its place. Until setBorderTypes has
 * been called, createBorder returns null, so nothing custom appears. applyBorder installs the
 * border built from the shadow color on the component. getBorder hands out the border built from
 * the line color, which setLineColor and setBorderTypes cache, or a look-and-feel default when no
 * line color is set.
 */
package com.fenbefen.client.gui.comp.swing;

import java.awt.Color;
import java.awt.Insets;
import java.util.BitSet;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicBorders;

/**
 * Builds a component's border from the selected border types and the line and shadow colors.
 */
class FieldBorderManager {
    private final JComponent component;
    private final Border     defaultBorder;        // Default border - used if nothing else is set
    /**
     * Insets of the default border for this component, read once in the constructor; every padding
     * computed below starts from these values.
     */
    private final Insets     insets;
    private       Color      lineColor   = null;   // Color of "field lines" set
    private       Color      shadowColor = null;   // Color used for the border applied to the component
    /**
     * Refreshed only by setLineColor and setBorderTypes; getBorder returns it whenever a line
     * color has been set.
     */
    private       Border     border      = null;   // Border cached that reflects current settings
    private       BitSet     borderTypes = null;   // cached list of when this.setBorderTypes(BitSet) was called last

    //------------------------------------------------------------------------------------------------------------------
    public FieldBorderManager(JComponent component, Border defaultBorder) {
        this.defaultBorder = defaultBorder;
        this.insets        = this.defaultBorder.getBorderInsets(component);
        this.component     = component;
    }

    //------------------------------------------------------------------------------------------------------------------
    public void  setBorderTypes  (BitSet     borderTypes) { this.borderTypes = borderTypes;   applyBorder(); border = createBorder(lineColor); }

    //------------------------------------------------------------------------------------------------------------------
    public void  setLineColor    (Color      lineColor  ) { this.lineColor    = lineColor;   border = createBorder(this.lineColor); }

    //------------------------------------------------------------------------------------------------------------------
    public void  setShadowColor  (Color      shadowColor) { this.shadowColor = shadowColor; applyBorder(); }

    //------------------------------------------------------------------------------------------------------------------
    public Border getBorder() {
        // Without a line color, a fresh border is built on each call from a look-and-feel color:
        // black under Windows XP, the TextField.shadow default (gray if absent) under classic
        // Windows, and null otherwise; createBorder then decides per bit combination how a null
        // color is treated.
        if(null==lineColor) {
            Color defaultColor= null;
            if(true==SwingComponentFactory.isWindowsXPLaF()) defaultColor = Color.BLACK;
            else if(true==SwingComponentFactory.isWindowsLaF()) {
                final UIDefaults defaults = UIManager.getLookAndFeelDefaults();
                defaultColor = null!=defaults.getColor("TextField.shadow")? defaults.getColor("TextField.shadow") : Color.GRAY;
            }
            return(createBorder(defaultColor));
        }
        else {
            return(border);
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    private void applyBorder() {
        // createBorder returns null when no bits are set yet, or for the field border outside
        // Windows look-and-feels; in that case the component gets its default border back.
        final Border shadowBorder = createBorder(shadowColor);
        component.setBorder(shadowBorder==null?defaultBorder:shadowBorder);
    }

    //------------------------------------------------------------------------------------------------------------------
    private Border createBorder(Color lineColor) {
        // Bits 1, 2 and 4 pick the border. Without bit 1 it is an empty border as wide as the
        // default. With bits 1 and 2 it is a thick border (with bit 4) or a line border, black
        // when no color is given. With bit 1 alone it is an underline (with bit 4) or a field
        // border, or the default border when there is no color.
        if(null==borderTypes) return(null);

        if(true==borderTypes.get(1)) {
            if(true==borderTypes.get(2)) {
                if(true==borderTypes.get(4)) return(createThickBorder(null==lineColor?Color.BLACK:lineColor));
                else                         return(createLineBorder (null==lineColor?Color.BLACK:lineColor));
            }
            else {
                if(true==borderTypes.get(4)) return(createUnderlineBorder   (lineColor   ));
                else {
                    if(null!=lineColor)      return(createFieldBorder       (lineColor));
                    else                     return(defaultBorder                      );
                }
            }
        }
        else {
            // Keeps the default border's spacing but draws nothing, so switching the border off
            // does not shift the content.
            return(BorderFactory.createEmptyBorder(insets.top,insets.left,insets.bottom,insets.right));
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    private Border createUnderlineBorder(Color lineColor) {
        // Bottom padding is reduced to make room for the thick line
        return(BorderFactory.createCompoundBorder(new SideLineBorder(SideLineBorder.NONE, lineColor, SideLineBorder.BOTTOM), new EmptyBorder(insets.top,insets.left,insets.bottom-2,insets.right)));
    }


    //------------------------------------------------------------------------------------------------------------------
    private Border createFieldBorder(Color lineColor) {
        // The XP branch builds the same shape as createLineBorder: a one-pixel line with the
        // padding cut by one on each side.
        if(true==SwingComponentFactory.isWindowsXPLaF()) {
            return(BorderFactory.createCompoundBorder(
                new LineBorder(null!=lineColor?lineColor:Color.BLACK),
                new EmptyBorder(insets.top-1,insets.left-1,insets.bottom-1,insets.right-1)
            ));
        }
        else if(true==SwingComponentFactory.isWindowsLaF()) {
            final UIDefaults defaults = UIManager.getLookAndFeelDefaults();
            if(null==lineColor) lineColor = null!=defaults.getColor("TextField.shadow")? defaults.getColor("TextField.shadow") : Color.GRAY;
            // Uses the line color as the shadow and a darker shade of it as the dark shadow, with
            // the look-and-feel's TextField.light and TextField.highlight colors for the other two
            // edges.
            return(new BasicBorders.FieldBorder(lineColor,lineColor.darker(), defaults.getColor("TextField.light"), defaults.getColor("TextField.highlight")));
        }
        else {
            // Other look-and-feels get no field border; applyBorder then installs the default
            // border, while getBorder hands back null.
            return(null);
        }
    }


    //------------------------------------------------------------------------------------------------------------------
    private Border createLineBorder(Color lineColor) {
        // With default insets of 2,3,2,3 the padding becomes 1,2,1,2, so the one-pixel line plus
        // the padding still adds up to the default insets and the text does not move.
        return(BorderFactory.createCompoundBorder(
            new LineBorder(null!=lineColor?lineColor:Color.BLACK),                // padding reduced by one pixel to make room for the line
            new EmptyBorder(insets.top-1,insets.left-1,insets.bottom-1,insets.right-1)
        ));
    }

    //------------------------------------------------------------------------------------------------------------------
    private Border createThickBorder(Color lineColor) {
        // Only the bottom padding shrinks here, by one pixel, against two in
        // createUnderlineBorder; the other sides keep the default insets.
        return(BorderFactory.createCompoundBorder(new SideLineBorder(SideLineBorder.RAISED, lineColor, SideLineBorder.BOTTOM), new EmptyBorder(insets.top,insets.left,insets.bottom-1,insets.right)));
    }
}
