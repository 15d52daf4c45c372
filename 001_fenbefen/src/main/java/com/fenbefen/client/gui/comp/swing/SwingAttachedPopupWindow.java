/*
 * Provides a popup dialog that hosts one SwingMainPanelContent in a borderless scroll pane, with a
 * glass pane that blocks input until content is installed. Window and component events are
 * forwarded to IWindowListener objects through WindowListenerSupport. Key presses and releases go
 * to a HierarchyKeyStrokeDispatcher. Sizing, scaling and centring are delegated to WindowSizer and
 * WindowPositioner. The root pane is replaced so that the layered pane is a LayeredContentPane,
 * whose indicator layer holds added indicators. Scale factors reach the panel only while panel
 * resizing is on.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiPoint;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.GuiSize;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IIndicator;
import com.fenbefen.client.gui.comp.IMenuBar;
import com.fenbefen.client.gui.comp.IPanelContent;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.IPopupWindow;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.ILockingStateListener;
import com.fenbefen.client.gui.comp.event.IWindowListener;
import com.fenbefen.client.gui.comp.event.WindowListenerSupport;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;

import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

/**
 * ウィンドウ
 */
class SwingAttachedPopupWindow extends JDialog implements IPopupWindow, HierarchyKeyStrokeListener {

    /**
     * Extra chrome width reported to the sizer while a menu bar is set.
     */
    private static final int MENU_OFFSET = 4;

    private final JScrollPane scrollPane = new NoPageScrollPane();
    /**
     * Supplies the glass pane installed in initialize, the lock flag, lock listeners, and a timer
     * that dispose stops.
     */
    private final LockStateController glassPane = new LockStateController(this);
    private final FocusCandidateHandler focusHandler = new FocusCandidateHandler(this);
    private final WindowListenerSupport windowListenerSupport = new WindowListenerSupport();
    private final WindowPositioner windowPositioner = new WindowPositioner(this);
	/** keyStrokeイベントハンドラ */
	private final HierarchyKeyStrokeDispatcher keyStrokeDispatcher = new HierarchyKeyStrokeDispatcher();
    
	/**
	 * Reports MENU_OFFSET as chrome width while a menu bar is present and 0 otherwise, so the
	 * sizer's result depends on the current menu bar.
	 */
	private final WindowSizer scalingHelper = new WindowSizer(this) {
		int getChromeWidth(){
			return SwingAttachedPopupWindow.this.getJMenuBar() == null ? 0 : MENU_OFFSET;
		}
	};

    /***
     * パネルを保持します
     */
    private SwingMainPanelContent panelContent = null;

    /***
     * パネルリサイズの際に現在のパネルリサイズ状況を保持するのに使います
     */
    private boolean panelResizing = false;

    public SwingAttachedPopupWindow(Frame owner, boolean modal) {
        super(owner, modal);
        initialize();
    }

    public SwingAttachedPopupWindow(Dialog owner, boolean modal) {
        super(owner, modal);
        initialize();
    }

    /**
     * Modality is applied with setModal after construction, because this constructor receives it
     * separately from the owner.
     */
    public SwingAttachedPopupWindow(Window owner, boolean modal) {
        super(owner);
        setModal(modal);
        initialize();
    }

    /**
     * Shared by all three constructors, after the JDialog superclass is built.
     */
    private void initialize() {
        // Closing the window only notifies listeners through windowClosing; the dialog stays open
        // until dispose is called.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        this.getContentPane().add(scrollPane, BorderLayout.CENTER);
        setGlassPane(glassPane.getLockPanel());
        // Starts locked, so input is blocked until setIPanelContent installs content and unlocks.
        setLocked(true);
        pack();
        super.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                windowListenerSupport.fireWindowClosing();
            }

