/*
 * Draws one on-screen key as a Swing label that does all of its own painting instead of showing
 * label text. paintComponent stacks layers in a fixed order, so later layers cover earlier ones: a
 * gradient background, then an optional border, a hover fill, a pressed bevel, a lock fill and
 * finally the key's text. A mouse listener turns the hover and pressed flags on and off and, for
 * toggle keys, flips the toggle state together with the lock fill. Most setters call repaint after
 * changing a flag; setKeyChar, setKey and setKeyType do not.
 */
package com.velvera.softkeyboard;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

public class KeyButton extends JLabel {

    /**
     * Values for keyDisplayStatus; showKeyChar uses them to choose which string to draw.
     */
    public final static int KEY_DISPLAY_STATUS_NORMAL = 0;
    public final static int KEY_DISPLAY_STATUS_MODIFIER = 1;
    /**
     * Values for keyType; only KEY_TYPE_TOGGLE changes what a press does.
     */
    public final static int KEY_TYPE_NORMAL = 0;
    public final static int KEY_TYPE_TOGGLE = 1;
    Key key;
    KeyChar keyChar;
    int keyDisplayStatus;
    int keyType=KEY_TYPE_NORMAL;
    /**
     * Flipped on each press of a toggle key, and lockVisible is kept equal to it.
     */
    boolean keyToggleStatus= false;
    boolean isNumlock = false;

    boolean borderVisible = true;
    Color keyLeftUpColor = Color.WHITE;
    Color keyRightDownColor = Color.DARK_GRAY;

    boolean mouseInVisible = false;
    Color mouseInColor = Color.GRAY;

    boolean mousePressedVisible = false;
    boolean lockVisible=false;
    Color lockColor= Color.YELLOW;

    public KeyButton(Key key, KeyChar keyChar) {
        super();
        this.key = key;
        this.keyChar = keyChar;
        initial();
    }

    public void initial() {
        this.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                KeyButton.this.setCursor(new Cursor(Cursor.HAND_CURSOR));
                KeyButton.this.setMouseInVisible(true);

            }

