/*
 * Builds border and background decorator definitions from a configuration property tree and keeps
 * them by sequence number. update walks the indexed children under 62171 until one is missing,
 * reads each object child's background, border type, widths, colors and styles, fills defaults for
 * absent parts, and stores a DecoratorDefinition; getDecoratorDefinition then looks one up.
 * Definitions are added or replaced, never removed, so entries from an earlier update stay unless
 * a later one reuses their sequence.
 */
package com.fenbefen.client.core.util;

import com.fenbefen.client.core.e.e.value.FontColorValue;
import com.fenbefen.client.core.e.e.value.Property;
import com.fenbefen.client.core.e.e.value.PropertyObject;

import java.util.HashMap;
import java.util.Map;

public class DecoratorManager {
    /**
     * Keyed by sequence; a later definition with the same sequence replaces the earlier one.
     */
    private Map<Integer, DecoratorDefinition> definitions = new HashMap<>();
    /**
     * Fallback for missing outer border colors.
     */
    private static final FontColorValue zeroColor = new FontColorValue(0,0,0,0,0,0,0,0);
    /**
     * Fallback for missing inner border colors of double borders.
     */
    private static final FontColorValue whiteColor = new FontColorValue(0,0,0,0,0,255, 255, 255);

    public DecoratorDefinition getDecoratorDefinition(int sequence) {
        // Returns null for a sequence that no update has stored.
        return definitions.get(sequence);
    }

    /**
     * Write information from config to decorator manager 
     * 
     * @param r config value object
     */
    public void update(PropertyObject r) {
        PropertyObject pob;
        boolean go = true;
        int i = 0;
        while(go) {
            // Indices run from 0; the first null child ends the loop, and a child that is not a
            // PropertyObject is skipped without stopping it.
            Property p = r.getChild(62171, i++);
            if(p == null) {
                go = false;
            }
            if(p instanceof PropertyObject) {
                pob = (PropertyObject)p;
                int sequence = pob.getInt(8900);
                int type = pob.getInt(8899);
                String name = pob.getString(58056);
                FontColorValue back = pob.getBackground();
                int borderType = pob.getInt(8898); 
                Property pob2 = pob.getChild(62173);
                int[] width;
                if(pob2 instanceof PropertyObject) {
                    PropertyObject width8Object =  (PropertyObject)pob2; 
                    // Every four-element array is filled in the same id order, 17102, 17105,
                    // 17104, 17103 for widths and styles and 33350, 33353, 33352, 33351 for
                    // colors, so index j lines up across the arrays.
                    width = new int[] {
                            (int)width8Object.getNumber(17102),
                            (int)width8Object.getNumber(17105),
                            (int)width8Object.getNumber(17104),
                            (int)width8Object.getNumber(17103)
                          };
                } else {
                    // Without a width object every entry defaults to width 1.
                    width = new int[] {1, 1, 1, 1};
                }
                pob2 = pob.getChild(62174);
                FontColorValue f8cv[] = new FontColorValue[4]; 
                if(pob2 instanceof PropertyObject) {
                    PropertyObject f8cv8Color = (PropertyObject)pob2;
                    FontColorValue[] inter = new FontColorValue[] {
                            f8cv8Color.getColor(33350),
                            f8cv8Color.getColor(33353),
                            f8cv8Color.getColor(33352),
                            f8cv8Color.getColor(33351)     
                    };
                    for(int j = 0; j < 4; j++) {
                        // Only missing entries fall back to zeroColor; colors that are present are
                        // kept at their index.
                        f8cv[j] = (inter[j] != null) ? inter[j] : zeroColor;
                    }
                } else {
                    f8cv = new FontColorValue[] {zeroColor,zeroColor,zeroColor,zeroColor};
                }
                pob2 = pob.getChild(62172);
                int style[] = new int[4];
                if(pob2 instanceof PropertyObject) {
                    PropertyObject style8Style =  (PropertyObject)pob2;
                    style = new int[] {
                            (int)style8Style.getNumber(17102),
                            (int)style8Style.getNumber(17105),
                            (int)style8Style.getNumber(17104),
                            (int)style8Style.getNumber(17103)     
                    };
                } else {
                    // Without a style object all four entries default to solid.
                    style = new int[] {DecoratorDefinition.BORDER_STYLE_SOLID, DecoratorDefinition.BORDER_STYLE_SOLID,DecoratorDefinition.BORDER_STYLE_SOLID,DecoratorDefinition.BORDER_STYLE_SOLID};
                }
                // Inner widths and colors stay null unless the border type is double.
                int int_width[] = null;
                FontColorValue int_f8cv[] = null; 
                if(borderType == DecoratorDefinition.BORDER_TYPE_DOUBLE) {
                    pob2 = pob.getChild(62175);
                    if(pob2 instanceof PropertyObject) {
                        PropertyObject width8Object =  (PropertyObject)pob2;
                        int_width = new int[] {
                                (int)width8Object.getNumber(17102),
                                (int)width8Object.getNumber(17105),
                                (int)width8Object.getNumber(17104),
                                (int)width8Object.getNumber(17103)
                              };
                    } else {
                        // Inner widths default to 1 per entry; inner colors below default to
                        // whiteColor, unlike the outer zeroColor.
                        int_width = new int[] {1, 1, 1, 1};
                    }
                    pob2 = pob.getChild(62176);
                    if(pob2 instanceof PropertyObject) {
                        PropertyObject int_f8cv8Color = (PropertyObject)pob2;
                        FontColorValue[] inter = new FontColorValue[] {
                                int_f8cv8Color.getColor(33350),
                                int_f8cv8Color.getColor(33353),
                                int_f8cv8Color.getColor(33352),
                                int_f8cv8Color.getColor(33351)     
                        };
                        int_f8cv = new FontColorValue[4];
                        for(int j = 0; j < 4; j++) {
                            int_f8cv[j] = (inter[j] != null) ? inter[j] : whiteColor;
                        }
                    } else {
                        int_f8cv = new FontColorValue[] {whiteColor,whiteColor,whiteColor,whiteColor};
                    }
                }
                // The definition keeps the arrays built above by reference.
                DecoratorDefinition dd = new DecoratorDefinition();
                dd.sequence_ = sequence;
                dd.name_ = name;
                dd.type_ = type;
                dd.background_ = back;
                dd.borderType_ = borderType;
                dd.borderStyle_ = style;
                dd.borderWidth_ = width;
                dd.borderColor_ = f8cv;
                dd.innerBorderWidth_ = int_width; 
                dd.innerBorderColor_ = int_f8cv; 
                definitions.put(sequence, dd);
            }
        }
    }

    /**
     * Holder filled by update; each array field has four entries in the read order, and the inner
     * arrays are null for non-double borders. The static constants are the codes update compares
     * the border type against and uses as the default style.
     */
    public static class DecoratorDefinition
    {
       public int sequence_;
       public int type_;
       public String name_;
       public FontColorValue background_;
       public int borderType_;
       public int[] borderWidth_;
       public FontColorValue[] borderColor_;
       public int[] innerBorderWidth_;
       public FontColorValue[] innerBorderColor_;
       public int[] borderStyle_;

       public static int TYPE_SIMPLE = 1;
       public static int BORDER_TYPE_SINGLE = 0;
       public static int BORDER_TYPE_DOUBLE = 1;
       public static int BORDER_STYLE_SOLID = 0;
       public static int BORDER_STYLE_DASHED = 1;
       public static int BORDER_STYLE_DOTTED = 2;
       public static int BORDER_STYLE_DOUBLE = 3;
       public static int BORDER_STYLE_NONE = 4;

    }
}