            public void windowOpened(WindowEvent e) {
                windowListenerSupport.fireWindowOpened();
            }
        });
        super.addComponentListener(new ComponentAdapter() {
            public void componentMoved(ComponentEvent e) {
                // Listeners receive the new top-left corner, taken from the window bounds.
                Rectangle bounds = e.getComponent().getBounds();
                windowListenerSupport.fireWindowMoved(new GuiPoint(
                        bounds.x, bounds.y));
            }

            public void componentResized(ComponentEvent e) {
                windowListenerSupport.fireWindowResized(ComponentUtils
                        .toGuiSize(e.getComponent().getSize()));
            }
        });
    }

    /**
     * The argument must be a JMenuBar, or the cast throws; validate still runs because it sits in
     * the finally block.
     */
    public void setIMenuBar(IMenuBar iMenuBar) {
        try {
            JMenuBar jMenuBar = (JMenuBar) iMenuBar;
            // A menu bar with no menus removes the bar entirely, so getIMenuBar then returns null.
            if (jMenuBar.getMenuCount() == 0) {
                setJMenuBar(null);
            } else {
                // With a visible menu bar, the scroll pane gets a lowered bevel and the menu bar's
                // own border is dropped.
                scrollPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
                jMenuBar.setBorder(null);
                setJMenuBar(jMenuBar);
            }
        } finally {
            validate();
        }
    }

    /***
     * 実装メモ:引数の値によってグラスパネルを制御する
     */
    public void setLocked(boolean isLock) {
        this.glassPane.setLocked(isLock);
    }

    /***
     * 実装メモ: swingPopUpWindow似あるPanelContainerにIPanelContentを登録する
     */
    public void setIPanelContent(IPanelContent iPanelContent) {
        // The lock panel target is refreshed even when the same content is passed again, before
        // the early return.
        glassPane.getLockPanel().setTarget(
                (SwingMainPanelContent) iPanelContent);
        // Re-setting the current content skips the reinstall, the focus request and the unlock.
        if (iPanelContent == this.panelContent) {
            return;
        }
        this.panelContent = (SwingMainPanelContent) iPanelContent;
        // Order matters: the viewport and the layout size, taken from the sizer's base size set by
        // setContentSize, are applied before the panel becomes the viewport view. Scaling and
        // focus follow, and input is unlocked only at the end.
        this.panelContent.updateViewport(this.scrollPane.getViewport());
        this.panelContent.setLayoutSize(scalingHelper.getBaseSize());
        this.scrollPane.setViewportView(panelContent);
        refreshScaling();
        this.panelContent.requestFocusInWindow();
        setLocked(false);
    }

    /***
     * 実装メモ: タイマを停止させたうえで、JDialog#disposeをする
     */
    public void dispose() {
        // The timer is stopped before the dialog is disposed.
        glassPane.stopTimer();
        super.dispose();
    }


    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("SwingPopupWindow: '");
        result.append(getTitle());
        result.append("'");
        return result.toString();
    }

    /***
     * 実装メモ:ロック状態を参照する
     */
    public boolean isLocked() {
        return glassPane.isLocked();
    }

    /**
     * Requires content installed through setIPanelContent; panelContent starts as null.
     */
    public IPanelField getFocusedPanelField() {
        return this.panelContent.getFocusedPanelField();
    }

    public IPanelField getPreviousFocusedPanelField() {
        return this.panelContent.getPreviousFocusedPanelField();
    }

    public void addLockingStateListener(ILockingStateListener listener) {
        glassPane.addLockingStateListener(listener);
    }

    public void removeLockingStateListener(ILockingStateListener listener) {
        glassPane.removeLockingStateListener(listener);
    }

    public void setFocusCandidate(IPanelField panelField, GuiPoint point) {
        // The window takes focus first, then FocusCandidateHandler is given the target. A null point is
        // passed on as null.
        requestFocusInWindow();
        requestFocus();
        focusHandler.setCandidates((Component) panelField,
                point == null ? null : ComponentUtils.toAwtPoint(point), null, null);
    }

    public void addWindowListener(IWindowListener listener) {
        windowListenerSupport.addWindowListener(listener);
    }

    /**
     * Font preferences are ignored, and getPreferredFont always returns null.
     */
    public void setPreferredFont(IFont guiFont) {}

    public IFont getPreferredFont() {
        return null;
    }

    /**
     * With no content installed, nothing happens. For example, setScaling(2.0, 2.0) with panel
     * resizing off still leaves the panel at 1.0, 1.0.
     */
    private void refreshScaling() {
        if (this.panelContent != null) {
            if (panelResizing) {
                this.panelContent.setPoint(scalingHelper.getScaleX(), scalingHelper.getScaleY());
            } else {
                this.panelContent.setPoint(1.0, 1.0);
            }
        }
    }
    
    /**
     * The scale is stored in the sizer even when it is not applied, so turning panel resizing on
     * later uses it.
     */
    public void setScaling(double xRatio, double yRatio) {
         scalingHelper.setScale(xRatio, yRatio);
         refreshScaling();
    }

    public double getScalingFactorX() {
        return scalingHelper.getScaleX();
    }

    public double getScalingFactorY() {
        return scalingHelper.getScaleY();
    }

    /**
     * The sizer and the flag are updated before refreshScaling, because that method reads the new
     * flag.
     */
    public void setPanelResizing(boolean panelResizing) {
        scalingHelper.setScaled(panelResizing);
        this.panelResizing = panelResizing;
        refreshScaling();
    }

    /**
     * super.setResizable is called only when the value actually changes.
     */
    public void setResizable(boolean resizable) {
        // 値が変わる場合のみ設定する
        if (this.isResizable() != resizable) {
            super.setResizable(resizable);
        }
    }

    public GuiRect getCurrentBounds() {
        return new GuiRect(
                this.getBounds().x, 
                this.getBounds().y, 
                this.getBounds().width,
                this.getBounds().height);
    }

    public void setMaximized(boolean maximized) {
        // 最大化には対応しない
    }

    /***
     * 実装メモ 他に対して中寄せを行う際に使う
     */
    public void setCenterPosition(int parentCenterX, int parentCenterY) {
        windowPositioner.positionRelativeToOwner(parentCenterX, parentCenterY);
    }

    /***
     * 実装メモ コンテンツのサイズを指定する際に使う
     */
    public void setContentSize(GuiSize guiSize) {
        // The base size is stored in the sizer even with no content, and setIPanelContent later
        // uses it as the layout size.
        if (this.panelContent != null) {
            this.panelContent.setContentSize(guiSize);
        }
        scalingHelper.setBaseSize(ComponentUtils.toAwtDimension(guiSize));
        scalingHelper.fitToBounds();
    }

    public void addIndicator(IIndicator indicator) {
        getIndicatorLayer().add((Component) indicator);
    }

    public void removeIndicator(IIndicator indicator) {
        getIndicatorLayer().remove((Component) indicator);
    }
    
  
    /**
     * The cast holds because createRootPane always supplies a LayeredContentPane.
     */
    private RtlFlowPanel getIndicatorLayer() {
        return ((LayeredContentPane) getLayeredPane()).getIndicatorLayer();
    }

    /***
     * 実装メモ 表示中の水平スクロールバーの高さを返す (非表示なら0)
     */
    public int getHorizontalScrollbarSize() {
        // Returns the bar's thickness, which is height for the horizontal bar and width for the
        // vertical one.
        if ((scrollPane.getHorizontalScrollBar() != null) &&
                scrollPane.getHorizontalScrollBar().isVisible()) {

            return scrollPane.getHorizontalScrollBar().getHeight();
        } else {
            return 0;
        }
    }

    public int getVerticalScrollbarSize() {
        if ((scrollPane.getVerticalScrollBar() != null) &&
                scrollPane.getVerticalScrollBar().isVisible()) {

            return scrollPane.getVerticalScrollBar().getWidth();
        } else {
            return 0;
        }
    }

    /***
     * ウィンドウのメニューバーを返す
     */
    public IMenuBar getIMenuBar() {
        // Null when no menu bar is set.
        return (IMenuBar) getJMenuBar();
    }

    /***
     * key stroke event handlerを設定する
     */
    public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler keyDownHandler) {
        this.keyStrokeDispatcher.setHandler(keyDownHandler);
    }

    /***
     * key strokeイベントを処理する
     */
    public void handleKeyReleased(KeyEvent e) {
        // Releases go to the post dispatcher, which calls the handler only for KEY_PRESSED; for
        // other events it just reapplies the consumed flag stored at the last press.
        keyStrokeDispatcher.dispatchPostKeyEvent(e);
    }

    /***
     * key strokeイベントを処理する
     */
    public void handleKeyPressed(KeyEvent e) {
        keyStrokeDispatcher.dispatchPreKeyEvent(e);
    }

    /**
     * this window's background color
     */
    public void setBackground(GuiColor color) {
        super.setBackground(ComponentUtils.toAwtColor(color));
    }

    /**
     * this window's foreground color
     */
    public void setForeground(GuiColor color) {
        super.setForeground(ComponentUtils.toAwtColor(color));
    }

    /**
     * インディケータ用レイヤー追加のためレイヤードペインを作成する
     */
    protected JRootPane createRootPane() {
        // JDialog calls this while its constructor runs, before this class's fields are
        // initialised, so the override uses none of them.
        return new JRootPane() {
            protected JLayeredPane createLayeredPane() {
                return new LayeredContentPane();
            }
        };
    }

    public void focus(){
    }

    /**
     * Looks up the public setIconImage(Image) method by reflection and calls it with the image.
     */
    public void setIcon(Image image) {
        try {
            Method method = this.getClass().getMethod("setIconImage" , 
                new Class[]{Image.class});
            // Any failure in the lookup or the call is swallowed, leaving the icon unchanged.
            method.invoke(this, new Object[]{image});
        } catch (Exception e) {
            // does nothing
        }
    }
}