            @Override
            public void mouseExited(MouseEvent e) {
                KeyButton.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                KeyButton.this.setMouseInVisible(false);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // The toggle flips on press, not on release, so pressing and then dragging off the
                // key still toggles it.
                KeyButton.this.setMouseClickVisible(true);
                if (keyType == KeyButton.KEY_TYPE_TOGGLE) {
                    keyToggleStatus = !keyToggleStatus;
                    KeyButton.this.setLockVisible(keyToggleStatus);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // Release only clears the bevel; the toggle state and lock fill stay until the
                // next press or until clearToggleStatus is called.
                KeyButton.this.setMouseClickVisible(false);

            }
        });

    }

    @Override
    public void paintComponent(Graphics g) {

        // The order matters: the hover and lock fills cover the same inset area, so on a locked
        // key under the mouse the lock colour wins, and the text is drawn last so it stays
        // visible.
        this.darwBackground(g);

        if (borderVisible == true) {
            drawBorder(g);
        }

        if (mouseInVisible == true) {
            drawMouseIn(g);
        }


        if (mousePressedVisible == true) {
           drawMousePressed(g);
        }        
        
        if(lockVisible==true) {
            drawLocked(g);
        }

        if (keyChar.isShow() == true) {
            showKeyChar(g);
        }
    }

    private void drawLocked(Graphics g) {
        // Each helper saves the Graphics colour and restores it, so the next layer does not
        // inherit it.
        Color backupColor = g.getColor();
        g.setColor(lockColor);
        // Inset by one pixel on every side so the edge lines drawn by drawBorder and
        // drawMousePressed stay visible.
        g.fillRect(1, 1, getWidth()-2, getHeight()-2);
        g.setColor(backupColor);
    }

    private void drawMousePressed(Graphics g) {
        Color backupColor = g.getColor();
        // Reverses drawBorder's colours, dark on the top and left and light on the bottom and
        // right, and draws over the border, so the key looks pushed in.
        g.setColor(keyRightDownColor);
        g.drawLine(0, 0, getWidth() - 1, 0);    // ━
        g.drawLine(0, 0, 0, getHeight() - 1);   // ┃

        g.setColor(keyLeftUpColor);

        g.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1);
        g.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
        g.setColor(backupColor);
    }

    private void darwBackground(Graphics g) {
        // Non-opaque tells Swing the key does not cover every pixel; row 0 and column 0 are left
        // unfilled, so the parent shows through there.
        this.setOpaque(false);
        Graphics2D g2d = (Graphics2D)g;

        // The gradient runs diagonally from a lighter colour at the top left to a darker one at
        // the bottom right.
        GradientPaint lightBlueGradient = new GradientPaint(1, 1, new Color(215, 235, 255), this.getWidth(), this.getHeight(), new Color(140, 198, 255));
        GradientPaint blueGradient= new GradientPaint(1, 1, new Color(170, 199, 246), this.getWidth(), this.getHeight(), new Color(91, 147, 238));
        GradientPaint GrayGradient= new GradientPaint(1, 1, new Color(238, 238, 238), this.getWidth(), this.getHeight(), new Color(175, 175, 175));
        Paint backupPaint = g2d.getPaint();
        g2d.setPaint(lightBlueGradient);
        g2d.fillRect(1, 1, this.getWidth()-1, this.getHeight()-1);
        g2d.setPaint(backupPaint);

    }

    private void drawMouseIn(Graphics g) {
        Color backupColor = g.getColor();
        g.setColor(mouseInColor);
        g.fillRect(1, 1, getWidth()-2, getHeight()-2);
        g.setColor(backupColor);
    }

    private void drawBorder(Graphics g) {
        Color backupColor = g.getColor();
        g.setColor(keyLeftUpColor);
        g.drawLine(0, 0, getWidth()-1, 0);
        g.drawLine(0, 0, 0, getHeight()-1);
        g.setColor(keyRightDownColor);
        g.drawLine(getWidth()-1, 0, getWidth()-1, getHeight()-1);
        g.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1);
        g.setColor(backupColor);
    }

    private void showKeyChar(Graphics g) {
        String s = "";
        // If keyDisplayStatus is neither constant, s stays "" and no main text is drawn.
        switch (keyDisplayStatus) {
            case KEY_DISPLAY_STATUS_NORMAL:
                s = keyChar.getKeyNormalChar();
                break;

            case KEY_DISPLAY_STATUS_MODIFIER:
                if (keyChar.getKeyModifierChar() != null) {
                    s = keyChar.getKeyModifierChar();
                } else {
                    // Keys without a modifier string show their normal string while the modifier
                    // display is active.
                    s = keyChar.getKeyNormalChar();
                }
                break;
        }
        // Baseline sits 5 px above the bottom edge and 2 px from the left. A null normal string
        // here makes Graphics.drawString throw NullPointerException.
        g.drawString(s, 2, getHeight()-5);

        if (keyChar.getKeyNumLockChar() != null) {
            String numChar = keyChar.getKeyNumLockChar();
            Graphics2D g2d=(Graphics2D)g;
            Color backup=g2d.getColor();
            g2d.setColor(Color.white);
            // Draws the num-lock string at 80% opacity, placed near the horizontal centre and 6 px
            // above the main text's baseline.
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
            g2d.drawString(numChar, (this.getWidth() / 2) - 3, getHeight()-11);
            g2d.setColor(backup);
        }
    }
    /**
     * Lets outside code release a toggle key: it clears the toggle state and hides the lock fill.
     */
    public void clearToggleStatus()
    {
        this.keyToggleStatus= false;
        this.setLockVisible(keyToggleStatus);
        repaint();
    }

    public void setBorderVisible(boolean borderVisible) {
        this.borderVisible = borderVisible;
        repaint();
    }

    public void setMouseInVisible(boolean mouseInVisible) {
        this.mouseInVisible = mouseInVisible;
        repaint();
    }

    public void setMouseClickVisible(boolean mouseClickVisible) {
        this.mousePressedVisible = mouseClickVisible;
        repaint();
    }

    public void setKeyDisplayStatus(int keyDisplayStatus) {
        this.keyDisplayStatus = keyDisplayStatus;
        repaint();

    }

    /**
     * Does not repaint, so the new text appears only on the next paint.
     */
    public void setKeyChar(KeyChar keyChar) {
        this.keyChar = keyChar;
    }

    public void setKey(Key key) {
        this.key = key;
    }

    public void setIsNumlock(boolean isNumlock) {
        this.isNumlock = isNumlock;
        repaint();
    }

    public void setLockVisible(boolean lockVisible) {
        this.lockVisible = lockVisible;
        repaint();
    }

    public void setMousePressedVisible(boolean mousePressedVisible) {
        this.mousePressedVisible = mousePressedVisible;
        repaint();
    }

    /**
     * Takes effect on the next press only; the current toggle state and lock fill are left
     * unchanged.
     */
    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public boolean isBorderVisible() {
        return borderVisible;
    }

    public boolean isMouseInVisible() {
        return mouseInVisible;
    }

    public boolean isMouseClickVisible() {
        return mousePressedVisible;
    }

    public int getKeyDisplayStatus() {
        return keyDisplayStatus;
    }

    public KeyChar getKeyChar() {
        return keyChar;
    }

    public Key getKey() {
        return key;
    }

    public boolean isIsNumlock() {
        return isNumlock;
    }

    public boolean isLockVisible() {
        return lockVisible;
    }

    public boolean isMousePressedVisible() {
        return mousePressedVisible;
    }

    public int getKeyType() {
        return keyType;
    }
}
