/*
 * Adapts a Swing JButton to the toolkit-neutral push-button interface, turning GuiColor, IFont,
 * justification codes and numbered icon slots into Swing state, and forwarding Swing action, focus
 * and mouse events to the neutral listener supports. Appearance depends on UIManager boolean flags
 * read at query and paint time, on the border style and active flag that updateBorderState
 * combines, and on an IconHolder whose slots back the Swing icon getters. Hotkeys and mnemonics
 * are stored per button and registered with MnemonicRegistry while the button has a parent: they
 * are registered again in addNotify and dropped in removeNotify. Default-button status lives in a
 * shared static registry that applies each flagged button to its root pane when the hierarchy
 * changes.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.IPushButton;
import com.fenbefen.client.gui.comp.IWindow;
import com.fenbefen.client.gui.comp.event.ActionListenerSupport;
import com.fenbefen.client.gui.comp.event.FocusListenerSupport;
import com.fenbefen.client.gui.comp.event.IActionListener;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IMouseListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleText;
import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.plaf.basic.BasicBorders;

public class SwingPushButton extends JButton implements IPushButton, HierarchyKeyStrokeListener, TabStopAware, TextualControl {
    private static final String aquaButtonUiClass = "com.apple.laf.AquaButtonUI";
    /**
     * Shared placeholder that getIcon returns when slot 0 is empty; code elsewhere compares
     * against it with == to tell that no image is set, for example before painting the custom
     * background or calling the label painter directly.
     */
    private static final ImageIcon emptyIcon = new ImageIcon();
    private static final String windowsButtonUiClass = "com.sun.java.swing.plaf.windows.WindowsButtonUI";
    private static final String metalButtonUiClass = "javax.swing.plaf.metal.MetalButtonUI";
    private static final String swingPushButtonUiKey = "SwingPushButtonUI";
    /**
     * Computed once when the class loads; when true, getUIClassID returns the custom UI key and
     * updateUI replaces the delegate's border with the basic button border.
     */
    private static final boolean swingUiActive = detectSwingPushButtonUi();
    /**
     * Static, so one registry is shared by every button in the application, whatever window it
     * sits in.
     */
    private static final DefaultButtonRegistry defaultButtonRegistry = new DefaultButtonRegistry();
    /**
     * Base padding (top 2, left 4, bottom 2, right 4); getInsets works on a clone, and the image
     * painter reads it as the icon's margin from the edges.
     */
    private static final Insets padding = new Insets(2, 4, 2, 4);
    /**
     * Returned by getBorder for border style 0 while focus painting is on.
     */
    private final Border focusBorder = new FocusDashedBorder();
    private final ActionListenerSupport actionListeners = new ActionListenerSupport();
    private final FocusListenerSupport focusListeners = new FocusListenerSupport();
    private final KeyStrokeDispatcher hierarchyKeyHandler = new KeyStrokeDispatcher();
    private final MouseListenerSupport mouseListeners = new MouseListenerSupport();
    /**
     * Registered as a Swing mouse listener in the constructor, ahead of the neutral mouse listener
     * support.
     */
    private final PopupMenuHandler popupHandler = new PopupMenuHandler(this);
    /**
     * Label view installed as the "html" client property by setText, setFont, setBackground and
     * setForeground; its paint narrows the drawing shape to the computed text rectangle so text
     * and image do not overlap.
     */
    private final MultiLineLabelView labelPainter = new MultiLineLabelView(this) {
        // Null until the first layout; getAvailableWidth uses null to tell that no layout has run
        // yet.
        private Rectangle textBounds = null;

        @Override
        public void paint(Graphics graphics, Shape shape) {
            // With text present, the shape passed in is replaced by the freshly laid-out text
            // rectangle.
            if(SwingPushButton.this.getText()!=null) {
                layoutLabelBounds(graphics.getFontMetrics());
                shape = textBounds;
            }

            // Runs only when no image is set; when an image is set, the image's paintIcon paints
            // the custom background itself.
            if(UIManager.getBoolean("com.fenbefen.client.gui.PushButtonPaintBackgroundCustom")&& SwingPushButton.this.getIcon()==SwingPushButton.emptyIcon) {
                SwingPushButton.this.paintCustomBackground(graphics);
            }

            super.paint(graphics, shape);
        }

        // Computes the text area, shifted and narrowed so it does not overlap the image.
        private void layoutLabelBounds(FontMetrics textFontMetrics) {
            textBounds = new Rectangle(0, 0, 0, 0);
            Rectangle viewRect = new Rectangle();
            // viewRect is only a scratch rectangle for calculateInnerArea; the result is the area
            // inside the insets.
            Rectangle buttonRect = SwingUtilities.calculateInnerArea(SwingPushButton.this, viewRect);
            int v = SwingPushButton.this.getVerticalAlignment();
            int h = SwingPushButton.this.getHorizontalAlignment();
            SwingTextUtil.TextJustification imageJust = SwingTextUtil.getJustification(SwingPushButton.this.imageJustification);
            // Lays out the text on its own (null icon, centred text positions, zero gap), so
            // textBounds starts where the text would sit with no image; the steps below shift and
            // narrow it by the image size.
            SwingUtilities.layoutCompoundLabel(SwingPushButton.this, textFontMetrics, SwingPushButton.this.getText(), null, v, h, 0, 0, buttonRect, new Rectangle(), textBounds, 0);
            // A stretched image fills the button behind the text, so the text keeps its plain
            // layout in that case.
            if(SwingPushButton.this.getIcon()!=null&&!SwingPushButton.this.getIconSet().isStretched()) {
                int icon_w;
                int icon_h2;
                int icon_v = imageJust.verticalAlign;
                int icon_h = imageJust.horizontalAlign;
                // Scaling icons report their size for this component; other icons report -1 when
                // the size is unknown, which is taken as 0.
                if(SwingPushButton.this.getIcon() instanceof ScalingImageIcon) {
                    icon_w = ((ScalingImageIcon)SwingPushButton.this.getIcon()).getScaledWidth(SwingPushButton.this);
                    icon_h2 = ((ScalingImageIcon)SwingPushButton.this.getIcon()).getScaledHeight(SwingPushButton.this);
                } else {
                    icon_w = SwingPushButton.this.getIcon().getIconWidth()==-1?0:SwingPushButton.this.getIcon().getIconWidth();
                    icon_h2 = SwingPushButton.this.getIcon().getIconHeight()==-1?0:SwingPushButton.this.getIcon().getIconHeight();
                }

                // If image and text share the same horizontal alignment and it is CENTER (0) or
                // RIGHT (4), the text keeps its width; otherwise it loses the image width.
                // Example: inner width 100, image width 20, text LEFT and image RIGHT give a width
                // of at most 80.
                if(icon_h==h&&(h==0||h==4)) {
                    textBounds.width = Math.min(textBounds.width, buttonRect.width);
                } else {
                    textBounds.width = Math.min(textBounds.width, buttonRect.width-icon_w);
                }

                // Text and image at the same vertical edge are stacked: text goes below a TOP (1)
                // image or above a BOTTOM (3) image by the full image height.
                if(icon_v==v) {
                    if(icon_v==1) {
                        textBounds.y+=icon_h2;
                    } else if(icon_v==3) {
                        textBounds.y-=icon_h2;
                    }
                }

                // Vertically centred text moves half the image height away from a top or bottom
                // image; for example, a 16-pixel TOP image moves it down 8.
                if(v==0) {
                    if(icon_v==1) {
                        textBounds.y+=icon_h2/2;
                    } else if(icon_v==3) {
                        textBounds.y-=icon_h2/2;
                    }
                }

                // Horizontal counterpart of the stacking above: text at the same side as a LEFT
                // (2) image moves right by the image width, and at a RIGHT (4) image moves left by
                // it.
                if(icon_h==h) {
                    if(icon_h==2) {
                        textBounds.x+=icon_w;
                    } else if(icon_h==4) {
                        textBounds.x-=icon_w;
                    }
                }

                // Horizontally centred text moves half the image width away from a side image, for
                // example 10 pixels for a 20-wide image.
                if(h==0) {
                    if(icon_h==2) {
                        textBounds.x+=icon_w/2;
                    } else if(icon_h==4) {
                        textBounds.x-=icon_w/2;
                    }
                }

                // Right-aligned text beside a left image is pinned to the right edge of the inner
                // area: inner width 100 and text width 60 give x = 40.
                if(h==4&&icon_h==2) {
                    textBounds.x = buttonRect.width-textBounds.width;
                }
            }

        }

        @Override
        protected int getAvailableWidth() {
            // Lets the view measure wrapping before the first paint, using the component's own
            // font metrics; without text, or before any layout, the superclass width is used.
            if(textBounds==null&& SwingPushButton.this.getText()!=null) {
                this.layoutLabelBounds(SwingPushButton.this.getFontMetrics(SwingPushButton.this.getFont()));
            }

            return textBounds!=null?textBounds.width:super.getAvailableWidth();
        }
    };
    /**
     * Built in the constructor around the neutral mouse support; processMouseEvent offers it each
     * event first on clickable buttons.
     */
    private MouseClickHandler clickHandler;
    private boolean tabStop;
    /**
     * Set only in updateBorderState: true for an inactive button with border style 1. It drives
     * the one-pixel inset in setBounds, setLocation and setSize, and the border test in
     * isBorderPainted.
     */
    private boolean borderVisible;
    private boolean clickable;
    private boolean active;
    /**
     * Style 0 swaps the look-and-feel border for the dashed focus border or none; style 1 is the
     * bordered style, which an active button shows only on hover.
     */
    private int borderStyle;
    private boolean transparentBackground;
    private Color mouseOverBackground;
    private Color mouseOverForeground;
    private Color defaultBackground;
    private boolean doubleClick;
    /**
     * Mirrors the owning window's lock state, as reported through lockingStateChanged.
     */
    private boolean locked;
    private GuiRect preferredBounds;
    private IFont preferredFont;
    private boolean underlined;
    private boolean underlineOnMouseOver;
    private boolean automaticWrap;
    private boolean noLeftMargin;
    /**
     * -1 means no displayed mnemonic; updateDisplayedMnemonic passes it on to Swing.
     */
    private int mnemonicIndex;
    private int justification;
    private int imageJustification;
    /**
     * Created on first use; addHotkey keeps it free of duplicates, and addNotify registers every
     * entry again.
     */
    private List<KeyStroke> hotkeys;
    private IconHolder iconSet;
    private MouseListener borderHoverListener;
    /**
     * Guards against installing the hover listener twice, which would make Swing call it twice per
     * event.
     */
    private boolean hoverListenerInstalled;
    private JRootPane rootPane;
    /**
     * Read by DefaultButtonRegistry.unregister and updateRootDefaultButton.
     */
    private boolean defaultButton;
    private boolean rightClickOis;
    private static final String doClickAction = "doClick";

    @Override
    public void updateUI() {
        // Puts the custom UI mapping back if a look-and-feel change removed it, then lets JButton
        // install its UI; the finally makes super.updateUI run even if detection throws.
        try {
            if(swingUiActive&&(UIManager.get("SwingPushButtonUI")==null||"".equals(UIManager.get("SwingPushButtonUI")))) {
                detectSwingPushButtonUi();
            }
        } finally {
            super.updateUI();
        }

        // With the custom UI active, the basic button border replaces the delegate's own border.
        if(swingUiActive) {
            this.setBorder(BasicBorders.getButtonBorder());
        }

    }

    /**
     * Returns true only when the current ButtonUI is the Aqua or Metal class name and the Windows
     * button UI class loads. The key mapping is put in all cases except when that class fails to
     * load, because the exception skips it and the result stays false.
     */
    private static boolean detectSwingPushButtonUi() {
        boolean swingUiActive = false;

        try {
            Object ui = UIManager.get("ButtonUI");
            swingUiActive = ("com.apple.laf.AquaButtonUI".equals(ui)||"javax.swing.plaf.metal.MetalButtonUI".equals(ui))&&Class.forName("com.sun.java.swing.plaf.windows.WindowsButtonUI")!=null;
            UIManager.put("SwingPushButtonUI", "com.sun.java.swing.plaf.windows.WindowsButtonUI");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return swingUiActive;
    }

    public static boolean isSwingUiActive() {
        return swingUiActive;
    }

    /**
     * Field values set here match the defaults that the other methods expect: clickable, border
     * style 1, inactive, no mnemonic index.
     */
    public SwingPushButton() {
        this.tabStop = false;
        this.borderVisible = false;
        this.clickable = true;
        this.active = false;
        this.borderStyle = 1;
        this.transparentBackground = false;
        this.doubleClick = false;
        this.locked = false;
        this.mnemonicIndex = -1;
        this.justification = 1002;
        this.imageJustification = 1002;
        this.iconSet = null;
        this.hoverListenerInstalled = false;
        this.rootPane = null;
        this.defaultButton = false;
        this.rightClickOis = false;
        this.clickHandler = new MouseClickHandler(this.mouseListeners);
        // Hotkeys and mnemonics bind their strokes to this action name; the action moves focus to
        // the button and then performs a click.
        this.getActionMap().put("doClick", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SwingPushButton.this.requestFocus();
                SwingPushButton.this.doClick();
            }
        });
        // Bridges Swing's action event to the neutral action listeners, passing this button as the
        // source.
        super.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SwingPushButton.this.actionListeners.fireActionInvoked(SwingPushButton.this);
            }
        });
        // Bridges Swing focus events to the neutral focus listeners.
        super.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent fe) {
                SwingPushButton.this.focusListeners.fireFocusGained();
            }

            @Override
            public void focusLost(FocusEvent fe) {
                SwingPushButton.this.focusListeners.fireFocusLost();
            }
        });
        // The popup handler is registered before the neutral mouse support, so it receives each
        // event first.
        super.addMouseListener(this.popupHandler);
        super.addMouseListener(this.mouseListeners);
        // Text placement is worked out by the label painter with a zero gap as well.
        super.setIconTextGap(0);
        this.setRolloverEnabled(true);
        // Client property read by the Aqua look-and-feel to pick its button style.
        this.putClientProperty("JButton.buttonType", "toolbar");
    }

    @Override
    public boolean isOpaque() {
        // Unless custom background painting is on, a hover colour forces the button opaque while
        // the pointer is over it, and a transparent background stays non-opaque only when it is
        // not hovered; disabled buttons use the plain Swing answer.
        if(this.isEnabled()&&!UIManager.getBoolean("com.fenbefen.client.gui.PushButtonPaintBackgroundCustom")) {
            if(this.mouseOverBackground!=null&& this.getModel().isRollover()) {
                return true;
            }

            if(this.transparentBackground&&! this.getModel().isRollover()) {
                return false;
            }
        }

        return super.isOpaque();
    }

    @Override
    public Color getBackground() {
        // The hover background replaces the normal one only while the pointer is over the button
        // and custom painting is off; paintCustomBackground chooses its colour by itself.
        return this.getModel().isRollover()&&this.mouseOverBackground!=null&&!UIManager.getBoolean("com.fenbefen.client.gui.PushButtonPaintBackgroundCustom")?this.mouseOverBackground:super.getBackground();
    }

    @Override
    public Color getForeground() {
        // The hover foreground applies whenever the pointer is over the button and a hover colour
        // is set.
        return this.getModel().isRollover()&&this.mouseOverForeground!=null?this.mouseOverForeground:super.getForeground();
    }

    @Override
    protected void processMouseEvent(MouseEvent mouseEvent) {
        // A locked window suppresses the rollover effect on exit.
        if(mouseEvent.getID()==505&&this.locked) {
            this.model.setRollover(false);
        } else {
            // A release (502) on a pressed button arms the model again before Swing handles the
            // release.
            if(this.clickable&&mouseEvent.getID()==502&& this.getModel().isPressed()) {
                this.getModel().setArmed(true);
            }

            // On clickable buttons the click handler sees the event first, and a true result stops
            // Swing from seeing it. Unclickable buttons skip the handler and pass on only enter
            // and exit events and right-button events, the latter when neither right-click option
            // is enabled, so hover still works.
            if(!this.clickable||!this.clickHandler.handleMouse(mouseEvent)) {
                if(this.clickable||SwingUtilities.isRightMouseButton(mouseEvent)&& !this.rightClickOis&& !this.clickHandler.isRightSingle()||mouseEvent.getID()==503||mouseEvent.getID()==504||mouseEvent.getID()==505) {
                    super.processMouseEvent(mouseEvent);
                }

                // Rollover is forced on entry so the hover colours and icons apply whatever the
                // Swing listener did.
                if(mouseEvent.getID()==504) {
                    this.model.setRollover(true);
                }

                // In double-click mode, a press with an odd click count (first, third, …) is
                // disarmed so it fires no action, while the second press of a pair (count 2) stays
                // armed.
                if(this.clickable&&this.doubleClick&&mouseEvent.getID()==501&&mouseEvent.getClickCount()%2!=0) {
                    this.getModel().setArmed(false);
                }

            }
        }
    }

    @Override
    public void addActionListener(IActionListener l) {
        this.actionListeners.addActionListener(l);
    }

    @Override
    public AccessibleContext getAccessibleContext() {
        // Created on first use as the subclass that reports no accessible text.
        if(this.accessibleContext==null) {
            this.accessibleContext = new SwingPushButton.AccessibleSwingPushButton();
        }

        return this.accessibleContext;
    }

    @Override
    public void removeActionListener(IActionListener l) {
        this.actionListeners.removeActionListener(l);
    }

    @Override
    public Insets getInsets() {
        // Clones so the shared padding is never changed. With text, horizontal padding is kept
        // only on the aligned side: LEFT (2) keeps left 4 unless noLeftMargin, RIGHT (4) keeps
        // right 4, and any other alignment gets 0 on both sides. Without text, the full 2,4,2,4 is
        // returned.
        Insets syncInsets = (Insets)padding.clone();
        if(this.getText()!=null) {
            switch(super.getHorizontalAlignment()) {
            default:
                syncInsets.right = 0;
                syncInsets.left = 0;
                break;
            case 2:
                if(this.noLeftMargin) {
                    syncInsets.left = 0;
                }

                syncInsets.right = 0;
                break;
            case 4:
                syncInsets.left = 0;
            }
        }

        return syncInsets;
    }

    @Override
    public boolean isBorderPainted() {
        // A stretched image on a button with a visible border turns border painting off; otherwise
        // Swing's flag applies.
        return this.getIconSet().isStretched()&&this.getIcon()!=null&& this.borderVisible?false:super.isBorderPainted();
    }

    @Override
    public void setImageStretched(boolean shouldStretch) {
        this.getIconSet().setStretched(shouldStretch);
        this.repaint();
    }

    @Override
    public void setImageInvalid() {
        // Slot 0 gets a filled placeholder icon for this button.
        this.getIconSet().setIcon(new BlueFillIcon(this), 0);
        this.repaint();
    }

    @Override
    public void setImage(Image image, int what) {
        // A null image clears the slot. The painter ignores the x and y that Swing passes and
        // places the image from the image justification and padding.
        ScalingImageIcon forceRepaintIcon = image==null?null:new ScalingImageIcon(image) {
            @Override
            public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
                if(UIManager.getBoolean("com.fenbefen.client.gui.PushButtonPaintBackgroundCustom")) {
                    SwingPushButton.this.paintCustomBackground(g);
                }

                SwingTextUtil.TextJustification imageJust = SwingTextUtil.getJustification(SwingPushButton.this.imageJustification);
                // LEFT (2): x is padding.left, 4; if the image would then overflow (4 + 100 > 100
                // for a 100-wide image in a 100-wide button), x falls back to 0. RIGHT (4): a
                // 120-wide button and 40-wide image give x = 120 − 40 − 4 = 76. Otherwise the
                // image is centred.
                switch(imageJust.horizontalAlign) {
                case 2:
                    x = SwingPushButton.padding.left;
                    if(x+ this.getIconWidth()> SwingPushButton.this.getWidth()) {
                        x = 0;
                    }
                    break;
                case 4:
                    x = SwingPushButton.this.getWidth()- this.getIconWidth()- SwingPushButton.padding.right;
                    if(x+ this.getIconWidth()> SwingPushButton.this.getWidth()) {
                        x = SwingPushButton.this.getWidth()- this.getIconWidth();
                    }
                    break;
                default:
                    x = SwingPushButton.this.getWidth()/2- this.getIconWidth()/2;
                }

                // Same rule vertically: TOP (1) uses padding.top with a fallback to 0, BOTTOM (3)
                // subtracts padding.bottom, and anything else centres.
                switch(imageJust.verticalAlign) {
                case 1:
                    y = SwingPushButton.padding.top;
                    if(y+ this.getIconHeight()> SwingPushButton.this.getHeight()) {
                        y = 0;
                    }
                    break;
                case 3:
                    y = SwingPushButton.this.getHeight()- this.getIconHeight()- SwingPushButton.padding.bottom;
                    if(y+ this.getIconHeight()> SwingPushButton.this.getHeight()) {
                        y = SwingPushButton.this.getHeight()- this.getIconHeight();
                    }
                    break;
                default:
                    y = SwingPushButton.this.getHeight()/2- this.getIconHeight()/2;
                }

                // Always paints against this button, whatever component Swing supplied.
                super.paintIcon(SwingPushButton.this, g, x, y);
            }

            @Override
            protected int getImageJustification(Component c) {
                return c instanceof SwingPushButton?((SwingPushButton)c).getImageJustification():super.getImageJustification(c);
            }
        };
        // The slot number selects the state: 0 normal, 1 selected, 2 focus, 3 pressed, 4 disabled
        // and 6 rollover, as the getters below read them.
        this.getIconSet().setIcon(forceRepaintIcon, what);
        this.repaint();
    }

    @Override
    public Icon getIcon() {
        Icon ic;
        // While focused, the selected icon (slot 1), if any, is shown instead of slot 0.
        if(super.hasFocus()&&this.getSelectedIcon()!=null) {
            ic = this.getSelectedIcon();
        } else {
            ic = this.getIconSet().getIcon(0);
        }

        // Never returns null: an empty slot gives the shared emptyIcon.
        return ic!=null?ic:emptyIcon;
    }

    @Override
    public Icon getRolloverIcon() {
        // Slot 6 wins; without it an active button shows its selected image (slot 1) on hover, and
        // an inactive one its normal getIcon result.
        return this.getIconSet().getIcon(6)!=null?this.getIconSet().getIcon(6):(this.active? this.getIconSet().getIcon(1):this.getIcon());
    }

    @Override
    public Icon getRolloverSelectedIcon() {
        // Rollover over a selected button shows the same image as plain rollover.
        return this.getRolloverIcon();
    }

    @Override
    public Icon getPressedIcon() {
        return this.getIconSet().getIcon(3);
    }

    @Override
    public Icon getSelectedIcon() {
        return this.getIconSet().getIcon(1);
    }

    public Icon getFocusIcon() {
        return this.getIconSet().getIcon(2);
    }

    @Override
    public Icon getDisabledIcon() {
        return this.getIconSet().getIcon(4);
    }

    @Override
    public void setBorder(int style) {
        this.borderStyle = style;
        this.updateBorderState();
    }

    @Override
    public Border getBorder() {
        // Style 0 shows the dashed focus border only when focus painting is on, reading the Swing
        // flag directly because isFocusPainted reports false for style 0.
        return this.borderStyle==0?(super.isFocusPainted() ? this.focusBorder:null):super.getBorder();
    }

    @Override
    public boolean isFocusPainted() {
        // Keeps the look-and-feel from drawing its own focus ring on style 0, since getBorder
        // draws the focus there.
        return this.borderStyle==0?false:super.isFocusPainted();
    }

    private void updateBorderState() {
        // With the always-painted-border flag, the content area is left unfilled for style 0 and
        // for active bordered buttons; the hover listener fills it again while the pointer is over
        // the button.
        if(UIManager.getBoolean("com.fenbefen.client.gui.PushButtonBorderAlwaysPainted")&&(this.borderStyle==0||this.active&&this.borderStyle==1)) {
            this.setContentAreaFilled(false);
        } else {
            this.setContentAreaFilled(true);
        }

        // Active buttons with a border only show it while hovered.
        if(this.active&&this.borderStyle==1) {
            this.setBorderPainted(false);
            this.addBorderHoverListener();
            this.borderVisible = false;
        } else {
            this.setBorderPainted(true);
            this.removeBorderHoverListener();
            // Only an inactive button with style 1 counts as having a visible border.
            this.borderVisible = this.borderStyle==1&&!this.active;
        }

    }

    /**
     * Created once and reused, so removeMouseListener receives the same object that was added.
     */
    private MouseListener getBorderHoverListener() {
        if(this.borderHoverListener==null) {
            this.borderHoverListener = new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    // A disabled button shows no hover border, but leaving always hides the
                    // border.
                    if(SwingPushButton.this.isEnabled()) {
                        SwingPushButton.this.setBorderPainted(true);
                    }

                    if(UIManager.getBoolean("com.fenbefen.client.gui.PushButtonBorderAlwaysPainted")) {
                        SwingPushButton.this.setContentAreaFilled(true);
                    }

                }

                @Override
                public void mouseExited(MouseEvent e) {
                    SwingPushButton.this.setBorderPainted(false);
                    if(UIManager.getBoolean("com.fenbefen.client.gui.PushButtonBorderAlwaysPainted")) {
                        SwingPushButton.this.setContentAreaFilled(false);
                    }

                }
            };
        }

        return this.borderHoverListener;
    }

    private void addBorderHoverListener() {
        if(!this.hoverListenerInstalled) {
            this.addMouseListener(this.getBorderHoverListener());
            this.hoverListenerInstalled = true;
        }

    }

    private void removeBorderHoverListener() {
        if(this.hoverListenerInstalled) {
            this.removeMouseListener(this.getBorderHoverListener());
            this.hoverListenerInstalled = false;
        }

    }

    @Override
    public void setHelpText(String helpText) {
        // The tooltip gets the mnemonic-marked HTML form, while the accessible description keeps
        // the raw text.
        super.setToolTipText(SwingTextUtil.toMnemonicHtml(helpText));
        this.getAccessibleContext().setAccessibleDescription(helpText);
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("SwingPushButton: '");
        result.append(this.getText());
        result.append("'");
        return result.toString();
    }

    @Override
    public void setActive(boolean active) {
        // Active state changes border painting, so the border rules are applied again.
        this.active = active;
        this.updateBorderState();
    }

    @Override
    public void setJustification(int just) {
        // The neutral code is stored for getJustification and turned into Swing alignments, which
        // the label painter and getInsets then read.
        this.justification = just;
        SwingTextUtil.TextJustification xlat = SwingTextUtil.getJustification(this.justification);
        super.setHorizontalAlignment(xlat.horizontalAlign);
        super.setVerticalAlignment(xlat.verticalAlign);
    }

    @Override
    public void setImageJustification(int imagejust) {
        // Only stored; layoutLabelBounds and the image painter read it at the next paint.
        this.imageJustification = imagejust;
    }

    public int getImageJustification() {
        return this.imageJustification;
    }

    @Override
    public int getJustification() {
        return this.justification;
    }

    @Override
    public boolean containsComponent(Component comp) {
        // A plain button contains only itself.
        return comp==this;
    }

    @Override
    public void setTabStop(boolean stop) {
        this.tabStop = stop;
    }

    @Override
    public boolean hasTabStop() {
        return this.tabStop;
    }

    @Override
    public void setMouseOverForegroundColor(GuiColor color) {
        // Hover colours are read at query time by getForeground, getBackground, isOpaque and
        // paintCustomBackground; nothing repaints here.
        this.mouseOverForeground = SwingTextUtil.toAwtColor(color);
    }

    @Override
    public void setMouseOverBackgroundColor(GuiColor color) {
        this.mouseOverBackground = SwingTextUtil.toAwtColor(color);
    }

    @Override
    public void setBackground(GuiColor color) {
        // Null falls back to the look-and-feel button colour. The colour is kept in
        // defaultBackground because, with custom painting on, Swing's background is left alone and
        // paintCustomBackground uses this field.
        this.defaultBackground = color==null? UIManager.getColor("Button.background"):SwingTextUtil.toAwtColor(color);
        if(!UIManager.getBoolean("com.fenbefen.client.gui.PushButtonPaintBackgroundCustom")) {
            super.setBackground(this.defaultBackground);
        }

        this.putClientProperty("html", this.labelPainter);
    }

    @Override
    public void setForeground(GuiColor color) {
        super.setForeground(SwingTextUtil.toAwtColor(color));
        this.putClientProperty("html", this.labelPainter);
    }

    @Override
    public void setHandCursor(boolean handCursor) {
        if(handCursor) {
            // 12 is Cursor.HAND_CURSOR.
            super.setCursor(Cursor.getPredefinedCursor(12));
        } else {
            super.setCursor(Cursor.getDefaultCursor());
        }

    }

    @Override
    public void setAutomaticWrap(boolean automaticWrap) {
        this.automaticWrap = automaticWrap;
    }

    @Override
    public void setTitle(String title) {
        // When the font needs remapping, setTextForFont has already set the text, so it is not set
        // a second time.
        if(!this.setTextForFont(this.getFont(), title)) {
            this.setText(title);
        }

        // Swing recomputes the underline position when text changes, so the stored mnemonic index
        // is applied again.
        this.updateDisplayedMnemonic();
    }

    private boolean setTextForFont(Font font, String title) {
        // For fonts without basic Latin glyphs the text is remapped for a symbol font and set
        // here; returning true tells the caller not to set it again.
        if(font!=null&& SwingTextUtil.lacksBasicLatin(font)) {
            String remapped = SwingTextUtil.remapToSymbolFont(font, title);
            this.setText(remapped);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setText(String s) {
        super.setText(s);
        // Installs the label painter as the "html" client property after each text change.
        this.putClientProperty("html", this.labelPainter);
    }

    private boolean addHotkey(KeyStroke stroke) {
        if(this.hotkeys==null) {
            this.hotkeys = new ArrayList<>();
        }

        // Returns false for a stroke already present, so setMnemonic binds and registers only new
        // strokes.
        return this.hotkeys.contains(stroke)?false:this.hotkeys.add(stroke);
    }

    @Override
    public void setHotkey(int keycode, boolean shift, boolean alt, boolean ctrl) {
        KeyStroke stroke = SwingTextUtil.createKeyStroke(keycode, shift, alt, ctrl);
        this.addHotkey(stroke);
        // Input map 2 is WHEN_IN_FOCUSED_WINDOW, so the stroke clicks the button from anywhere in
        // its window.
        this.getInputMap(2).put(stroke, "doClick");
        // Without a parent, registration waits for addNotify, which registers all stored hotkeys.
        if(this.getParent()!=null) {
            MnemonicRegistry.getInstance().register(this, stroke);
        }

    }

    @Override
    public void removeNotify() {
        // Registry entries are dropped before Swing detaches the peer; the default-button registry
        // removes this button only if it is flagged as default.
        MnemonicRegistry.getInstance().unregister(this);
        defaultButtonRegistry.unregister(this);
        super.removeNotify();
    }

    @Override
    public void addNotify() {
        // Registers each stored hotkey again whenever the button joins a hierarchy.
        if(this.hotkeys!=null) {
            for(KeyStroke stroke : this.hotkeys) {
                MnemonicRegistry.getInstance().register(this, stroke);
            }
        }

        super.addNotify();
    }

    private void updateRootDefaultButton() {
        JRootPane rp = SwingUtilities.getRootPane(this);
        if(rp!=null) {
            // Claims the root pane's default only when flagged, visible and enabled; otherwise it
            // clears the default only if this button holds it, leaving other buttons' defaults
            // intact.
            if(this.defaultButton&& this.isVisibleAndEnabled()) {
                if(rp.getDefaultButton()!=this) {
                    rp.setDefaultButton(this);
                }
            } else if(rp.getDefaultButton()==this) {
                rp.setDefaultButton(null);
            }
        }

    }

    @Override
    public void setDefault(boolean defaultBtn) {
        // Setting always proceeds; clearing proceeds only when this button is flagged.
        if(defaultBtn||this.defaultButton) {
            if(defaultBtn) {
                defaultButtonRegistry.register(this);
            } else {
                defaultButtonRegistry.unregister(this);
            }

            // The flag is set after the registry call, so unregister still sees the old true value
            // when clearing.
            this.defaultButton = defaultBtn;
            if(SwingUtilities.getRootPane(this)!=null) {
                // Every registered button is updated, not just this one, so other flagged buttons
                // in the same root pane are applied again too.
                defaultButtonRegistry.updateAllDefaultButtons();
            } else if(this.defaultButton) {
                // Not yet in a root pane: apply the default once the button is attached.
                this.addAncestorListener(new AncestorListener() {
                    @Override
                    public void ancestorMoved(AncestorEvent e) {
                    }

                    @Override
                    public void ancestorRemoved(AncestorEvent e) {
                    }

                    @Override
                    public void ancestorAdded(AncestorEvent e) {
                        defaultButtonRegistry.updateAllDefaultButtons();
                    }
                });
                this.addHierarchyListener(new HierarchyListener() {
                    @Override
                    public void hierarchyChanged(HierarchyEvent e) {
                        defaultButtonRegistry.updateAllDefaultButtons();
                    }
                });
            }

        }
    }

    public boolean isVisibleAndEnabled() {
        // Used by updateRootDefaultButton to decide whether the button may hold the root pane's
        // default.
        return this.isVisible()&&this.isEnabled();
    }

    @Override
    public void setMnemonic(int mnemonic, int underlineIndex) {
        // The underline position is stored before Swing sets the mnemonic key, and
        // updateDisplayedMnemonic applies it afterwards.
        this.mnemonicIndex = underlineIndex;
        super.setMnemonic(mnemonic);
        // A positive alternate modifier mask adds a second stroke, the mnemonic key with those
        // modifiers, bound to the same click action; strokes already present are skipped.
        int mnemonicsAlternateModifierKeys = SwingComponentFactory.getMnemonicsAlternateModifierKeys();
        if(mnemonicsAlternateModifierKeys>0) {
            KeyStroke key = KeyStroke.getKeyStroke(mnemonic, mnemonicsAlternateModifierKeys);
            if(this.addHotkey(key)) {
                this.getInputMap(2).put(key, "doClick");
                if(this.getParent()!=null) {
                    MnemonicRegistry.getInstance().register(this, key);
                }
            }
        }

        this.updateDisplayedMnemonic();
    }

    @Override
    public void setDoubleClick(boolean doubleClick) {
        this.doubleClick = doubleClick;
    }

    @Override
    public void setFocusLine(boolean showLine) {
        // Focus painting feeds both Swing's focus ring and the style-0 dashed border in getBorder.
        this.setFocusPainted(showLine);
    }

    @Override
    public void setTransparentBackground(boolean isTransparent) {
        this.transparentBackground = isTransparent;
        // The button is opaque only when custom painting is off and the background is not
        // transparent; isOpaque still changes this while hovered.
        super.setOpaque(!UIManager.getBoolean("com.fenbefen.client.gui.PushButtonPaintBackgroundCustom")&&!isTransparent);
    }

    @Override
    public void setClickable(boolean clickable) {
        // Read in processMouseEvent; false keeps hover behaviour but stops clicks.
        this.clickable = clickable;
    }

    @Override
    public void addFocusListener(IFocusListener l) {
        this.focusListeners.addFocusListener(l);
    }

    @Override
    public void removeFocusListener(IFocusListener l) {
        this.focusListeners.removeFocusListener(l);
    }

    @Override
    public void setPopupMenu(IMenu menu) {
        this.popupHandler.setMenu(menu);
    }

    @Override
    public void addMouseListener(IMouseListener l) {
        this.mouseListeners.addMouseListener(l);
    }

    @Override
    public void removeMouseListener(IMouseListener l) {
        this.mouseListeners.removeMouseListener(l);
    }

    @Override
    public void lockingStateChanged(IWindow window) {
        // Read in processMouseEvent to drop rollover when the pointer leaves a locked window's
        // button.
        this.locked = window.isLocked();
    }

    @Override
    public void showPopupMenu() {
        this.popupHandler.showMenu();
    }

    @Override
    public void setPreferredBounds(GuiRect bounds) {
        this.preferredBounds = bounds;
        // Only stored here; revalidate asks the surrounding layout to read it again.
        this.revalidate();
    }

    @Override
    public GuiRect getPreferredBounds() {
        return this.preferredBounds;
    }

    @Override
    public void setPreferredFont(IFont font) {
        this.preferredFont = font;
        // The cast means only SwingFont implementations are accepted; any other IFont throws
        // ClassCastException.
        this.setFont(((SwingFont)font).getAwtFont());
        this.revalidate();
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        // The current text is remapped again if the new font needs a symbol mapping.
        this.setTextForFont(font, this.getText());
        this.putClientProperty("html", this.labelPainter);
    }

    @Override
    public IFont getPreferredFont() {
        return this.preferredFont;
    }

    @Override
    public GuiRect getCurrentBounds() {
        // A fresh GuiRect copy of the Swing bounds.
        return new GuiRect(this.getBounds().x, this.getBounds().y, this.getBounds().width, this.getBounds().height);
    }

    @Override
    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    @Override
    public String getContentAsString(GuiRect maxBounds) {
        return this.getText();
    }

    @Override
    public void setNoLeftMargin(boolean noLeftMargin) {
        this.noLeftMargin = noLeftMargin;
    }

    @Override
    protected void paintComponent(final Graphics graphics) {
        // With underline-on-hover, the underline flag follows the rollover state at each paint.
        if(this.getModel().isRollover()&&this.underlineOnMouseOver) {
            this.setUnderlined(true);
        } else if(this.underlineOnMouseOver) {
            this.setUnderlined(false);
        }

        graphics.setFont(this.getFont());
        // The delegate paint runs inside paintWrapped; the flag marks a transparent, non-opaque
        // button.
        SwingTextUtil.paintWrapped(graphics, this, !this.isOpaque()&&this.transparentBackground, new Runnable() {
            @Override
            public void run() {
                SwingPushButton.super.paintComponent(graphics);
            }
        });
        // With neither image nor text, the label painter is called directly so its
        // custom-background step still runs.
        if(this.getIcon()==emptyIcon&&(this.getText()==null||"".equals(this.getText()))) {
            this.labelPainter.paint(graphics, this.getBounds());
        }

    }

    private void paintCustomBackground(Graphics g) {
        Color bgColor;
        // The hover colour wins; a transparent, unhovered button hands painting to paintWithClip;
        // with a null colour nothing is filled.
        if(this.mouseOverBackground!=null&& this.getModel().isRollover()) {
            bgColor = this.mouseOverBackground;
        } else {
            if(this.transparentBackground) {
                SwingTextUtil.paintWithClip(g, this);
                return;
            }

            bgColor = this.defaultBackground;
        }

        if(bgColor==null) {
            return;
        }

        Rectangle bnds = SwingUtilities.calculateInnerArea(this, null);
        Insets bnbsBrdInsets = UIManager.getInsets("com.fenbefen.client.gui.PushButtonBorderInsets");
        // Style 0, or an active button that is not hovered, is filled edge to edge. Otherwise the
        // inner area is shrunk by the configured border insets: inner area (2,2,96,26) with insets
        // of 1 fills (3,3,94,24).
        if(this.borderStyle==0||this.active&&!this.getModel().isRollover()) {
            bnbsBrdInsets = new Insets(0, 0, 0, 0);
            bnds = new Rectangle(0, 0, this.getWidth(), this.getHeight());
        }

        g.setColor(bgColor);
        g.fillRect(bnds.x+ bnbsBrdInsets.left, bnds.y+ bnbsBrdInsets.top, bnds.width- bnbsBrdInsets.left- bnbsBrdInsets.right, bnds.height- bnbsBrdInsets.top- bnbsBrdInsets.bottom);
    }

    @Override
    public void setBounds(Rectangle r) {
        // Goes through the int version so the border margin is applied exactly once.
        this.setBounds(r.x, r.y, r.width, r.height);
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // Bordered buttons may be inset by one pixel on each side.
        if(this.borderVisible&&UIManager.getBoolean("com.fenbefen.client.gui.PushButtonWithBorderHasExtraMargin")) {
            // Example: setBounds(10, 10, 80, 24) becomes (11, 11, 78, 22).
            ++x;
            ++y;
            width -= 2;
            height -= 2;
        }

        super.setBounds(x, y, width, height);
    }

    @Override
    public void setLocation(int x, int y) {
        // Component.setLocation would route the current size through setBounds and shrink it.
        if(this.borderVisible&&UIManager.getBoolean("com.fenbefen.client.gui.PushButtonWithBorderHasExtraMargin")) {
            ++x;
            ++y;
        }
        // Only the location moves; the current size is passed unchanged.
        super.setBounds(x, y, getWidth(), getHeight());
    }

    @Override
    public void setSize(int width, int height) {
        // Only the size shrinks, by 2 each way; the location stays where it is.
        if(this.borderVisible&&UIManager.getBoolean("com.fenbefen.client.gui.PushButtonWithBorderHasExtraMargin")) {
            width -= 2;
            height -= 2;
        }
        super.setBounds(getX(), getY(), width, height);
    }

    private void updateDisplayedMnemonic() {
        // An index at or past the end of the text is not applied; -1 passes and clears the
        // underline.
        if(this.getText()!=null&& this.mnemonicIndex<this.getText().length()) {
            super.setDisplayedMnemonicIndex(this.mnemonicIndex);
        }

    }

    @Override
    public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler hierarchyKeyStrokeHandler) {
        // Key strokes of the neutral hierarchy go through the dispatcher: presses as pre-events,
        // releases as post-events.
        this.hierarchyKeyHandler.setHandler(hierarchyKeyStrokeHandler);
    }

    @Override
    public void handleKeyPress(KeyEvent keyEvent) {
        this.hierarchyKeyHandler.handlePreKeyEvent(keyEvent);
    }

    @Override
    public void handleKeyRelease(KeyEvent keyEvent) {
        this.hierarchyKeyHandler.handlePostKeyEvent(keyEvent);
    }

    @Override
    public void requestFocus() {
        // All four focus-request overloads notify the ancestors before asking Swing for focus.
        SwingTextUtil.propagateToAncestors(this, false);
        super.requestFocus();
    }

    @Override
    public boolean requestFocus(boolean temporary) {
        SwingTextUtil.propagateToAncestors(this, false);
        return super.requestFocus(temporary);
    }

    @Override
    public boolean requestFocusInWindow() {
        SwingTextUtil.propagateToAncestors(this, false);
        return super.requestFocusInWindow();
    }

    @Override
    protected boolean requestFocusInWindow(boolean temporary) {
        SwingTextUtil.propagateToAncestors(this, false);
        return super.requestFocusInWindow(temporary);
    }

    private IconHolder getIconSet() {
        // Created on first use, so the icon getters never see a null holder.
        if(this.iconSet==null) {
            this.iconSet = new IconHolder();
        }

        return this.iconSet;
    }

    @Override
    public boolean isEnabled2() {
        return this.underlined;
    }

    @Override
    public boolean isBold() {
        return this.automaticWrap;
    }

    @Override
    public boolean isItalic() {
        return false;
    }

    @Override
    public void setTitleVisible(boolean visible) {
        // Hides or shows the text through the label painter rather than clearing it.
        this.labelPainter.setVisible(visible);
    }

    @Override
    public void setUniqueId(String id) {
        // The id becomes both the accessible name and the Swing component name.
        this.getAccessibleContext().setAccessibleName(id);
        super.setName(id);
    }

    @Override
    public String getUIClassID() {
        // The custom key resolves through the UIManager entry that detectSwingPushButtonUi puts.
        return swingUiActive? "SwingPushButtonUI":super.getUIClassID();
    }

    @Override
    public void setUnderlinedOnMouseOver(boolean underlined) {
        // Evaluated once, when called: a permanently underlined button gets no hover toggling,
        // which would otherwise clear its underline in paintComponent, so call this after
        // setUnderlined.
        this.underlineOnMouseOver = underlined&& !this.underlined;
    }

    @Override
    public void setLeftClickReplOisEnabled(boolean enabled) {
        // The four click options below only configure the click handler that processMouseEvent
        // consults.
        this.clickHandler.setLeftSingle(enabled);
    }

    @Override
    public void setLeftDblClickReplOisEnabled(boolean enabled) {
        this.clickHandler.setLeftDouble(enabled);
    }

    @Override
    public void setRightClickReplOisEnabled(boolean enabled) {
        this.clickHandler.setRightSingle(enabled);
    }

    @Override
    public void setRightDblClickReplOisEnabled(boolean enabled) {
        this.clickHandler.setRightDouble(enabled);
    }

    @Override
    public void setRightClickOiSEnabled(boolean enabled) {
        // Stops unclickable buttons from passing right-button events to Swing.
        this.rightClickOis = enabled;
    }

    /**
     * Accessible view of the button that reports no accessible text.
     */
    protected class AccessibleSwingPushButton extends AccessibleJButton {
        protected AccessibleSwingPushButton() {
        }

        @Override
        public AccessibleText getAccessibleText() {
            return null;
        }
    }

    /**
     * The list keeps registration order for updates, and the set gives a fast duplicate check in
     * register.
     */
    private static class DefaultButtonRegistry {
        private List<SwingPushButton> buttons;
        private HashSet<SwingPushButton> buttonSet;

        private DefaultButtonRegistry() {
            this.buttons = new ArrayList<>();
            this.buttonSet = new HashSet<>();
        }

        private void register(SwingPushButton button) {
            if(!this.buttonSet.contains(button)) {
                this.buttons.add(button);
                this.buttonSet.add(button);
            }

        }

        private void unregister(SwingPushButton button) {
            // Removes only flagged buttons; setDefault(false) calls this before clearing the flag.
            if(button.defaultButton) {
                this.buttons.remove(button);
                this.buttonSet.remove(button);
            }

        }

        private void updateAllDefaultButtons() {
            // Walks from the newest entry to the oldest, so among eligible buttons in one root
            // pane the earliest registered is set last and keeps the default. Example: A then B
            // registered, both flagged, visible and enabled: B is set first and A replaces it.
            for(int i = this.buttons.size()-1; i>=0; --i) {
                SwingPushButton btn = this.buttons.get(i);
                btn.updateRootDefaultButton();
            }

        }
    }
}
